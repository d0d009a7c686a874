package com.welmerix.secondpageactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welmerix.testsupport.AppTest;
import com.welmerix.yhdz.MineActivity;
import com.welmerix.yhdz.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class NextSellerActivityTest extends AppTest {

    /** Once logged in: opens 我的 and taps the row; returns the screen the row starts. */
    public static <T extends Activity> T fromMine(int row, Class<T> type) {
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        click(mine, row);
        return next(mine, type);
    }

    /** Builds the activity the given one asked for last, from the intent it passed. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Text of the view id in data row i of a list (header rows skipped). */
    public static String row(ListView list, int i, int id) {
        View view = list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** A finger's tap on data row i of a list, as the list gets it. */
    public static void tap(ListView list, int i) {
        View row = list.getChildAt(list.getHeaderViewsCount() + i - list.getFirstVisiblePosition());
        float x = row.getLeft() + 1, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    public static ListView pullList(Activity activity) {
        return ((PullToRefreshListView) activity.findViewById(R.id.putorefresh)).getRefreshableView();
    }

    @Test
    public void childStoresAreListed() {
        login("admin", "123456");
        NextSellerActivity screen = fromMine(R.id.jingxiaoshagn, NextSellerActivity.class);
        ListView list = pullList(screen);
        waitUntil(() -> list.getAdapter() != null && list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        assertEquals(1, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertEquals("一号店长浦西分店", row(list, 0, R.id.txt_name));
        assertEquals("上海市徐汇区漕溪北路8号", row(list, 0, R.id.txt_address));
        assertEquals("13700000002", row(list, 0, R.id.txt_phone));
        // pulled down: the list reloads, and the list view is told of the emptied rows at once
        PullToRefreshListView pull = (PullToRefreshListView) screen.findViewById(R.id.putorefresh);
        long t = SystemClock.uptimeMillis();
        for (int y = 100; y <= 1900; y += 30) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, y == 100 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1900, 0));
        assertEquals(list.getAdapter().getCount(), list.getCount());
        waitUntil(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
    }

    @Test
    public void storeWithoutChildStoresSaysSo() {
        login("branch", "123456");
        fromMine(R.id.jingxiaoshagn, NextSellerActivity.class);
        waitForToast("暂无数据");
    }
}
