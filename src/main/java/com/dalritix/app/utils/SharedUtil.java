/*
 * Lazily creates one wrapper around a private preferences file, shared by the whole process, and
 * reads and writes long values in it.
 */
package com.dalritix.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 简单的SharedPreferences存取
 */
public class SharedUtil {
	private static SharedUtil sInstance;
	private final SharedPreferences mPrefs;

	private SharedUtil(Context context) {
		// The application context keeps the singleton from holding the first caller's Activity.
		mPrefs = context.getApplicationContext().getSharedPreferences("shared_util", Context.MODE_PRIVATE);
	}

	public static synchronized SharedUtil getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new SharedUtil(context);
		}
		return sInstance;
	}

	public long getLong(String key, long defValue) {
		return mPrefs.getLong(key, defValue);
	}

	public void setLong(String key, long value) {
		// commit writes to disk synchronously and blocks the caller until the write is done.
		mPrefs.edit().putLong(key, value).commit();
	}
}
