/*
 * Tests which controls MyTotalorderAdapter shows for each page and order, and how ticking orders
 * drives the check callback. Helpers build two-line orders, an adapter that logs each check call,
 * and a text rendering of a row. Both tests reset MyApplication.orderid and HASHMAP first, because
 * the adapter reads and changes that static state.
 */
package com.welmerix.adapter;

import android.view.View;
import android.widget.CheckBox;

import com.welmerix.databean.MyOrderData;
import com.welmerix.databean.TotalOrder;
import com.welmerix.myapplication.MyApplication;
import com.welmerix.testsupport.AppTest;
import com.welmerix.yhdz.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class MyTotalorderAdapterTest extends AppTest {
    /**
     * Controls passed to MyorderAdapterTest.shown to render, in this order.
     */
    static final int[] ACTIONS = {R.id.btn_cancleorder, R.id.btn_backmoney, R.id.txt_youhui, R.id.txt_status};

    /**
     * payStatus goes to the order and to both of its lines; returnMoneyName gives the refund text
     * shown on page 7.
     */
    static TotalOrder order(String id, String returnMoneyName, String payStatus) {
        ArrayList<MyOrderData> lines = new ArrayList<>();
        lines.add(MyorderAdapterTest.line("", "", payStatus));
        lines.add(MyorderAdapterTest.line("", "", payStatus));
        return new TotalOrder("377.00", "", "2016-05-01 10:00:00", lines, "陈先生", id, "DD" + id, returnMoneyName,
                payStatus, "10.00");
    }

    /**
     * The check callback records each call as "key amount pay"; the second callback does nothing.
     */
    static MyTotalorderAdapter adapter(String status, List<String> checks, TotalOrder... orders) {
        ArrayList<TotalOrder> list = new ArrayList<>();
        java.util.Collections.addAll(list, orders);
        return new MyTotalorderAdapter(RuntimeEnvironment.getApplication(), list,
                (key, amount, order, pay) -> checks.add(key + " " + amount + " " + pay), status, json -> { });
    }

    static String shown(View row) {
        CheckBox box = (CheckBox) row.findViewById(R.id.orderstatu);
        // An empty prefix means the tick box is hidden; otherwise [x] or [ ] shows whether it is
        // checked.
        String tick = box.getVisibility() != View.VISIBLE ? "" : box.isChecked() ? "[x] " : "[ ] ";
        return tick + MyorderAdapterTest.shown(row, ACTIONS);
    }

    /** Rule: 待付款 (5) offers tick, cancel and coupon; 待审核 (7) the refund of a paid order; 下线单 (6) nothing. */
    @Test
    public void buttonsFollowThePageAndTheOrdersState() {
        List<String> checks = new ArrayList<>();
        MyApplication.orderid = "";
        MyApplication.HASHMAP.clear();
        // With an entry for 0 in HASHMAP, the first row shows ticked and the second, with no
        // entry, does not.
        MyApplication.HASHMAP.put(0, 0);
        MyTotalorderAdapter unpaid = adapter("5", checks, order("101", "", "0"), order("102", "", "0"));
        View row = unpaid.getView(0, null, null);
        assertEquals("[x] 取消订单 优惠金额 ¥:10.00", shown(row));
        assertEquals("共2件商品", ((android.widget.TextView) row.findViewById(R.id.txt_goodsnum)).getText());
        // a recycled row takes the tick of the order it now shows
        assertEquals("[ ] 取消订单 优惠金额 ¥:10.00", shown(unpaid.getView(1, row, null)));
        // Clicking the recycled row's tick, which now shows order 102, sends 102 to the callback
        // with pay false.
        row.findViewById(R.id.orderstatu).performClick();
        assertEquals("[102 377.00 false]", checks.toString());
        // Each case is the page status, the order, and the expected rendering.
        Object[][] cases = {
                {"7", order("103", "", "1"), "申请退款"},
                {"7", order("104", "", "0"), ""},
                {"7", order("105", "申请退款中", "1"), "取消退款 申请退款中"},
                {"6", order("201", "", "0"), ""},
        };
        for (Object[] c : cases) {
            row = adapter((String) c[0], checks, (TotalOrder) c[1]).getView(0, row, null);
            assertEquals(c[0] + " " + ((TotalOrder) c[1]).orderid, c[2], shown(row));
        }
    }

    /** Rule: the order the web shop sent to pay (MyApplication.orderid) comes ticked and goes to payment once. */
    @Test
    public void orderFromTheShopIsTickedAndPaid() {
        List<String> checks = new ArrayList<>();
        MyApplication.HASHMAP.clear();
        MyApplication.orderid = "102";
        MyTotalorderAdapter unpaid = adapter("5", checks, order("101", "", "0"), order("102", "", "0"));
        unpaid.getView(0, null, null);
        assertEquals("[x] 取消订单 优惠金额 ¥:10.00", shown(unpaid.getView(1, null, null)));
        assertEquals("[102 377.00 true]", checks.toString());
        assertEquals("", MyApplication.orderid);
        // A new adapter showing 102 must not pay again, because orderid was cleared the first
        // time.
        adapter("5", checks, order("102", "", "0")).getView(0, null, null);
        assertEquals(1, checks.size());
        // This click adds the second callback entry; showing 102 again adds none, while HASHMAP
        // now holds one entry for each order.
        unpaid.getView(0, null, null).findViewById(R.id.orderstatu).performClick(); // 101 ticked too
        unpaid.getView(1, null, null); // 102 scrolled into view again
        assertEquals(2, MyApplication.HASHMAP.size());
        assertEquals(2, checks.size());
    }
}
