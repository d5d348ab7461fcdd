/*
 * Shows hot search words in a grid, one name per cell. setDataSource replaces the list by
 * reference and redraws.
 */
package com.dalritix.app.adapter.tabIndex.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalritix.app.R;
import com.dalritix.app.entry.HotWordInfos;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页热搜词宫格
 */
public class SearchAdapter extends BaseAdapter {

	private final Context context;
	/**
	 * Starts empty so getCount returns 0 before the first setDataSource.
	 */
	private List<HotWordInfos.HotWordInfo> list = new ArrayList<HotWordInfos.HotWordInfo>();

	public SearchAdapter(Context context) {
		this.context = context;
	}

	public void setDataSource(List<HotWordInfos.HotWordInfo> list) {
		this.list = list;
		notifyDataSetChanged();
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
			// Only a new cell is inflated. A recycled one just gets new text in its R.id.text
			// view.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_hot_word, parent, false);
		}
		((TextView) convertView.findViewById(R.id.text)).setText(list.get(position).name);
		return convertView;
	}
}
