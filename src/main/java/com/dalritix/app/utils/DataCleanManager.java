/*
 * Empties the internal cache, the external cache when storage is mounted, and the app's own cache
 * folder, keeping each folder in place.
 */
package com.dalritix.app.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 清除缓存
 */
public class DataCleanManager {

	/** 清除内部缓存、外部缓存和图片等缓存目录 */
	public static void clearAllCache(Context context) {
		deleteDir(context.getCacheDir());
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			deleteDir(context.getExternalCacheDir());
		}
		deleteDir(new File(CommonParameter.sCACHE_FILE_PATH));
	}

	/** 删除目录下的内容（目录本身保留） */
	private static void deleteDir(File dir) {
		// A null dir or a failed listing gives null, which ends the walk.
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				// Children go first because File.delete removes only empty folders.
				deleteDir(f);
			}
			f.delete();
		}
	}
}
