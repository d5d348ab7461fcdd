/*
 * Plate province picker that relies wholly on CommonAdapter's string rows and single selection.
 */
package com.dalritix.app.adapter.tabMine;

import android.content.Context;

import com.dalritix.app.adapter.tabShop.CommonAdapter;

/**
 * 车牌省份简称单选
 */
public class SelectAdapter extends CommonAdapter {

	public SelectAdapter(Context context, String[] data) {
		super(context, data);
	}
}
