/*
 * Tests the order list pages of MyOrderActivity through the OrderPages helpers. Tests ask for and
 * call off a refund on 待发货, ask for and call off a return, and confirm a receipt on 待收货. The
 * screen's labels are checked against the server's stored line state, read with held(status,
 * line). A further test checks that a pull-down during the first load leaves no duplicate rows.
 */
package com.welmerix.secondpageactivity;

import android.view.View;

import com.welmerix.yhdz.MyOrderActivity;
import com.welmerix.yhdz.OrderPages;
import com.welmerix.yhdz.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class SelectMyOrderTest extends OrderPages {

    /** On 待发货: the refund goes by the line's order, so both lines of that order show it. */
    @Test
    public void refundOfAShippingOrderIsAskedForAndCalledOff() throws Exception {
        MyOrderActivity a = open("admin");
        View page = page(a, 2);
        waitUntil(() -> rows(page).size() == 3);
        // The refund is asked for from row 0, yet row 1 also changes, because both lines belong to
        // one order.
        tapAndConfirm(row(page, 0), R.id.btn_backmoney, "确定要申请退款吗");
        waitUntil(() -> label(row(page, 1), R.id.btn_backmoney).equals("取消退款"));
        assertEquals("申请退款中", label(row(page, 0), R.id.txt_statu));
        assertEquals("申请退款中", held("1", "1062").getString("ReturnMoneyName"));
        tapAndConfirm(row(page, 1), R.id.btn_backmoney, "正在取消退款申请");
        waitUntil(() -> label(row(page, 0), R.id.btn_backmoney).equals("申请退款"));
        assertEquals("", held("1", "1061").getString("ReturnMoneyName"));
    }

    /** On 待收货: a return asked for and called off, and a receipt confirmed. */
    @Test
    public void goodsAreReturnedOrReceived() throws Exception {
        MyOrderActivity a = open("admin");
        View page = page(a, 3);
        waitUntil(() -> rows(page).size() == 3);
        // 1081 waits, 1082 is being returned, 1091 waits
        tapAndConfirm(row(page, 0), R.id.btn_backorder, "确定要申请退货吗");
        // While a return is pending, the confirm button is relabelled to call the return off.
        waitUntil(() -> label(row(page, 0), R.id.btn_sureorder).equals("取消退货"));
        assertEquals("申请退货中", held("2", "1081").getString("ReturnMoneyName"));
        tapAndConfirm(row(page, 1), R.id.btn_sureorder, "确认取消申请退货吗?");
        // Calling off the return brings the return button back and restores the confirm label.
        waitUntil(() -> row(page, 1).findViewById(R.id.btn_backorder).getVisibility() == View.VISIBLE);
        assertEquals("确认收货", label(row(page, 1), R.id.btn_sureorder));
        assertEquals("", held("2", "1082").getString("ReturnMoneyName"));
        tapAndConfirm(row(page, 2), R.id.btn_sureorder, "确认收货前请先确认商品已收到，避免钱财两空");
        // A confirmed receipt drops the row from this page, and the count in textView66 drops to
        // 2.
        waitUntil(() -> rows(page).size() == 2 && text(a, R.id.textView66).equals("2"));
        assertEquals("待评价", held("4", "1091").getString("StatusName"));
    }

    /** A pull-down while the page's own first load is pending shows each row once. */
    @Test
    public void pullDownDuringTheFirstLoadShowsEachRowOnce() {
        View page = page(open("admin"), 2);
        // The pull-down is sent at once, while the page's own first load is still pending.
        pull(page, true);
        waitUntil(() -> rows(page).size() >= 3 && !list(page).isRefreshing());
        long t = System.currentTimeMillis();
        // An extra second lets any late second response land before the rows are counted.
        waitUntil(() -> System.currentTimeMillis() > t + 1000);
        // Exactly three rows means no row was shown twice.
        assertEquals(3, rows(page).size());
    }
}
