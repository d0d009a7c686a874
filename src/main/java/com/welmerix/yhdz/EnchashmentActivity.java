/*
 * Collects a withdrawal request (pay method, account, amount), checks it against a four-digit
 * code, and posts it to the server. The method, account and amount fields are filled from other
 * screens through onActivityResult. GetCode makes the code locally and keeps it in the code field.
 * It then posts the code with the login name to ConnectURL.SENDCODE while TimeCount locks the
 * button for 60 seconds. The apply button compares the typed text with the stored code before
 * summitmoney posts the request, and listener shows the outcome and closes the screen.
 */
package com.welmerix.yhdz;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.views.ButtonRectangle;
import com.umeng.analytics.MobclickAgent;
import com.welmerix.myapplication.MyApplication;
import com.welmerix.secondpageactivity.FreshCrashActivity;
import com.welmerix.secondpageactivity.FreshCrashMethod;
import com.welmerix.until.ConnectURL;
import com.welmerix.until.IsEmpty;
import com.welmerix.until.LogUntil;
import com.welmerix.until.Myinterface;
import com.welmerix.until.PostMethod;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class EnchashmentActivity extends AppCompatActivity implements View.OnClickListener {

    private Button btn_getcode;
    private EditText edt_applycode;
    private ButtonRectangle btn_apply;
    TextView txt_cardnum;
    TextView txt_money;
    TextView txt_paymethod;
    private String usermoney;
    private String username = MyApplication.RELLYNAME;
    /**
     * These double as extras and codes for the opened screens; onActivityResult tells results
     * apart by result code only, so a field is filled only when the opened screen returns the
     * matching number.
     */
    private int REQUESTNUMBER = 1000;
    private int REQUESTMONEY = 1001;
    // 实例化计时器
    TimeCount time = new TimeCount(60000, 1000);
    /**
     * Holds the code last made by getcode and stays empty until the user asks for one.
     */
    private String code = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enchashment);
        usermoney = getIntent().getStringExtra("usermoney");
        InitView();
    }

    private void InitView() {
        ImageView img_back = (ImageView) findViewById(R.id.img_back);
        TextView title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText("申请提现");
        TextView txt_username = (TextView) findViewById(R.id.txt_username);
        txt_paymethod = (TextView) findViewById(R.id.txt_paymethod);
        TextView textView71 = (TextView) findViewById(R.id.textView71);
        txt_cardnum = (TextView) findViewById(R.id.txt_cardnum);
        txt_money = (TextView) findViewById(R.id.txt_money);
        edt_applycode = (EditText) findViewById(R.id.edt_applycode);
        btn_getcode = (Button) findViewById(R.id.btn_getcode);
        btn_apply = (ButtonRectangle) findViewById(R.id.btn_apply);
        textView71.setText("可提现金额为:" + usermoney);
        String cashid = MyApplication.CASHID;
        String cashtype = MyApplication.CASHTYPE;
        // Only "1" and "2" set a label; any other value leaves the layout's default text.
        if (cashtype.equals("1")) {
            txt_paymethod.setText("支付宝");
        } else if (cashtype.equals("2")) {
            txt_paymethod.setText("银行卡");
        }
        txt_cardnum.setText(cashid);
        txt_username.setText(username);

        img_back.setOnClickListener(this);
        txt_cardnum.setOnClickListener(this);
        txt_money.setOnClickListener(this);
        txt_paymethod.setOnClickListener(this);
        btn_apply.setOnClickListener(this);
        btn_getcode.setOnClickListener(this);
    }

    @Override public void onClick(View v) {
        Intent intent = new Intent(this, FreshCrashActivity.class);
        Intent intentmethod = new Intent(this, FreshCrashMethod.class);
        String paymethods;
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            /** 提交金额等信息 */
            case R.id.btn_apply:
                String code = edt_applycode.getText().toString();
                // The match check runs before the empty check, so with no code requested both
                // sides are empty and the user sees the empty-code message, while any typed text
                // reports a wrong code.
                if(!code.equals(EnchashmentActivity.this.code)){
                    Toast.makeText(EnchashmentActivity.this, "验证码错误", Toast.LENGTH_SHORT).show();
                }else if (IsEmpty.iseEpty(code)) {
                    Toast.makeText(EnchashmentActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                }else {
                    summitmoney();
                }

                break;
            /** 点击获取验证码 */
            case R.id.btn_getcode:
                GetCode();
                break;
            /** 点击设置金额 */
            case R.id.txt_money:
                // Launched with REQUESTNUMBER as request code; onActivityResult ignores
                // requestCode, so which field is filled depends only on the result code this
                // screen returns.
                intent.putExtra("requet", REQUESTMONEY);
                intent.putExtra("usermoney", usermoney);
                intent.putExtra("paymethod", "金额");
                startActivityForResult(intent, REQUESTNUMBER);
                break;
            /** 点击设置账号 */
            case R.id.txt_cardnum:
                paymethods = txt_paymethod.getText().toString();
                // An account can be picked only after a method, because the account screen is
                // given the current method label.
                if(IsEmpty.iseEpty(paymethods)){
                    Toast.makeText(this, "请先选择支付方式", Toast.LENGTH_SHORT).show();
                }else {
                    intent.putExtra("requet", REQUESTNUMBER);
                    intent.putExtra("usermoney", usermoney);
                    intent.putExtra("paymethod", paymethods);
                    startActivityForResult(intent, REQUESTMONEY);
                }

                break;
            /** 点击设置支付方式 */
            case R.id.txt_paymethod:
                // Result code 1003 from this screen is handled separately in onActivityResult.
                startActivityForResult(intentmethod, 1003);
                break;

        }
    }

    /** 提交所有数据 */
    private void summitmoney() {
        String cashid = txt_cardnum.getText().toString();
        String method = txt_paymethod.getText().toString();
        String money = txt_money.getText().toString();
        LogUntil.e("cashid", cashid);
        LogUntil.e("method", method);
        LogUntil.e("money", money);
        // Checks run in the order account, method, amount and stop at the first empty field.
        if(IsEmpty.iseEpty(cashid)){
            Toast.makeText(this, "银行卡号/账号不能为空", Toast.LENGTH_SHORT).show();
        }else if(IsEmpty.iseEpty(method)){
            Toast.makeText(this, "请选择支付方式", Toast.LENGTH_SHORT).show();
        }else if(IsEmpty.iseEpty(money)){
            Toast.makeText(this, "提现金额不允许为空，且金额需大于100元", Toast.LENGTH_SHORT).show();
        }else {
            int methodcode;
            // Any label other than the first method maps to 2.
            if(method.equals("支付宝")){
                methodcode = 1;
            }else {
                methodcode = 2;
            }
            List<NameValuePair> pairList = new ArrayList<>();
            pairList.add(new BasicNameValuePair("CashID", cashid));
            // CashType goes out as "1" or "2", the same values InitView reads from
            // MyApplication.CASHTYPE.
            pairList.add(new BasicNameValuePair("CashType", methodcode + ""));
            pairList.add(new BasicNameValuePair("Money", money));
            pairList.add(new BasicNameValuePair("UserID", MyApplication.USERID));
            PostMethod postMethod = new PostMethod();
            // The server reply is handled by listener.
            postMethod.postmethos(pairList, ConnectURL.REFRESHCASHurl, listener);
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A screen closed without a result returns no data, and then nothing changes.
        if (data != null) {
            String values = data.getStringExtra("values");
            if (resultCode == REQUESTNUMBER) {
                txt_cardnum.setText(values);
            } else if (resultCode == REQUESTMONEY) {
                txt_money.setText(values);
            } else if (resultCode == 1003) {
                String number = txt_cardnum.getText().toString();
                txt_paymethod.setText(values);
                // Changing the method clears an account that no longer fits it: the first method
                // keeps only accounts with @, the other keeps only those without, e.g. switching
                // to the card label clears user@mail but keeps 123456.
                if (values.equals("支付宝")) {
                    if(!number.contains("@")){
                        txt_cardnum.setText("");
                    }
                } else {
                    if(number.contains("@")){
                        txt_cardnum.setText("");
                    }
                }
            }
        }
    }

    /** 获取验证码的方法 */
    private void GetCode()
    {
        // 开启计时器
        time.start();
        // The timer starts before the request, so the button is locked even if sending fails; the
        // failure paths below cancel it and call onFinish to unlock it at once.
        String getcode = getcode();
        String telephone = MyApplication.LOGONAME;
        String sendcodeurl = ConnectURL.SENDCODE;
        List<NameValuePair> pairList = new ArrayList<>();
        pairList.add(new BasicNameValuePair("Mobile", telephone));
        pairList.add(new BasicNameValuePair("SendContent", getcode));
        pairList.add(new BasicNameValuePair("Type","2"));
        LogUntil.e("telephone", telephone);
        PostMethod untils = new PostMethod();
        untils.postmethos(pairList, sendcodeurl, new Myinterface() {

            @Override
            public void getresult(String json) {
                // An empty reply is treated as no connection.
                if (json.equals("")) {
                    runOnUiThread(new Runnable() {
                        @Override public void run() {
                            Toast.makeText(EnchashmentActivity.this, "无法连接，请稍后再试",
                                    Toast.LENGTH_SHORT).show();
                            // CountDownTimer.cancel does not call onFinish, so it is called by
                            // hand to restore the button right away.
                            time.cancel();
                            time.onFinish();
                        }
                    });

                } else {
                    // Backslashes are stripped so an escaped reply parses as plain JSON.
                    json = json.replace("\\", "");
                    LogUntil.e("json", json);
                    try {
                        JSONObject jsonObject = new JSONObject(json);
//                        {"Code":"0","Info":"","Data":"{}"}
                        String code = jsonObject.getString("Code");
                        String info = jsonObject.getString("Info");
                        String data = jsonObject.getString("Data");
                        // Only Code "0" with Data "{}" counts as a failed send; any other reply
                        // leaves the countdown running.
                        if (code.equals("0")) {
                            if (data.equals("{}")) {
                                runOnUiThread(new Runnable() {
                                    @Override public void run() {
                                        Toast.makeText(EnchashmentActivity.this, "获取验证码失败。",
                                                Toast.LENGTH_SHORT).show();
                                        time.cancel();
                                        time.onFinish();
                                    }
                                });
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(EnchashmentActivity.this, "无法连接，请稍后再试", Toast.LENGTH_SHORT).show();
                        time.cancel();
                        time.onFinish();
                    }
                }
            }
        });
    }

    /** 获取验证码数字 */
    private String getcode() {
        String[] digits = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9" };
        // Reset first so the field holds only the four digits made now.
        code = "";
        for (int i = 0; i < 4; i++) {
            SecureRandom random = new SecureRandom();
            int turn = random.nextInt(digits.length);
            // Each digit is put in front, so draws 3, 0, 7, 1 give "1703"; leading zeros stay
            // because the code is a string.
            code = digits[turn] + code;
        }
        return code;
    }


    @Override public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Stops further ticks from touching the button after the screen is gone.
        time.cancel();
    }

    Myinterface listener = new Myinterface() {
        @Override public void getresult(String json) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                String code = jsonObject.getString("Code");
                // Code "1" means success; both branches close the screen, so the user returns to
                // the previous screen either way.
                if (code.equals("1")){
                    runOnUiThread(new Runnable() {
                        @Override public void run() {
                            Toast.makeText(EnchashmentActivity.this, "申请成功", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });

                }else {
                    runOnUiThread(new Runnable() {
                        @Override public void run() {
                            Toast.makeText(EnchashmentActivity.this, "申请失败", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });

                }
            } catch (JSONException e) {
                e.printStackTrace();
                // On a parse failure the screen stays open with the form as entered.
                Toast.makeText(EnchashmentActivity.this, "无法连接，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        }
    };
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override public void onFinish() {
            // Re-enables the button and restores its label and blue color.
            btn_getcode.setClickable(true);
            btn_getcode.setText("输入验证码");
            btn_getcode.setBackgroundColor(getResources().getColor(R.color.my_blue));
        }

        @Override public void onTick(long millisUntilFinished) {
            btn_getcode.setClickable(false);
            // Shows whole seconds left, e.g. 42500 ms shows 42.
            btn_getcode.setText("倒计时:" + millisUntilFinished / 1000 + "秒");
            btn_getcode.setBackgroundColor(getResources().getColor(R.color.my_grey));
        }
    }
}
