/*
 * Shows typed lowercase ASCII letters as capitals on screen, while the text itself keeps the case
 * it was typed in.
 */
package com.dalritix.app.utils;

import android.text.method.ReplacementTransformationMethod;

/**
 * 输入的小写字母显示为大写（车牌、车架号、发动机号）
 */
public class AllCapTransformationMethod extends ReplacementTransformationMethod {
	/**
	 * LOWER and UPPER map by index, so both must stay the same length and aligned.
	 */
	private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();
	private static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

	@Override
	protected char[] getOriginal() {
		return LOWER;
	}

	@Override
	protected char[] getReplacement() {
		return UPPER;
	}
}
