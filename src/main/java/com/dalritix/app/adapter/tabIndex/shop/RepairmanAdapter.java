/*
 * Backs a list of repair workers, where each row shows an avatar, name, average price, distance,
 * order count and a medal. Tapping a row opens RepairmanDetailActivity with that worker's info
 * under "infos". Data is appended with addItemLast, prepended with addItemTop and removed with
 * clearData, and none of these notify the list, so callers must. Rows are recycled through
 * convertView, and their views are cached in a ViewHolder stored as the tag.
 */
package com.dalritix.app.adapter.tabIndex.shop;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalritix.app.R;
import com.dalritix.app.activity.tabIndex.shop.RepairmanDetailActivity;
import com.dalritix.app.entry.MUser;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class RepairmanAdapter extends BaseAdapter {
	Context context = null;
	ArrayList<MUser.mUserInfo> list = null;

	public RepairmanAdapter(Context context) {
		this.context = context;
		list = new ArrayList<MUser.mUserInfo>();
	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	public void addItemLast(ArrayList<MUser.mUserInfo> datas) {
		list.addAll(datas);
	}

	/**
	 * Inserting each item at index 0 reverses the batch: for datas A, B, C the list then begins C,
	 * B, A. Each insert also shifts every existing element.
	 */
	public void addItemTop(ArrayList<MUser.mUserInfo> datas) {
		for (MUser.mUserInfo data : datas) {
			list.add(0, data);
		}
	}

	public void clearData() {
		if (list.size() > 0) {
			list.clear();
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Views are looked up only when a new row is inflated; a recycled row gets its holder back
		// from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_shop_repairman, null);

			viewHolder.icon = (ImageView) convertView.findViewById(R.id.headimg);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.repairman_name);
			viewHolder.medal_img = (ImageView) convertView
					.findViewById(R.id.medal_img);
			viewHolder.price = (TextView) convertView
					.findViewById(R.id.repairman_price);
			viewHolder.distance = (TextView) convertView
					.findViewById(R.id.distance);
			viewHolder.number_orders = (TextView) convertView
					.findViewById(R.id.number_orders);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(list.get(position).pic, viewHolder.icon);
		viewHolder.name.setText(list.get(position).name);
		// Every text field is rewritten on each bind, so a recycled row never shows an earlier
		// worker's values.
		viewHolder.price.setText("均价： " + list.get(position).avgPrice + "元");
		viewHolder.distance.setText("距您：" + list.get(position).distance + "KM");
		viewHolder.number_orders.setText("接单" + list.get(position).sumOrder
				+ "次");

		// 复用的视图可能隐藏了勋章，先恢复显示
		viewHolder.medal_img.setVisibility(View.VISIBLE);
		// orgInfo selects the medal: "default" hides it, while "copper", "silver" and "gold" pick
		// the bronze, silver and gold drawables. Any other value leaves the medal visible with
		// whatever background the view already had.
		if ("default".equals(list.get(position).orgInfo)) {
			viewHolder.medal_img.setVisibility(View.GONE);
		} else if ("copper".equals(list.get(position).orgInfo)) {
			viewHolder.medal_img.setBackgroundResource(R.drawable.bronze_medal_small);
		} else if ("silver".equals(list.get(position).orgInfo)) {
			viewHolder.medal_img.setBackgroundResource(R.drawable.silver_medal_small);
		} else if ("gold".equals(list.get(position).orgInfo)) {
			viewHolder.medal_img.setBackgroundResource(R.drawable.gold_medal_small);
		}

		// 维修师傅详情
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, RepairmanDetailActivity.class);
				intent.putExtra("infos", list.get(position));
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	class ViewHolder {
		ImageView icon, medal_img;
		TextView name, price, number_orders, distance;
	}
}
