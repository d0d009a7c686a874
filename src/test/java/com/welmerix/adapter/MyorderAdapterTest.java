/*
 * Tests which action buttons and status text MyorderAdapter shows on an order row, given the page
 * code and the line's refund or return state. Each case builds a one-line adapter and renders
 * position 0 into the row view left by the previous case. That reuse also checks that a recycled
 * row loses the buttons an earlier state had made visible. After all cases, the order total on the
 * last row is checked.
 */
package com.welmerix.adapter;

import android.view.View;
import android.widget.TextView;

import com.welmerix.databean.MyOrderData;
import com.welmerix.testsupport.AppTest;
import com.welmerix.yhdz.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

public class MyorderAdapterTest extends AppTest {
    /**
     * The order here sets the order of the words in each expected string, since shown() walks
     * these ids in turn.
     */
    static final int[] ACTIONS = {R.id.btn_wuliu, R.id.btn_backorder, R.id.btn_backmoney, R.id.btn_sureorder,
            R.id.txt_statu};

    /** The texts of a row's buttons and status that are shown. */
    static String shown(View row, int[] ids) {
        // Joins the texts of only the visible views with single spaces, so a row where everything
        // is hidden yields the empty string, as in the unpaid 待发货 case.
        StringBuilder s = new StringBuilder();
        for (int id : ids) {
            TextView v = (TextView) row.findViewById(id);
            if (v.getVisibility() == View.VISIBLE) {
                s.append(s.length() > 0 ? " " : "").append(v.getText());
            }
        }
        return s.toString();
    }

    /**
     * Only the status name, the refund/return name and the pay status vary between cases. Every
     * other field is the same fixed value.
     */
    static MyOrderData line(String statusName, String returnMoneyName, String payStatus) {
        return new MyOrderData("SF1001", "行车记录仪", "高清", "shunfeng", "DD1", "1", "1", "2016-04-15 09:30:00",
                "12.5", "", "3", "1081", statusName, returnMoneyName, "108", "APP用户", "日产", payStatus, "冯先生");
    }

    /** Rule: what a line offers on 待收货 (2), 待发货 (1) and 全部 (4), by its refund/return state; one recycled row. */
    @Test
    public void buttonsFollowThePageAndTheLinesState() {
        Object[][] cases = {
                {"2", line("待收货", "", "1"), "查看物流 申请退货 确认收货"},
                {"2", line("待收货", "申请退货中", "1"), "查看物流 取消退货 申请退货中"},
                {"2", line("待收货", "申请退款中", "1"), "查看物流 确认收货 申请退款中"},
                {"1", line("待发货", "", "1"), "申请退款"},
                {"1", line("待发货", "", "0"), ""},
                {"1", line("待发货", "申请退款中", "1"), "取消退款 申请退款中"},
                {"4", line("待评价", "", "1"), "评价反馈 待评价"},
                {"4", line("待收货", "申请退货中", "1"), "申请退货中"},
                {"4", line("已发货", "", "1"), "已发货"},
        };
        // Null for the first case so getView inflates a fresh row. Each later case passes the
        // previous row back as the recycled view.
        View row = null;
        for (Object[] c : cases) {
            ArrayList<MyOrderData> list = new ArrayList<>();
            list.add((MyOrderData) c[1]);
            row = new MyorderAdapter(RuntimeEnvironment.getApplication(), list, (String) c[0], json -> { })
                    .getView(0, row, null);
            // The failure message names the page code and the refund/return state, which tells the
            // failing case apart from the others.
            assertEquals(c[0] + " " + list.get(0).returnMoneyName, c[2], shown(row, ACTIONS));
        }
        // Checked once, on the row left by the last case. That row shows 已发货 on the 全部 page.
        assertEquals("合计:¥37.50", ((TextView) row.findViewById(R.id.allmoney)).getText().toString());
    }
}
