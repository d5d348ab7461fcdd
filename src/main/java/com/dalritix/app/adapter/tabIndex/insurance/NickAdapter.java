/*
 * Shows a single-choice list of Nick options from InsuranceCompanyInfo, each with a selected or
 * normal icon beside its key text. Tapping a row stores its index as selectedPosition and
 * invalidates the list so icons are redrawn. It also sends the Handler given to the constructor a
 * Message whose Bundle carries the index under "position".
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

public class NickAdapter extends BaseAdapter {

	/**
	 * Null until setDataSource; getCount throws before then.
	 */
	ArrayList<InsuranceCompanyInfo.Nick > list = null;
	private final LayoutInflater mInflater;
	private final Context ctx;
	/**
	 * Starts at 0, so the first option shows as selected before any tap.
	 */
	private int selectedPosition = 0;
	/**
	 * Filled with false by setDataSource; getView never reads these flags.
	 */
	private Vector<Boolean> flag_bs = new Vector<Boolean>();
	private ViewHolder viewHolder = new ViewHolder();
	private Handler mHandler;

	public NickAdapter(Context context,Handler mHandler){
		ctx = context;
		mInflater = LayoutInflater.from(context);
		this.mHandler = mHandler;
	}
	public void setDataSource(ArrayList<InsuranceCompanyInfo.Nick > list){
		this.list = list;
		for (int i = 0; i < list.size(); i++) 
			this.flag_bs.add(false);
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
	/**
	 * Stores only; nothing is redrawn until the list is notified.
	 */
	public void setSelectedPosition(int position) {   
		selectedPosition = position;   
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		convertView = mInflater.inflate(R.layout.item_coverage, null);
		viewHolder.icon = (ImageView)convertView.findViewById(R.id.icon);
		viewHolder.coverage_text = (TextView)convertView.findViewById(R.id.coverage_text);
		convertView.setTag(viewHolder);
		if(selectedPosition == position){
			viewHolder.icon.setBackgroundResource(R.drawable.invoice_selected);
		}
		else{
			viewHolder.icon.setBackgroundResource(R.drawable.invoice_normal);
		}

		viewHolder.coverage_text.setText(this.list.get(position).key);
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setSelectedPosition(position);
				// Invalidation makes the list rebuild its rows, so the previously selected icon
				// reverts to invoice_normal.
				notifyDataSetInvalidated();
				Message message = new Message();
				Bundle data = new Bundle();
				// The receiver reads the tapped index from the data Bundle under the key
				// "position".
				data.putInt("position", position);
				message.setData(data);
				mHandler.sendMessage(message);
				message.what = 5;
			}
		});
		return convertView;
	}
	private static class ViewHolder{	
		private ImageView icon;
		private TextView coverage_text;
	}
}
