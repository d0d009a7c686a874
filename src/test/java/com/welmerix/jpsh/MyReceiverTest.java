/*
 * Delivers JPush broadcasts to the app's own receiver the way the push service would, then checks
 * their effects. It looks at the badge flags in the "gonggaopoint" preferences and the badges on
 * an open MineActivity. It also checks which screen an opened notification starts and what that
 * screen shows. Every push goes through push(), which drains the main looper before the test looks
 * at results.
 */
package com.welmerix.jpsh;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.welmerix.testsupport.AppTest;
import com.welmerix.yhdz.MineActivity;
import com.welmerix.yhdz.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyReceiverTest extends AppTest {
    /**
     * The same application instance sends the broadcasts and holds the preferences that flag()
     * reads.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Hands the app a push as the push service would: a broadcast to the app's receiver. */
    private void push(String action, String key, String title, String values, String id) {
        // Setting the package restricts delivery to this app's receivers. The extra is a JSON
        // object with Key, Title, Values and ID fields built by string concatenation, so the
        // arguments must contain no double quotes.
        app.sendBroadcast(new Intent(action).addCategory(app.getPackageName()).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"Key\":\"" + key + "\",\"Title\":\"" + title
                        + "\",\"Values\":\"" + values + "\",\"ID\":\"" + id + "\"}"));
        // Idling the main looper delivers the broadcast and runs the receiver before the caller's
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean flag(String name) {
        // A flag that was never written reads as false.
        return app.getSharedPreferences("gonggaopoint", Context.MODE_PRIVATE).getBoolean(name, false);
    }

    @Test
    public void pushesSetTheBadges() {
        login("admin", "123456");
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        // A plain 消息 message sets neither badge flag.
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "消息", "订单", "已发货", "4");
        assertFalse(flag("show") || flag("showyouhui"));
        // A coupon notification sets only showyouhui. The already open MineActivity shows the
        // coupon badge while the announcement badge stays gone.
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "优惠券", "新优惠券到账", "满500减50", "2");
        assertTrue(flag("showyouhui"));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.imageView25).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.imageButton).getVisibility());
        // An announcement sets show and reveals the announcement badge on the same MineActivity.
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "公告", "五一劳动节发货安排", "", "1");
        assertTrue(flag("show"));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.imageButton).getVisibility());
    }

    @Test
    public void openedPushIsShown() {
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "公告", "五一劳动节发货安排", "5月1日至3日仓库照常发货", "1");
        // The receiver's startActivity call is recorded by the shadow application, not run, so the
        // test builds the screen itself from that intent.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(TestActivity.class.getName(), intent.getComponent().getClassName());
        TestActivity shown = Robolectric.buildActivity(TestActivity.class, intent).setup().get();
        // For the announcement the shown content does not match the pushed Values text. The test
        // therefore waits for content that begins differently to arrive.
        waitUntil(() -> text(shown, R.id.txt_context).startsWith("各位经销商"));
        assertEquals("五一劳动节发货安排", text(shown, R.id.txt_title));

        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "优惠券", "新优惠券到账", "满500减50优惠券已发放", "2");
        // For the coupon, the pushed title and values are shown as they are, so no wait is needed.
        TestActivity coupon = Robolectric.buildActivity(TestActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("新优惠券到账", text(coupon, R.id.txt_title));
        assertEquals("满500减50优惠券已发放", text(coupon, R.id.txt_context));
    }
}
