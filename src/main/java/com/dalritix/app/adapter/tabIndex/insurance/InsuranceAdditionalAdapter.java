/*
 * Backs a list of insurance type entries, each drawn as a label whose look follows a per-row
 * boolean flag: blue background with white text when true, white background with dark grey text
 * when false. setDataSource stores the list and appends one true flag per entry, so every row
 * starts chosen. changeState flips one flag and redraws, and setDataList sets every flag to false.
 * setDatas and setVector then push the chosen entries, and their true flags, into the lists held
 * by the InsuranceDetailsActivity given to the constructor.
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

public class InsuranceAdditionalAdapter extends BaseAdapter {

	/**
	 * Null until setDataSource runs, so getCount or getView called earlier throws
	 * NullPointerException.
	 */
	ArrayList<InsuranceTypeInfo> list = null;
	private final LayoutInflater mInflater;
	/**
	 * Index-aligned with list: flag i is the chosen state of entry i.
	 */
	private Vector<Boolean> flag_bs = new Vector<Boolean>();
	private ViewHolder viewHolder = new ViewHolder();
	private final InsuranceDetailsActivity ctx;

	public InsuranceAdditionalAdapter(InsuranceDetailsActivity context) {
		ctx = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * The caller's list is kept by reference, and flags are appended rather than replaced, so a
	 * second call without clearData leaves the older flags at the front of the vector.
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
	 * Empties the caller's list as well, since it is shared by reference, and clears the flags
	 * with it so both stay the same length.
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
		// A fresh row is inflated on every call and convertView is ignored, so no styling carries
		// over from a recycled row.
		convertView = this.mInflater.inflate(R.layout.item_insurance_details,
				null);
		viewHolder.type_title = (TextView) convertView
				.findViewById(R.id.type_title);
		viewHolder.insurance_name = (TextView) convertView
				.findViewById(R.id.insurance_name);
		convertView.setTag(viewHolder);

		viewHolder.type_title.setVisibility(View.GONE);
		viewHolder.insurance_name.setText(list.get(position).name);

		// Example: flag true gives the blue drawable and white text; flag false gives the white
		// drawable and grey 64,64,64 text.
		viewHolder.insurance_name.setBackgroundResource(this.makeBmp(position,
				flag_bs.elementAt(position)));
		viewHolder.insurance_name.setTextColor(this.textColor(position,
				flag_bs.elementAt(position)));
		return convertView;
	}

	/**
	 * The id argument is not read; only isChosen picks the drawable.
	 */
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
	 * Vector.elementAt throws ArrayIndexOutOfBoundsException for a position outside the flag
	 * vector.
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
	 * Loops to list.size(), so the flag vector must be at least that long or setElementAt throws.
	 */
	public void setDataList() {
		for (int i = 0; i < this.list.size(); i++) {
			this.flag_bs.setElementAt(false, i);
		}
		this.notifyDataSetChanged();
	}
	/**
	 * Appends without clearing ctx.totalList, so a second call adds the same entries again; flags
	 * [true,false,true] add entries 0 and 2.
	 */
	public void setDatas(){
		for (int i = 0; i < flag_bs.size(); i++) {
			if(flag_bs.get(i)){
				ctx.totalList.add(list.get(i));
			}
		}
	}
	/**
	 * Only true values are added, so ctx.flag_vector grows by one true per chosen row.
	 */
	public void setVector(){
		for (int i = 0; i < flag_bs.size(); i++) {
			if(flag_bs.get(i)){
				ctx.flag_vector.add(flag_bs.get(i));
			}
		}
	}
	private static class ViewHolder {
		private TextView type_title;
		private TextView insurance_name;
	}
}
