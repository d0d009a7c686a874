/*
 * Tests the 商城 tab's WebView pages and the JavaScript bridge on the goods screen. openShop logs in
 * and takes the tab MainActivity opens on. follow hands a URL to the shop WebView's client as a
 * tapped link and builds the ListGoodsActivity it starts. fetch reads a page straight from the
 * test server to check what the server puts on it for the logged-in user. The bridge tests call
 * BridgeWithAndroidandH5 methods as the page's script would and check the dial, login, order and
 * payment screens they lead to. Where the result shows only in a tab, they pause and resume the
 * kept MainActivity controller.
 */
package com.welmerix.yhdz;

import android.content.Intent;
import android.webkit.WebView;

import com.welmerix.databean.TotalOrder;
import com.welmerix.myapplication.MyApplication;
import com.welmerix.secondpageactivity.ListGoodsActivity;
import com.welmerix.secondpageactivity.thirdpageactivity.PayOrderActivity;
import com.welmerix.testsupport.AppTest;
import com.welmerix.until.BridgeWithAndroidandH5;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BusnussActivityTest extends AppTest {

    /**
     * Kept so that a test can pause and resume MainActivity after a goods screen has finished.
     */
    private ActivityController<MainActivity> main;

    /** The 商城 tab, the tab MainActivity opens on. */
    private BusnussActivity openShop(String user) {
        login(user, "123456");
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // MainActivity is built without the login's intent; the cast holds because MainActivity
        // opens on the 商城 tab, as MainActivityTest asserts.
        return (BusnussActivity) main.get().getLocalActivityManager().getCurrentActivity();
    }

    /** Follows a link of the shop page, as the WebView hands it to the app. */
    private ListGoodsActivity follow(BusnussActivity shop, String path) {
        WebView web = (WebView) shop.findViewById(R.id.webView1);
        String base = "http://127.0.0.1:" + server.port();
        // A true answer means the app took the link itself rather than letting the WebView load
        // it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, base + path));
        Intent next = shadowOf(shop).getNextStartedActivity();
        assertEquals(ListGoodsActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ListGoodsActivity.class, next).setup().get();
    }

    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Gives the URL most recently loaded into the screen's webView1, which carries the query the
     * app added.
     */
    private static String loaded(android.app.Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webView1)).getLastLoadedUrl();
    }

    /**
     * Returns the object registered under "connecttionlisten", or null when the screen registered
     * none.
     */
    private static BridgeWithAndroidandH5 bridge(ListGoodsActivity goods) {
        return (BridgeWithAndroidandH5) shadowOf((WebView) goods.findViewById(R.id.webView1))
                .getJavascriptInterface("connecttionlisten");
    }

    @Test
    public void shopShowsTheLoggedInUserAndALinkOpensTheGoodsPage() throws Exception {
        BusnussActivity shop = openShop("seller");
        assertEquals("一号店长旗舰店", text(shop, R.id.title_name));
        String url = loaded(shop);
        assertTrue(url, url.startsWith("http://127.0.0.1:" + server.port() + "/apphome/index?appuserinfo="));
        String home = fetch(url);
        assertTrue(home.contains("王小明，欢迎光临一号店长旗舰店"));
        assertFalse(home, home.contains("onclick")); // the bridge acts on the goods screen only

        ListGoodsActivity goods = follow(shop, "/apphome/goods");
        String goodsUrl = loaded(goods);
        assertTrue(goodsUrl, goodsUrl.contains("/apphome/goods?appuserinfo=") && goodsUrl.endsWith("&isAppButton=true"));
        String page = fetch(goodsUrl);
        // The server renders the user's name into the goods page, so the user info passed in the
        // URL reached it.
        assertTrue(page.contains("王小明") && page.contains("行车记录仪 高清1080P"));
    }

    @Test
    public void aLinkOffTheShopGetsNeitherTheBridgeNorTheUser() {
        BusnussActivity shop = openShop("admin");
        ListGoodsActivity goods = follow(shop, "/apphome/goods");
        WebView web = (WebView) goods.findViewById(R.id.webView1);
        // A link to another host is also taken by the app; it is handed on as a new intent's data,
        // and the goods WebView stays on the goods page.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://other.example/a"));
        assertEquals("http://other.example/a", shadowOf(goods).getNextStartedActivity().getDataString());
        assertTrue(loaded(goods).contains("/apphome/goods?"));

        web = (WebView) shop.findViewById(R.id.webView1);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://other.example/a");
        assertEquals("http://other.example/a", shadowOf(shop).getNextStartedActivity().getDataString());
        // A goods screen built directly for another host's URL, passed in the "url" extra, must
        // register no bridge.
        goods = Robolectric.buildActivity(ListGoodsActivity.class, new Intent().putExtra("url", "http://other.example/a")).setup().get();
        assertEquals(null, bridge(goods));
    }

    @Test
    public void bridgeCallsTheSellerLogsInAgainAndLooksUpOrders() {
        BusnussActivity shop = openShop("admin");
        ListGoodsActivity goods = follow(shop, "/apphome/goods");
        bridge(goods).calltheseller("13800000000");
        waitUntil(() -> shadowOf(goods).peekNextStartedActivity() != null);
        Intent dial = shadowOf(goods).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000000", dial.getDataString());

        bridge(goods).login("1", "1");
        // Logging in again through the bridge finishes the goods screen and starts LoginActivity.
        waitUntil(goods::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(goods).getNextStartedActivity().getComponent().getClassName());

        // The first goods screen has finished, so a second one is opened from the same shop.
        ListGoodsActivity again = follow(shop, "/apphome/goods");
        bridge(again).LookUpOrder();
        waitUntil(again::isFinishing);
        // The switch to the 订单 tab is checked only after MainActivity is paused and resumed.
        main.pause().resume();
        waitUntil(() -> main.get().getLocalActivityManager().getCurrentActivity() instanceof MyOrderActivity);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void goPayingOpensThePaymentOfThatOrder() {
        BusnussActivity shop = openShop("admin");
        ListGoodsActivity goods = follow(shop, "/apphome/goods");
        bridge(goods).GoPaying("102"); // the order the page offers: the newest unpaid
        // The goods screen is already finishing when the call returns, before any Looper idle.
        assertTrue(goods.isFinishing());
        main.pause().resume();
        // The payment screen is recorded on the goods screen's shadow, so the test looks for it
        // there.
        waitUntil(() -> {
            Intent next = shadowOf(goods).peekNextStartedActivity();
            return next != null && PayOrderActivity.class.getName().equals(next.getComponent().getClassName());
        });
        ArrayList<TotalOrder> orders = (ArrayList<TotalOrder>) shadowOf(goods).getNextStartedActivity()
                .getSerializableExtra("listdatas");
        assertEquals(1, orders.size());
        assertEquals("102", orders.get(0).orderid);
        // Once the payment screen has started, MyApplication.orderid holds the empty string.
        assertEquals("", MyApplication.orderid);
    }
}
