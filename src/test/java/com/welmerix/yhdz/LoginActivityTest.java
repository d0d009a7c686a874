/*
 * Checks the login screen against the test server. A successful login fills MyApplication's user
 * fields, stores the name in the "login" preferences and saves the account; wrong or empty input
 * is toasted and starts nothing. The other tests seed the "login" preferences or the
 * saved-accounts table before building the screen. They check that the screen fills its fields
 * from them, and that the pop-up list of saved accounts fills the fields and deletes entries.
 * savedAccounts empties the shared table first, so counts start from zero.
 */
package com.welmerix.yhdz;

import android.content.Context;
import android.content.Intent;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.welmerix.SqlHelper.ChatUnitwithGroupidManager;
import com.welmerix.databean.Usermessage;
import com.welmerix.myapplication.MyApplication;
import com.welmerix.testsupport.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTest {

    @Test
    public void loginFillsTheAppAndSavesTheAccount() {
        // Emptied before the login, so the account read back below was stored by this login.
        ChatUnitwithGroupidManager accounts = savedAccounts();
        LoginActivity activity = login("admin", "123456");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", MyApplication.USERID);
        assertEquals("1", MyApplication.COMPANYID);
        assertEquals("店长", MyApplication.STOREROLENAME);
        assertEquals("admin", RuntimeEnvironment.getApplication()
                .getSharedPreferences("login", Context.MODE_PRIVATE).getString("loginname", ""));
        // The table was empty before this login, so entry 0 is the account this login saved.
        assertEquals("admin", accounts.query().get(0).username);
    }

    @Test
    public void wrongPasswordAndEmptyFieldsAreRefused() {
        LoginActivity activity = org.robolectric.Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Both fields are still empty here, which gives a different toast from the wrong password
        // below.
        click(activity, R.id.btn_apply);
        waitForToast("请输入正确的账号及密码");
        ((android.widget.TextView) activity.findViewById(R.id.et_user)).setText("admin");
        ((android.widget.TextView) activity.findViewById(R.id.et_password)).setText("wrong");
        click(activity, R.id.btn_apply);
        waitForToast("请输入正确的账号或、密码");
        // Neither refused attempt started an activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void startFillsTheFieldsFromTheLoginPreferences() {
        // commit writes synchronously, so the values are stored before the screen is built and
        // reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit()
                .putString("loginname", "seller").putString("logpws", "654321").commit();
        LoginActivity activity = org.robolectric.Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("seller", text(activity, R.id.et_user));
        assertEquals("654321", text(activity, R.id.et_password));
    }

    @Test
    public void savedAccountsPopUpFillTheFieldsAndCanBeDeleted() {
        ChatUnitwithGroupidManager accounts = savedAccounts();
        accounts.insert(new Usermessage("admin", "123456"));
        accounts.insert(new Usermessage("seller", "654321"));
        LoginActivity activity = org.robolectric.Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The test waits for the selector icon to be shown before it taps it.
        waitUntil(() -> activity.findViewById(R.id.img_selectuser).getVisibility() == View.VISIBLE);
        ListView list = openSavedAccounts(activity, null);
        assertEquals(2, list.getCount());
        // Position 1 is expected to hold seller, the second account inserted.
        list.performItemClick(null, 1, 0);
        assertEquals("seller", text(activity, R.id.et_user));
        assertEquals("654321", text(activity, R.id.et_password));
        // Passing the first list makes the wait look for a different list, so the pop-up still
        // showing from before cannot satisfy it.
        ListView again = openSavedAccounts(activity, list);
        // Row 0's delete icon is pressed on a view freshly built by the adapter; only seller is
        // left afterwards, so row 0 held admin.
        again.getAdapter().getView(0, null, again).findViewById(R.id.img_cancle).performClick();
        assertEquals(1, accounts.query().size());
        assertEquals("seller", accounts.query().get(0).username);
        // Deleting an account also closes the pop-up.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    /** The accounts table, emptied: the manager is a singleton whose database outlives a test. */
    static ChatUnitwithGroupidManager savedAccounts() {
        ChatUnitwithGroupidManager accounts = ChatUnitwithGroupidManager.getInstance(RuntimeEnvironment.getApplication());
        // Each row that query returns is deleted through cancle.
        for (Usermessage old : accounts.query()) {
            accounts.cancle(old);
        }
        return accounts;
    }

    /**
     * Taps the selector icon and waits for a showing pop-up whose poplistview is not before; with
     * before null, any pop-up that has a poplistview passes.
     */
    private static ListView openSavedAccounts(LoginActivity activity, ListView before) {
        click(activity, R.id.img_selectuser);
        waitUntil(() -> {
            PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return pop != null && pop.isShowing() && pop.getContentView().findViewById(R.id.poplistview) != before;
        });
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.poplistview);
    }
}
