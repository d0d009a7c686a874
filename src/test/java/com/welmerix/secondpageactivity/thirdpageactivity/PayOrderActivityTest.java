/*
 * Robolectric tests of PayOrderActivity, reached by ticking admin's unpaid orders on
 * MyOrderActivity's first page and pressing 去支付. openPay sets that up, and paySheet presses the
 * pay screen's own 去支付 and waits for the sheet of pay methods. order reads an order row straight
 * from ShopServer's private db map by reflection, so each test can check the status, pay type, pay
 * status, memo and image the server recorded. PaidPayTask, named through @Config, replaces the
 * Alipay call for the one test that needs a paid answer.
 */
package com.welmerix.secondpageactivity.thirdpageactivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welmerix.shopserver.ShopServer;
import com.welmerix.testsupport.AppTest;
import com.welmerix.testsupport.TestServer;
import com.welmerix.yhdz.MyOrderActivity;
import com.welmerix.yhdz.R;
import com.welmerix.yhdz.photo.activit.PhotoMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PayOrderActivityTest extends AppTest {

    /** Alipay answering paid: lives among the tests only. */
    @Implements(PayTask.class)
    public static class PaidPayTask {
        @Implementation
        protected String pay(String orderInfo, boolean isShowPayLoading) {
            // Replaces PayTask.pay only in tests that name this shadow in @Config; this fixed
            // result is what the app takes as paid.
            return "resultStatus={9000};memo={};result={}";
        }
    }

    /** The adapter behind a pull-to-refresh list. */
    public static Adapter rows(PullToRefreshListView list) {
        Adapter a = list.getRefreshableView().getAdapter();
        // A ListView with headers or footers wraps its adapter in HeaderViewListAdapter;
        // unwrapping keeps row indexes in line with data rows.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** Ticks these rows (newest first: 0 = 102, 1 = 101) on admin's 待付款 page and presses 去支付. */
    private PayOrderActivity openPay(int... ticked) {
        login("admin", "123456");
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        // FragmentPagerAdapter's tag for position 0 finds the unpaid page.
        Fragment page = orders.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.myviewpager + ":0");
        PullToRefreshListView list = page.getView().findViewById(R.id.putorefresh);
        waitUntil(() -> rows(list) != null && rows(list).getCount() == 2);
        for (int row : ticked) {
            // The view is built from the adapter rather than taken from the list, yet clicking its
            // tick still changes the selection, as the totals the tests check show.
            rows(list).getView(row, null, list.getRefreshableView()).findViewById(R.id.orderstatu).performClick();
        }
        page.getView().findViewById(R.id.btn_gopay).performClick();
        Intent pay = shadowOf(orders).getNextStartedActivity();
        return Robolectric.buildActivity(PayOrderActivity.class, pay).setup().get();
    }

    /** Presses 去支付 and waits for the pay rows the server names. */
    private Dialog paySheet(PayOrderActivity pay) {
        // The sheet shown before the click is remembered so that an earlier, still-open sheet is
        // not taken for the new one.
        Dialog old = ShadowDialog.getLatestDialog();
        click(pay, R.id.btn_gopay);
        waitUntil(() -> ShadowDialog.getLatestDialog() != old && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @SuppressWarnings("unchecked")
    private Map<String, String> order(String id) {
        try {
            // Reads the private db field: table name to list of rows, each row a map of column to
            // string.
            Field db = ShopServer.class.getDeclaredField("db");
            db.setAccessible(true);
            for (Map<String, String> o : ((Map<String, List<Map<String, String>>>) db.get(server)).get("order")) {
                if (id.equals(o.get("ID"))) {
                    // Returns the row map held in the server's own list, so calling this again
                    // later sees later changes; when no row has that ID the method falls through
                    // to null.
                    return o;
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return null;
    }

    @Test
    public void cashPaymentSendsTheRemarkAndTheUploadedPhoto() throws Exception {
        PayOrderActivity pay = openPay(1);
        // Only order 101 is ticked, so the pay screen shows its total alone.
        assertEquals("367.00", text(pay, R.id.txt_allmoney));
        PullToRefreshListView list = (PullToRefreshListView) pay.findViewById(R.id.putorefresh);
        // The row's remark area opens PhotoMainActivity; its intent is kept so the result can be
        // returned later.
        rows(list).getView(0, null, list.getRefreshableView()).findViewById(R.id.relativeLayout6).performClick();
        Intent remarkIntent = shadowOf(pay).getNextStartedActivity();
        PhotoMainActivity remark = Robolectric.buildActivity(PhotoMainActivity.class, remarkIntent).setup().get();
        ((TextView) remark.findViewById(R.id.edt_said)).setText("请尽快发货");
        click(remark, R.id.txt_addphoto);
        ShadowDialog.getLatestDialog().findViewById(R.id.fromtake).performClick();
        Intent camera = shadowOf(remark).getNextStartedActivity();
        // No toast means the camera intent was started and not refused.
        assertEquals(null, ShadowToast.getTextOfLatestToast()); // not 无法打开相机
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes a few bytes to the file the camera intent names, as a camera app would, before
        // reporting success.
        Files.write(new File(photo.getPath()).toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
        shadowOf(remark).receiveResult(camera, Activity.RESULT_OK, null);
        click(remark, R.id.btn_sure);
        // Hands the remark result back to the pay screen, which shows it on the row with the 备注:
        // prefix.
        shadowOf(pay).receiveResult(remarkIntent, Activity.RESULT_OK, null);
        TextView said = (TextView) rows(list).getView(0, null, list.getRefreshableView()).findViewById(R.id.edt_sadi);
        assertEquals("备注:请尽快发货", said.getText().toString());

        server.stop(); // the photo cannot be sent: 去支付 says so; once sent, the sheet opens again on a second tap
        click(pay, R.id.btn_gopay);
        waitForToast("图片上传失败");
        server = TestServer.reset();
        // Dismissed so that the next paySheet call must wait for a sheet of its own.
        paySheet(pay).dismiss();
        Dialog sheet = paySheet(pay);
        // All five pay methods are offered for this order.
        for (int row : new int[]{R.id.zhifubao, R.id.wechat, R.id.freshmoney, R.id.cashondelivery, R.id.payendmonty}) {
            assertEquals(View.VISIBLE, sheet.findViewById(row).getVisibility());
        }
        sheet.findViewById(R.id.freshmoney).performClick();
        // Waits for the cash choice to close the screen before reading the order.
        waitUntil(pay::isFinishing);
        Map<String, String> paid = order("101");
        assertEquals("待审核", paid.get("Status"));
        assertEquals("请尽快发货", paid.get("Memo"));
        // The image field holds the uploaded file's URL on the local test server, followed by a |;
        // the assertion message shows the actual value if it fails.
        assertTrue(paid.get("Image"), paid.get("Image").matches("http://127\\.0\\.0\\.1:\\d+/upload/img\\d+\\.jpg\\|"));
        // Paying through freshmoney records PayType 1 and PayStatus 1.
        assertEquals("1", paid.get("PayType"));
        assertEquals("1", paid.get("PayStatus"));
    }

    @Test
    public void monthlyAccountPaysEveryTickedOrderUnpaid() {
        // Ticks both rows: 102 is row 0 and 101 is row 1.
        PayOrderActivity pay = openPay(0, 1);
        assertEquals("547.00", text(pay, R.id.txt_allmoney));
        paySheet(pay).findViewById(R.id.payendmonty).performClick();
        // Both orders must change, so the wait covers each status as well as the screen closing.
        waitUntil(() -> pay.isFinishing() && "待审核".equals(order("101").get("Status")) && "待审核".equals(order("102").get("Status")));
        for (String id : new String[]{"101", "102"}) {
            assertEquals("3", order(id).get("PayType"));
            assertEquals("0", order(id).get("PayStatus"));
            // No remark photo was added, so Image stays empty.
            assertEquals("", order(id).get("Image"));
        }
    }

    @Test
    public void alipayAndWechatStandInsLeaveTheOrderUnpaid() {
        PayOrderActivity pay = openPay(1);
        Dialog first = paySheet(pay);
        // A second sheet opens while the first is still showing; each one is used once below.
        Dialog second = paySheet(pay); // 去支付 again while the first sheet shows
        first.findViewById(R.id.zhifubao).performClick();
        // Choosing a method closes its sheet at once.
        assertFalse(first.isShowing());
        // Without the shadow, PayTask returns a result that the app reports as a failed payment.
        waitForToast("支付失败");
        second.findViewById(R.id.wechat).performClick();
        // In the test environment the WeChat choice ends with this toast.
        waitForToast("没有安装微信");
        assertFalse(pay.isFinishing());
        // Neither attempt changes the order.
        assertEquals("待付款", order("101").get("Status"));
    }

    @Test
    @Config(shadows = PaidPayTask.class)
    public void paidAlipayMarksTheOrderPaidByAlipay() {
        PayOrderActivity pay = openPay(1);
        paySheet(pay).findViewById(R.id.zhifubao).performClick();
        waitUntil(pay::isFinishing);
        assertEquals("待审核", order("101").get("Status"));
        // Paid through Alipay, the order records PayType 4 and PayStatus 1.
        assertEquals("4", order("101").get("PayType"));
        assertEquals("1", order("101").get("PayStatus"));
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void amountIsReadUnderADecimalCommaLocale() {
        PayOrderActivity pay = openPay(1);
        paySheet(pay).findViewById(R.id.zhifubao).performClick();
        // Under a German locale, where decimals are written with a comma, the flow must still
        // reach the Alipay call and its failure toast.
        waitForToast("支付失败");
    }
}
