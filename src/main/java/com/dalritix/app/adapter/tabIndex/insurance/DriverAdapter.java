/*
 * Drives the same single-choice pattern over Driver entries, each row showing the entry's key
 * beside a selected or normal icon chosen by comparing its index with selectedPosition. A tap
 * stores the tapped index and invalidates the list so every visible row is redrawn. It then sends
 * a Message whose Bundle holds that index under "position" to the Handler passed in. The list must
 * be set through setDataSource before the adapter is used, as getCount dereferences it.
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

public class DriverAdapter extends BaseAdapter {
	ArrayList<InsuranceCompanyInfo.Driver> list = null;
	/**
	 * The first row starts out selected, so a fresh list shows index 0 highlighted until a tap or
	 * setSelectedPosition changes it.
	 */
	private int selectedPosition = 0;
	private Vector<Boolean> flag_bs = new Vector<Boolean>();
	private final LayoutInflater mInflater;
	private final Context ctx;
	private Handler mHandler;

	private ViewHolder viewHolder = new ViewHolder();

	public DriverAdapter(Context context, Handler mHandler) {
		ctx = context;
		mInflater = LayoutInflater.from(context);
		this.mHandler = mHandler;
	}

	public void setDataSource(ArrayList<InsuranceCompanyInfo.Driver> list) {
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
		// Each call inflates a fresh row from item_coverage; the single holder only carries the
		// new views and is attached as the tag.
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
				// The redraw has to come after the index is stored, or the old row would keep the
				// selected icon.
				notifyDataSetInvalidated();
				Message message = new Message();
				Bundle bundle = new Bundle();
				bundle.putInt("position", position);
				message.setData(bundle);
				mHandler.sendMessage(message);
				message.what = 2;
			}
		});

		return convertView;
	}

	private static class ViewHolder {
		private ImageView icon;
		private TextView coverage_text;
	}
}
