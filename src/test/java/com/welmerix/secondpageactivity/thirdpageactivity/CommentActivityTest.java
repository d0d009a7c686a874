/*
 * Robolectric test that opens the 全部 page (index 5) of MyOrderActivity and pulls up for its second
 * page. From a 待评价 row it opens CommentActivity, checks the stored follow-up record, and adds one.
 * The new record is then checked on the server.
 */
package com.welmerix.secondpageactivity.thirdpageactivity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welmerix.yhdz.MyOrderActivity;
import com.welmerix.yhdz.OrderPages;
import com.welmerix.yhdz.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class CommentActivityTest extends OrderPages {

    /** 评价反馈 on a received line of 全部 (its second page) shows the follow-ups and adds one. */
    @Test
    public void feedbackShowsTheRecordsAndAddsOne() throws Exception {
        MyOrderActivity a = open("admin");
        View page = page(a, 5);
        // The first page holds ten rows, and the pull-up below adds four more.
        waitUntil(() -> rows(page).size() == 10);
        pull(page, false);
        waitUntil(() -> rows(page).size() == 14);
        View received = null;
        // Keeps the last row whose status reads 待评价; the test expects it to be order 1101.
        for (View r : rows(page)) {
            if (label(r, R.id.txt_statu).equals("待评价")) {
                received = r;
            }
        }
        assertNotNull(received);
        // On such a row the confirm button reads 评价反馈 and opens the feedback screen.
        assertEquals("评价反馈", label(received, R.id.btn_sureorder));
        received.findViewById(R.id.btn_sureorder).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals("1101", intent.getStringExtra("orderid"));
        CommentActivity c = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        ListView records = (ListView) c.findViewById(R.id.listView_comment);
        // Records load after the screen opens, so the test waits for the one already stored.
        waitUntil(() -> records.getChildCount() == 1);
        assertEquals("客户回访：座椅套已安装，客户满意", label(records.getChildAt(0), R.id.txt_content));
        assertEquals("2016-04-05 10:00:00", label(records.getChildAt(0), R.id.txt_time));
        click(c, R.id.btn_commit);
        // An empty comment is refused with a toast.
        waitForToast("请输入反馈内容");
        ((TextView) c.findViewById(R.id.edt_comment)).setText("已电话回访，安装无问题");
        click(c, R.id.btn_commit);
        waitForToast("保存成功");
        // After saving, the records reload to two and the input is cleared.
        waitUntil(() -> records.getChildCount() == 2);
        assertEquals("", text(c, R.id.edt_comment));
        // The new record is stored after the existing one, at index 1.
        assertEquals("已电话回访，安装无问题", ask("/api/master/OrderFeedBack", "ID", "1101")
                .getJSONObject("Data").getJSONArray("list").getJSONObject(1).getString("Contents"));
    }
}
