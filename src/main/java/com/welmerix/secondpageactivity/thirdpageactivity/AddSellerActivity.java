/*
 * Serves both adding and editing a salesperson, chosen by whether the intent carries a
 * SettingUserList. Initview fills the form with defaults or with the existing record. saveseller
 * checks that all five text fields are filled, builds the request with the store ID from
 * MyApplication, and adds the record's ID, address and head image only when editing. The reply
 * counts as a success only when Data.userinfo is the string "true". Success sets RESULT_OK and
 * finishes; failure keeps the form open for another try.
 */
package com.welmerix.secondpageactivity.thirdpageactivity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.views.ButtonRectangle;
import com.welmerix.databean.SettingUserList;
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
 * 新增或修改销售人员。SettingSellerActivity 的 img_add 打开时是新增；SellDetailActivity 带
 * settingUserList 打开时是修改，提交时带上它的 ID。成功后关闭，列表在 onResume 里重新加载。
 */
public class AddSellerActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText edt_name;
    private EditText edt_loginname;
    private EditText edt_password;
    private EditText edt_mobile;
    private EditText edt_role;
    private RadioButton radio_man;
    private RadioButton radio_woman;
    private ButtonRectangle btn_save;
    /**
     * 修改时的原数据，新增时为 null。
     */
    private SettingUserList settingUserList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_seller);
        // getSerializableExtra returns null when no record was passed, which puts the screen in
        // add mode for every later step.
        settingUserList = (SettingUserList) getIntent().getSerializableExtra("settingUserList");
        Initview();
    }

    private void Initview() {
        TextView title_name = (TextView) findViewById(R.id.title_name);
        ImageView img_back = (ImageView) findViewById(R.id.img_back);
        edt_name = (EditText) findViewById(R.id.edt_name);
        edt_loginname = (EditText) findViewById(R.id.edt_loginname);
        edt_password = (EditText) findViewById(R.id.edt_password);
        edt_mobile = (EditText) findViewById(R.id.edt_mobile);
        edt_role = (EditText) findViewById(R.id.edt_role);
        radio_man = (RadioButton) findViewById(R.id.radio_man);
        radio_woman = (RadioButton) findViewById(R.id.radio_woman);
        btn_save = (ButtonRectangle) findViewById(R.id.btn_save);
        img_back.setOnClickListener(this);
        btn_save.setOnClickListener(this);
        // In add mode the role field starts with a default value and male is preselected, so one
        // radio button is always checked.
        if (settingUserList == null) {
            title_name.setText("添加销售人员");
            edt_role.setText("销售人员");
            radio_man.setChecked(true);
        } else {
            title_name.setText("修改销售人员");
            edt_name.setText(IsEmpty.isempty(settingUserList.relleyname));
            edt_loginname.setText(IsEmpty.isempty(settingUserList.userName));
            edt_password.setText(IsEmpty.isempty(settingUserList.userpassword));
            edt_mobile.setText(IsEmpty.isempty(settingUserList.usermobile));
            edt_role.setText(IsEmpty.isempty(settingUserList.storeRoleName));
            // The constant is compared on the left, so a null sex is safe and falls back to male.
            if ("女".equals(settingUserList.sex)) {
                radio_woman.setChecked(true);
            } else {
                radio_man.setChecked(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_save:
                saveseller();
                break;
        }
    }

    /**
     * 发送 ID(仅修改时)、Name、UserName、StoreID、Mobile、Password、Address、StoreRoleName、
     * HeadImage、Sex；回复 Data.userinfo 为 "true" 表示成功。
     */
    private void saveseller() {
        String name = edt_name.getText().toString().trim();
        String loginname = edt_loginname.getText().toString().trim();
        String password = edt_password.getText().toString().trim();
        String mobile = edt_mobile.getText().toString().trim();
        String role = edt_role.getText().toString().trim();
        // Woman is checked only when radio_woman is selected; every other state is sent as male.
        String sex = radio_woman.isChecked() ? "女" : "男";
        // Every text field is required, including the role, even though add mode prefills it. Sex
        // needs no check because one option is always chosen.
        if (IsEmpty.iseEpty(name) || IsEmpty.iseEpty(loginname) || IsEmpty.iseEpty(password)
                || IsEmpty.iseEpty(mobile) || IsEmpty.iseEpty(role)) {
            Toast.makeText(this, "请把销售人员信息填写完整", Toast.LENGTH_SHORT).show();
            return;
        }
        // 修改时保留原来的地址和头像，新增时为空
        String address = "";
        String headimage = "";
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        // Only an existing record adds the ID pair, and it goes first in the list. In add mode the
        // address and head image stay as empty strings.
        if (settingUserList != null) {
            pairList.add(new BasicNameValuePair("ID", settingUserList.userid));
            address = IsEmpty.isempty(settingUserList.useraddress);
            headimage = IsEmpty.isempty(settingUserList.headImage);
        }
        pairList.add(new BasicNameValuePair("Name", name));
        pairList.add(new BasicNameValuePair("UserName", loginname));
        // The salesperson is always tied to the current store through the shared COMPANYID.
        pairList.add(new BasicNameValuePair("StoreID", MyApplication.COMPANYID));
        pairList.add(new BasicNameValuePair("Mobile", mobile));
        pairList.add(new BasicNameValuePair("Password", password));
        pairList.add(new BasicNameValuePair("Address", address));
        pairList.add(new BasicNameValuePair("StoreRoleName", role));
        pairList.add(new BasicNameValuePair("HeadImage", headimage));
        pairList.add(new BasicNameValuePair("Sex", sex));
        // The button is disabled only after validation passes, so incomplete forms never disable
        // it.
        btn_save.setEnabled(false);
        PostMethod untils = new PostMethod();
        untils.postmethos(pairList, ConnectURL.UPORADDSELLERURL, new Myinterface() {
            @Override
            public void getresult(String json) {
                // Re-enabling comes first, so the button works again whatever the reply contains.
                btn_save.setEnabled(true);
                LogUntil.e("addseller", json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String info = IsEmpty.isempty(jsonObject.optString("Info"));
                    // A missing Data throws and is reported as a save failure by the catch. Code
                    // is not read here; only userinfo decides the outcome.
                    String data = jsonObject.getString("Data");
                    String userinfo = new JSONObject(data).optString("userinfo");
                    // optString gives an empty string when userinfo is missing, so that case goes
                    // to the failure toast.
                    if (userinfo.equals("true")) {
                        Toast.makeText(AddSellerActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        // The server's Info is used when it is non-empty; otherwise the generic
                        // failure text is shown.
                        Toast.makeText(AddSellerActivity.this,
                                IsEmpty.iseEpty(info) ? "保存失败" : info, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(AddSellerActivity.this,
                            "请检查网络连接".equals(json) ? json : "保存失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
