/*
 * Formats and parses times in the app's display patterns, using a new SimpleDateFormat on each
 * call and the default time zone.
 */
package com.dalritix.app.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间工具
 */
public class DateTimeUtil {
	/** 预约时间的显示格式，与DateTimePickDialogUtil一致 */
	public static final String PICK_FORMAT = "yyyy年MM月dd日 HH:mm";

	/** 列表"上次刷新时间"的显示 */
	public static String getDateTimeFormat(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}

	/** 当前时间，PICK_FORMAT格式 */
	public static String getDate() {
		return new SimpleDateFormat(PICK_FORMAT).format(new Date());
	}

	/** PICK_FORMAT格式的时间转为秒级时间戳字符串，解析失败返回"" */
	public static String getTime(String time) {
		try {
			// Epoch milliseconds are divided by 1000, so 1000000000000 ms gives "1000000000"; the
			// pattern has no seconds, so the result always falls on a whole minute.
			return String.valueOf(new SimpleDateFormat(PICK_FORMAT).parse(time).getTime() / 1000);
		} catch (ParseException e) {
			return "";
		}
	}
}
