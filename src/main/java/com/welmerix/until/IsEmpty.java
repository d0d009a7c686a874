/*
 * Treats null, "" and the literal text "null" as empty: isempty maps these to "" and returns any
 * other input unchanged, while iseEpty reports them as true.
 */
package com.welmerix.until;

public class IsEmpty {
	public static String isempty(String data){
		if(data == null||data.equals("")||data.equals("null")||"".equals(data)){
			return "";
		}
		return  data;
	}
	public static boolean iseEpty(String data){
		if(data == null||data.equals("")||data.equals("null")||"".equals(data)){
			return true;
		}
		return  false;
	}
}
