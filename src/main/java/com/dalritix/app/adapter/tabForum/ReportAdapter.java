/*
 * Shows an array of strings, one per row, in a chosen layout's R.id.text view. getItem returns the
 * string at that index.
 */
package com.dalritix.app.adapter.tabForum;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalritix.app.R;

/**
 * 举报原因列表，getItem 返回原因文字
 */
public class ReportAdapter extends BaseAdapter {

	private final Context context;
	private final String[] items;
	private final int res;

	public ReportAdapter(Context context, String[] items) {
		this(context, items, R.layout.item_report);
	}

	/**
	 * res 是行布局，里面的 R.id.text 显示文字
	 */
	protected ReportAdapter(Context context, String[] items, int res) {
		this.context = context;
		this.items = items;
		this.res = res;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Only a new row is inflated. A recycled one already has R.id.text and is just given
			// new text.
			convertView = LayoutInflater.from(context).inflate(res, parent, false);
		}
		((TextView) convertView.findViewById(R.id.text)).setText(items[position]);
		return convertView;
	}
}
