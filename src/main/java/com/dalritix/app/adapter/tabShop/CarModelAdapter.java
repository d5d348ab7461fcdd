/*
 * Car models reuse the car series behaviour: only names are shown, the full list is given at once,
 * and each next-page request gets an empty page.
 */
package com.dalritix.app.adapter.tabShop;

import android.app.Activity;

import com.dalritix.app.entry.CarTypeInfos;

import java.util.List;

/**
 * 车型列表，与车系列表同样显示名称
 */
public class CarModelAdapter extends CarSeriesAdapter {

	public CarModelAdapter(Activity context, List<CarTypeInfos.CarTypeInfo> list,
			int pageSize, int res, int loadingRes, int retryRes) {
		super(context, list, pageSize, res, loadingRes, retryRes);
	}
}
