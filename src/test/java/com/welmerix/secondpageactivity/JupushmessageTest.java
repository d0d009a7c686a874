/*
 * Covers the push message list. Tapping 推送 on MineActivity clears the announcement badge and its
 * stored flag, then opens Jupushmessage. The list loads from the server and marks unread messages
 * with a dot. Tapping a message hides its dot, marks it read on the server, and keeps it read
 * after the screen restarts. A footer button asks for the next page. read() checks the server
 * directly, apart from the screen.
 */
package com.welmerix.secondpageactivity;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.welmerix.testsupport.AppTest;
import com.welmerix.yhdz.MineActivity;
import com.welmerix.yhdz.R;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static com.welmerix.secondpageactivity.NextSellerActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class JupushmessageTest extends AppTest {

    private boolean read(String id) {
        try {
            // Looks only at the first page of 10 for admin. An id that is not found counts as
            // unread.
            JSONArray push = ask("/api/master/QueryAppPushMessage", "pageIndex", "1", "pageSize", "10",
                    "UserName", "admin").getJSONObject("Data").getJSONArray("push");
            for (int i = 0; i < push.length(); i++) {
                if (push.getJSONObject(i).getString("ID").equals(id)) {
                    // IsRead is compared as the string "true".
                    return push.getJSONObject(i).getString("IsRead").equals("true");
                }
            }
            return false;
        } catch (Exception e) {
            // Wrapped unchecked because read() is called inside a waitUntil lambda.
            throw new IllegalStateException(e);
        }
    }

    private static int dot(ListView list, int i) {
        // getChildAt indexes the child views as laid out, not adapter positions.
        return list.getChildAt(i).findViewById(R.id.stockpic).getVisibility();
    }

    @Test
    public void messagesAreListedATapMarksOneReadAndTheBadgeIsCleared() {
        login("admin", "123456");
        RuntimeEnvironment.getApplication().getSharedPreferences("gonggaopoint", Context.MODE_PRIVATE)
                .edit().putBoolean("show", true).commit();
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        assertEquals(View.VISIBLE, mine.findViewById(R.id.imageButton).getVisibility());
        click(mine, R.id.tuisong);
        assertEquals(View.GONE, mine.findViewById(R.id.imageButton).getVisibility());
        // The default here is true, so reading false proves false was actually written.
        assertFalse(mine.getSharedPreferences("gonggaopoint", Context.MODE_PRIVATE).getBoolean("show", true));

        ActivityController<Jupushmessage> controller = Robolectric.buildActivity(Jupushmessage.class,
                shadowOf(mine).getNextStartedActivity()).setup();
        ListView list = (ListView) controller.get().findViewById(R.id.select_listview);
        // The fourth child holds the nextpage button, as the second test uses it.
        waitUntil(() -> list.getChildCount() == 4);
        assertEquals("订单待支付", row(list, 0, R.id.stockname));
        assertEquals("新优惠券到账", row(list, 1, R.id.stockname));
        assertEquals("满500减50优惠券已发放到您的门店", row(list, 1, R.id.stockcontent));
        // INVISIBLE rather than GONE keeps the row's layout the same whether or not it is read.
        assertEquals(View.INVISIBLE, dot(list, 0));
        assertEquals(View.VISIBLE, dot(list, 1));
        // The dot is hidden at once, but the server is updated asynchronously, hence the wait that
        // follows.
        list.performItemClick(list.getChildAt(1), 1, 0);
        assertEquals(View.INVISIBLE, dot(list, 1));
        waitUntil(() -> read("2"));
        // back on the screen later, the list is drawn again: the message stays read
        controller.pause().stop().restart().start().resume();
        waitUntil(() -> !list.isLayoutRequested());
        assertEquals(View.INVISIBLE, dot(list, 1));
    }

    @Test
    public void footerAsksForTheNextPage() {
        login("admin", "123456");
        Jupushmessage messages = Robolectric.buildActivity(Jupushmessage.class).setup().get();
        ListView list = (ListView) messages.findViewById(R.id.select_listview);
        waitUntil(() -> list.getChildCount() == 4);
        list.getChildAt(3).findViewById(R.id.nextpage).performClick();
        // With no further page the toast appears and the four children stay as they were.
        waitForToast("无更多数据");
        assertEquals(4, list.getCount());
    }
}
