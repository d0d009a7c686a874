/*
 * Builds the XML body of a WeChat Pay unified-order request for an app payment. It takes a random
 * nonce and the device IP, signs the fields, and wraps them with the signature in an <xml> root.
 */
package com.welmerix.yhdz.wechatpay;

import com.welmerix.myapplication.MyApplication;
import com.welmerix.until.GetuserIp;

import java.nio.charset.Charset;
import java.util.Random;

/**
 * 微信统一下单的xml
 */
public class ReadyWork {

	private static final String APP_ID = "WX_APP_ID_PLACEHOLDER";

	private static final String MCH_ID = "WX_MCH_ID_PLACEHOLDER";

	private static final String API_KEY = "WX_API_KEY_PLACEHOLDER";

	private static final String NOTIFY_URL = "WX_NOTIFY_URL_PLACEHOLDER";

	/**
	 * @param orderid  商户订单号
	 * @param totalfee 金额（分）
	 * @param body     商品描述
	 * @return 统一下单请求的xml
	 */
	public static String getpayxmlmesg(String orderid, String totalfee, String body) {
		// The nonce is the MD5 hex of a random number from 0 to 9999, so it is 32 characters long.
		String nonceStr = MD5.getMessageDigest(String.valueOf(new Random().nextInt(10000)).getBytes());
		String ip = GetuserIp.getLocalIpAddress(MyApplication.getinstence());
		String tradeType = "APP";

		//签名：参数按参数名ASCII码从小到大排序，最后拼上key，MD5后转大写
		String presign = "appid=" + APP_ID
				+ "&body=" + body
				+ "&mch_id=" + MCH_ID
				+ "&nonce_str=" + nonceStr
				+ "&notify_url=" + NOTIFY_URL
				+ "&out_trade_no=" + orderid
				+ "&spbill_create_ip=" + ip
				+ "&total_fee=" + totalfee
				+ "&trade_type=" + tradeType
				+ "&key=" + API_KEY;
		// The sign is the uppercase MD5 of the string above. The XML below repeats exactly the
		// same values, so a field changed in one place must be changed in the other.
		String sign = MD5.getMessageDigest(presign.getBytes(Charset.forName("UTF-8"))).toUpperCase();

		StringBuilder xml = new StringBuilder();
		xml.append("<xml>");
		xml.append("<appid>").append(APP_ID).append("</appid>");
		xml.append("<body>").append(body).append("</body>");
		xml.append("<mch_id>").append(MCH_ID).append("</mch_id>");
		xml.append("<nonce_str>").append(nonceStr).append("</nonce_str>");
		xml.append("<notify_url>").append(NOTIFY_URL).append("</notify_url>");
		xml.append("<out_trade_no>").append(orderid).append("</out_trade_no>");
		xml.append("<spbill_create_ip>").append(ip).append("</spbill_create_ip>");
		xml.append("<total_fee>").append(totalfee).append("</total_fee>");
		xml.append("<trade_type>").append(tradeType).append("</trade_type>");
		xml.append("<sign>").append(sign).append("</sign>");
		xml.append("</xml>");
		return xml.toString();
	}
}
