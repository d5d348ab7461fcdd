/*
 * Feeds coupon rows to a list view for CouponActivity, binding each CouponInfo into a recycled row
 * whose child views are cached in a ViewHolder on the row's tag. Callers fill the backing list
 * through addItemLast, addItemTop and clearData. None of these methods calls notifyDataSetChanged,
 * so the caller must notify the view after changing the data. In getView, entity.model and
 * entity.type choose the row's dotted line, price background colour, edge icon and scope text. A
 * separate icon is shown when the coupon's end time is three or fewer days away.
 */
package com.dalritix.app.adapter.tabMine;

import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalritix.app.R;
import com.dalritix.app.activity.tabMine.CouponActivity;
import com.dalritix.app.entry.CouponInfo;
import com.dalritix.app.utils.DateKit;

import java.util.ArrayList;

public class CouponAdapter extends BaseAdapter {

	CouponActivity mActivity;
	private Handler mHandler;
	/**
	 * The single data source: getCount, getItem and getView all read it directly, and getDatas
	 * hands out this same instance, so changes made through that reference show up on the next
	 * redraw.
	 */
	ArrayList<CouponInfo> list = null;
	/**
	 * Kept as a field but only meaningful inside one getView call, where it is overwritten with
	 * the holder of the row being bound.
	 */
	ViewHolder LayoutHolder;
	private final LayoutInflater mInflater; 
	
	public CouponAdapter(CouponActivity activity) {
		mActivity = activity;
		list = new ArrayList<CouponInfo>();
		mInflater = LayoutInflater.from(mActivity);
		mHandler = mHandler;
	}

	public int getCount() {
		return this.list.size();
	}

