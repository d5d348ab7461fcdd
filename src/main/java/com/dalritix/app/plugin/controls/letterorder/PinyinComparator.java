/*
 * Orders CarTypeInfo entries by group letter, with "#" after every A-Z group. Entries in the same
 * group are ordered by the initials of their names.
 */
package com.dalritix.app.plugin.controls.letterorder;

import com.dalritix.app.entry.CarTypeInfos;

import java.util.Comparator;

/**
 * 按品牌的拼音首字母(letter，没有时由名称算出)排序，"#"组排在最后
 */
public class PinyinComparator implements Comparator<CarTypeInfos.CarTypeInfo> {
	private final CharacterParser parser = CharacterParser.getInstance();

	public int compare(CarTypeInfos.CarTypeInfo o1, CarTypeInfos.CarTypeInfo o2) {
		String l1 = sortLetter(o1), l2 = sortLetter(o2);
		if (!l1.equals(l2)) {
			if (l1.equals("#")) {
				return 1;
			} else if (l2.equals("#")) {
				return -1;
			}
			return l1.compareTo(l2);
		}
		// Within one group the full initials string decides, e.g. "BM" sorts before "BX".
		return parser.getSelling(o1.getName()).compareTo(parser.getSelling(o2.getName()));
	}

	/** 优先用服务端给的letter，没有时由品牌名算出 */
	private String sortLetter(CarTypeInfos.CarTypeInfo info) {
		// An empty or null letter falls back to the brand name.
		return parser.getSortLetter(info.letter != null && info.letter.length() > 0 ? info.letter : info.getName());
	}
}
