package com.welmerix.yhdz;

import android.content.Intent;
import android.view.View;
import android.widget.TabHost;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MyOrderActivityTest extends OrderPages {
    static final int[] BADGES = {R.id.textView63, R.id.textView64, R.id.textView65, R.id.textView66,
            R.id.textView67, R.id.textView68};

    /** The six tab counts as shown, "-" for a hidden one. */
    static String badges(MyOrderActivity a) {
        StringBuilder s = new StringBuilder();
        for (int id : BADGES) {
            s.append(a.findViewById(id).getVisibility() == View.VISIBLE ? text(a, id) : "-").append(' ');
        }
        return s.toString().trim();
    }

    /** Six pages, each asking its status, their counts on the tabs, reload and next page. */
    @Test
    public void pagesShowTheirOrdersCountsReloadAndNextPage() throws Exception {
        MyOrderActivity a = open("admin");
        waitUntil(() -> badges(a).equals("2 3 3 3 2 14"));
        View unpaid = page(a, 0);
        waitUntil(() -> rows(unpaid).size() == 2);
        // pulled down, the page asks the server again
        ask("/api/master/UpdateOrderClose", "ID", "102");
        pull(unpaid, true);
        waitUntil(() -> rows(unpaid).size() == 1 && badges(a).startsWith("1 "));
        assertEquals("DD20160501001", label(row(unpaid, 0), R.id.companyname));
        String[] first = {"DD20160428001", "DD20160420001", "DD20160415001", "DD20160503001", "DD20160502001"};
        int[] shown = {3, 3, 3, 2, 10};
        View page = null;
        for (int n = 1; n < 6; n++) {
            View p = page = page(a, n);
            int count = shown[n - 1];
            waitUntil(() -> rows(p).size() == count);
            assertEquals(first[n - 1], label(row(p, 0), n == 1 || n == 4 ? R.id.companyname : R.id.txt_orderid));
        }
        // 全部 holds 14 rows: pulled up it adds the last 4, and its count stays the whole number
        View all = page;
        pull(all, false);
        waitUntil(() -> rows(all).size() == 14);
        assertEquals("1 3 3 3 2 14", badges(a));
    }

    /** Rule: a count of 0 hides its badge. */
    @Test
    public void emptyStatusesShowNoBadge() {
        MyOrderActivity a = open("branch");
        waitUntil(() -> badges(a).equals("1 1 - - - 2"));
    }

    /** The caller's childpage is the page (and tab) that opens. */
    @Test
    public void opensTheAskedForPage() {
        shadowOf(login("admin", "123456")).getNextStartedActivity();
        MyOrderActivity a = Robolectric.buildActivity(MyOrderActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MyOrderActivity.class).putExtra("childpage", "3")).setup().get();
        assertEquals(3, ((TabHost) a.findViewById(android.R.id.tabhost)).getCurrentTab());
    }
}
