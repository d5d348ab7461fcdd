/*
 * Binds a list of MenuItemData to dropdown rows, each with the item's icon resource on the left
 * and its text on the right. The list is held by reference, so later changes to it appear once the
 * adapter is told to refresh. Rows are reused, and both views are looked up again on every bind.
 */
package com.dalritix.app.adapter.tabShop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalritix.app.R;
import com.dalritix.app.entry.MenuItemData;

import java.util.List;

/**
 * 搜索分类下拉菜单：左边图标，右边文字
 */
public class SearchMenuAdapter extends BaseAdapter {

	private final Context context;
	private final List<MenuItemData> list;

	public SearchMenuAdapter(Context context, List<MenuItemData> list) {
		this.context = context;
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
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_search_menu, parent, false);
		}
		// mImageViewLeftID is passed to setImageResource, so it has to be a drawable resource id.
		// mTextView becomes the label.
		MenuItemData data = list.get(position);
		((ImageView) convertView.findViewById(R.id.icon)).setImageResource(data.mImageViewLeftID);
		((TextView) convertView.findViewById(R.id.text)).setText(data.mTextView);
		return convertView;
	}
}
