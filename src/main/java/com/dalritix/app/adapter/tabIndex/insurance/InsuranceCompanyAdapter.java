/*
 * Backs a single-choice list of insurance companies, highlighting only the row whose index equals
 * selectedPosition with the blue background and white text, and drawing every other row white with
 * dark grey text. selectedPosition starts at 0, so the first company shows as chosen before
 * setSelectedPosition is ever called. setDataSource also fills a flag vector with false, which
 * changeState flips and getState reads. getView never consults those flags, so they track a state
 * separate from the highlight.
 */
package com.dalritix.app.adapter.tabIndex.insurance;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalritix.app.R;
import com.dalritix.app.entry.InsuranceCompanyInfo;

import java.util.ArrayList;
import java.util.Vector;

public class InsuranceCompanyAdapter extends BaseAdapter{

	/**
	 * Null until setDataSource runs; getCount throws before then.
	 */
	ArrayList<InsuranceCompanyInfo> list = null;
	private final LayoutInflater mInflater;
	private final Context ctx;
	/**
	 * A value of -1 or any index past the end highlights no row.
	 */
	private int selectedPosition = 0;
	private Vector<Boolean> flag_bs = new Vector<Boolean>();
	private ViewHolder viewHolder = new ViewHolder();

	public InsuranceCompanyAdapter(Context context){
		ctx = context;
		mInflater = LayoutInflater.from(context);
	}
	/**
	 * Flags are appended, so they stay aligned with the list only on the first call.
	 */
	public void setDataSource(ArrayList<InsuranceCompanyInfo> list){
		this.list = list;
		for (int i = 0; i < list.size(); i++) 
			this.flag_bs.add(false);
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Only stores the index; the caller must call notifyDataSetChanged for the highlight to move.
	 */
	public void setSelectedPosition(int position) {   
		selectedPosition = position;   
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a new row each time instead of reusing convertView, so the shared holder always
		// points at the row just built.
		convertView = mInflater.inflate(R.layout.item_insurance_company, null);
		viewHolder.name = (TextView)convertView.findViewById(R.id.company_name);
		convertView.setTag(viewHolder);
		 if(selectedPosition == position){
			 viewHolder.name.setBackgroundResource(R.drawable.insurance_textview_blue_bg);
			 viewHolder.name.setTextColor(Color.rgb(255, 255, 255));
        }else{
        	viewHolder.name.setBackgroundResource(R.drawable.insurance_textview_white_bg);
        	viewHolder.name.setTextColor(Color.rgb(64, 64, 64));
        }
		viewHolder.name.setText(this.list.get(position).name);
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
	 * Redraws the list, but the highlight still follows selectedPosition, not the toggled flag.
	 */
	public void changeState(int position) {
		this.flag_bs.setElementAt(!this.flag_bs.elementAt(position), position);
		this.notifyDataSetChanged();
	}

	/**
	 * The parameter shadows the field of the same name and indexes the flag vector, not the
	 * highlight.
	 */
	public boolean getState(int selectedPosition) {
		boolean siSelect = this.flag_bs.get(selectedPosition);
		return siSelect;
	}

	private static class ViewHolder{	
		private TextView name;
	}
}
