/*
 * Exposes methods to page JavaScript through @JavascriptInterface and acts on the goods-list
 * activity stored in MyApplication.goodsactivity. The order lookup and payment calls write shared
 * MyApplication fields (tab index, child page and, for payment, the order id) and then finish that
 * activity. Dialing and login post their work through a new Handler, while GoPaying finishes the
 * activity directly.
 */
package com.welmerix.until;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import com.welmerix.myapplication.MyApplication;
import com.welmerix.secondpageactivity.ListGoodsActivity;
import com.welmerix.yhdz.LoginActivity;

public class BridgeWithAndroidandH5 {
    /**
     * Read once when the bridge is constructed; if MyApplication.goodsactivity is assigned or
     * replaced later, this field keeps the old reference.
     */
    private ListGoodsActivity context = MyApplication.goodsactivity;
    private final Handler handler = new Handler();
    private String companyunitid = "";

    @JavascriptInterface
    public void connecttoseller(final String unitid, final String companyname) {

	}

    private void IntentToChat(String nowunitid, String nowcompanyname) {

    }

    Handler handler_gotochat = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    //js调用android看订单
    @JavascriptInterface
    public void LookUpOrder() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Both shared fields are reset to "0" before finishing, and GoPaying does the
                // same.
                MyApplication.tabindex = "0";
                MyApplication.chidpage = "0";
                context.finish();
            }
        });
    }

    //js调用android 支付订单
    @JavascriptInterface
    public void GoPaying(final String orderid) {
        // Stores the order id in MyApplication before closing the goods activity, which leaves it
        // there for whatever screen runs next.
        LogUntil.e("orderid", orderid);
        MyApplication.orderid = orderid;
        MyApplication.tabindex = "0";
        MyApplication.chidpage = "0";
        context.finish();
    }

    //js调用android 直接拨打电话给卖家
    @JavascriptInterface
    public void calltheseller(final String phonenum) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                LogUntil.e("phonenum", phonenum);
                // ACTION_DIAL opens the dialer with the number filled in; the user still has to
                // place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + phonenum));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    //调用登录
    @JavascriptInterface
    public void login(final String id, final String unitid) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Opens the login screen and finishes the goods activity behind it.
                Intent intetn = new Intent(context, LoginActivity.class);
                context.startActivity(intetn);
                context.finish();
            }
        });

    }
}
