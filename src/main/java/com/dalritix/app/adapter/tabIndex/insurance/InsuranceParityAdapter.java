/*
 * Shows one row per insurance quote with the company logo, its name and a total price. The price
 * sums the quote's carCCS value with two amounts fetched from the owning InsuranceParityActivity
 * for the same position. Rows are recycled through convertView with the holder stored as its tag.
 */
package com.dalritix.app.adapter.tabIndex.insurance;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalritix.app.R;
import com.dalritix.app.activity.tabIndex.insurance.InsuranceParityActivity;
import com.dalritix.app.entry.InsuranceQuoteInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class InsuranceParityAdapter extends BaseAdapter{

	/**
	 * Null until setDataSource; getCount throws before then.
	 */
	ArrayList<InsuranceQuoteInfo> list = null;
	private final LayoutInflater mInflater;
	private final InsuranceParityActivity ctx;
	private ViewHolder viewHolder = new ViewHolder();
	/**
	 * Set by setBoolean; getView does not read it.
	 */
	private boolean flag;
	public InsuranceParityAdapter(InsuranceParityActivity context){
		ctx = context;
		mInflater = LayoutInflater.from(context);
	}
	public void setDataSource(ArrayList<InsuranceQuoteInfo> list){
		this.list = list;
	}
	public void setBoolean(boolean flag){
		this.flag = flag;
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
		// Builds the holder only for a fresh row; recycled rows get theirs back from the tag.
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.item_insurance_parity, null);
			viewHolder = new ViewHolder();
			viewHolder.icon = (ImageView)convertView.findViewById(R.id.icon);
			viewHolder.insurance_name = (TextView)convertView.findViewById(R.id.insurance_name);
			viewHolder.insurance_price = (TextView)convertView.findViewById(R.id.insurance_price);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// ImageLoader loads the logo into the row's icon.
		ImageLoader.getInstance().displayImage(list.get(position).logo, viewHolder.icon);
		viewHolder.insurance_name.setText(list.get(position).name);
		// Both extra amounts are looked up by row position, so the activity's data must be ordered
		// like this list.
		float highPrice = ctx.getHighPrice(position);
		// Example: carCCS "950.5", high price 200 and total 1300.25 give "2450.75"; a non-numeric
		// carCCS throws NumberFormatException, and String.format uses the default locale, so the
		// decimal separator can be a comma.
		viewHolder.insurance_price.setText(String.format("%.2f", Float.valueOf(list.get(position).carCCS)+highPrice+ctx.getTotalPrice(position)));
		return convertView;
	}
	private static class ViewHolder{	
		private ImageView icon;
		private TextView insurance_name;
		private TextView insurance_price;
	}
}
