/*
 * Shows city names in a list with one highlighted row: the row at selectedPosition has its title
 * set selected and pressed and shows the right icon, while every other row has both cleared and
 * the icon hidden. The owner sets the position and refreshes.
 */
package com.dalritix.app.adapter.tabShop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalritix.app.R;
import com.dalritix.app.entry.UsedCarNameEntry;

import java.util.List;

public class UsedCarAreaAdapter extends BaseAdapter {

	ViewHolder LayoutHolder;
	private List<UsedCarNameEntry.UsedCarName> mList;
	private final Context context;
	/**
	 * Starts at 0, so the first city is highlighted until another position is set.
	 */
	private int selectedPosition = 0;

	public UsedCarAreaAdapter(Context context, List<UsedCarNameEntry.UsedCarName> list) {
		super();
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

	RelativeLayout layout = null;
	TextView text = null;
	ImageView image = null;

	/**
	 * Only stores the index; the highlight moves when the list is redrawn.
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public View getView(final int position, View view, final ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_shop_search, null);
			LayoutHolder = (ViewHolder) view.getTag();
			LayoutHolder = new ViewHolder();
			LayoutHolder.sort_title = (TextView) view.findViewById(R.id.sort_title);
			LayoutHolder.right_icon = (ImageView) view.findViewById(R.id.right_options_img);
			view.setTag(LayoutHolder);
		} else {
			LayoutHolder = (ViewHolder) view.getTag();
		}
		text = LayoutHolder.sort_title;
		image = LayoutHolder.right_icon;
		// Both branches set all three states, so a recycled row keeps no highlight from its
		// previous position.
		if (selectedPosition == position) {
			text.setSelected(true);
			text.setPressed(true);
			image.setVisibility(View.VISIBLE);
		} else {
			text.setSelected(false);
			text.setPressed(false);
			image.setVisibility(View.GONE);
		}

		// Each row's title comes from the entry's city field.
		LayoutHolder.sort_title.setText(mList.get(position).city);
		return view;
	}

	private class ViewHolder {
		ImageView right_icon;
		TextView sort_title;
	}
}
