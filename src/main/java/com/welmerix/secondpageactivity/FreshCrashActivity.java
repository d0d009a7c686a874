/*
 * Collects either a bank-card or Alipay account number or a withdrawal amount, and returns it to
 * the caller. The "requet" extra chooses the mode: the default 1000 shows only the account row,
 * and any other value shows only the amount row with the available balance. Digits come from
 * on-screen keypad buttons that all route to onClick, which dispatches to setedittext (append),
 * goback (delete last) and cancle (clear). Each of these edits the field chosen by select, and the
 * two fields' focus listeners set select. Next validates the active field and finishes with the
 * value under "values" and the request code as result code.
 */
package com.welmerix.secondpageactivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.views.ButtonRectangle;
import com.welmerix.until.HideKeyboard;
import com.welmerix.until.IsEmpty;
import com.welmerix.until.LogUntil;
import com.welmerix.yhdz.EnchashmentActivity;
import com.welmerix.yhdz.R;

public class FreshCrashActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView cancle;
    private TextView back;
    private Button one;
    private Button two;
    private Button three;
    private Button four;
    private Button five;
    private Button six;
    private Button seven;
    private Button eight;
    private Button nine;
    private Button zero;
    private ButtonRectangle btn_next;
    /**
     * Mode switch and result code: 1000 means account entry, anything else means amount entry. The
     * same number is handed back through setResult.
     */
    private int requetcode;
    private EditText edt_cardnum;
    private EditText edt_money;
    private String paymethod;
    private String frozenOut;
    /**
     * Keypad target: 0 edits edt_cardnum, 1 edits edt_money. Starts at 0, so keypad input goes to
     * the card field until the money field gains focus.
     */
    private int select=0;
    /**
     * Available balance as text, replaced in onCreate by the "usermoney" extra and parsed as a
     * float when an amount is checked.
     */
    private String usermoney="0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fresh_crash);
        Intent intent = getIntent();
        // With no "requet" extra the screen falls back to 1000, account entry.
        requetcode = intent.getIntExtra("requet", 1000);
        usermoney = intent.getStringExtra("usermoney");
        // Must be supplied by the caller, because Initview calls equals on it without a null
        // check.
        paymethod= intent.getStringExtra("paymethod");
        Initview();
    }
    private void Initview() {
        final ImageView img_back = (ImageView)findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FreshCrashActivity.this.finish();
            }
        });
        TextView title_name = (TextView)findViewById(R.id.title_name);
        TextView textView32 = (TextView)findViewById(R.id.textView32);
        TextView txt_moneycanuser = (TextView)findViewById(R.id.txt_moneycanuser);
        txt_moneycanuser.setText("可提现金额为"+usermoney);

        RelativeLayout relativeLayout9 = (RelativeLayout)findViewById(R.id.relativeLayout9);
        RelativeLayout relativeLayout10 = (RelativeLayout)findViewById(R.id.relativeLayout10);
        RelativeLayout rale_tab = (RelativeLayout)findViewById(R.id.rale_tab);
        edt_cardnum= (EditText)findViewById(R.id.edt_cardnum);
        edt_money= (EditText)findViewById(R.id.edt_money);
        if (requetcode==1000)
        {
            relativeLayout10.setVisibility(View.GONE);
            relativeLayout9.setVisibility(View.VISIBLE);
            title_name.setText("输入银行卡号/账号");
            txt_moneycanuser.setVisibility(View.GONE);
        }else {
            relativeLayout10.setVisibility(View.VISIBLE);
            relativeLayout9.setVisibility(View.GONE);
            title_name.setText("输入金额");
            txt_moneycanuser.setVisibility(View.VISIBLE);
        }
        // Any method other than the Alipay label keeps the keypad and stops the system keyboard
        // from opening on both fields.
        if (!paymethod.equals("支付宝"))
        {
            // bank card input uses the on-screen keypad instead of the system keyboard
            textView32.setText("银行卡号：");
            HideKeyboard.hideSoftInputMethod(edt_cardnum,this);
            HideKeyboard.hideSoftInputMethod(edt_money,this);
        }else {
            // For Alipay the system keyboard is toggled and the keypad panel rale_tab is hidden.
            // Input then comes from the system keyboard rather than setedittext.
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            textView32.setText("支付宝账号");
            rale_tab.setVisibility(View.GONE);
        }

         btn_next = (ButtonRectangle)findViewById(R.id.btn_next);
         one= (Button)findViewById(R.id.one);
         two= (Button)findViewById(R.id.two);
         three= (Button)findViewById(R.id.three);
         four= (Button)findViewById(R.id.four);
         five= (Button)findViewById(R.id.five);
         six= (Button)findViewById(R.id.six);
         seven= (Button)findViewById(R.id.seven);
         eight= (Button)findViewById(R.id.eight);
         nine= (Button)findViewById(R.id.nine);
         zero= (Button)findViewById(R.id.zero);
         cancle= (TextView)findViewById(R.id.cancle);
         back= (TextView)findViewById(R.id.back);
        // The next button, the ten digits, clear and delete all share this activity's onClick.
        btn_next.setOnClickListener(this);
        one.setOnClickListener(this);
        two.setOnClickListener(this);
        three.setOnClickListener(this);
        four.setOnClickListener(this);
        five.setOnClickListener(this);
        six.setOnClickListener(this);
        seven.setOnClickListener(this);
        eight.setOnClickListener(this);
        nine.setOnClickListener(this);
        zero.setOnClickListener(this);
        cancle.setOnClickListener(this);
        back.setOnClickListener(this);

        // Focus decides which field later keypad presses edit. Moving focus does not change the
        // text already typed.
        edt_cardnum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    select=0;
                }
            }
        });
        edt_money.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    select=1;
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.one:
                setedittext("1");
                break;
            case R.id.two:
                setedittext("2");
                break;
            case R.id.three:
                setedittext("3");
                break;
            case R.id.four:
                setedittext("4");
                break;
            case R.id.five:
                setedittext("5");
                break;
            case R.id.six:
                setedittext("6");
                break;
            case R.id.seven:
                setedittext("7");
                break;
            case R.id.eight:
                setedittext("8");
                break;
            case R.id.nine:
                setedittext("9");
                break;
            case R.id.cancle:
                LogUntil.e("select",""+select);
                cancle();
                break;
            case R.id.zero:
                setedittext("0");
                break;
            case R.id.back:
                goback();
                break;
            case R.id.btn_next:
                // Holds the active field's text. Each failed check shows a toast and breaks out of
                // the switch, so the screen stays open.
                String valuses;
                if (requetcode==1000)
                {
                    valuses=edt_cardnum.getText().toString();
                    if (IsEmpty.iseEpty(valuses))
                    {
                        Toast.makeText(this,"银行卡/账号不能为空",Toast.LENGTH_SHORT).show();
                        break;
                    }
                }else {
                    valuses=edt_money.getText().toString();
                    if (IsEmpty.iseEpty(valuses))
                    {
                        Toast.makeText(this,"金额不能为空",Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // Both strings are parsed as floats. With usermoney "250", "300" is over the
                    // limit, "50" fails the minimum, and "150" passes.
                    if (Float.valueOf(valuses)> Float.valueOf(usermoney))
                    {
                        Toast.makeText(this,"提现金额超过上限",Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // The bound is strict: exactly 100 is accepted, 99 is not.
                    if (Float.valueOf(valuses)<100)
                    {
                        Toast.makeText(this,"提现金额必须大于100",Toast.LENGTH_SHORT).show();
                        break;
                    }

                }
                LogUntil.e("values",valuses);
                // The intent only carries the "values" extra back to the caller through setResult.
                // After finish the caller sees the request code as the result code.
                Intent intent =new Intent(this,EnchashmentActivity.class);
                intent.putExtra("values",valuses);
                setResult(requetcode,intent);
                this.finish();
                break;
            default:
                break;
        }
    }

    /**
     * Removes the last character of the field chosen by select. For example, "1234" becomes "123"
     * with the cursor at 3. An empty field is left alone.
     */
    private void goback() {
        if (select==0){
            String number=edt_cardnum.getText().toString();
            int length = number.length();
            if (length!=0)
            {
                number=number.substring(0,length-1);
                edt_cardnum.setText(number);
                // Cursor placement is skipped when the text has just become empty.
                if (number.length()!=0)
                edt_cardnum.setSelection(number.length());
            }
        }
        else {
            String money=edt_money.getText().toString();
            int length = money.length();
            if (length!=0)
            {
                money=money.substring(0,length-1);
                edt_money.setText(money);
                if (money.length()!=0)
                edt_money.setSelection(money.length());
            }

        }
    }

    /**
     * Empties only the field chosen by select. The other field keeps its text.
     */
    private void cancle() {
        LogUntil.e("select",""+select);
        if (select==0){
            edt_cardnum.setText("");
        }
        else {
            edt_money.setText("");

        }
    }
    /**
     * Appends one digit to the selected field and moves the cursor to the end. For example, "12"
     * plus "3" gives "123" with the selection at 3.
     */
    private void setedittext(String Number) {
        if (select==0)
        {
            String number=edt_cardnum.getText().toString();
            number=number+Number;
            edt_cardnum.setText(number);
            edt_cardnum.setSelection(number.length());
        }else {
            String number=edt_money.getText().toString();
            number=number+Number;
            edt_money.setText(number);
            edt_money.setSelection(number.length());
        }
    }
}
