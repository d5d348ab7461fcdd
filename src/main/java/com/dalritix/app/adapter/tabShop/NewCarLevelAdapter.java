/*
 * Binds a list of NewCarInfo entries to single-line rows from item_shop_search, each titled with
 * the entry's type, and highlights one row. setSelectedPosition stores the chosen index, and the
 * list must then be redrawn for it to show. On each row getView checks the position against that
 * index to set the title's selected and pressed states and the visibility of the right-hand icon.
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
import com.dalritix.app.entry.NewCarInfos;

import java.util.List;

public class NewCarLevelAdapter extends BaseAdapter {
	ViewHolder LayoutHolder;
	private List<NewCarInfos.NewCarInfo> mList ;
	private final Context context;
	/**
	 * Index of the highlighted row. It starts at 0, so the first row is marked until another is
	 * chosen, and a negative or too large index marks none.
	 */
	private int selectedPosition = 0;
	
	TextView text=null;
	ImageView image=null;
	
	public NewCarLevelAdapter(Context context, List<NewCarInfos.NewCarInfo> list) {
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
		// New rows are inflated and their holder cached in the tag. A recycled row reuses the
		// cached holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_shop_search, null);
			LayoutHolder = (ViewHolder) convertView.getTag();
			LayoutHolder = new ViewHolder();
			LayoutHolder.sort_title = (TextView) convertView.findViewById(R.id.sort_title);
			LayoutHolder.right_icon = (ImageView) convertView.findViewById(R.id.right_options_img);
			convertView.setTag(LayoutHolder);
		} else {
			LayoutHolder = (ViewHolder) convertView.getTag();
		}
		text=LayoutHolder.sort_title;
		image=LayoutHolder.right_icon;
		// Both branches set all three states, so a recycled row cannot keep a highlight from its
		// previous position.
		if(selectedPosition == position){
			text.setSelected(true);
			text.setPressed(true);
			image.setVisibility(View.VISIBLE);
		}else{
			text.setSelected(false);
			text.setPressed(false);
			image.setVisibility(View.GONE);
		}
		LayoutHolder.sort_title.setText(mList.get(position).type);
		return convertView;
	}

	private class ViewHolder {
		TextView sort_title;
		ImageView right_icon;
	}
}
