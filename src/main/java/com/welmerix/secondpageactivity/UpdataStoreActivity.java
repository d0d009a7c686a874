/*
 * Edits the store's phone and address. Initview prefills both fields from the intent and wires the
 * back and save buttons to onClick. savestore checks the input and posts it with the store ID. On
 * Code "1" it writes the new values into MyApplication's static fields, returns RESULT_OK and
 * finishes. Any other reply keeps the screen open and shows the server's Info or a default
 * message.
 */
package com.welmerix.secondpageactivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.views.ButtonRectangle;
import com.welmerix.myapplication.MyApplication;
import com.welmerix.until.ConnectURL;
import com.welmerix.until.IsEmpty;
import com.welmerix.until.LogUntil;
import com.welmerix.until.Myinterface;
import com.welmerix.until.PostMethod;
import com.welmerix.yhdz.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改店铺的电话和地址。MineActivity 以请求码 1009 打开，带 txt_mobile 和 txt_address；
 * 保存成功后新值放进 MyApplication.TELEPHONE / ADDRESS，MineActivity.onActivityResult 再显示出来。
 */
public class UpdataStoreActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText edt_mobile;
    private EditText edt_address;
    private ButtonRectangle btn_save;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updata_store);
        Initview();
    }

    private void Initview() {
        TextView title_name = (TextView) findViewById(R.id.title_name);
        ImageView img_back = (ImageView) findViewById(R.id.img_back);
        edt_mobile = (EditText) findViewById(R.id.edt_mobile);
        edt_address = (EditText) findViewById(R.id.edt_address);
        btn_save = (ButtonRectangle) findViewById(R.id.btn_save);
        title_name.setText("修改店铺信息");
        Intent intent = getIntent();
        // The extras hold the current values shown on the calling screen, so the user edits from
        // what is displayed there.
        String mobile = IsEmpty.isempty(intent.getStringExtra("txt_mobile"));
        String address = IsEmpty.isempty(intent.getStringExtra("txt_address"));
        edt_mobile.setText(mobile);
        edt_address.setText(address);
        img_back.setOnClickListener(this);
        btn_save.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_save:
                savestore();
                break;
        }
    }

    /**
     * 两个输入框都不能为空，发送 ID(店铺编号)、Phone、Address。
     */
    private void savestore() {
        // The values are trimmed before the checks below, so input that is only spaces reaches
        // them as an empty string. These final copies are the values the callback stores on
        // success.
        final String phone = edt_mobile.getText().toString().trim();
        final String address = edt_address.getText().toString().trim();
        if (IsEmpty.iseEpty(phone)) {
            Toast.makeText(this, "请输入联系电话", Toast.LENGTH_SHORT).show();
            return;
        }
        if (IsEmpty.iseEpty(address)) {
            Toast.makeText(this, "请输入店铺地址", Toast.LENGTH_SHORT).show();
            return;
        }
        // The button is disabled only after validation passes, so a rejected form never leaves it
        // stuck. It blocks repeat posts until the reply re-enables it.
        btn_save.setEnabled(false);
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        // The store is identified by the shared MyApplication.COMPANYID, not by anything passed in
        // the intent.
        pairList.add(new BasicNameValuePair("ID", MyApplication.COMPANYID));
        pairList.add(new BasicNameValuePair("Phone", phone));
        pairList.add(new BasicNameValuePair("Address", address));
        PostMethod untils = new PostMethod();
        untils.postmethos(pairList, ConnectURL.UPDATASOREURL, new Myinterface() {
            @Override
            public void getresult(String json) {
                // The button is re-enabled first, so it works again after success, a server
                // rejection or an unparsable reply.
                btn_save.setEnabled(true);
                LogUntil.e("updatastore", json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String code = jsonObject.getString("Code");
                    // A non-empty Info replaces the default toast text in both outcomes below.
                    String info = IsEmpty.isempty(jsonObject.optString("Info"));
                    if (code.equals("1")) {
                        // The shared fields change only on Code "1", so a failed save leaves the
                        // caller's displayed values unchanged.
                        MyApplication.TELEPHONE = phone;
                        MyApplication.ADDRESS = address;
                        Toast.makeText(UpdataStoreActivity.this,
                                IsEmpty.iseEpty(info) ? "修改成功" : info, Toast.LENGTH_SHORT).show();
                        // RESULT_OK is only set here. Pressing back returns the default cancelled
                        // result.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        Toast.makeText(UpdataStoreActivity.this,
                                IsEmpty.iseEpty(info) ? "修改失败" : info, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(UpdataStoreActivity.this,
                            "请检查网络连接".equals(json) ? json : "修改失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
