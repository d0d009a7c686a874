/*
 * Robolectric tests of a seller's detail screen. detail, which other tests also use, opens the
 * seller list, clicks row i and returns the SellDetailActivity that click started. confirmDelete
 * opens the delete prompt and confirms it. One test checks the shown fields and a successful
 * delete; the other checks a delete the server refuses because the seller is already gone.
 */
package com.welmerix.secondpageactivity.thirdpageactivity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import com.welmerix.secondpageactivity.SettingSellerActivity;
import com.welmerix.testsupport.AppTest;
import com.welmerix.yhdz.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.welmerix.secondpageactivity.NextSellerActivityTest.next;
import static com.welmerix.secondpageactivity.SettingSellerActivityTest.sellers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SellDetailActivityTest extends AppTest {

    /** Once logged in as admin: taps row i of 销售人员列表; returns the detail screen it opens. */
    public static SellDetailActivity detail(int i) {
        SettingSellerActivity sellers = sellers().get();
        ListView list = (ListView) sellers.findViewById(R.id.listView);
        // performItemClick needs a row view, so one is built from the adapter for position i.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, 0);
        return next(sellers, SellDetailActivity.class);
    }

    private static void confirmDelete(SellDetailActivity detail) {
        // On this screen img_add opens the delete prompt.
        click(detail, R.id.img_add);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The confirming action sits on the negative button.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    }

    @Test
    public void sellerIsShownAndDeleted() throws Exception {
        login("admin", "123456");
        SellDetailActivity detail = detail(0);
        assertEquals("王小明", text(detail, R.id.txt_username));
        assertEquals("seller", text(detail, R.id.txt_loginname));
        // The detail shows the password as it is stored.
        assertEquals("123456", text(detail, R.id.txt_passwor));
        assertEquals("销售人员", text(detail, R.id.txt_zhiwu));
        confirmDelete(detail);
        waitForToast("删除成功");
        assertTrue(detail.isFinishing());
        // The deleted seller no longer appears in the store's user list on the server.
        assertFalse(ask("/api/master/UserList", "StoreID", "1").toString().contains("王小明"));
    }

    @Test
    public void refusedDeleteKeepsTheScreen() throws Exception {
        login("admin", "123456");
        SellDetailActivity detail = detail(1);
        // Seller 1, ID 3, is deleted on the server first, so the screen's own delete is refused.
        ask("/api/master/UserDelete", "ID", "3");
        confirmDelete(detail);
        waitForToast("用户不存在");
        // A refused delete leaves the screen open.
        assertFalse(detail.isFinishing());
    }
}
