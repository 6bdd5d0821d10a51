/*
 * Every key lives in one private preferences file named paysdk. getString returns "" for a key
 * never set, and apply updates memory at once while writing to disk in the background.
 */
package com.weldatra.paysdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtil {
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("paysdk", Context.MODE_PRIVATE);
	}

	public static String getString(String key, Context context) {
		return prefs(context).getString(key, "");
	}

	public static void setString(String key, String value, Context context) {
		prefs(context).edit().putString(key, value).apply();
	}
}
