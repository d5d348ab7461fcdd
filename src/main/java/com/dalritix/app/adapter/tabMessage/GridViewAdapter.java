/*
 * Shows each productInfo's picInfo image in an item_goods_grid cell, loaded through the shared
 * ImageLoader instance.
 */
package com.dalritix.app.adapter.tabMessage;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalritix.app.R;
import com.dalritix.app.adapter.MengBaseAdapter;
import com.dalritix.app.entry.GoodsOrderInfos.GoodsOrderInfo.productInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 多件商品的订单行里横排显示商品图片
 */
public class GridViewAdapter extends MengBaseAdapter<productInfo> {

	public GridViewAdapter(Activity context, List<productInfo> list) {
		super(context, list, R.layout.item_goods_grid);
	}

	@Override
	protected View getView(int position, View convertView, ViewGroup parent, productInfo value) {
		// The icon is looked up on every bind. A recycled cell may show its old image until the
		// new one loads.
		ImageLoader.getInstance().displayImage(value.picInfo, (ImageView) convertView.findViewById(R.id.product_icon));
		return convertView;
	}
}
