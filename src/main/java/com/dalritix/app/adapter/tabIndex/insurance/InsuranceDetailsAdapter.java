/*
 * Backs the list of insurance types in InsuranceDetailsActivity as multi-select labels, each row
 * drawn blue with white text when its flag is true and white with grey text when false.
 * setDataSource marks every entry chosen. changeState toggles one row and redraws. setDataList
 * copies the chosen entries into ctx.totalList, setVector copies their true flags into
 * ctx.flag_vector, and getSelectedNum counts them. selectedPosition is stored by
 * setSelectedPosition but getView does not read it.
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

public class InsuranceDetailsAdapter extends BaseAdapter{
	/**
	 * Null until setDataSource runs; getCount throws NullPointerException before that.
	 */
	ArrayList<InsuranceTypeInfo> list = null;
	private final LayoutInflater mInflater;
	private int selectedPosition = - 1;
	/**
	 * Flag i belongs to list entry i; true means chosen.
	 */
	private Vector<Boolean> flag_bs = new Vector<Boolean>();
	private ViewHolder viewHolder = new ViewHolder();
	private InsuranceDetailsActivity ctx;

	public InsuranceDetailsAdapter(InsuranceDetailsActivity context) {
		ctx = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * The list is shared by reference, and flags are appended, so calling again without clearData
	 * misaligns flags with entries.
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

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Clears the caller's list and the flags together; a null or already empty list is left
	 * untouched.
	 */
	public void clearData() {
		if (this.list != null && this.list.size() > 0){
			this.list.clear();
			this.flag_bs.clear();
		}
	}
	public void setSelectedPosition(int position) {   
		selectedPosition = position;   
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		InsuranceTypeInfo car = this.list.get(position);
		// A new row is inflated on every call, so rows never inherit state from recycled views.
		convertView = this.mInflater.inflate(R.layout.item_insurance_details,
				null);
		viewHolder.type_title = (TextView) convertView
				.findViewById(R.id.type_title);
		viewHolder.insurance_name = (TextView) convertView
				.findViewById(R.id.insurance_name);
		convertView.setTag(viewHolder);

		viewHolder.type_title.setVisibility(View.GONE);
		viewHolder.insurance_name.setText(list.get(position).name);

		// The same flag drives both the background and the text colour, keeping them consistent
		// per row.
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
	 * A position outside the flag vector throws ArrayIndexOutOfBoundsException.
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
	 * Adds to ctx.totalList without clearing it first; flags [true,true,false] append entries 0
	 * and 1, and repeated calls append them again.
	 */
	public void setDataList() {
		for (int i = 0; i < this.flag_bs.size(); i++) {
			if(this.flag_bs.get(i)){
				ctx.totalList.add(list.get(i));
			}
		}
	}
	
	/**
	 * Only true flags are copied, so ctx.flag_vector grows by exactly getSelectedNum() elements
	 * per call.
	 */
	public void setVector(){
		for (int i = 0; i < flag_bs.size(); i++) {
			if(flag_bs.get(i)){
				ctx.flag_vector.add(flag_bs.get(i));
			}
		}
	}
	/**
	 * Example: flags [true,false,true,true] give 3.
	 */
	public int getSelectedNum(){
		int totalNum = 0;
		for (int i = 0; i < flag_bs.size(); i++) {
			if(flag_bs.get(i)){
				totalNum += 1;
			}
		}
		return totalNum;
	}
	private static class ViewHolder {
		private TextView type_title;
		private TextView insurance_name;
	}
}
