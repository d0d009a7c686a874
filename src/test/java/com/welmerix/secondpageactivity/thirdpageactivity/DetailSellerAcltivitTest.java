/*
 * Robolectric tests of the order list reached from a seller's detail screen. Seller 0 has four
 * orders; seller 1 has none, which the screen announces with a toast.
 */
package com.welmerix.secondpageactivity.thirdpageactivity;

import android.widget.ListView;

import com.welmerix.testsupport.AppTest;
import com.welmerix.yhdz.R;

import org.junit.Test;

import static com.welmerix.secondpageactivity.NextSellerActivityTest.next;
import static com.welmerix.secondpageactivity.NextSellerActivityTest.pullList;
import static com.welmerix.secondpageactivity.NextSellerActivityTest.row;
import static com.welmerix.secondpageactivity.thirdpageactivity.SellDetailActivityTest.detail;
import static org.junit.Assert.assertEquals;

public class DetailSellerAcltivitTest extends AppTest {

    @Test
    public void ordersOfTheSellerAreListed() {
        login("admin", "123456");
        SellDetailActivity detail = detail(0);
        click(detail, R.id.rela_order);
        ListView list = pullList(next(detail, DetailSellerAcltivit.class));
        // Header and footer views count as list items, so they are taken off before counting
        // orders; for example, one header and one footer with six items would mean four orders.
        int extra = list.getHeaderViewsCount() + list.getFooterViewsCount();
        // Waits for the adapter and for at least one order beyond those extra views.
        waitUntil(() -> list.getAdapter() != null && list.getCount() > extra);
        assertEquals(4, list.getCount() - extra);
        assertEquals("DD20160502001", row(list, 0, R.id.companyname));
        assertEquals("180.00", row(list, 0, R.id.txt_totalmoney));
        assertEquals("DD20160412001", row(list, 3, R.id.companyname));
    }

    @Test
    public void sellerWithoutOrdersSaysSo() {
        login("admin", "123456");
        SellDetailActivity detail = detail(1);
        click(detail, R.id.rela_order);
        next(detail, DetailSellerAcltivit.class);
        // With no orders the screen shows this toast.
        waitForToast("暂无数据");
    }
}
