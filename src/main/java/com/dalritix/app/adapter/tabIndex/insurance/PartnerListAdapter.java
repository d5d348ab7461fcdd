/*
 * Lists partner companies, each row showing a picture loaded through ImageLoader, the company name
 * and address. The phone field is hidden but still wired to call the partner's number through
 * CommonHelper.callPhone. The backing list is created in the constructor and then only grows or
 * empties through addItemLast, addItemTop and clearData. None of these call notifyDataSetChanged,
 * so the caller has to.
 */
package com.dalritix.app.adapter.tabIndex.insurance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalritix.app.R;
import com.dalritix.app.entry.PartnerInfos;
import com.dalritix.app.utils.CommonHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class PartnerListAdapter extends BaseAdapter {

	ArrayList<PartnerInfos.PartnerInfo> list = null;
	private final LayoutInflater mInflater;
	private final Context ctx;
	private ViewHolder viewHolder = new ViewHolder();

	public PartnerListAdapter(Context context){
		ctx = context;
		// Created here so getCount returns 0 instead of throwing before any data arrives.
		list = new ArrayList<PartnerInfos.PartnerInfo>();
		mInflater = LayoutInflater.from(context);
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
	 * Copies the elements of datas into the adapter's own list, so later changes to datas do not
	 * reach it.
	 */
	public void addItemLast(ArrayList<PartnerInfos.PartnerInfo> datas) {
		list.addAll(datas);
	}

	/**
	 * Each item is inserted at index 0, so a batch lands reversed: [a,b,c] added to [x] gives
	 * [c,b,a,x].
	 */
	public void addItemTop(ArrayList<PartnerInfos.PartnerInfo> datas) {
		for (PartnerInfos.PartnerInfo shop : datas) {
			list.add(0, shop);
		}
	}
	/**
	 * Empties only this adapter's own list; an empty list is left as is.
	 */
	public void clearData(){
		if(list.size()>0)
		list.clear();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, so each row gets its own listener below.
		convertView = mInflater.inflate(R.layout.item_partner, null);
		viewHolder.icon = (ImageView)convertView.findViewById(R.id.icon);
		viewHolder.company_name = (TextView)convertView.findViewById(R.id.company_name);
		viewHolder.company_address = (TextView)convertView.findViewById(R.id.company_address);
		viewHolder.insurance_phone = (TextView)convertView.findViewById(R.id.insurance_phone);
		convertView.setTag(viewHolder);
		ImageLoader.getInstance().displayImage(list.get(position).pic, viewHolder.icon);
		viewHolder.company_name.setText(this.list.get(position).name);
		viewHolder.company_address.setText(list.get(position).address);
		// Hidden with GONE, so its click listener cannot be tapped while it stays hidden.
		viewHolder.insurance_phone.setVisibility(View.GONE);
		viewHolder.insurance_phone.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Reads the phone at click time from the row's captured position, so the list must
				// not have shifted by then.
				CommonHelper.callPhone(ctx,list.get(position).phone);
			}
		});
		return convertView;
	}
	private static class ViewHolder{	
		private ImageView icon;
		private TextView company_name;
		private TextView company_address;
		private TextView insurance_phone;
	}
}
