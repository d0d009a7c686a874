/*
 * Lets the user set a new password for the phone number passed in as "phonenum". It checks that
 * the two entries match, posts Mobile and PassWord to ConnectURL.SUREPASSWORD on a background
 * thread, and reads the JSON reply. On success it opens LoginActivity with the extra result
 * "done", finishes itself, and calls finishactivity then clearactivity on the MyApplication
 * instance; on failure it shows a toast and, for a parsed failure reply, closes.
 */
package com.welmerix.secondpageactivity.thirdpageactivity;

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
import com.welmerix.until.Myinterface;
import com.welmerix.until.PostMethod;
import com.welmerix.yhdz.LoginActivity;
import com.welmerix.yhdz.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistSurePwdActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText edt_firstinput;
    private EditText edt_secondinput;
    private String phonenum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist_sure_pwd);
        phonenum = getIntent().getStringExtra("phonenum");
        InitView();
    }

    private void InitView() {
        TextView title_name = (TextView) findViewById(R.id.title_name);
        ImageView img_back = (ImageView) findViewById(R.id.img_back);
        edt_secondinput = (EditText) findViewById(R.id.edt_secondinput);
        edt_firstinput = (EditText) findViewById(R.id.edt_firstinput);
        ButtonRectangle btn_commit = (ButtonRectangle) findViewById(R.id.btn_commit);
        img_back.setOnClickListener(this);
        btn_commit.setOnClickListener(this);
        title_name.setText("修改密码");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_commit:
                surecommit();
                break;

        }
    }

    private void surecommit() {


        String firstpws = edt_firstinput.getText().toString();
        String secondtpws = edt_secondinput.getText().toString();
        // Both tests check the first entry for emptiness. The second entry is only required to
        // equal the first, so two empty fields never get past this check.
        if (firstpws.equals("") || "".equals(firstpws)) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }

        if (firstpws.equals(secondtpws)) {
            Commit(firstpws);
        } else {
            Toast.makeText(this, "密码不一致", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 提交上去确认信息
     *
     * @param psaaword
     */
    private void Commit(final String psaaword) {
        // The request is started from a new thread, which is why the callback's toasts and
        // navigation after an empty reply or a failure are posted with runOnUiThread.
        new Thread() {
            @Override
            public void run() {
                String surepwdurl = ConnectURL.SUREPASSWORD;//修改密码
                List<NameValuePair> pairList = new ArrayList<>();//将数据存放到List中。
                BasicNameValuePair mobilePair = new BasicNameValuePair("Mobile", phonenum);
                BasicNameValuePair passwordPair = new BasicNameValuePair("PassWord", psaaword);
                pairList.add(mobilePair);
                pairList.add(passwordPair);
                PostMethod untils = new PostMethod();
                untils.postmethos(pairList, surepwdurl, new Myinterface() {
                    @Override
                    public void getresult(String json) {
                        // An empty reply is treated as a connection failure; it returns before any
                        // parsing.
                        if (json.equals("")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(RegistSurePwdActivity.this, "无法连接，请稍后再试", Toast.LENGTH_SHORT).show();
                                }
                            });

                            return;
                        }
                        // Every backslash is removed before parsing, so an escaped reply parses as
                        // plain JSON; this also strips any backslash inside the values.
                        String unescaped = json.replace("\\", "");
                        //把json解析出来  拆分
                        try {
                            JSONObject jsonObject = new JSONObject(unescaped);
                            final String code = jsonObject.getString("Code");
                            String info = jsonObject.getString("Info");
                            String data = jsonObject.getString("Data");

                            // Only Code "0" together with an empty Data object counts as failure;
                            // any other combination of these two fields, for example Code "0" with
                            // non-empty Data, goes to the success branch.
                            if (code.equals("0") && data.equals("{}")) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(RegistSurePwdActivity.this, "密码修改失败。", Toast.LENGTH_SHORT).show();
                                        finish();
                                    }
                                });
                            }else{
                                // Opens the login screen with result "done", finishes this screen,
                                // and then calls finishactivity and clearactivity on the
                                // MyApplication instance.
                                Intent intent = new Intent(RegistSurePwdActivity.this,LoginActivity.class);
                                intent.putExtra("result","done");
                                startActivity(intent);
                                finish();
                                MyApplication getinstence = MyApplication.getinstence();
                                getinstence.finishactivity();
                                getinstence.clearactivity();
                            }
                        } catch (JSONException e) {
                            // A reply that lacks Code, Info or Data, or is not JSON, ends here
                            // with a failure toast, and the screen stays open.
                            e.printStackTrace();
                            Toast.makeText(RegistSurePwdActivity.this, "密码修改失败。", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }.start();
    }
}
