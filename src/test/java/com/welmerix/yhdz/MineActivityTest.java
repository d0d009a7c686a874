/*
 * Checks the 我的 screen against the test server: what it shows a store manager, which rows sales
 * accounts see, and what its share action sends. Each test logs in first, so every screen built
 * afterwards reads that account's data.
 */
package com.welmerix.yhdz;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.welmerix.myapplication.MyApplication;
import com.welmerix.testsupport.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MineActivityTest extends AppTest {

    @Test
    public void myTabShowsTheStoreAndTheBalanceRefreshedFromTheServer() throws Exception {
        login("admin", "123456");
        // A withdrawal of 200 for user 1 is applied for before the screen opens, so the balance
        // the screen fetches already includes it.
        ask("/api/master/MoneyApply", "CashID", "zhangdz@alipay.example", "CashType", "1", "Money", "200", "UserID", "1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab 2 is the one that opens MineActivity; its content starts through the
        // LocalActivityManager, hence the wait below.
        main.getTabHost().getTabWidget().getChildTabViewAt(2).performClick();
        waitUntil(() -> main.getLocalActivityManager().getCurrentActivity() instanceof MineActivity);
        Activity mine = main.getLocalActivityManager().getCurrentActivity();
        assertEquals("张店长", text(mine, R.id.txt_companyname));
        assertEquals("13800000000", text(mine, R.id.txt_mobile));
        assertEquals("上海市浦东新区世纪大道100号", text(mine, R.id.txt_address));
        // shown: what may be withdrawn plus what is frozen; kept for the withdrawal: what may be withdrawn
        waitUntil(() -> "1000.00".equals(text(mine, R.id.usermonry)));
        // MONEY holds 800.00 while 1000.00 is shown, so 200.00 is frozen, the amount applied for
        // above.
        assertEquals("800.00", MyApplication.MONEY);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.sellerpeo).getVisibility());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.jingxiaoshagn).getVisibility());
    }

    @Test
    public void salesStaffSeeNoStoreRowsAndWithoutCommissionNoBalance() {
        // Consumes the MainActivity start that login leaves behind, so the assertNull below sees
        // only what the takephone tap starts.
        shadowOf(login("seller", "123456")).getNextStartedActivity();
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        assertEquals(View.GONE, mine.findViewById(R.id.sellerpeo).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.jingxiaoshagn).getVisibility());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.btn_getcode).getVisibility());
        click(mine, R.id.takephone);
        assertNull(shadowOf(mine).getNextStartedActivity());

        // A second login switches the session to seller2; the screen is built afterwards so it
        // reads that account.
        login("seller2", "123456");
        MineActivity noCommission = Robolectric.buildActivity(MineActivity.class).setup().get();
        // Balance, its label, the withdrawal controls and the sellerpeo row all stay hidden for an
        // account without commission.
        for (int id : new int[]{R.id.usermonry, R.id.textView6, R.id.btn_getcode, R.id.txt_apply, R.id.sellerpeo}) {
            assertEquals(View.GONE, noCommission.findViewById(id).getVisibility());
        }
    }

    @Test
    public void shareCarriesTheStoreNameAndAShopLinkThatLogsTheUserIn() throws Exception {
        login("admin", "123456");
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        click(mine, R.id.sharetoother);
        Intent chooser = shadowOf(mine).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share arrives as a chooser that wraps the ACTION_SEND intent carrying the subject
        // and text.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("一号店长旗舰店", send.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        String link = text.substring(text.indexOf("http://"));
        assertTrue(link, link.startsWith("http://127.0.0.1:" + server.port() + "/apphome/index?appuserinfo="));
        // Opening the link returns a page that greets the user by name, which shows the
        // appuserinfo value logs them in.
        try (InputStream page = new URL(link).openStream()) {
            assertTrue(new String(page.readAllBytes(), "UTF-8").contains("张店长，欢迎光临一号店长旗舰店"));
        }
    }
}
