/*
 * Checks the coupon list reached from 我的: that opening it clears the new-coupon badge and its
 * stored flag, how each coupon row is filled, and that a store with no coupons gets the empty view
 * instead of a list.
 */
package com.welmerix.yhdz;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.welmerix.myapplication.MyApplication;
import com.welmerix.testsupport.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static com.welmerix.secondpageactivity.NextSellerActivityTest.fromMine;
import static com.welmerix.secondpageactivity.NextSellerActivityTest.next;
import static com.welmerix.secondpageactivity.NextSellerActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class YouhuiActivityTest extends AppTest {

    @Test
    public void couponsAreListedAndTheBadgeCleared() {
        login("admin", "123456");
        // The flag is written before MineActivity is built so the badge shows on creation;
        // commit() writes at once rather than in the background.
        RuntimeEnvironment.getApplication().getSharedPreferences("gonggaopoint", Context.MODE_PRIVATE)
                .edit().putBoolean("showyouhui", true).commit();
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        assertEquals(View.VISIBLE, mine.findViewById(R.id.imageView25).getVisibility());
        click(mine, R.id.youhuiquan);
        assertEquals(View.GONE, mine.findViewById(R.id.imageView25).getVisibility());
        // The default passed is true, so the check fails unless false was actually stored.
        assertFalse(mine.getSharedPreferences("gonggaopoint", Context.MODE_PRIVATE).getBoolean("showyouhui", true));

        // Built from the intent 我的 started, so it receives whatever extras the tap put in.
        YouhuiActivity coupons = next(mine, YouhuiActivity.class);
        ListView list = (ListView) coupons.findViewById(R.id.listView_youhui);
        waitUntil(() -> list.getAdapter() != null);
        // The count includes no header rows, so both rows are coupons.
        assertEquals(2, list.getCount());
        assertEquals("满500减50", row(list, 0, R.id.txt_youhuiname));
        assertEquals("金额 ¥：50", row(list, 0, R.id.txt_money));
        assertEquals("剩余张数：20", row(list, 0, R.id.txt_count));
        assertEquals("满500减", row(list, 0, R.id.txt_manjian));
        assertEquals("2016-05-01-2016-06-30", row(list, 0, R.id.txt_time));
        assertEquals("满200减15", row(list, 1, R.id.txt_youhuiname));
        // With rows present the empty view is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, coupons.findViewById(R.id.relaempty).getVisibility());
    }

    @Test
    public void storeWithoutCouponsShowsTheEmptyView() {
        login("admin", "123456");
        // Set after login, which fills COMPANYID itself, so the coupon request is made for store
        // 3.
        MyApplication.COMPANYID = "3"; // a store the stand-in holds no coupons for
        YouhuiActivity coupons = fromMine(R.id.youhuiquan, YouhuiActivity.class);
        View empty = coupons.findViewById(R.id.relaempty);
        waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        // An empty answer leaves the list with no adapter at all, not an empty one.
        assertEquals(null, ((ListView) coupons.findViewById(R.id.listView_youhui)).getAdapter());
    }
}
