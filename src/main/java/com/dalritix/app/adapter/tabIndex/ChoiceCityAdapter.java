/*
 * Feeds city rows to LetterSortAdapter: cityUpper supplies the section letter and header, and
 * cityName the row text.
 */
package com.dalritix.app.adapter.tabIndex;

import android.content.Context;

import com.dalritix.app.adapter.LetterSortAdapter;
import com.dalritix.app.entry.CityInfos;

import java.util.List;

/**
 * 选择城市：按 cityUpper 排好序的城市列表
 */
public class ChoiceCityAdapter extends LetterSortAdapter<CityInfos.CityInfo> {

	/**
	 * list 须已按 cityUpper 排序；data 是同一份城市数据
	 */
	public ChoiceCityAdapter(Context context, List<CityInfos.CityInfo> list, List<CityInfos.CityInfo> data) {
		super(context, list);
	}

	@Override
	protected String getLetter(CityInfos.CityInfo value) {
		return value.cityUpper;
	}

	@Override
	protected String getTitle(CityInfos.CityInfo value) {
		return value.cityName;
	}
}
