/*
 * Drives admin's withdrawal screen: from the balance on 我的, through picking the method, card and
 * amount, to the SMS code and the apply button. open waits for the balance before it opens the
 * screen. pick plays one of the screen's sub-screens and hands back its result as the system
 * would. keypad types on FreshCrashActivity's digit keys. The tests check what the server holds
 * afterwards through money() and the account record query.
 */
package com.welmerix.yhdz;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.welmerix.secondpageactivity.FreshCrashActivity;
import com.welmerix.secondpageactivity.FreshCrashMethod;
import com.welmerix.testsupport.AppTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class EnchashmentActivityTest extends AppTest {
    /**
     * Index i holds the key for digit i, so keypad maps a character c to KEYS[c - '0'].
     */
    private static final int[] KEYS = {R.id.zero, R.id.one, R.id.two, R.id.three, R.id.four,
            R.id.five, R.id.six, R.id.seven, R.id.eight, R.id.nine};

    /** The withdrawal screen as 我的's 提现 button opens it for admin. */
    private EnchashmentActivity open() {
        login("admin", "123456");
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        // 提现 is pressed only once "1000.00" shows, that is, after the user info reply has reached
        // the screen.
        waitUntil(() -> "1000.00".equals(text(mine, R.id.usermonry)));
        click(mine, R.id.btn_getcode);
        return Robolectric.buildActivity(EnchashmentActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
    }

    /** Opens the screen a row of the withdrawal screen starts, lets it act, hands its result back. */
    private void pick(EnchashmentActivity cash, int row, Class<? extends Activity> screen, java.util.function.Consumer<Activity> act) {
        click(cash, row);
        Intent asked = shadowOf(cash).getNextStartedActivity();
        Activity picker = Robolectric.buildActivity(screen, asked).setup().get();
        act.accept(picker);
        ShadowActivity result = shadowOf(picker);
        // The result is delivered against the same intent the row started, so it is matched to the
        // request that row made.
        shadowOf(cash).receiveResult(asked, result.getResultCode(), result.getResultIntent());
    }

    /** Types digits on FreshCrashActivity's keypad and presses 下一步. */
    public static void keypad(Activity screen, String digits) {
        // Focus is moved only when the amount field is shown.
        if (screen.findViewById(R.id.edt_money).isShown()) {
            screen.findViewById(R.id.edt_money).requestFocus(); // the person taps the amount field
        }
        for (char c : digits.toCharArray()) {
            // For example, '3' gives KEYS[3], R.id.three; any character outside 0 to 9 gives an
            // index outside the array and throws.
            click(screen, KEYS[c - '0']);
        }
        click(screen, R.id.btn_next);
    }

    private String money() throws Exception {
        // Reads the balance of user ID 1 as the server holds it, not as the screen shows it.
        return ask("/api/master/UserInfo", "ID", "1").getJSONObject("Data").getJSONObject("userinfo").getString("Money");
    }

    @Test
    public void withdrawalToABankCardLowersTheBalance() throws Exception {
        EnchashmentActivity cash = open();
        assertEquals("可提现金额为:1000.00", text(cash, R.id.textView71));
        assertEquals("支付宝", text(cash, R.id.txt_paymethod));
        pick(cash, R.id.txt_paymethod, FreshCrashMethod.class, m -> click(m, R.id.relativeatm));
        assertEquals("银行卡", text(cash, R.id.txt_paymethod));
        assertEquals("", text(cash, R.id.txt_cardnum));
        pick(cash, R.id.txt_cardnum, FreshCrashActivity.class, k -> keypad(k, "6222021234"));
        pick(cash, R.id.txt_money, FreshCrashActivity.class, k -> keypad(k, "300"));
        assertEquals("300", text(cash, R.id.txt_money));
        click(cash, R.id.btn_getcode);
        // The code is taken from what the server recorded as sent to 13800000000.
        waitUntil(() -> server.lastSms("13800000000") != null);
        ((TextView) cash.findViewById(R.id.edt_applycode)).setText(server.lastSms("13800000000"));
        click(cash, R.id.btn_apply);
        waitForToast("申请成功");
        // 1000.00 less the 300 withdrawn gives 700.00.
        assertEquals("700.00", money());
        JSONObject record = ask("/api/master/QueryUserAccount", "UserID", "1", "StoreID", "1", "pageIndex", "1", "pageSize", "10")
                .getJSONObject("Data").getJSONArray("account").getJSONObject(0);
        assertEquals("提现申请 银行卡", record.getString("Statuss"));
        assertEquals("-300.00", record.getString("Amount"));
    }

    @Test
    public void wrongCodeAndMissingAmountAreRefused() throws Exception {
        EnchashmentActivity cash = open();
        click(cash, R.id.btn_getcode);
        waitUntil(() -> server.lastSms("13800000000") != null);
        String sent = server.lastSms("13800000000");
        TextView code = (TextView) cash.findViewById(R.id.edt_applycode);
        // Chooses a code that cannot equal the one sent: "1111" when the sent code is "0000",
        // otherwise "0000".
        code.setText(sent.equals("0000") ? "1111" : "0000");
        click(cash, R.id.btn_apply);
        waitForToast("验证码错误");
        code.setText(sent);
        click(cash, R.id.btn_apply);
        // With the right code entered, the refusal now comes from the amount, which this test
        // never filled.
        waitForToast("提现金额不允许为空，且金额需大于100元");
        // Neither refusal changed the balance on the server.
        assertEquals("1000.00", money());
    }
}
