/*
 * A forgot-password screen that checks the phone number and verification code before passing the
 * user on to set a new password. Tapping the countdown label checks the phone number. It then
 * generates a four-digit code, stores it in usercode and posts it with the number on a worker
 * thread. A 60-second TimeCount locks the label until it ends, or until a failed reply resets it
 * early. Tapping commit compares the typed code with usercode and, on a match, opens
 * RegistSurePwdActivity with the number.
 */
package com.welmerix.secondpageactivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.views.ButtonRectangle;
import com.welmerix.myapplication.MyApplication;
import com.welmerix.secondpageactivity.thirdpageactivity.RegistSurePwdActivity;
import com.welmerix.until.ConnectURL;
import com.welmerix.until.LogUntil;
import com.welmerix.until.Myinterface;
import com.welmerix.until.PostMethod;
import com.welmerix.yhdz.R;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ReistPasswordActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText edt_tele;
    private EditText edt_code;
    private TextView clicktime;
    private TextView title_name;
    private ButtonRectangle btn_commit;
    /**
     * Holds the last code from getcode(), and CommindCode compares input against it. It stays
     * empty until a code is requested and is cleared again in startActivityForResult when the
     * launched intent carries no "result" extra.
     */
    private String usercode = "";
    /**
     * One timer of 60 s with 1 s ticks lives as long as the activity. Every path that resets the
     * label calls onFinish() and then cancel() on this same instance.
     */
    TimeCount time = new TimeCount(60000, 1000);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reist_password);
        InitView();
    }

    private void InitView() {
        edt_tele = (EditText) findViewById(R.id.edt_tele);
        edt_code = (EditText) findViewById(R.id.edt_code);
        clicktime = (TextView) findViewById(R.id.clicktime);
        title_name = (TextView) findViewById(R.id.title_name);
        btn_commit = (ButtonRectangle) findViewById(R.id.btn_commit);
        ImageView img_back = (ImageView) findViewById(R.id.img_back);
        btn_commit.setOnClickListener(this);
        clicktime.setOnClickListener(this);
        img_back.setOnClickListener(this);
        title_name.setText("忘记密码");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_commit:
                CommindCode();
                break;
            case R.id.clicktime:
                GetCode();
                break;
        }
    }

    /**
     * Does nothing unless CommindPhone accepts the number. The countdown starts on the UI thread
     * before the request, so the label is locked at once. The code generation and POST then run on
     * a new thread.
     */
    private void GetCode() {
        boolean commindPhone = CommindPhone();
        if (commindPhone) {
            time.start();
            new Thread() {
                @Override
                public void run() {
                    // The code comes from getcode() and is stored in usercode there. The same
                    // value is then sent as SendContent, so the server delivers exactly what
                    // CommindCode will check against.
                    final String verifycode = getcode();
                    LogUntil.e("getcode", "verification code generated");
                    String phonenum = edt_tele.getText().toString();
                    String sendcodeurl = ConnectURL.SENDCODE;
                    List<NameValuePair> pairList = new ArrayList<NameValuePair>();
                    BasicNameValuePair mobile = new BasicNameValuePair("Mobile", phonenum);
                    BasicNameValuePair sendcode = new BasicNameValuePair("SendContent", verifycode);
                    BasicNameValuePair type = new BasicNameValuePair("Type", "2");
                    pairList.add(mobile);
                    pairList.add(sendcode);
                    pairList.add(type);
                    PostMethod untils = new PostMethod();
                    untils.postmethos(pairList, sendcodeurl, new Myinterface() {
                        @Override
                        public void getresult(String json) {
                            // An empty reply is treated as no connection. The toast and label
                            // reset are posted to the UI thread because they touch views.
                            if (json.equals("")) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(ReistPasswordActivity.this, "无法连接，请稍后再试", Toast.LENGTH_SHORT).show();
                                        // Calling onFinish() directly restores the label to
                                        // clickable at once. cancel() then stops any remaining
                                        // ticks from locking it again.
                                        time.onFinish();
                                        time.cancel();
                                    }
                                });
                            } else {
                                // Every backslash is removed before parsing, so a body whose
                                // quotes arrive escaped becomes parseable JSON.
                                String unescaped = json.replace("\\", "");
                                try {
                                    JSONObject object = new JSONObject(unescaped);
                                    String Code = object.getString("Code");
                                    String Info = object.getString("Info");
                                    String Data = object.getString("Data");

                                    // Only Code "0" with an empty Data object counts as failure.
                                    // Any other parsed reply leaves the countdown running until it
                                    // expires.
                                    if (Code.equals("0") && Data.equals("{}")) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(ReistPasswordActivity.this, "获取验证码失败。", Toast.LENGTH_SHORT).show();
                                                time.onFinish();
                                                time.cancel();
                                            }
                                        });
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(ReistPasswordActivity.this, "获取验证码失败。", Toast.LENGTH_SHORT).show();
                                    time.onFinish();
                                    time.cancel();
                                }
                            }
                        }
                    });
                }
            }.start();
        }
    }

    /**
     * Drives the label lock. onTick disables the label and shows the seconds left on a grey
     * background. onFinish re-enables it on blue.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            clicktime.setClickable(true);
            clicktime.setText("输入验证码");
            clicktime.setBackgroundColor(getResources().getColor(R.color.my_blue));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            clicktime.setClickable(false);
            // Integer division drops the fraction. With 59,400 ms left the label shows 59 seconds.
            clicktime.setText("倒计时:" + millisUntilFinished / 1000 + "秒");
            clicktime.setBackgroundColor(getResources().getColor(R.color.my_grey));
        }
    }

    /**
     * Returns true only for exactly 11 characters that are all digits. It may be called off the UI
     * thread, so each toast goes through runOnUiThread.
     */
    private boolean CommindPhone() {
        boolean phone = false;
        String phonenum = edt_tele.getText().toString();
        if ("".equals(phonenum) || phonenum.equals("")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ReistPasswordActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
                }
            });

        } else {
            Pattern pattern = Pattern.compile("^[0-9]*$");//正则表达式。("^[0-9]*$"表示由0~9组成的数字)
            boolean find = pattern.matcher(phonenum).find();
            // The pattern allows digits only and the length check forces eleven. So "12345678901"
            // passes, while "1234567890" (ten digits) and "1234567890a" fail.
            if (find == true && phonenum.length() == 11) {
                phone = true;
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ReistPasswordActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
        return phone;
    }


    /**
     * Empty input only shows a toast. A mismatch with usercode also only shows a toast, including
     * when no code has been generated yet.
     */
    private void CommindCode() {
        Intent intent;
        String code = edt_code.getText().toString();
        if ("".equals(code) || code.equals("")) {
            Toast.makeText(ReistPasswordActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
        } else {
            if (usercode.equals(code)) {
                String phone = edt_tele.getText().toString();
                intent = new Intent(ReistPasswordActivity.this, RegistSurePwdActivity.class);
                intent.putExtra("phonenum", phone);
                startActivity(intent);
                time.onFinish();
                time.cancel();
                // The application object receives this activity only after the next screen has
                // been started.
                MyApplication getinstence = MyApplication.getinstence();
                getinstence.addactivity(this);
            } else {
                Toast.makeText(ReistPasswordActivity.this, "请输入正确的验证码", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Builds four characters by prepending one random digit each pass, so results range from
     * "0000" to "9999" (10,000 values). It saves the result in usercode before returning it.
     */
    private String getcode() {
        String code = "";
        String zimu[] = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9",};
        for (int i = 0; i < 4; i++) {
            SecureRandom rand = new SecureRandom();
            int index = rand.nextInt(zimu.length);
            String rand_code = zimu[index];
            code = rand_code + code;
        }
        usercode = code;
        LogUntil.e("usercode", "verification code stored");
        return code;
    }

    /**
     * startActivity(Intent) passes through this method in the framework, so opening
     * RegistSurePwdActivity also runs it. Without a "result" extra the stored code is cleared, so
     * it cannot be reused. With that extra the screen closes.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        String result = intent.getStringExtra("result");
        if (result == null) {
            usercode = "";
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops queued ticks from updating the label after the activity is
        // destroyed.
        time.cancel();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUntil.e("onActivityResult", "vbonActivityResult");
        // A 1000 result from a started screen is passed on to this screen's caller before it
        // closes, so the chain of screens unwinds together.
        if (resultCode == 1000) {
            setResult(1000);
            finish();
        }
    }
}
