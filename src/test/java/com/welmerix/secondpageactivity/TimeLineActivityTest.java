/*
 * Robolectric test that opens the 待收货 page of MyOrderActivity and taps 查看物流 on its first row. It
 * then checks that the TimeLineActivity this starts shows the carrier and number, and lists the
 * parcel's tracking steps newest first.
 */
package com.welmerix.secondpageactivity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.welmerix.yhdz.MyOrderActivity;
import com.welmerix.yhdz.OrderPages;
import com.welmerix.yhdz.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class TimeLineActivityTest extends OrderPages {

    /** 查看物流 on a 待收货 line shows its parcel's tracking steps, newest first. */
    @Test
    public void logisticsShowTheTrackingSteps() {
        MyOrderActivity a = open("admin");
        View page = page(a, 3);
        row(page, 0).findViewById(R.id.btn_wuliu).performClick();
        // The button starts TimeLineActivity; its intent is replayed to build that screen with the
        // same extras.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(TimeLineActivity.class.getName(), intent.getComponent().getClassName());
        TimeLineActivity t = Robolectric.buildActivity(TimeLineActivity.class, intent).setup().get();
        // Carrier code and tracking number are joined by two spaces.
        assertEquals("shunfeng  SF1001", text(t, R.id.txt_expressno));
        ListView steps = (ListView) t.findViewById(R.id.listView_timeline);
        // Steps come from a request after the screen opens, so the test waits for all three rows.
        waitUntil(() -> steps.getChildCount() == 3);
        assertEquals("2016-04-17 08:10:00", label(steps.getChildAt(0), R.id.txt_steptime));
        assertEquals("[上海] 快递员正在派件", label(steps.getChildAt(0), R.id.txt_stepcontext));
    }
}
