/*
 * Robolectric tests of the store screen, started for a result from two rows of 我的 as admin. open
 * logs in, clicks the row and keeps both MineActivity and the intent it started in fields, then
 * builds the edit screen from that intent. The first test hands the result back to that same
 * MineActivity through the kept intent. store logs in again through the API to read the saved
 * phone and address, so the checks see the server's values and not only the screen.
 */
package com.welmerix.secondpageactivity;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.welmerix.testsupport.AppTest;
import com.welmerix.yhdz.MineActivity;
import com.welmerix.yhdz.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class UpdataStoreActivityTest extends AppTest {
    /**
     * Set by open; the result in the first test must reach this same activity.
     */
    private MineActivity mine;
    /**
     * The intent started by mine, needed again to deliver the result back to it.
     */
    private Intent asked;

    /** Opens the store screen from a row of 我的, as admin. */
    private UpdataStoreActivity open(int row) {
        login("admin", "123456");
        mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        click(mine, row);
        ShadowActivity.IntentForResult forResult = shadowOf(mine).getNextStartedActivityForResult();
        // Both rows must start the screen for a result with request code 1009.
        assertEquals(1009, forResult.requestCode);
        asked = forResult.intent;
        return Robolectric.buildActivity(UpdataStoreActivity.class, asked).setup().get();
    }

    private JSONObject store() throws Exception {
        // The login reply carries the store under Data.userinfo, so each call reads the values
        // stored at that moment.
        return ask("/api/master/userlogin", "username", "admin", "password", "123456").getJSONObject("Data").getJSONObject("userinfo");
    }

    @Test
    public void newPhoneAndAddressAreSavedAndShownOnMyPage() throws Exception {
        UpdataStoreActivity edit = open(R.id.takephone);
        assertEquals("13800000000", text(edit, R.id.edt_mobile));
        assertEquals("上海市浦东新区世纪大道100号", text(edit, R.id.edt_address));
        ((TextView) edit.findViewById(R.id.edt_mobile)).setText("13811112222");
        ((TextView) edit.findViewById(R.id.edt_address)).setText("上海市浦东新区陆家嘴环路1号");
        click(edit, R.id.btn_save);
        waitForToast("修改成功");
        // A successful save also sets RESULT_OK, which is the code mine receives below.
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals("13811112222", store().getString("StorePhone"));
        assertEquals("上海市浦东新区陆家嘴环路1号", store().getString("StorePhoneAddress"));
        // Delivers the result to mine as Android would when the edit screen closes; mine then
        // shows the new phone and address.
        shadowOf(mine).receiveResult(asked, Activity.RESULT_OK, null);
        assertEquals("13811112222", text(mine, R.id.txt_mobile));
        assertEquals("上海市浦东新区陆家嘴环路1号", text(mine, R.id.txt_address));
    }

    @Test
    public void anEmptyPhoneOrAddressIsRefused() throws Exception {
        UpdataStoreActivity edit = open(R.id.rela_address);
        TextView phone = (TextView) edit.findViewById(R.id.edt_mobile);
        TextView address = (TextView) edit.findViewById(R.id.edt_address);
        // A phone of only a space is refused as if it were empty.
        phone.setText(" ");
        click(edit, R.id.btn_save);
        assertEquals("请输入联系电话", ShadowToast.getTextOfLatestToast());
        phone.setText("13811112222");
        address.setText("");
        click(edit, R.id.btn_save);
        assertEquals("请输入店铺地址", ShadowToast.getTextOfLatestToast());
        // Neither refusal closes the screen or saves anything: the server still holds the first
        // phone.
        assertFalse(edit.isFinishing());
        assertEquals("13800000000", store().getString("StorePhone"));
    }
}
