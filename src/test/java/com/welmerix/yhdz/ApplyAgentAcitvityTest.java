/*
 * Drives the agent application screen that opens from the login screen's txt_apply link. open
 * builds the screen from the intent the login screen starts. apply fills each field, sets the
 * agreement box and presses send. The first test posts a valid application and then uses
 * CheckMobible to see what the server now answers for that phone. The second sends one refused
 * entry after another on a single screen and checks that none of them reached the server.
 */
package com.welmerix.yhdz;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welmerix.testsupport.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ApplyAgentAcitvityTest extends AppTest {

    private ApplyAgentAcitvity open() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.txt_apply);
        Intent intent = shadowOf(login).getNextStartedActivity();
        // Fails here if the login screen started some other screen, not later on a wrong one.
        assertEquals(ApplyAgentAcitvity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ApplyAgentAcitvity.class, intent).setup().get();
    }

    /** Fills company, name, phone, address, ticks the agreement or not, and sends. */
    private static void apply(ApplyAgentAcitvity activity, String company, String name, String tel,
            String address, boolean agreed) {
        ((TextView) activity.findViewById(R.id.companyname)).setText(company);
        ((TextView) activity.findViewById(R.id.businesstype)).setText("汽车用品");
        ((TextView) activity.findViewById(R.id.guestname)).setText(name);
        ((TextView) activity.findViewById(R.id.guesttel)).setText(tel);
        ((TextView) activity.findViewById(R.id.guestaddress)).setText(address);
        ((CheckBox) activity.findViewById(R.id.checkBox)).setChecked(agreed);
        // The business type is not a parameter and is set to the same text on every call;
        // btn_getcode sends the form.
        click(activity, R.id.btn_getcode);
    }

    @Test
    public void applicationIsPostedAndTheAgreementOpens() throws Exception {
        ApplyAgentAcitvity activity = open();
        click(activity, R.id.txt_loopup);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://127.0.0.1:" + server.port() + "/Agreement/CompanyAgreement", page.getDataString());
        apply(activity, "车品汇", "陈经理", "17612345678", "上海市静安区南京西路1号", true);
        waitForToast("申请已提交，我们会尽快与陈经理联系");
        assertTrue(activity.isFinishing());
        // CheckMobible answers Code "0" for the posted phone, while the second test expects "1"
        // for a phone that was never posted.
        assertEquals("0", ask("/api/master/CheckMobible", "Mobile", "17612345678").getString("Code"));
    }

    @Test
    public void mistakesAreToastedAndNothingIsPosted() throws Exception {
        ApplyAgentAcitvity activity = open();
        // Each row holds company, name, phone, address, an agreement flag (any non-empty text
        // means ticked) and the expected toast. Each row has exactly one faulty entry and corrects
        // the one before it; for example, the second row ticks the agreement but leaves the
        // address empty.
        String[][] cases = {
                {"车品汇", "陈经理", "13612345678", "上海", "", "请先勾选公司用户在线协议"},
                {"车品汇", "陈经理", "13612345678", "", "y", "地址不能为空"},
                {"车品汇", "", "13612345678", "上海", "y", "姓名不能为空"},
                {"", "陈经理", "13612345678", "上海", "y", "公司名称不能为空"},
                {"车品汇", "陈经理", "12012345678", "上海", "y", "请输入正确的手机号"},
                {"车品汇", "陈经理", "13800000000", "上海", "y", "该手机号已被使用"},
        };
        for (String[] c : cases) {
            apply(activity, c[0], c[1], c[2], c[3], !c[4].isEmpty());
            // Every row expects a different toast text, so each wait needs a new toast and cannot
            // pass on the previous one.
            waitForToast(c[5]);
        }
        assertFalse(activity.isFinishing());
        // 13612345678 was refused on some other check in every row, so CheckMobible still answers
        // "1" for it.
        assertEquals("1", ask("/api/master/CheckMobible", "Mobile", "13612345678").getString("Code"));
    }
}
