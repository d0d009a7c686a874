/*
 * Tests the account bill screen's paging. Records are added through the MoneyApply API, and the
 * list is asked for each further page through its pull-up listener. pullUp() fetches the list's
 * OnRefreshListener2 by reflection and calls it directly instead of performing a gesture. rows()
 * from PayOrderActivityTest gives the list's adapter.
 */
package com.welmerix.secondpageactivity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welmerix.testsupport.AppTest;
import com.welmerix.yhdz.MineActivity;
import com.welmerix.yhdz.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;

import static com.welmerix.secondpageactivity.thirdpageactivity.PayOrderActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class OrderDetailActivityTest extends AppTest {

    /** The list's own pull-up gesture ends in its OnRefreshListener2. */
    @SuppressWarnings("unchecked")
    private static void pullUp(PullToRefreshListView list) throws Exception {
        // If no OnRefreshListener2 was registered, the field is null and the call below throws.
        Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        listener.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener2<ListView>) listener.get(list)).onPullUpToRefresh(list);
    }

    @Test
    public void billPagesTheAccountRecordsNewestFirst() throws Exception {
        login("admin", "123456");
        // These nine new withdrawals and the user's earlier records total twelve. The first page
        // shows 10 and one pull-up adds the other 2.
        for (int i = 0; i < 9; i++) {
            ask("/api/master/MoneyApply", "CashID", "zhangdz@alipay.example", "CashType", "1", "Money", "1", "UserID", "1");
        }
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        click(mine, R.id.txt_apply);
        OrderDetailActivity bill = Robolectric.buildActivity(OrderDetailActivity.class,
                shadowOf(mine).getNextStartedActivity()).setup().get();
        PullToRefreshListView list = (PullToRefreshListView) bill.findViewById(R.id.putorefresh);
        waitUntil(() -> rows(list) != null && rows(list).getCount() == 10);
        pullUp(list);
        waitUntil(() -> rows(list).getCount() == 12);
        // Position 11, the last, holds the oldest record, an order commission. Position 0 holds
        // one of the new withdrawals.
        View last = rows(list).getView(11, null, list.getRefreshableView());
        assertEquals("订单佣金 DD20160401001", ((TextView) last.findViewById(R.id.txt_content)).getText().toString());
        assertEquals("+240.00", ((TextView) last.findViewById(R.id.txt_count)).getText().toString());
        assertEquals("提现申请 支付宝", ((TextView) rows(list).getView(0, null, list.getRefreshableView())
                .findViewById(R.id.txt_content)).getText().toString());
        // A third page has nothing, so a toast appears and the count stays 12.
        pullUp(list);
        waitForToast("暂无数据");
        assertEquals(12, rows(list).getCount());
    }

    /** An empty first page, then records: the next page shows them. */
    @Test
    public void recordsAfterAnEmptyFirstPageAreShown() throws Exception {
        login("branch", "123456");
        // branch starts with no records, so the first page is empty.
        OrderDetailActivity bill = Robolectric.buildActivity(OrderDetailActivity.class).setup().get();
        waitForToast("暂无数据");
        // Eleven records for user 4. The next page, at 10 per page, holds only the eleventh, so
        // one row is shown even though page one was loaded while empty.
        for (int i = 0; i < 11; i++) {
            ask("/api/master/MoneyApply", "CashID", "zhaodz@alipay.example", "CashType", "1", "Money", "1", "UserID", "4");
        }
        PullToRefreshListView list = (PullToRefreshListView) bill.findViewById(R.id.putorefresh);
        pullUp(list);
        waitUntil(() -> rows(list) != null && rows(list).getCount() == 1);
    }
}
