/*
 * Fills a list of a worker's store items, where each cell shows the item's first picture as a
 * square half the screen width, its service name, a price line and a sold count. The screen width
 * is read once in the constructor, which casts the context to Activity, so the context must be an
 * Activity. Tapping a cell opens ServiceDetailActivity with the item, its position and user info.
 * Items are appended with addItemLast and removed with clearData, and neither notifies the list.
 */
package com.dalritix.app.adapter.tabIndex.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalritix.app.R;
import com.dalritix.app.activity.tabIndex.ServiceDetailActivity;
import com.dalritix.app.activity.tabIndex.shop.waterfall.xlistview.XListView;
import com.dalritix.app.entry.MUser;
import com.dalritix.app.entry.StoreInfos;
import com.dalritix.app.plugin.controls.imageview.ScaleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;

public class RepairmanDetailAdapter extends BaseAdapter {
	private final Context mContext;
	private final LayoutInflater mInflater;
	private ArrayList<StoreInfos.Item> list = null;
	/**
	 * A single holder is shared by all rows. Because getView inflates a new row every time, it
	 * only points at the newest row, and the same object is set as the tag of every row.
	 */
	private final ViewHolder viewHolder = new ViewHolder();
	private final int mWidth;
	private MUser.mUserInfo userInfo;

	public RepairmanDetailAdapter(Context mContext, XListView mListView) {
		this.mContext = mContext;
		this.mInflater = LayoutInflater.from(mContext);
		this.list = new ArrayList<StoreInfos.Item>();
		DisplayMetrics outMetrics = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(outMetrics);
		// Measured once in pixels, so every cell size comes from the width at construction time.
		mWidth = outMetrics.widthPixels;
	}

	/**
	 * While this stays null, each click sends the item's own userData. Once set, this user is sent
	 * for every item.
	 */
	public void setUserData(MUser.mUserInfo data) {
		userInfo = data;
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

	public void addItemLast(ArrayList<StoreInfos.Item> datas) {
		list.addAll(datas);
	}

	public void clearData() {
		if (list.size() > 0) {
			list.clear();
		}
	}

	private static class ViewHolder {
		public LinearLayout fallItem;
		public ScaleImageView fallImg;
		public TextView fallTitleTxt;
		public TextView fallInfoTxt;
		public TextView fallLeftTxt;
		public TextView fallRightTxt;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		convertView = this.mInflater.inflate(R.layout.item_waterfall, null);
		viewHolder.fallItem = (LinearLayout) convertView
				.findViewById(R.id.fallItem);
		viewHolder.fallImg = (ScaleImageView) convertView
				.findViewById(R.id.fallImg);
		viewHolder.fallTitleTxt = (TextView) convertView
				.findViewById(R.id.fallTitleTxt);
		viewHolder.fallInfoTxt = (TextView) convertView
				.findViewById(R.id.fallInfoTxt);
		viewHolder.fallLeftTxt = (TextView) convertView
				.findViewById(R.id.fallLeftTxt);
		viewHolder.fallRightTxt = (TextView) convertView
				.findViewById(R.id.fallRightTxt);
		convertView.setTag(viewHolder);

		// Both sides are half the screen width, so on a 1080-pixel-wide screen each image is 540
		// by 540 pixels.
		int width = mWidth / 2;
		int height = mWidth / 2;

		viewHolder.fallImg.setImageWidth(width);
		viewHolder.fallImg.setImageHeight(height);
		viewHolder.fallImg.setLayoutParams(new LinearLayout.LayoutParams(width,
				height));

		// Reads pics.get(0), so every item needs at least one picture, or this line throws.
		ImageLoader.getInstance().displayImage(
				list.get(position).pics.get(0).pic, viewHolder.fallImg);
		viewHolder.fallTitleTxt.setText(list.get(position).serviceName);
		// priceType 2 shows the price with a deposit prefix, and 1 shows it with only the currency
		// sign. Other values leave fallLeftTxt as the freshly inflated layout has it.
		if (list.get(position).priceType == 2) {
			viewHolder.fallLeftTxt.setText("定金￥" + list.get(position).price);
		} else if (list.get(position).priceType == 1) {
			viewHolder.fallLeftTxt.setText("￥" + list.get(position).price);
		}

		viewHolder.fallRightTxt.setText("已售" + list.get(position).orderAll
				+ "笔");

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both branches send the same item and position under the same keys. They differ
				// only in where "mInfo" comes from.
				if (userInfo == null) {
					Intent intent = new Intent(mContext,
							ServiceDetailActivity.class);
					intent.putExtra("entry_info", (Serializable) list.get(position));
					intent.putExtra("mInfo", list.get(position).userData);
					intent.putExtra("position", position);
					mContext.startActivity(intent);
				} else {
					Intent intent = new Intent(mContext,
							ServiceDetailActivity.class);
					intent.putExtra("entry_info", (Serializable) list.get(position));
					intent.putExtra("mInfo", userInfo);
					intent.putExtra("position", position);
					mContext.startActivity(intent);
				}

			}

		});

		return convertView;
	}

}
