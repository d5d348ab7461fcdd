/*
 * Maps characters to uppercase initials. ASCII is uppercased, and a character listed in SPECIAL
 * takes the letter paired after it. Any other character is encoded as GBK; if that gives two
 * bytes, the code is found by range in CODES and picks a letter from LETTERS. Anything unmatched
 * is returned unchanged. getSelling applies this to each character, and getSortLetter reduces the
 * result to a single A-Z group key or "#". One shared instance is exposed through getInstance.
 */
package com.dalritix.app.plugin.controls.letterorder;

import java.nio.charset.Charset;

/**
 * 汉字转拼音首字母。GB2312一级汉字按拼音排序，用各声母起始的区位码表查出首字母；
 * 二级汉字只收了几个常见地名用字，其余字符原样保留
 */
public class CharacterParser {
	private static final CharacterParser sInstance = new CharacterParser();
	private static final Charset GBK = Charset.forName("GBK");
	/** A..Z（无I、U、V）各自的起始区位码，最后一个是一级汉字的结束 */
	private static final int[] CODES = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE,
			0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA,
			0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA};
	/**
	 * Holds 23 letters, so CODES needs 24 entries: letter i covers codes from CODES[i] up to, but
	 * not including, CODES[i + 1].
	 */
	private static final String LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";
	/** 多音字地名及二级汉字地名 */
	private static final String SPECIAL = "重C朝C亳B衢Q漯L濮P儋D圳Z莞G泸L讴O祺Q吒Z岚L";

	public static CharacterParser getInstance() {
		return sInstance;
	}

	/** 单个字符的拼音首字母（大写）；非汉字返回原字符（字母转大写） */
	public char getFirstLetter(char c) {
		if (c < 0x80) {
			return Character.toUpperCase(c);
		}
		int special = SPECIAL.indexOf(c);
		// Entries are a character followed by its letter, so only a match at an even index is a
		// character.
		if (special >= 0 && special % 2 == 0) {
			return SPECIAL.charAt(special + 1);
		}
		// Only a two-byte GBK encoding is looked up; any other length falls through to returning
		// the character itself.
		byte[] bytes = String.valueOf(c).getBytes(GBK);
		if (bytes.length == 2) {
			// Joins the two bytes as unsigned values into one code, e.g. bytes 0xB0 and 0xA1 give
			// 0xB0A1, the start of the A range.
			int code = ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
			for (int i = 0; i < LETTERS.length(); i++) {
				if (code >= CODES[i] && code < CODES[i + 1]) {
					return LETTERS.charAt(i);
				}
			}
		}
		return c;
	}

	/** 每个汉字换成拼音首字母后的字符串，如"北京"→"BJ" */
	public String getSelling(String chs) {
		StringBuilder sb = new StringBuilder();
		// A null input gives an empty string and does not throw.
		for (int i = 0; chs != null && i < chs.length(); i++) {
			sb.append(getFirstLetter(chs.charAt(i)));
		}
		return sb.toString();
	}

	/** 分组字母：A-Z，其他为"#" */
	public String getSortLetter(String chs) {
		String selling = getSelling(chs);
		// Digits, symbols and unmapped characters fall into "#", as does an empty or null input.
		return selling.length() > 0 && selling.charAt(0) >= 'A' && selling.charAt(0) <= 'Z'
				? selling.substring(0, 1) : "#";
	}
}
