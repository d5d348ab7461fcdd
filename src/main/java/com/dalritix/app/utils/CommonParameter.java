/*
 * Holds mutable statics that the whole process shares, such as the cache folder path and the
 * red-dot flags set by the push receiver, plus screen-size helpers.
 */
package com.dalritix.app.utils;

import android.content.Context;

/**
 * 全局参数
 */
public class CommonParameter {
	// 缓存目录，MyApplication启动时设置
	public static String sCACHE_FILE_PATH = "";
	// 底部"我的"tab上的红点
	public static boolean sRedPointForTab = false;
	// 个人中心收益上的红点
	public static boolean sRedPointForREWARDS = false;
	// 未读消息数
	public static int unReadMessageCount = 0;

	/**
	 * Returns pixels, not dp, taken from the context's resources.
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
