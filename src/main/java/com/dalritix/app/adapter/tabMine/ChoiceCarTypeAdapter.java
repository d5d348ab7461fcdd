/*
 * Groups car brands by initial. It gives LetterSortAdapter a sort letter and a title for each
 * CarTypeInfo, and the title is simply the brand name.
 */
package com.dalritix.app.adapter.tabMine;

import android.content.Context;

import com.dalritix.app.adapter.LetterSortAdapter;
import com.dalritix.app.entry.CarTypeInfos;
import com.dalritix.app.plugin.controls.letterorder.CharacterParser;

import java.util.List;

/**
 * 选择汽车品牌：按 letter 排好序的品牌列表
 */
public class ChoiceCarTypeAdapter extends LetterSortAdapter<CarTypeInfos.CarTypeInfo> {

	/**
	 * list 须已按 letter 排序；data 是同一份品牌数据
	 */
	public ChoiceCarTypeAdapter(Context context, List<CarTypeInfos.CarTypeInfo> list, List<CarTypeInfos.CarTypeInfo> data) {
		super(context, list);
	}

	/**
	 * Whichever source is chosen passes through getSortLetter. For example, a letter of "B" is
	 * used, while a null or empty letter sends the brand name through the same conversion.
	 */
	@Override
	protected String getLetter(CarTypeInfos.CarTypeInfo value) {
		// 与 PinyinComparator 排序时用的字母一致：没有 letter 时由品牌名算出
		return CharacterParser.getInstance().getSortLetter(value.letter != null && value.letter.length() > 0 ? value.letter : value.getName());
	}

	@Override
	protected String getTitle(CarTypeInfos.CarTypeInfo value) {
		return value.getName();
	}
}
