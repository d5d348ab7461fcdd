/*
 * Drives a multi-choice list of option rows for InsuranceQuoteActivity, where position i takes its
 * label from list, its chosen flag from flag_bs and its option id from mInfoList. For that reason
 * setDataSource needs lists that line up index for index. A tap flips a flag in changeState and
 * reports the new state through the activity's setDataStr, with the slot picked by the row's id.
 * Rows with id 6 or 7 flip a flag further down instead of their own and show no icon. getTotleNum
 * and getTotalPrice skip those ids and price each other chosen row.
 */
package com.dalritix.app.adapter.tabIndex.insurance;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalritix.app.R;
import com.dalritix.app.activity.tabIndex.insurance.InsuranceQuoteActivity;
import com.dalritix.app.entry.InsuranceQuoteInfo;
import com.dalritix.app.entry.InsuranceTypeInfo;

import java.util.ArrayList;

public class FreeTypeAdapter extends BaseAdapter {
	String[] list = null;
	private int selectedPosition = 0;
	private ArrayList<Boolean> flag_bs = new ArrayList<Boolean>();
	private ArrayList<InsuranceTypeInfo> mInfoList = null;
	private final LayoutInflater mInflater;
	/**
	 * Typed as the activity rather than Context because changeState calls its setDataStr.
	 */
	private final InsuranceQuoteActivity ctx;
	private boolean flag;

	ArrayList<InsuranceQuoteInfo> companyList = null;

	private ViewHolder viewHolder = new ViewHolder();

