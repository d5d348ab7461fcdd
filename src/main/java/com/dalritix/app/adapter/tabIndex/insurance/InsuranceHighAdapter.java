/*
 * Backs a multi-select list of insurance type entries for InsuranceDetailsActivity, drawing each
 * row with the blue background and white text while its flag is true and the white background with
 * grey text otherwise. setDataSource stores the list and marks every entry chosen. changeState
 * toggles one entry and redraws, and getState reads a flag back. setDataList then appends the
 * entries still chosen to ctx.mHighList, so it is meant to run after the user has finished
 * toggling.
 */
package com.dalritix.app.adapter.tabIndex.insurance;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalritix.app.R;
import com.dalritix.app.activity.tabIndex.insurance.InsuranceDetailsActivity;
import com.dalritix.app.entry.InsuranceTypeInfo;

import java.util.ArrayList;
import java.util.Vector;

public class InsuranceHighAdapter extends BaseAdapter {
	/**
	 * Null until setDataSource; getCount throws before that.
	 */
	ArrayList<InsuranceTypeInfo> list = null;
	private final LayoutInflater mInflater;
	/**
	 * Index-aligned with list; true means the row is chosen.
	 */
	private Vector<Boolean> flag_bs = new Vector<Boolean>();
	private ViewHolder viewHolder = new ViewHolder();
	private final InsuranceDetailsActivity ctx;

	public InsuranceHighAdapter(InsuranceDetailsActivity context) {
		ctx = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Keeps the caller's list by reference and appends flags; a second call without clearData
	 * leaves stale flags first.
	 */
	public void setDataSource(ArrayList<InsuranceTypeInfo> list) {
		this.list = list;
		for (int i = 0; i < list.size(); i++)
			this.flag_bs.add(true);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	/**
	 * Does nothing when the list is null or empty; otherwise empties both list and flags so their
	 * indices still match.
	 */
	public void clearData() {
		if (this.list != null && this.list.size() > 0) {
			this.list.clear();
			this.flag_bs.clear();
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		InsuranceTypeInfo car = this.list.get(position);
		// Each call inflates a new row and overwrites the single shared holder.
		convertView = this.mInflater.inflate(R.layout.item_insurance_details,
				null);
		viewHolder.type_title = (TextView) convertView
				.findViewById(R.id.type_title);
		viewHolder.insurance_name = (TextView) convertView
				.findViewById(R.id.insurance_name);
		convertView.setTag(viewHolder);

		viewHolder.type_title.setVisibility(View.GONE);
		viewHolder.insurance_name.setText(list.get(position).name);

		// Example: flag false yields the white drawable and grey 64,64,64 text.
		viewHolder.insurance_name.setBackgroundResource(this.makeBmp(position,
				flag_bs.elementAt(position)));
		viewHolder.insurance_name.setTextColor(this.textColor(position,
				flag_bs.elementAt(position)));
		return convertView;
	}

	private int makeBmp(int id, boolean isChosen) {
		int pic;

		if (isChosen)
			pic = R.drawable.insurance_textview_blue_bg;
		else
			pic = R.drawable.insurance_textview_white_bg;

		return pic;
	}

	private int textColor(int id, boolean isChosen) {
		int color;

		if (isChosen)
			color = Color.rgb(255, 255, 255);
		else
			color = Color.rgb(64, 64, 64);

		return color;
	}

	/**
	 * Throws ArrayIndexOutOfBoundsException if position is beyond the flag vector.
	 */
	public void changeState(int position) {
		this.flag_bs.setElementAt(!this.flag_bs.elementAt(position), position);
		this.notifyDataSetChanged();
	}

	public boolean getState(int selectedPosition) {
		boolean siSelect = this.flag_bs.get(selectedPosition);
		return siSelect;
	}

	/**
	 * Does not clear ctx.mHighList first, so repeated calls duplicate entries; flags [false,true]
	 * append only entry 1.
	 */
	public void setDataList() {
		for (int i = 0; i < this.flag_bs.size(); i++) {
			if (this.flag_bs.get(i)) {
				ctx.mHighList.add(list.get(i));
			}
		}
	}

	private static class ViewHolder {
		private TextView type_title;
		private TextView insurance_name;
	}
}
