/*
 * Robolectric tests of AddSellerActivity in both its uses. In edit mode it is reached from a
 * seller's detail screen through the head image; in add mode it is reached from the seller list.
 * users reads the store's user list from the server, so each test checks what was stored and not
 * just what the screen shows.
 */
package com.welmerix.secondpageactivity.thirdpageactivity;

import android.widget.RadioButton;
import android.widget.TextView;

import com.welmerix.secondpageactivity.SettingSellerActivity;
import com.welmerix.testsupport.AppTest;
import com.welmerix.yhdz.R;

import org.json.JSONArray;
import org.junit.Test;

import static com.welmerix.secondpageactivity.NextSellerActivityTest.next;
import static com.welmerix.secondpageactivity.SettingSellerActivityTest.sellers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AddSellerActivityTest extends AppTest {

    private JSONArray users() throws Exception {
        return ask("/api/master/UserList", "StoreID", "1").getJSONObject("Data").getJSONArray("userlist");
    }

    @Test
    public void editingSavesTheSellerUnderItsId() throws Exception {
        login("admin", "123456");
        SellDetailActivity detail = SellDetailActivityTest.detail(1);
        click(detail, R.id.img_userhead);
        // Opened this way the screen is in edit mode: it is titled 修改销售人员 and filled from seller
        // 1, including the sex radio.
        AddSellerActivity edit = next(detail, AddSellerActivity.class);
        assertEquals("修改销售人员", text(edit, R.id.title_name));
        assertEquals("李小红", text(edit, R.id.edt_name));
        assertEquals("seller2", text(edit, R.id.edt_loginname));
        assertTrue(((RadioButton) edit.findViewById(R.id.radio_woman)).isChecked());
        ((TextView) edit.findViewById(R.id.edt_name)).setText("李小丽");
        click(edit, R.id.btn_save);
        waitForToast("保存成功");
        // The screen closes once the save succeeds.
        assertTrue(edit.isFinishing());
        JSONArray users = users();
        // There are still two users, and the one with ID 3 carries the new name and its old sex,
        // so the save updated that seller rather than adding one.
        assertEquals(2, users.length());
        assertEquals("3", users.getJSONObject(1).getString("ID"));
        assertEquals("李小丽", users.getJSONObject(1).getString("Name"));
        assertEquals("女", users.getJSONObject(1).getString("Sex"));
    }

    @Test
    public void emptyFieldsAndATakenLoginNameAreRefused() throws Exception {
        login("admin", "123456");
        SettingSellerActivity sellers = sellers().get();
        click(sellers, R.id.img_add);
        AddSellerActivity add = next(sellers, AddSellerActivity.class);
        // Saving with every field empty is refused with this toast.
        click(add, R.id.btn_save);
        waitForToast("请把销售人员信息填写完整");
        ((TextView) add.findViewById(R.id.edt_name)).setText("重名");
        ((TextView) add.findViewById(R.id.edt_loginname)).setText("seller");
        ((TextView) add.findViewById(R.id.edt_password)).setText("123456");
        ((TextView) add.findViewById(R.id.edt_mobile)).setText("13900000009");
        // Every field is now filled, but the login name is the one seller 0 already uses, so the
        // save is refused.
        click(add, R.id.btn_save);
        waitForToast("用户名已存在");
        assertFalse(add.isFinishing());
        // The refusal leaves the screen open and the server still holding two users.
        assertEquals(2, users().length());
    }
}
