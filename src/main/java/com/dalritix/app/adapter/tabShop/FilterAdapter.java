package com.dalritix.app.adapter.tabShop;

import android.content.Context;

/**
 * 二手车筛选（年份、价格、里程）单选列表
 */
public class FilterAdapter extends CommonAdapter {

	public FilterAdapter(Context context, String[] data) {
		super(context, data);
	}
}
