/*
 * Backs a single-choice list in which each row shows the key of one entry from the list given to
 * setDataSource. A row's icon is selected or normal depending on whether its index equals
 * selectedPosition. Tapping a row moves that index, redraws the list and posts a Message carrying
 * the tapped index under "position" to the Handler given to the constructor. setDataSource must
 * run before the adapter is shown, because getCount and getView read list directly.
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
import com.dalritix.app.entry.InsuranceCompanyInfo;

import java.util.ArrayList;
import java.util.Vector;

public class CoverageAdapter extends BaseAdapter {
	ArrayList<InsuranceCompanyInfo.Third> list = null;
	/**
	 * Until setSelectedPosition runs, the row at index 5 is drawn as selected; with five rows or
	 * fewer, no row is.
	 */
	private int selectedPosition = 5;
	private Vector<Boolean> flag_bs = new Vector<Boolean>();
	private final LayoutInflater mInflater;
	private final Context ctx;
	private Handler mHandler;

	private ViewHolder viewHolder = new ViewHolder();

	public CoverageAdapter(Context context, Handler mHandler) {
		ctx = context;
		mInflater = LayoutInflater.from(context);
		this.mHandler = mHandler;
	}

	public void setDataSource(ArrayList<InsuranceCompanyInfo.Third> list) {
		this.list = list;
		for (int i = 0; i < list.size(); i++) {
			this.flag_bs.add(false);
		}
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

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and the one shared holder is refilled with its
		// views, so a passed-in convertView is not reused.
		convertView = mInflater.inflate(R.layout.item_coverage, null);
		viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
		viewHolder.coverage_text = (TextView) convertView
				.findViewById(R.id.coverage_text);
		convertView.setTag(viewHolder);

		if (selectedPosition == position) {
			viewHolder.icon
					.setBackgroundResource(R.drawable.invoice_selected);
		} else {
			viewHolder.icon.setBackgroundResource(R.drawable.invoice_normal);
		}

		viewHolder.coverage_text.setText(list.get(position).key);

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSelectedPosition(position);
				// Invalidating makes the list call getView again for each visible row, which moves
				// the selected icon to the tapped row.
				notifyDataSetInvalidated();
				Message message = new Message();
				Bundle bundle = new Bundle();
				bundle.putInt("position", position);
				message.setData(bundle);
				mHandler.sendMessage(message);
				message.what = 1;
			}
		});

		return convertView;
	}

	private static class ViewHolder {
		private ImageView icon;
		private TextView coverage_text;
	}
}
