/*
 * Robolectric tests that drive MyOrderActivity's order pages as admin against the test server,
 * using the OrderPages helpers to open pages by index, read rows and labels and confirm dialogs.
 * The 待付款 page (index 0) is checked for ticking orders into a running total, passing them to
 * PayOrderActivity and cancelling them. The 待审核 page (index 1) is checked for asking for a refund
 * and calling it off. Pages 0 and 2 are checked for loading again after the activity is recreated,
 * and for pull-up after the server could not be reached. Rows arrive from the server after a
 * screen opens, so each test polls with waitUntil before it acts.
 */
package com.welmerix.secondpageactivity;

import android.content.Intent;
import android.view.View;

import com.welmerix.databean.TotalOrder;
import com.welmerix.secondpageactivity.thirdpageactivity.PayOrderActivity;
import com.welmerix.testsupport.TestServer;
import com.welmerix.yhdz.MyOrderActivity;
import com.welmerix.yhdz.OrderPages;
import com.welmerix.yhdz.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class SelectMyOrderWaitPayTest extends OrderPages {

    /** Ticked orders are totalled less their coupons; 去支付 takes them to payment. */
    @Test
    public void tickedOrdersAreTotalledAndGoToPayment() {
        MyOrderActivity a = open("admin");
        View page = page(a, 0);
        waitUntil(() -> rows(page).size() == 2);
        page.findViewById(R.id.btn_gopay).performClick();
        // With nothing ticked, 去支付 only shows this toast; the next line checks that no activity
        // was started.
        waitForToast("请勾选要支付的订单");
        assertNull(shadowOf(a).getNextStartedActivity());
        // DD20160502001: 180.00, no coupon; DD20160501001: 299.00 + 2 x 39.00 less a 10.00 coupon
        String[] ticks = {"1", "367.00", "0", "547.00", "1", "180.00", "1", "547.00"};
        // Steps two entries at a time, one row index and one expected total per click.
        for (int i = 0; i < ticks.length; i += 2) {
            row(page, Integer.parseInt(ticks[i])).findViewById(R.id.orderstatu).performClick();
            assertEquals(ticks[i + 1], label(page, R.id.txt_allmoney));
        }
        page.findViewById(R.id.btn_gopay).performClick();
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(PayOrderActivity.class.getName(), pay.getComponent().getClassName());
        List<String> ids = new ArrayList<>();
        // The ticked orders reach the pay screen as a serialized ArrayList under "listdatas";
        // their order is not fixed by the test, so the ids are sorted before comparing.
        for (TotalOrder o : (ArrayList<TotalOrder>) pay.getSerializableExtra("listdatas")) {
            ids.add(o.orderid);
        }
        ids.sort(null);
        assertEquals("[101, 102]", ids.toString());
    }

    /** Cancelling an order; one the server no longer holds as unpaid is refused. */
    @Test
    public void cancelledOrderLeavesTheList() throws Exception {
        MyOrderActivity a = open("admin");
        View page = page(a, 0);
        waitUntil(() -> rows(page).size() == 2);
        // Ticks order 101 so the later check can show that the reload after a refused cancel
        // clears the total.
        row(page, 1).findViewById(R.id.orderstatu).performClick();
        assertEquals("367.00", label(page, R.id.txt_allmoney));
        // Closes order 102, the top row, directly on the server, so the app's cancel below is
        // refused.
        ask("/api/master/UpdateOrderClose", "ID", "102");
        tapAndConfirm(row(page, 0), R.id.btn_cancleorder, "确定要取消订单吗");
        waitForToast("订单取消失败");
        waitUntil(() -> rows(page).size() == 1);
        // After the reload the remaining row is unticked, and the total reads "0" rather than
        // "0.00".
        assertEquals("0", label(page, R.id.txt_allmoney));
        tapAndConfirm(row(page, 0), R.id.btn_cancleorder, "确定要取消订单吗");
        waitForToast("订单取消成功");
        waitUntil(() -> page.findViewById(R.id.orderlist_empty).getVisibility() == View.VISIBLE);
        // The 待付款 count on the tab is hidden once no unpaid orders remain.
        assertEquals(View.GONE, a.findViewById(R.id.textView63).getVisibility());
        assertNull(held("5", "101"));
    }

    /** On 待审核: a paid order's refund is asked for, then called off; the list reloads each time. */
    @Test
    public void refundIsAskedForAndCalledOff() throws Exception {
        MyOrderActivity a = open("admin");
        View page = page(a, 1);
        waitUntil(() -> rows(page).size() == 3);
        assertEquals("DD20160428001", label(row(page, 0), R.id.companyname));
        tapAndConfirm(row(page, 0), R.id.btn_backmoney, "确定要申请退款吗");
        // The list reloads after each confirm, so the test waits for the new button label rather
        // than reading it at once.
        waitUntil(() -> label(row(page, 0), R.id.btn_backmoney).equals("取消退款"));
        assertEquals("申请退款中", label(row(page, 0), R.id.txt_status));
        assertEquals("申请退款中", held("7", "103").getString("ReturnMoneyName"));
        tapAndConfirm(row(page, 0), R.id.btn_backmoney, "正在取消退款申请");
        waitUntil(() -> label(row(page, 0), R.id.btn_backmoney).equals("申请退款"));
        assertEquals("", held("7", "103").getString("ReturnMoneyName"));
    }

    /** Pages the system recreates (rotation, process restore) load their orders again. */
    @Test
    public void pagesLoadAgainWhenTheScreenIsRecreated() {
        open("admin");
        // This MyOrderActivity is built and then recreated, so its pages come back through the
        // fragment manager and must start their loads again.
        MyOrderActivity a = Robolectric.buildActivity(MyOrderActivity.class).setup().recreate().get();
        View unpaid = page(a, 0);
        // Both the rows and the count on the tab are checked, since each is filled from the load.
        waitUntil(() -> rows(unpaid).size() == 2 && text(a, R.id.textView63).equals("2"));
        View shipping = page(a, 2);
        waitUntil(() -> rows(shipping).size() == 3 && text(a, R.id.textView65).equals("3"));
    }

    /** Pull-up after a first load that could not connect (待付款 and 待发货). */
    @Test
    public void pullUpAfterAFailedFirstLoad() {
        // Logs in and takes the intent the login screen started off the queue; the server is then
        // stopped so each page's first load cannot connect.
        shadowOf(login("admin", "123456")).getNextStartedActivity();
        server.stop();
        MyOrderActivity a = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        long t = System.currentTimeMillis();
        // Waits just over a second of wall-clock time with the server down before starting a new
        // one.
        waitUntil(() -> System.currentTimeMillis() > t + 1000);
        // TestServer.reset returns a fresh server, which is stored in the inherited server field.
        server = TestServer.reset();
        for (int n : new int[]{0, 2}) {
            // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", which
            // is how pages 0 and 2 are found here.
            View page = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.myviewpager + ":" + n).getView();
            pull(page, false);
            // The page passes once the pull-up has given its list an adapter.
            waitUntil(() -> list(page).getRefreshableView().getAdapter() != null);
        }
    }
}
