/*
 * Shows a fixed array of strings as a multi-choice list and keeps one Boolean per row in flag_bs,
 * with every row starting chosen. changeState flips a row's flag and redraws. getState,
 * getTotleNum and getBoolean read the flags, and getTotalPrice turns chosen rows into a summed
 * price taken from one entry of companyList. Taps on rows do nothing here, so flags change only
 * through changeState called from outside.
 */
package com.dalritix.app.adapter.tabIndex.insurance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalritix.app.R;
import com.dalritix.app.entry.InsuranceQuoteInfo;

import java.util.ArrayList;

public class FreePopAdapter extends BaseAdapter {
	String[] list = null;
	private int selectedPosition = 0;
	private ArrayList<Boolean> flag_bs = new ArrayList<Boolean>();
	private final LayoutInflater mInflater;
	private final Context ctx;

	ArrayList<InsuranceQuoteInfo> companyList = null;

	private ViewHolder viewHolder = new ViewHolder();

	public FreePopAdapter(Context context) {
		ctx = context;
		mInflater = LayoutInflater.from(context);
	}

	public void setDataSource(String[] list) {
		this.list = list;
		// Flags are appended rather than replaced, so each call adds one true per string; after a
		// single call flag_bs and list line up index for index.
		for (int i = 0; i < list.length; i++) {
			this.flag_bs.add(true);
		}
	}

	@Override
	public int getCount() {
		return list.length;
	}

	@Override
	public Object getItem(int position) {
		return list[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		convertView = mInflater.inflate(R.layout.item_coverage, null);
		viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
		viewHolder.coverage_text = (TextView) convertView.findViewById(R.id.coverage_text);
		convertView.setTag(viewHolder);
		
		viewHolder.coverage_text.setText(list[position]);
		viewHolder.icon.setBackgroundResource((makeBmp(position, flag_bs.get(position))));

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		return convertView;
	}

	/**
	 * The drawable depends on isChosen alone; id plays no part in the result.
	 */
	private int makeBmp(int id, boolean isChosen) {
		int pic;

		if (isChosen) {
			pic = R.drawable.invoice_selected;
		} else {
			pic = R.drawable.invoice_normal;
		}

		return pic;
	}

	// 作用：在适配器中注册点击的对象

	public void changeState(int position) {
		// A position with no flag throws IndexOutOfBoundsException; notifyDataSetChanged then
		// redraws rows so each icon follows its flag.
		flag_bs.set(position, !flag_bs.get(position));
		notifyDataSetChanged();
	}

	// 作用：在适配器中传出boolean，判断状态
	public boolean getState(int selectedPosition) {
		boolean siSelect = flag_bs.get(selectedPosition);
		return siSelect;
	}

	public int getTotleNum() {
		int totalNum = 0;
		for (int i = 0; i < flag_bs.size(); i++) {
			if (flag_bs.get(i)) {
				totalNum++;
			}
		}
		return totalNum;
	}

	/**
	 * Adds one price per chosen row by index: 0, 2 and 5 parse a string field of the chosen
	 * companyList entry, 1 and 4 multiply a parsed value by a factor, and 3 or any index past 5
	 * adds 0. Example: flags true, true, false, true with carCsbj "100", third_val "2" and ds_bj
	 * 50 give 100 + 2 × 50 = 200. companyList must be filled and the fields numeric, or the call
	 * throws. The argument, not the field of the same name, picks the entry.
	 */
	public float getTotalPrice(int selectedPosition) {
		float totalPrice = 0;
		float unitPrice = 0;
		for (int i = 0; i < list.length; i++) {
			if (flag_bs.get(i)) {
				unitPrice = 0;
				if (i == 0) {
					unitPrice = Float.valueOf(companyList.get(selectedPosition).carCsbj);
				} else if (i == 1) {
					unitPrice = Float.valueOf(companyList.get(selectedPosition).third_val) * companyList.get(selectedPosition).ds_bj;
				} else if (i == 2) {
					unitPrice = Float.valueOf(companyList.get(selectedPosition).carDqbj);
				} else if (i == 4) {
					unitPrice = Float.valueOf(companyList.get(selectedPosition).nick_val) * companyList.get(selectedPosition).hh_bj;
				} else if (i == 5) {
					unitPrice = Float.valueOf(companyList.get(selectedPosition).carSsbj);
				}
				totalPrice += unitPrice;
			}
		}
		return totalPrice;

	}

	public ArrayList<Boolean> getBoolean() {
		// Returns a new list of the current flags, so the caller can keep or change it without
		// touching this adapter's state.
		ArrayList<Boolean> flag_vector = new ArrayList<Boolean>();
		for (int i = 0; i < flag_bs.size(); i++) {
			flag_vector.add(flag_bs.get(i));
		}
		return flag_vector;
	}

	private static class ViewHolder {
		private ImageView icon;
		private TextView coverage_text;
	}
}
