/*
 * Lets the user pick a withdrawal method. Tapping the Alipay row or the bank-card row finishes the
 * screen with result code 1003 and the method name under "values". That name is the same label
 * FreshCrashActivity later compares its "paymethod" extra against.
 */
package com.welmerix.secondpageactivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;

import com.welmerix.yhdz.R;

public class FreshCrashMethod extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fresh_crash_method);
        Initview();
    }

    private void Initview() {
        RelativeLayout relativezhifubao= (RelativeLayout)findViewById(R.id.relativezhifubao);
        RelativeLayout relativeatm = (RelativeLayout)findViewById(R.id.relativeatm);
        relativezhifubao.setOnClickListener(this);
        relativeatm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The intent's target class does not matter here. It only carries the "values" extra back
        // through setResult.
        Intent intent =new Intent(this,FreshCrashActivity.class);
        switch (v.getId())
        {
            case R.id.relativeatm:
                intent.putExtra("values","银行卡");
                // Both choices share result code 1003, so the caller can tell them apart only by
                // the "values" text.
                setResult(1003,intent);
                this.finish();
                break;
            case R.id.relativezhifubao:
                intent.putExtra("values","支付宝");
                setResult(1003,intent);
                this.finish();

                break;
            default:
                break;
        }
    }
}
