/*
 * Product category popup that uses CommonAdapter unchanged: single-choice string rows with the
 * chosen row marked.
 */
package com.dalritix.app.adapter.tabMine;

import android.content.Context;

import com.dalritix.app.adapter.tabShop.CommonAdapter;

/**
 * 商品分类弹出菜单
 */
public class ListAdapter extends CommonAdapter {

	public ListAdapter(Context context, String[] data) {
		super(context, data);
	}
}
