/*
 * Reads one of the app's manifest meta-data values and hashes strings to hex MD5.
 */
package com.dalritix.app.utils.baidu;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.security.MessageDigest;

/**
 * 百度推送相关工具
 */
public class Utils {

	/** 读取AndroidManifest里application的meta-data，没有时返回null */
	public static String getMetaValue(Context context, String metaKey) {
		if (context == null || metaKey == null) {
			return null;
		}
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (ai.metaData != null) {
				Object value = ai.metaData.get(metaKey);
				// toString also covers numeric meta-data, which the Bundle holds as Integer or
				// Float rather than String.
				return value == null ? null : value.toString();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 32位小写MD5 */
	public static String MD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff gives 0..255, and %02x pads each value to two digits, so byte 0x0a
				// gives "0a" and 16 bytes give 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Every Java platform must support MD5 and UTF-8, so the checked exceptions are
			// rethrown unchecked.
			throw new RuntimeException(e);
		}
	}
}
