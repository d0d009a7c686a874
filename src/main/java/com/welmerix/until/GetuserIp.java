/*
 * Converts the Wi-Fi interface's IPv4 address, as reported by WifiManager, into dotted text.
 */
package com.welmerix.until;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class GetuserIp {

	public static String int2ip(int ipInt) {
		StringBuilder sb = new StringBuilder();
		sb.append(ipInt & 0xFF).append(".");
		sb.append((ipInt >> 8) & 0xFF).append(".");
		sb.append((ipInt >> 16) & 0xFF).append(".");
		sb.append((ipInt >> 24) & 0xFF);
		return sb.toString();
	}

	public static String getLocalIpAddress(Context context) {

		try {

			//获取wifi服务
			WifiManager wifiManager = (WifiManager) context.getSystemService(context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			int ipAddress = wifiInfo.getIpAddress();
			String ip = int2ip(ipAddress);
			return ip;


		} catch (Exception ex) {
			// Any exception produces an error message string in place of an address, so the caller
			// gets a String either way.
			return " 获取IP出错鸟!!!!请保证是WIFI,或者请重新打开网络!\n" + ex.getMessage();
		}
	}
}
