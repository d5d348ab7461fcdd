/*
 * A single-choice list of strings. selectedPosition decides which row gets the selected icon, and
 * a tap moves the choice, redraws all rows and reports the index to the handler.
 */
package com.dalritix.app.adapter.tabIndex.insurance;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalritix.app.R;

/**
 * 玻璃险（国产/进口）单选；点击后把位置用 what = 4 发给 handler，默认选中第 0 项
 */
public class GlassAdapter extends BaseAdapter {

	private final LayoutInflater mInflater;
	private final Handler mHandler;
	private String[] list = new String[0];
	/**
	 * 0 means the first row is shown as chosen before any tap, even if the data is set later.
	 */
	private int selectedPosition = 0;

	public GlassAdapter(Context context, Handler mHandler) {
		mInflater = LayoutInflater.from(context);
		this.mHandler = mHandler;
	}

	public void setDataSource(String[] list) {
		// Only the array is stored. Rows change on the next notifyDataSetChanged or the next time
		// the list is set on a view.
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.length;
	}

	@Override
	public Object getItem(int position) {
		return list[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_coverage, parent, false);
		}
		ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
		icon.setBackgroundResource(selectedPosition == position ? R.drawable.invoice_selected : R.drawable.invoice_normal);
		((TextView) convertView.findViewById(R.id.coverage_text)).setText(list[position]);
		// Rebound each time because the row may now stand for another position. The final position
		// is what the click reports.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedPosition = position;
				notifyDataSetChanged();
				// The receiver reads the index from the Bundle key "position". Example: tapping
				// row 1 sends what 4 with position 1.
				Message message = mHandler.obtainMessage(4);
				Bundle data = new Bundle();
				data.putInt("position", position);
				message.setData(data);
				mHandler.sendMessage(message);
			}
		});
		return convertView;
	}
}