	public Object getItem(int position) {
		return this.list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	public void addItemLast(ArrayList<CouponInfo> datas) {
		list.addAll(datas);
	}
	
	/**
	 * Each item is inserted at index 0 in turn, so the batch lands on top in reverse order: adding
	 * [a, b] to [x] gives [b, a, x].
	 */
	public  void addItemTop(ArrayList<CouponInfo> datas){
		for (CouponInfo info : datas){
			list.add(0,info);
		}
	}
	/**
	 * Empties the list in place rather than replacing it, so a reference obtained from getDatas
	 * stays attached to the adapter.
	 */
	public void clearData() {
		if (list.size() > 0) {
			list.clear();
		}
	}

	/**
	 * Because rows are recycled, any property that only some rows change must be reset for the
	 * others; tips_coupon is hidden first for that reason, and the expiry icon is set both ways at
	 * the end.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		final CouponInfo entity = list.get(position);
		// A null convertView means a fresh row: inflate item_coupon once, look up every child, and
		// store the holder in the tag for later reuse.
		if(convertView == null){
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_coupon, null);
			LayoutHolder = (ViewHolder) convertView.getTag();
			LayoutHolder = new ViewHolder();
			LayoutHolder.coupon_title = (TextView) convertView.findViewById(R.id.coupon_title);
			LayoutHolder.fast_expired_icon = (ImageView) convertView.findViewById(R.id.fast_expired_icon);
			LayoutHolder.coupon_period = (TextView) convertView.findViewById(R.id.coupon_period);
			LayoutHolder.dotted_line = (ImageView) convertView.findViewById(R.id.dotted_line);
			LayoutHolder.coupon_price_layut = (LinearLayout) convertView.findViewById(R.id.coupon_price_layut);
			LayoutHolder.coupon_price = (TextView) convertView.findViewById(R.id.coupon_price);
			LayoutHolder.tips_coupon = (TextView) convertView.findViewById(R.id.tips_coupon);
			LayoutHolder.coupon_scope = (TextView) convertView.findViewById(R.id.coupon_scope);
			LayoutHolder.right_edge_icon = (ImageView) convertView.findViewById(R.id.right_edge_icon);
			convertView.setTag(LayoutHolder);
		}else{
			// Recycled row: its holder is the one stored in the tag when the row was inflated.
			LayoutHolder = (ViewHolder) convertView.getTag();
		}
		LayoutHolder.coupon_title.setText(entity.title);
		// The validity text is the fixed label followed by the start and end dates, each formatted
		// by DateKit.getDataTime and joined with "-".
		LayoutHolder.coupon_period.setText("使用期限"+DateKit.getDataTime(entity.startTime) + "-" + DateKit.getDataTime(entity.endTime));
		LayoutHolder.coupon_price.setText("￥" + entity.price);
		LayoutHolder.tips_coupon.setVisibility(View.GONE);
		
		// For model 1, types 1 to 4 each get their own colour set and scope label. Type 5 changes
		// nothing here. Any other type takes the shared light-blue set, and types 6 to 10 differ
		// only in their label.
		if(entity.model == 1){
			if(entity.type == 1){
				LayoutHolder.dotted_line.setBackgroundResource(R.drawable.yellow_dotted_line);
				LayoutHolder.coupon_scope.setText("限保养使用");
				LayoutHolder.coupon_price_layut.setBackgroundColor(Color.rgb(255,199,65));
				LayoutHolder.right_edge_icon.setBackgroundResource(R.drawable.yellow_edge_icon);
			}else if(entity.type == 2){
				LayoutHolder.dotted_line.setBackgroundResource(R.drawable.green_dotted_line);
				LayoutHolder.coupon_scope.setText("限维修使用");
				LayoutHolder.coupon_price_layut.setBackgroundColor(Color.rgb(57,203,178));
				LayoutHolder.right_edge_icon.setBackgroundResource(R.drawable.green_edge_icon);
			}else if(entity.type == 3){
				LayoutHolder.dotted_line.setBackgroundResource(R.drawable.blue_dotted_line);
				LayoutHolder.coupon_scope.setText("限购买车险使用");
				LayoutHolder.coupon_price_layut.setBackgroundColor(Color.rgb(114,173,255));
				LayoutHolder.right_edge_icon.setBackgroundResource(R.drawable.blue_edge_icon);
			}else if(entity.type == 4){
				LayoutHolder.dotted_line.setBackgroundResource(R.drawable.red_dotted_line);
				LayoutHolder.coupon_scope.setText("限汽车商城使用");
				LayoutHolder.coupon_price_layut.setBackgroundColor(Color.rgb(239,93,110));
				LayoutHolder.right_edge_icon.setBackgroundResource(R.drawable.red_edge_icon);
			}else if(entity.type == 5){ 
			}else{
				LayoutHolder.dotted_line.setBackgroundResource(R.drawable.light_blue_dotted_line);
				if(entity.type == 6){
					LayoutHolder.coupon_scope.setText("限代办年检使用");
				}else if(entity.type == 7){
					LayoutHolder.coupon_scope.setText("限代办事故处理");
				}else if(entity.type == 8){
					LayoutHolder.coupon_scope.setText("限代驾使用");
				}else if(entity.type == 9){
					LayoutHolder.coupon_scope.setText("限驾校学习使用");
				}else if(entity.type == 10){
					LayoutHolder.coupon_scope.setText("限陪练使用");
				}
				LayoutHolder.coupon_price_layut.setBackgroundColor(Color.rgb(127,217,255));
				LayoutHolder.right_edge_icon.setBackgroundResource(R.drawable.light_blue_edge_icon);
			}
		}else{
			 // For any other model, only types 4 and 5 are styled, and their scope text is built
			 // from entity.max, for example a max of 100 gives "满100使用".
			 if(entity.type == 4){
					LayoutHolder.dotted_line.setBackgroundResource(R.drawable.red_dotted_line);
				LayoutHolder.coupon_scope.setText("满"+entity.max+"使用");
				LayoutHolder.coupon_price_layut.setBackgroundColor(Color.rgb(239,93,110));
				LayoutHolder.right_edge_icon.setBackgroundResource(R.drawable.red_edge_icon);
			}else if(entity.type == 5){
				// Only this branch shows tips_coupon; every other row hides it before the
				// model/type branches.
				LayoutHolder.dotted_line.setBackgroundResource(R.drawable.light_blue_dotted_line);
				LayoutHolder.tips_coupon.setVisibility(View.VISIBLE);
				LayoutHolder.coupon_scope.setText("满"+entity.max+"使用");
				LayoutHolder.coupon_price_layut.setBackgroundColor(Color.rgb(57,203,178));
				LayoutHolder.right_edge_icon.setBackgroundResource(R.drawable.green_edge_icon);
			}
		}
		// DayDifferenceFormat returns a string that Integer.valueOf parses, so a non-numeric
		// result throws NumberFormatException. A value of 3, 0 or below shows the icon, while 4
		// hides it.
		int currDay = Integer.valueOf(DateKit.DayDifferenceFormat(entity.endTime));
		if(currDay <= 3){
			LayoutHolder.fast_expired_icon.setVisibility(View.VISIBLE);
		}else{
			LayoutHolder.fast_expired_icon.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * Returns the live backing list rather than a copy.
	 */
	public ArrayList<CouponInfo> getDatas(){
		return list;
	}
	
	/**
	 * Caches the row's child views so recycled rows skip findViewById.
	 */
	private class ViewHolder
	{
		TextView coupon_title;
		ImageView fast_expired_icon;
		TextView coupon_period;
		ImageView dotted_line;
		LinearLayout coupon_price_layut;
		TextView coupon_price;
		TextView tips_coupon;
		TextView coupon_scope;
		ImageView right_edge_icon;
	}

}
