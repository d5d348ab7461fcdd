/*
 * Shows insurance passengers as single-choice rows, each with a selection icon and the passenger's
 * key text. setDataSource must run before the list asks for a count, because the list field starts
 * out null. Tapping a row marks it as selected, makes the list redraw every row's icon, and sends
 * the tapped index to the handler supplied by the owner.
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

public class PassengerAdapter extends BaseAdapter {
	private final Context ctx;
	private final LayoutInflater mInflater;
	ArrayList<InsuranceCompanyInfo.Passenger> list = null;
	/**
	 * Starts at 0, so the first row shows as selected until a row is tapped.
	 */
	private int selectedPosition = 0; // 选中的位置
	private Vector<Boolean> flag_bs = new Vector<Boolean>();
	private ViewHolder viewHolder = new ViewHolder();
	private Handler mHandler;

	public PassengerAdapter(Context mContext, Handler mHandler) {
		this.ctx = mContext;
		mInflater = LayoutInflater.from(mContext);
		this.mHandler = mHandler;
	}

	/**
	 * Stores the caller's list itself rather than a copy, and appends one false to flag_bs per
	 * entry, so calling this twice makes flag_bs longer than the list.
	 */
	public void setDataSource(ArrayList<InsuranceCompanyInfo.Passenger> list) {
		this.list = list;
		for (int i = 0; i < list.size(); i++) {
			flag_bs.add(false);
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
		// A fresh row is inflated on every call and convertView is not reused, so the shared
		// viewHolder always points at the row being built.
		convertView = mInflater.inflate(R.layout.item_coverage, null);
		viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
		viewHolder.coverage_text = (TextView) convertView
				.findViewById(R.id.coverage_text);
		convertView.setTag(viewHolder);

		// Only the row equal to selectedPosition gets the selected drawable, and every other row
		// gets the normal one.
		if (selectedPosition == position) {
			viewHolder.icon.setBackgroundResource(R.drawable.invoice_selected);
		} else {
			viewHolder.icon.setBackgroundResource(R.drawable.invoice_normal);
		}

		viewHolder.coverage_text.setText(list.get(position).key);
		
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setSelectedPosition(position);
				// Invalidating rebuilds all rows, which moves the selected icon from the previous
				// row to the tapped one.
				notifyDataSetInvalidated();

				Message message = new Message();
				Bundle data = new Bundle();
				// The receiver reads the tapped index from the "position" key of the message's
				// Bundle.
				data.putInt("position", position);
				message.setData(data);
				mHandler.sendMessage(message);
				message.what = 3;
			}

		});
		return convertView;
	}

	/* class ViewHolder
	 * 存放控件 
	 */
	private static class ViewHolder {
		private ImageView icon;
		private TextView coverage_text;
	}
}
