/*
 * Tests CommentAdapter through getView on a Robolectric application context, reusing one row view
 * for three records.
 */
package com.welmerix.adapter;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.welmerix.databean.Comment;
import com.welmerix.testsupport.AppTest;
import com.welmerix.yhdz.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

public class CommentAdapterTest extends AppTest {

    /** Rule: a record's "/Date(ms)/" shows as local time to the second; "a|b|c" shows three pictures. */
    @Test
    public void recordShowsItsTimeTextAndPictures() throws Exception {
        // 999 ms are added to the parsed time, so the expected text matches only if milliseconds
        // are dropped rather than rounded up to 10:00:08.
        long ms = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2016-04-05 10:00:07").getTime() + 999;
        assertEquals("2016-04-05 10:00:07", CommentAdapter.getStrTime("/Date(" + ms + ")/"));
        ArrayList<Comment> records = new ArrayList<>();
        records.add(new Comment("已安装", "http://x/1.jpg|http://x/2.jpg|http://x/3.jpg", "/Date(" + ms + ")/"));
        records.add(new Comment("已回访", "http://x/4.jpg", "/Date(0)/"));
        records.add(new Comment("无图", "", "/Date(0)/"));
        CommentAdapter adapter = new CommentAdapter(RuntimeEnvironment.getApplication(), records);
        View row = adapter.getView(0, null, null);
        assertEquals("已安装", ((TextView) row.findViewById(R.id.txt_content)).getText().toString());
        assertEquals("2016-04-05 10:00:07", ((TextView) row.findViewById(R.id.txt_time)).getText().toString());
        // Expected picture counts for the three records: three URLs, one URL, and an empty string
        // that gives none.
        int[] pictures = {3, 1, 0};
        for (int i = 0; i < 3; i++) {
            // Passing the same row back as convertView checks that a recycled row is refilled with
            // the new record's pictures and keeps none of the earlier ones.
            GridView grid = (GridView) adapter.getView(i, row, null).findViewById(R.id.gridView_showpic);
            assertEquals(pictures[i], grid.getAdapter().getCount());
        }
    }
}
