/*
 * Stores and reads strings in one private preferences file named cache; commit writes
 * synchronously before the call returns, and getStringData returns defValue for a key that was
 * never stored.
 */
package cn.ralrarix.eononstore.util;

import android.content.Context;

/**
 * 简单的键值缓存(SharedPreferences)
 */
public class CacheUtil {
	private static final String NAME = "cache";

	public static void cacheStringData(Context context, String key, String value) {
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit()
				.putString(key, value).commit();
	}

	public static String getStringData(Context context, String key, String defValue) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE)
				.getString(key, defValue);
	}
}
