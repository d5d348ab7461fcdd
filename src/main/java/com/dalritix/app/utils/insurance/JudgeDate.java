/*
 * Checks whether a string parses strictly in a given SimpleDateFormat pattern.
 */
package com.dalritix.app.utils.insurance;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 判断字符串是否为指定格式的日期
 */
public class JudgeDate {

	public static boolean isDate(String date, String format) {
		if (date == null || date.length() == 0) {
			return false;
		}
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		// Non-lenient parsing rejects out-of-range fields, such as month 13, instead of rolling
		// them over.
		sdf.setLenient(false);
		try {
			sdf.parse(date);
			return true;
		} catch (ParseException e) {
			return false;
		}
	}
}