	public FreeTypeAdapter(InsuranceQuoteActivity context) {
		ctx = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * The caller's lists are stored, not copied, so toggles made by changeState show up in the
	 * flag list the caller passed, and changes the caller makes show up here.
	 */
	public void setDataSource(String[] list, ArrayList<InsuranceQuoteInfo> mList, ArrayList<InsuranceTypeInfo> mInfoList,
			ArrayList<Boolean> flag_bs, int mPosition) {
		this.list = list;
		this.companyList = mList;
		this.selectedPosition = mPosition;
		this.flag_bs = flag_bs;
		this.mInfoList = mInfoList;
		Log.e("size======", list.length + ";  " + flag_bs.size());
	}

	public void setBoolean(boolean flag) {
		this.flag = flag;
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
		viewHolder.bj_layout = (LinearLayout) convertView.findViewById(R.id.bj_layout);
		viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
		viewHolder.coverage_text = (TextView) convertView.findViewById(R.id.coverage_text);
		convertView.setTag(viewHolder);

		// An empty label hides the row's layout, text and icon, but the row view itself stays in
		// the list and keeps its click listener.
		if (!"".equals(list[position])) {
			viewHolder.bj_layout.setVisibility(View.VISIBLE);
			viewHolder.coverage_text.setText(list[position]);
			viewHolder.icon.setBackgroundResource((makeBmp(position, flag_bs.get(position))));
		} else {
			viewHolder.bj_layout.setVisibility(View.GONE);
			viewHolder.coverage_text.setVisibility(View.GONE);
			viewHolder.icon.setVisibility(View.GONE);
		}

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click goes straight to changeState, which updates the flags, the activity
				// and the display.
				changeState(position);
			}
		});

		return convertView;
	}

	/**
	 * Returns 0 for rows whose id is 6 or 7, and setBackgroundResource(0) clears the background,
	 * so those rows show no icon; other rows get invoice_selected or invoice_normal by isChosen.
	 */
	private int makeBmp(int id, boolean isChosen) {
		int pic = 0;

		if (mInfoList.get(id).id == 6 || mInfoList.get(id).id == 7) {

		} else {
			if (isChosen) {
				pic = R.drawable.invoice_selected;
			} else {
				pic = R.drawable.invoice_normal;
			}
		}
		return pic;
	}

	// 作用：在适配器中注册点击的对象

	public void changeState(int position) {
		Log.e("位置====", position + "；  " + mInfoList.size() + ";   " + flag_bs.size());
		// An id-6 row flips the flag one row below, or two below when that next row has id 7, and
		// reports the result in slot 15. An id-7 row flips the flag one row below, or two below
		// when the row above has id 6, and reports in slot 14. Example: ids 6, 7, 2 at positions
		// 3, 4, 5, and tapping 3 flips flag 5 and sends slot 15 with "1" if it became true. The
		// neighbour rows read here must exist in mInfoList.
		if (mInfoList.get(position).id == 6 || mInfoList.get(position).id == 7) {

			if (mInfoList.get(position).id == 6 && mInfoList.get(position + 1).id != 7) {
				if (mInfoList.size() >= position) {
					flag_bs.set(position + 1, !flag_bs.get(position + 1));
					if (flag_bs.get(position + 1)) {
						ctx.setDataStr(15, "1", false, "");
					} else {
						ctx.setDataStr(15, "0", false, "");
					}
				} else {
					flag_bs.set(position, !flag_bs.get(position));
					if (flag_bs.get(position)) {
						ctx.setDataStr(15, "1", false, "");
					} else {
						ctx.setDataStr(15, "0", false, "");
					}
				}
			} else if (mInfoList.get(position).id == 6 && mInfoList.get(position + 1).id == 7) {
				if (mInfoList.size() >= position) {
					flag_bs.set(position + 2, !flag_bs.get(position + 2));
					if (flag_bs.get(position + 2)) {
						ctx.setDataStr(15, "1", false, "");
					} else {
						ctx.setDataStr(15, "0", false, "");
					}
				} else {
					flag_bs.set(position, !flag_bs.get(position));
					if (flag_bs.get(position)) {
						ctx.setDataStr(15, "1", false, "");
					} else {
						ctx.setDataStr(15, "0", false, "");
					}
				}
			} else if (mInfoList.get(position).id == 7 && mInfoList.get(position - 1).id != 6) {
				if (mInfoList.size() >= position) {
					flag_bs.set(position + 1, !flag_bs.get(position + 1));
					if (flag_bs.get(position + 1)) {
						ctx.setDataStr(14, "1", false, "");
					} else {
						ctx.setDataStr(14, "0", false, "");
					}
				} else {
					flag_bs.set(position, !flag_bs.get(position));
					if (flag_bs.get(position)) {
						ctx.setDataStr(14, "1", false, "");
					} else {
						ctx.setDataStr(14, "0", false, "");
					}
				}
			} else if (mInfoList.get(position).id == 7 && mInfoList.get(position - 1).id == 6) {
				if (mInfoList.size() >= position) {
					flag_bs.set(position + 2, !flag_bs.get(position + 2));
					if (flag_bs.get(position + 2)) {
						ctx.setDataStr(14, "1", false, "");
					} else {
						ctx.setDataStr(14, "0", false, "");
					}
				} else {
					flag_bs.set(position, !flag_bs.get(position));
					if (flag_bs.get(position)) {
						ctx.setDataStr(14, "1", false, "");
					} else {
						ctx.setDataStr(14, "0", false, "");
					}
				}
			}

		} else {
			// Any other row flips its own flag and reports "1" or "0". The slot is 1 for id 2, 3
			// for id 4, 5 for id 3, 7 for id 5, 9 for id 11, 11 for id 8 and 13 for id 9; other
			// ids only flip the flag.
			flag_bs.set(position, !flag_bs.get(position));

			if (flag_bs.get(position)) {
				if (mInfoList.get(position).id == 2) {
					ctx.setDataStr(1, "1", false, "");
				} else if (mInfoList.get(position).id == 4) {
					ctx.setDataStr(3, "1", false, "");
				} else if (mInfoList.get(position).id == 3) {
					ctx.setDataStr(5, "1", false, "");
				} else if (mInfoList.get(position).id == 5) {
					ctx.setDataStr(7, "1", false, "");
				} else if (mInfoList.get(position).id == 11) {
					ctx.setDataStr(9, "1", false, "");
				} else if (mInfoList.get(position).id == 8) {
					ctx.setDataStr(11, "1", false, "");
				} else if (mInfoList.get(position).id == 9) {
					ctx.setDataStr(13, "1", false, "");
				}

			} else {
				if (mInfoList.get(position).id == 2) {
					ctx.setDataStr(1, "0", false, "");
				} else if (mInfoList.get(position).id == 4) {
					ctx.setDataStr(3, "0", false, "");
				} else if (mInfoList.get(position).id == 3) {
					ctx.setDataStr(5, "0", false, "");
				} else if (mInfoList.get(position).id == 5) {
					ctx.setDataStr(7, "0", false, "");
				} else if (mInfoList.get(position).id == 11) {
					ctx.setDataStr(9, "0", false, "");
				} else if (mInfoList.get(position).id == 8) {
					ctx.setDataStr(11, "0", false, "");
				} else if (mInfoList.get(position).id == 9) {
					ctx.setDataStr(13, "0", false, "");
				}
			}
		}

		// Redraws every row so the icons match the flags just changed.
		notifyDataSetChanged();
	}

	// 作用：在适配器中传出boolean，判断状态

	public boolean getState(int selectedPosition) {
		boolean siSelect = flag_bs.get(selectedPosition);
		return siSelect;
	}

	/**
	 * Counts chosen rows, leaving out ids 6 and 7; because it walks flag_bs, mInfoList must be at
	 * least as long.
	 */
	public int getTotleNum() {
		int totalNum = 0;
		for (int i = 0; i < flag_bs.size(); i++) {
			if (flag_bs.get(i)) {
				if (mInfoList.get(i).id == 6 || mInfoList.get(i).id == 7) {

				} else {
					totalNum++;
				}
			}
		}
		return totalNum;
	}

	/**
	 * Sums one price per chosen row by option id, skipping ids 6 and 7. Ids 2, 4 and 9 parse
	 * carCsbj, carDqbj and carSsbj. Ids 3, 5, 8 and 11 multiply a parsed value by ds_bj, ry_bj,
	 * hh_bj and ry_bj in turn, and any other id adds 0. Example: chosen ids 2 and 5 with carCsbj
	 * "300", driver_val "1" and ry_bj 40 give 300 + 1 × 40 = 340. The argument, not the field,
	 * picks the companyList entry.
	 */
	public float getTotalPrice(int selectedPosition) {
		float totalPrice = 0;
		float unitPrice = 0;
		for (int i = 0; i < list.length; i++) {
			if (flag_bs.get(i)) {
				if (mInfoList.get(i).id == 6 || mInfoList.get(i).id == 7) {

				} else {
					// Reset so an id with no price case adds 0 rather than the previous row's
					// price.
					unitPrice = 0;
					if (mInfoList.get(i).id == 2) {
						unitPrice = Float.valueOf(companyList.get(selectedPosition).carCsbj);
						Log.e("Adapter11111 ====", unitPrice + "");
					} else if (mInfoList.get(i).id == 3) {
						unitPrice = Float.valueOf(companyList.get(selectedPosition).third_val) * companyList.get(selectedPosition).ds_bj;
						Log.e("Adapter22222 ====", unitPrice + "");
					} else if (mInfoList.get(i).id == 4) {
						unitPrice = Float.valueOf(companyList.get(selectedPosition).carDqbj);
						Log.e("Adapter33333 ====", unitPrice + "");
					} else if (mInfoList.get(i).id == 5) {
						unitPrice = Float.valueOf(companyList.get(selectedPosition).driver_val) * companyList.get(selectedPosition).ry_bj;
						Log.e("Adapter44444 ====", unitPrice + "");
					} else if (mInfoList.get(i).id == 8) {
						unitPrice = Float.valueOf(companyList.get(selectedPosition).nick_val) * companyList.get(selectedPosition).hh_bj;
						Log.e("Adapter55555 ====", unitPrice + "");
					} else if (mInfoList.get(i).id == 9) {
						unitPrice = Float.valueOf(companyList.get(selectedPosition).carSsbj);
						Log.e("Adapter66666 ====", unitPrice + "");
					} else if (mInfoList.get(i).id == 11) {
						unitPrice = Float.valueOf(companyList.get(selectedPosition).passenger_val) * companyList.get(selectedPosition).ry_bj;
						Log.e("Adapter77777 ====", unitPrice + "");
					}
					totalPrice += unitPrice;
				}

			}

		}
		return totalPrice;

	}

	/**
	 * Hands out a new list of the current flags; unlike the list passed to setDataSource, changes
	 * made to it do not reach this adapter.
	 */
	public ArrayList<Boolean> getBoolean() {
		ArrayList<Boolean> flag_vector = new ArrayList<Boolean>();
		for (int i = 0; i < flag_bs.size(); i++) {
			flag_vector.add(flag_bs.get(i));
		}
		return flag_vector;
	}

	private static class ViewHolder {
		private ImageView icon;
		private TextView coverage_text;
		private LinearLayout bj_layout;
	}
}
