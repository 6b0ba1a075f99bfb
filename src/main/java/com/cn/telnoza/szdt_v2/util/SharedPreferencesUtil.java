/*
 * Reads, writes and removes string values in the app's private preferences.
 */
package com.cn.telnoza.szdt_v2.util;

import android.content.Context;

/**
 * 本地存储工具
 * Every key lives in the one preferences file "config".
 */
public class SharedPreferencesUtil {

	private static final String NAME = "config";

	public static String getStringData(Context context, String key, String defValue) {
		// defValue is returned when the key has never been saved or has been removed.
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, defValue);
	}

	public static void saveStringData(Context context, String key, String value) {
		// commit writes to disk synchronously, so the value is stored before this method returns.
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public static void removeStringData(Context context, String key) {
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().remove(key).commit();
	}
}
