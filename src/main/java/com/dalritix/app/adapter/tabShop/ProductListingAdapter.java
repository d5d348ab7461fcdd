/*
 * Shows a list of AccessoriesInfo entries as read-only rows from item_productlisting. Each row
 * shows the picture from picInfo, loaded through the Universal Image Loader singleton, with the
 * name, the price prefixed by ￥ and the quantity prefixed by X. The adapter reads the list passed
 * to its constructor on every call, so changes to that list appear once the list view is told to
 * refresh.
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
import com.dalritix.app.entry.AccessoriesInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ProductListingAdapter extends BaseAdapter {
	ViewHolder LayoutHolder;
	private ArrayList<AccessoriesInfo> mList ;
	private final Context context;
	/**
	 * Stored by setSelectedPosition, but getView does not read it, so it changes no row.
	 */
	private int selectedPosition = 0;
	

	
	public ProductListingAdapter(Context context,ArrayList<AccessoriesInfo> list) {
		this.mList = list;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated and its holder stored in the tag only when no recycled view is
		// supplied. Otherwise the stored holder is reused.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_productlisting, null);
			LayoutHolder = (ViewHolder) convertView.getTag();
			LayoutHolder = new ViewHolder();
			LayoutHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
			LayoutHolder.product_name = (TextView) convertView.findViewById(R.id.product_name);
			LayoutHolder.product_price = (TextView) convertView.findViewById(R.id.product_price);
			LayoutHolder.right_count = (TextView) convertView.findViewById(R.id.right_count);
			convertView.setTag(LayoutHolder);
		} else {
			LayoutHolder = (ViewHolder) convertView.getTag();
		}
		// The picture is requested for the reused ImageView on every call, so the loader binds it
		// to this position's address.
		ImageLoader.getInstance().displayImage(mList.get(position).picInfo, LayoutHolder.icon);
		LayoutHolder.product_name.setText(mList.get(position).name);
		LayoutHolder.product_price.setText("￥"+mList.get(position).price);
		// The count is shown as X followed by num; for example, num 3 shows as X3.
		LayoutHolder.right_count.setText("X"+mList.get(position).num);
		return convertView;
	}

	private class ViewHolder {
		public ImageView icon;
		public TextView product_name;
		public TextView product_price;
		public TextView right_count;
	}

}
