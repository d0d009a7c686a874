package com.welmerix.yhdz;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welmerix.myapplication.MyApplication;
import com.welmerix.testsupport.AppTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The 订单 tab's pages as a person meets them: a tall screen shows every loaded row, and the
 * helpers find a page's rows, pull its list and answer its dialogs.
 */
@Config(qualifiers = "h6000dp")
public abstract class OrderPages extends AppTest {
    /**
     * Logs in (taking MainActivity's start) and opens the 订单 tab with the intent MainActivity gives it,
     * with no page or order asked for by an earlier run (the web shop's GoPaying, a payment).
     */
    protected MyOrderActivity open(String user) {
        shadowOf(login(user, "123456")).getNextStartedActivity();
        MyApplication.orderid = null;
        MyApplication.chidpage = null;
        MyApplication.TENTTOSECOND = 0;
        return Robolectric.buildActivity(MyOrderActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MyOrderActivity.class).putExtra("childpage", MyApplication.chidpage)).setup().get();
    }

    /** Taps tab n and returns that page's view once its list has had a first answer. */
    protected static View page(MyOrderActivity a, int n) {
        ((TabHost) a.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(n).performClick();
        View page = a.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.myviewpager + ":" + n).getView();
        waitUntil(() -> list(page).getRefreshableView().getAdapter() != null);
        return page;
    }

    protected static PullToRefreshListView list(View page) {
        return (PullToRefreshListView) page.findViewById(R.id.putorefresh);
    }

    /** The order rows shown (the list's children less its header and footer). */
    protected static List<View> rows(View page) {
        ListView l = list(page).getRefreshableView();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < l.getChildCount(); i++) {
            int at = l.getFirstVisiblePosition() + i;
            if (at >= l.getHeaderViewsCount() && at < l.getCount() - l.getFooterViewsCount()) {
                rows.add(l.getChildAt(i));
            }
        }
        return rows;
    }

    /** Row i, once the list shows it (a reload empties the list for a moment). */
    protected static View row(View page, int i) {
        waitUntil(() -> rows(page).size() > i);
        return rows(page).get(i);
    }

    protected static String label(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Drags the list down (reload) or up (next page) step by step and lets go. */
    protected static void pull(View page, boolean down) {
        PullToRefreshListView p = list(page);
        long t = SystemClock.uptimeMillis();
        float y = p.getHeight() - 100;
        p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        for (int i = 0; i < 60; i++) {
            y += down ? 30 : -30;
            p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, y, 0));
    }

    /** Taps a button of a row and confirms the dialog it asks, checking its question. */
    protected static void tapAndConfirm(View row, int button, String question) {
        row.findViewById(button).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(question, shadowOf(d).getMessage().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row the stand-in now holds for this ID (order ID, or OrderDetailID) on a status page. */
    protected JSONObject held(String status, String id) throws Exception {
        JSONObject reply = ask("/api/master/QueryOrder", "ShippingStatus", status, "StoreID", "1", "UserID", "1",
                "StoreRoleName", "店长", "pageIndex", "1", "pageSize", "50");
        if (!reply.getString("Code").equals("1")) {
            return null;
        }
        JSONObject data = reply.getJSONObject("Data");
        JSONArray rows = data.has("order") ? data.getJSONArray("order") : data.getJSONArray("orderdetail");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject r = rows.getJSONObject(i);
            if (id.equals(r.optString("OrderDetailID", r.optString("ID")))) {
                return r;
            }
        }
        return null;
    }
}
