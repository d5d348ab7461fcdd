package com.dalritix.app.adapter.tabMine;

import android.content.Context;

import com.dalritix.app.adapter.LetterSortAdapter;
import com.dalritix.app.entry.CarTypeInfos;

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

	@Override
	protected String getLetter(CarTypeInfos.CarTypeInfo value) {
		return value.letter;
	}

	@Override
	protected String getTitle(CarTypeInfos.CarTypeInfo value) {
		return value.getName();
	}
}
