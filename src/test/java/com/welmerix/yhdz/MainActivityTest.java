/*
 * Checks MainActivity's tab host after an admin login: three tabs titled 订单, 商城 and 我的, with 商城
 * selected at start; the screen each tab shows; the quit dialog on back; and the red dot on 我的.
 * The red dot follows the flags in the "gonggaopoint" preferences each time a "com.jupsh.jupsh"
 * broadcast arrives. start turns the update check off and clears the tab index before building
 * MainActivity from the login's intent.
 */
package com.welmerix.yhdz;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabWidget;

import com.welmerix.myapplication.MyApplication;
import com.welmerix.testsupport.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {

    private MainActivity start() {
        Intent intent = shadowOf(login("admin", "123456")).getNextStartedActivity();
        MyApplication.HASCHECKUPDATA = true; // the update check has its own test
        // tabindex is a static field, cleared so that MainActivity starts without a chosen tab.
        MyApplication.tabindex = null;
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static Class<?> showing(MainActivity main, int tab) {
        main.setCurrentTab(tab);
        // The tab's screen is created through the LocalActivityManager, so the test waits until
        // one is current.
        waitUntil(() -> main.getLocalActivityManager().getCurrentActivity() != null);
        return main.getLocalActivityManager().getCurrentActivity().getClass();
    }

    @Test
    public void tabsOpenTheirScreensAndBackAsksToQuit() {
        MainActivity main = start();
        TabWidget tabs = main.getTabWidget();
        assertEquals(3, tabs.getTabCount());
        String[] titles = {"订单", "商城", "我的"};
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], ((android.widget.TextView) tabs.getChildTabViewAt(i)
                    .findViewById(R.id.tab_textview)).getText().toString());
        }
        // Tab 1, 商城, is the one selected at start.
        assertEquals(1, main.getTabHost().getCurrentTab());
        assertEquals(BusnussActivity.class, main.getLocalActivityManager().getCurrentActivity().getClass());
        assertEquals(MyOrderActivity.class, showing(main, 0));
        assertEquals(MineActivity.class, showing(main, 2));
        // Only an ACTION_DOWN back event is sent, and the quit dialog is expected right after it.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认退出？", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(main::isFinishing);
    }

    @Test
    public void redDotOnMineFollowsThePushFlags() {
        Context app = RuntimeEnvironment.getApplication();
        // The flag is set before MainActivity is built, so the dot is expected to show from the
        // start.
        app.getSharedPreferences("gonggaopoint", 0).edit().putBoolean("showyouhui", true).commit();
        MainActivity main = start();
        View dot = main.getTabWidget().getChildTabViewAt(2).findViewById(R.id.imageView26);
        assertEquals(View.VISIBLE, dot.getVisibility());
        // The flag is changed first, so the broadcast that follows finds the new value.
        app.getSharedPreferences("gonggaopoint", 0).edit().putBoolean("showyouhui", false).commit();
        app.sendBroadcast(new Intent("com.jupsh.jupsh").putExtra("key", "优惠券"));
        waitUntil(() -> dot.getVisibility() == View.GONE);
        // A different flag, "show", turns the dot back on after a 公告 broadcast.
        app.getSharedPreferences("gonggaopoint", 0).edit().putBoolean("show", true).commit();
        app.sendBroadcast(new Intent("com.jupsh.jupsh").putExtra("key", "公告"));
        waitUntil(() -> dot.getVisibility() == View.VISIBLE);
    }
}
