/*
 * Gives a ListView an adapter over a new empty list with layout id 0; getView hands back the
 * recycled view unchanged, binding nothing.
 */
package com.dalritix.app.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 没有数据行的 Adapter，只为了让 ListView 显示 header/footer
 */
public class EmptyAdapter extends MengBaseAdapter<Object> {

	public EmptyAdapter(Activity context) {
		super(context, new ArrayList<Object>(), 0);
	}

	@Override
	protected View getView(int position, View convertView, ViewGroup parent, Object value) {
		return convertView;
	}
}
