/*
 * Pays through the Alipay SDK for the calling screen. The amount and name are read from JSON and
 * put into an order string, and PayTask.pay runs on a new thread because it blocks. Its raw result
 * is reduced to the resultStatus code and handled back on the UI thread. The activity passed in
 * must be a PayOrderActivity, because the success path casts it.
 */
package com.welmerix.zhifubao;

import android.app.Activity;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.welmerix.databean.ImageAndSaid;
import com.welmerix.secondpageactivity.thirdpageactivity.PayOrderActivity;
import com.welmerix.until.LogUntil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付宝支付。PayOrderActivity 选「支付宝」时调用 buyGoods：用 jsonmsg 里的 moeny(金额) 和
 * gooodsname(商品名) 拼订单，在子线程里交给支付宝 SDK。支付成功(resultStatus 9000)后
 * 调用 PayOrderActivity.addusermsg 把每个订单的备注和已上传的图片提交到 UpdateOrder
 * (PayStatus 1，PayType 为传入的 paytype)并关闭页面；没有支付成功则提示「支付失败」，订单不动。
 */
public class BuyGoods {
    private static final String PARTNER = "ALIPAY_PARTNER_PLACEHOLDER";
    private static final String SELLER = "ALIPAY_SELLER_PLACEHOLDER";
    private static final String NOTIFY_URL = "ALIPAY_NOTIFY_URL_PLACEHOLDER";
    /**
     * The only resultStatus treated as success; any other value, including "" from a result that
     * cannot be parsed, counts as failure.
     */
    private static final String PAY_SUCCESS = "9000";

    private BuyGoods() {
    }

    public static void buyGoods(String jsonmsg, final Activity activity,
                                final HashMap<String, ImageAndSaid> hashback, final String paytype) {
        String moeny;
        String gooodsname;
        try {
            JSONObject jsonObject = new JSONObject(jsonmsg);
            // Both keys are required. A missing key or malformed JSON throws JSONException, which
            // shows a toast and returns before any payment starts.
            moeny = jsonObject.getString("moeny").trim();
            gooodsname = jsonObject.getString("gooodsname").trim();
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(activity, "订单信息错误", Toast.LENGTH_SHORT).show();
            return;
        }
        // An empty name after trimming is replaced by a default, and that one name is used as both
        // the subject and the body of the order.
        if (gooodsname.length() == 0) {
            gooodsname = "商品";
        }
        final String orderInfo = getOrderInfo(gooodsname, gooodsname, moeny);
        LogUntil.e("orderInfo", orderInfo);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // pay 会一直等到用户付完或放弃才返回，所以不能在主线程里调用
                PayTask payTask = new PayTask(activity);
                String result = payTask.pay(orderInfo, true);
                LogUntil.e("alipayresult", result + "");
                final String resultStatus = getResultStatus(result);
                // The outcome is handled on the UI thread because it shows toasts and calls into
                // the activity.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (PAY_SUCCESS.equals(resultStatus)) {
                            Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
                            ((PayOrderActivity) activity).addusermsg(paytype, "1");
                        } else {
                            Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 支付宝移动支付的订单串。签名不在这里做(应用里没有商户密钥)。
     */
    private static String getOrderInfo(String subject, String body, String price) {
        String orderInfo = "partner=" + "\"" + PARTNER + "\"";
        orderInfo += "&seller_id=" + "\"" + SELLER + "\"";
        orderInfo += "&out_trade_no=" + "\"" + getOutTradeNo() + "\"";
        orderInfo += "&subject=" + "\"" + subject + "\"";
        orderInfo += "&body=" + "\"" + body + "\"";
        orderInfo += "&total_fee=" + "\"" + price + "\"";
        orderInfo += "&notify_url=" + "\"" + NOTIFY_URL + "\"";
        orderInfo += "&service=\"mobile.securitypay.pay\"";
        orderInfo += "&payment_type=\"1\"";
        orderInfo += "&_input_charset=\"utf-8\"";
        orderInfo += "&it_b_pay=\"30m\"";
        return orderInfo;
    }

    /**
     * The current time as MMddHHmmss plus an unpadded random number from 0 to 99999; 0501100007
     * followed by 42 gives 050110000742, so numbers vary in length.
     */
    private static String getOutTradeNo() {
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
        String key = format.format(new Date());
        key = key + new Random().nextInt(100000);
        return key;
    }

    /**
     * 从 "resultStatus={9000};memo={...};result={...}" 里取出 9000。
     */
    private static String getResultStatus(String result) {
        if (result == null) {
            return "";
        }
        // Splits on semicolons and takes the first part that starts with resultStatus=, so
        // "resultStatus={9000};memo={}" gives 9000. A null result or no such part gives "".
        String[] parts = result.split(";");
        for (String part : parts) {
            String item = part.trim();
            if (item.startsWith("resultStatus=")) {
                String value = item.substring("resultStatus=".length());
                int start = value.indexOf("{");
                int end = value.lastIndexOf("}");
                // Braces are stripped only when both are present and in order; otherwise the raw
                // text after the equals sign is returned.
                if (start >= 0 && end > start) {
                    value = value.substring(start + 1, end);
                }
                return value.trim();
            }
        }
        return "";
    }
}
