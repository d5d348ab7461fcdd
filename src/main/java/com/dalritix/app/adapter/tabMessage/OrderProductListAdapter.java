/*
 * Lists the products of one goods order, each row showing an image, name, quantity and price, with
 * the shop header and divider only on the first row. Views are reused: a layout and holder are
 * built only when convertView is null; otherwise the holder comes back from the view's tag. The
 * constructor's list is read directly on every call.
 */
package com.dalritix.app.adapter.tabMessage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalritix.app.R;
import com.dalritix.app.entry.GoodsOrderInfos;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class OrderProductListAdapter extends BaseAdapter {
	// Fields **************
	// 默认选中某个条目的位置
	private int selectedPosition = 0;// 默认是0
	private final Context context;
	private ArrayList<GoodsOrderInfos.GoodsOrderInfo.productInfo> mList;
	/**
	 * Holder for the row being bound, replaced on each getView call.
	 */
	ViewHolder LayoutHolder;

	public OrderProductListAdapter(Context context, ArrayList<GoodsOrderInfos.GoodsOrderInfo.productInfo> list) {
		this.mList = list;
		this.context = context;
	}

	private class ViewHolder {
		LinearLayout shop_name_layout;
		ImageView product_icon;
		TextView product_name;
		TextView product_num;
		TextView product_price;
		View line;

	}

	@Override
	public int getCount() {
		// The list passed to the constructor must be non-null.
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_message_order_product, null);
			LayoutHolder = (ViewHolder) convertView.getTag();
			LayoutHolder = new ViewHolder();
			LayoutHolder.shop_name_layout = (LinearLayout) convertView.findViewById(R.id.shop_name_layout);
			LayoutHolder.line = convertView.findViewById(R.id.line);
			LayoutHolder.product_icon = (ImageView) convertView.findViewById(R.id.product_icon);
			LayoutHolder.product_name = (TextView) convertView.findViewById(R.id.product_name);
			LayoutHolder.product_num = (TextView) convertView.findViewById(R.id.product_num);
			LayoutHolder.product_price = (TextView) convertView.findViewById(R.id.product_price);
			convertView.setTag(LayoutHolder);
		} else {

			LayoutHolder = (ViewHolder) convertView.getTag();
		}

		// 仅第一项显示店铺名和分隔线
		if (position == 0) {
			// Both branches set visibility, so a reused view that once showed row 0 does not keep
			// the header on a later row.
			LayoutHolder.shop_name_layout.setVisibility(View.VISIBLE);
			LayoutHolder.line.setVisibility(View.VISIBLE);
		} else {
			LayoutHolder.shop_name_layout.setVisibility(View.GONE);
			LayoutHolder.line.setVisibility(View.GONE);
		}

		// Universal Image Loader loads picInfo into the icon without blocking this call.
		ImageLoader.getInstance()
				.displayImage(
						mList.get(position).picInfo,
						LayoutHolder.product_icon);
		LayoutHolder.product_name.setText(mList.get(position).name);
		// For example, num 2 shows "X2" and price 9.9 shows "￥9.9".
		LayoutHolder.product_num.setText("X"+mList.get(position).num);
		LayoutHolder.product_price.setText("￥"+mList.get(position).price);

		return convertView;
	}

}
