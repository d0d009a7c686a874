/*
 * Tests FreshCrashActivity in the two modes EnchashmentActivity opens it in. Request 1001 is the
 * amount, typed on the keypad and bounded by 100 and the 500.00 balance. Request 1000 is an Alipay
 * account typed in a text field with the keypad hidden. In both modes the result code equals the
 * request value and the entry comes back in the "values" extra.
 */
package com.welmerix.secondpageactivity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.welmerix.testsupport.AppTest;
import com.welmerix.yhdz.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.welmerix.yhdz.EnchashmentActivityTest.keypad;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class FreshCrashActivityTest extends AppTest {

    /** As EnchashmentActivity opens it: requet 1001 for the amount, 1000 for the account. */
    private FreshCrashActivity open(int requet, String paymethod) {
        // usermoney is both the balance shown and the upper bound for the amount.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FreshCrashActivity.class)
                .putExtra("requet", requet).putExtra("usermoney", "500.00").putExtra("paymethod", paymethod);
        return Robolectric.buildActivity(FreshCrashActivity.class, intent).setup().get();
    }

    private static void refused(FreshCrashActivity screen, String typed, String toast) {
        // cancle clears the entry first, which is why typing nothing afterwards gives the
        // empty-amount toast.
        click(screen, R.id.cancle);
        keypad(screen, typed);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        // A refused entry leaves the screen open with no result.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void amountMustLieBetween100AndTheBalance() {
        FreshCrashActivity screen = open(1001, "金额");
        assertEquals("可提现金额为500.00", text(screen, R.id.txt_moneycanuser));
        // 501 exceeds the 500.00 balance. 99 is under 100, and an empty entry is refused on its
        // own.
        refused(screen, "501", "提现金额超过上限");
        refused(screen, "99", "提现金额必须大于100");
        refused(screen, "", "金额不能为空");
        click(screen, R.id.cancle);
        click(screen, R.id.one);
        click(screen, R.id.nine);
        // one and nine give 19, and back drops the 9 to leave 1. Typing 00 then makes 100, so the
        // lower bound itself is accepted.
        click(screen, R.id.back);
        keypad(screen, "00");
        assertEquals(1001, shadowOf(screen).getResultCode());
        assertEquals("100", shadowOf(screen).getResultIntent().getStringExtra("values"));
    }

    @Test
    public void alipayAccountIsTypedWithoutTheKeypadAndMayNotBeEmpty() {
        FreshCrashActivity screen = open(1000, "支付宝");
        // In account mode both keypad areas are hidden and the account is typed into edt_cardnum.
        assertEquals(View.GONE, screen.findViewById(R.id.rale_tab).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.relativeLayout10).getVisibility());
        // An empty account is refused with a toast before any result is set.
        click(screen, R.id.btn_next);
        assertEquals("银行卡/账号不能为空", ShadowToast.getTextOfLatestToast());
        ((TextView) screen.findViewById(R.id.edt_cardnum)).setText("li@alipay.example");
        click(screen, R.id.btn_next);
        assertEquals(1000, shadowOf(screen).getResultCode());
        assertEquals("li@alipay.example", shadowOf(screen).getResultIntent().getStringExtra("values"));
    }
}
