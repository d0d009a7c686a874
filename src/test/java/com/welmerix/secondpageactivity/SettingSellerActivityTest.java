/*
 * Robolectric tests of the seller list reached from 我的 as admin. The static sellers helper, which
 * the add and detail tests also use, opens the list from MineActivity and waits for its first two
 * sellers. The test then checks the rows and a reload on resume. It also checks that a seller
 * added through AddSellerActivity is saved on the server and shows up when the list comes back to
 * the front.
 */
package com.welmerix.secondpageactivity;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.welmerix.secondpageactivity.thirdpageactivity.AddSellerActivity;
import com.welmerix.testsupport.AppTest;
import com.welmerix.yhdz.MineActivity;
import com.welmerix.yhdz.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static com.welmerix.secondpageactivity.NextSellerActivityTest.next;
import static com.welmerix.secondpageactivity.NextSellerActivityTest.row;
import static com.welmerix.secondpageactivity.NextSellerActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingSellerActivityTest extends AppTest {

    /** Once logged in as admin: opens 我的 > 销售人员; the list has loaded its first rows. */
    public static ActivityController<SettingSellerActivity> sellers() {
        // Needs an admin login first; the intent MineActivity started is replayed so the list
        // screen gets the same extras.
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        click(mine, R.id.sellerpeo);
        Intent intent = shadowOf(mine).getNextStartedActivity();
        ActivityController<SettingSellerActivity> controller =
                Robolectric.buildActivity(SettingSellerActivity.class, intent).setup();
        ListView list = (ListView) controller.get().findViewById(R.id.listView);
        // The adapter is set only after the server answers, so both conditions are polled; two is
        // the count expected before any seller is added.
        waitUntil(() -> list.getAdapter() != null && list.getCount() == 2);
        return controller;
    }

    @Test
    public void sellersAreListedAndAnAddedOneAppears() throws Exception {
        login("admin", "123456");
        ActivityController<SettingSellerActivity> controller = sellers();
        ListView list = (ListView) controller.get().findViewById(R.id.listView);
        // Rows follow the server's order, with 王小明 first and 李小红 second.
        assertEquals("王小明", row(list, 0, R.id.txt_username));
        assertEquals("销售人员", row(list, 0, R.id.txt_zhiwu));
        assertEquals("李小红", row(list, 1, R.id.txt_username));
        controller.pause().resume(); // reloads; a tap before the reply finds the list told
        tap(list, 0);
        // The tap leaves the list as it was: it still holds two rows once the reload lands.
        waitUntil(() -> list.getCount() == 2);

        click(controller.get(), R.id.img_add);
        AddSellerActivity add = next(controller.get(), AddSellerActivity.class);
        // A new seller's role is already filled in as 销售人员 before anything is typed.
        assertEquals("销售人员", text(add, R.id.edt_role));
        ((TextView) add.findViewById(R.id.edt_name)).setText("周小新");
        ((TextView) add.findViewById(R.id.edt_loginname)).setText("seller3");
        ((TextView) add.findViewById(R.id.edt_password)).setText("123456");
        ((TextView) add.findViewById(R.id.edt_mobile)).setText("13900000003");
        click(add, R.id.btn_save);
        waitForToast("保存成功");
        assertTrue(add.isFinishing());
        // Checked on the server as well as on screen: the store's user list now holds the new
        // login name.
        assertTrue(ask("/api/master/UserList", "StoreID", "1").toString().contains("seller3"));

        // Coming back from the add screen is played as stop, restart and resume; the list then
        // loads again with the new seller last.
        controller.pause().stop().restart().start().resume();
        waitUntil(() -> list.getCount() == 3);
        assertEquals("周小新", row(list, 2, R.id.txt_username));
    }
}
