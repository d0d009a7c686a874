package com.welmerix.yhdz;

import android.content.Context;
import android.content.Intent;

import com.welmerix.SqlHelper.ChatUnitwithGroupidManager;
import com.welmerix.myapplication.MyApplication;
import com.welmerix.testsupport.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTest {

    @Test
    public void loginFillsTheAppAndSavesTheAccount() {
        LoginActivity activity = login("admin", "123456");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", MyApplication.USERID);
        assertEquals("1", MyApplication.COMPANYID);
        assertEquals("店长", MyApplication.STOREROLENAME);
        assertEquals("admin", RuntimeEnvironment.getApplication()
                .getSharedPreferences("login", Context.MODE_PRIVATE).getString("loginname", ""));
        assertEquals("admin", ChatUnitwithGroupidManager.getInstance(activity).query().get(0).username);
    }

    @Test
    public void wrongPasswordAndEmptyFieldsAreRefused() {
        LoginActivity activity = org.robolectric.Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(activity, R.id.btn_apply);
        waitForToast("请输入正确的账号及密码");
        ((android.widget.TextView) activity.findViewById(R.id.et_user)).setText("admin");
        ((android.widget.TextView) activity.findViewById(R.id.et_password)).setText("wrong");
        click(activity, R.id.btn_apply);
        waitForToast("请输入正确的账号或、密码");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
