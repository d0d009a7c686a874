/*
 * Covers resetting a forgotten password. The forgot link on LoginActivity opens
 * ReistPasswordActivity, which asks the server to SMS a code, and the test reads that code from
 * the server. A wrong code is refused. The right one opens RegistSurePwdActivity with the phone
 * number, where mismatched passwords are refused. Matching passwords finish both reset screens and
 * the login screen, start a new LoginActivity, and the new password then logs in. The second test
 * covers refusals of the phone number and of a missing code.
 */
package com.welmerix.secondpageactivity;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.welmerix.secondpageactivity.thirdpageactivity.RegistSurePwdActivity;
import com.welmerix.testsupport.AppTest;
import com.welmerix.yhdz.LoginActivity;
import com.welmerix.yhdz.MainActivity;
import com.welmerix.yhdz.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReistPasswordActivityTest extends AppTest {

    /**
     * Sets the text directly, without key events.
     */
    static void type(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    private static ReistPasswordActivity open(LoginActivity login) {
        click(login, R.id.forgetpwd);
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(ReistPasswordActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ReistPasswordActivity.class, intent).setup().get();
    }

    @Test
    public void smsCodeLetsTheNewPasswordBeSetAndUsed() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ReistPasswordActivity activity = open(login);
        type(activity, R.id.edt_tele, "13800000000");
        click(activity, R.id.clicktime);
        // The server stores the last code sent to each phone, and it is null until the SMS request
        // arrives.
        waitUntil(() -> server.lastSms("13800000000") != null);
        String code = server.lastSms("13800000000");
        assertTrue(code.matches("\\d{4}"));
        // Picks a four-digit code that is sure to differ from the real one.
        type(activity, R.id.edt_code, code.equals("0000") ? "1111" : "0000");
        click(activity, R.id.btn_commit);
        waitForToast("请输入正确的验证码");
        // A refused code starts no next screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
        type(activity, R.id.edt_code, code);
        click(activity, R.id.btn_commit);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("13800000000", next.getStringExtra("phonenum"));
        RegistSurePwdActivity sure = Robolectric.buildActivity(RegistSurePwdActivity.class, next).setup().get();
        type(sure, R.id.edt_firstinput, "654321");
        type(sure, R.id.edt_secondinput, "654320");
        click(sure, R.id.btn_commit);
        waitForToast("密码不一致");
        type(sure, R.id.edt_secondinput, "654321");
        click(sure, R.id.btn_commit);
        // The passwords are submitted asynchronously, so the test waits until the screen finishes.
        waitUntil(sure::isFinishing);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(sure).getNextStartedActivity().getComponent().getClassName());
        // The reset screen and the original login screen are both finished, and a new
        // LoginActivity is started instead.
        assertTrue(activity.isFinishing() && login.isFinishing());
        // Logging in with the new password leads to MainActivity.
        assertEquals(MainActivity.class.getName(),
                shadowOf(login("admin", "654321")).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void badPhoneOrCodeIsRefused() {
        ReistPasswordActivity activity = open(Robolectric.buildActivity(LoginActivity.class).setup().get());
        click(activity, R.id.clicktime);
        waitForToast("请输入手机号");
        // Ten digits get the format toast.
        type(activity, R.id.edt_tele, "1380000000");
        click(activity, R.id.clicktime);
        waitForToast("请输入正确的手机号");
        // An eleven-digit number starting with 2 gets the code-request failure toast rather than
        // the format one.
        type(activity, R.id.edt_tele, "23800000000");
        click(activity, R.id.clicktime);
        waitForToast("获取验证码失败。");
        // Committing with no code typed is refused before anything is started.
        click(activity, R.id.btn_commit);
        waitForToast("请输入验证码");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
