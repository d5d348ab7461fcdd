/*
 * Shows product thumbnails in a grid, capped at MAX_SHOW cells however many products are held.
 * setDataSource swaps in the list and triggers a redraw. getView then loads each product's picInfo
 * image into its cell through Universal Image Loader's ImageLoader.
 */
package com.dalritix.app.adapter.tabShop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalritix.app.R;
import com.dalritix.app.entry.AccessoriesInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 确认订单页多件商品时的缩略图，最多显示前 3 件（更多由页面上的箭头提示）
 */
public class OrderConfirmAdapter extends BaseAdapter {
	/**
	 * getCount returns min(3, size). Five products give 3 cells, and 2 products give 2.
	 */
	public static final int MAX_SHOW = 3;

	private final Context context;
	/**
	 * Starts as an empty list, so the adapter reports 0 cells before setDataSource is called.
	 */
	private List<AccessoriesInfo> list = new ArrayList<AccessoriesInfo>();

	public OrderConfirmAdapter(Context context) {
		this.context = context;
	}

	/**
	 * The caller's list is kept by reference, and notifyDataSetChanged makes the grid redraw with
	 * it.
	 */
	public void setDataSource(List<AccessoriesInfo> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return Math.min(MAX_SHOW, list.size());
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
		if (convertView == null) {
			// The cell is inflated against parent without being attached, so the grid's layout
			// params apply to the cell's root.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_goods_grid, parent, false);
		}
		ImageLoader.getInstance().displayImage(list.get(position).getPicInfo(), (ImageView) convertView.findViewById(R.id.product_icon));
		return convertView;
	}
}
