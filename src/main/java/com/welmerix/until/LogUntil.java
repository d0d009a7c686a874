/*
 * Forwards error-level messages to android.util.Log only while the package-visible islog flag is
 * true.
 */
package com.welmerix.until;

import android.util.Log;

public class LogUntil {

	static boolean islog = true;

	public static void e(String Tag,String values){
		if(islog){
			Log.e(Tag, values);
		}
	}
}
