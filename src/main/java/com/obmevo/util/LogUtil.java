/*
 * Forwards messages to android.util.Log at five levels, each only while the static isPrint flag is
 * true; it starts true and nothing here changes it.
 */
package com.obmevo.util;

import android.util.Log;

public class LogUtil {
	private static boolean isPrint = true;

	public static void i(String tag, String msg) {
		if (isPrint)
			Log.i(tag, msg);
	}

	public static void w(String tag, String msg) {
		if (isPrint)
			Log.w(tag, msg);
	}

	public static void e(String tag, String msg) {
		if (isPrint)
			Log.e(tag, msg);
	}

	public static void d(String tag, String msg) {
		if (isPrint)
			Log.d(tag, msg);
	}

	public static void v(String tag, String msg) {
		if (isPrint)
			Log.v(tag, msg);
	}
}
