/*
 * Shows car brands in CommonAdapter's single-choice rows. It overrides count, item and row text so
 * they read the brand list instead of the string array.
 */
package com.dalritix.app.adapter.tabShop;

import android.content.Context;

import com.dalritix.app.entry.CarTypeInfos;

import java.util.List;

/**
 * 汽车品牌单选列表
 */
public class CarBrandAdapter extends CommonAdapter {
	private final List<CarTypeInfos.CarTypeInfo> list;

	public CarBrandAdapter(Context context, List<CarTypeInfos.CarTypeInfo> list) {
		// The base array stays empty, so getCount, getItem and getText all have to read list.
		super(context, new String[0]);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	protected String getText(int position) {
		return list.get(position).getName();
	}
}
