/*
 * Builds a popup in which the user steps through days with left and right arrows and picks one of
 * 24 hour cells, then hands the chosen day and hour to iRequest as a formatted string and closes
 * the popup. The seven date strings are computed once in the constructor, and currentPosition
 * selects among them. Every arrow click updates the title and installs a new DayAdapter, so the
 * grid redraws for that day. When a list of booked times is supplied, each cell is compared
 * against it by year, month, day and hour, and matching cells are shown as taken and disabled.
 */
package com.dalritix.app.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.dalritix.app.R;
import com.dalritix.app.entry.ApointTimeInfos;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Shows a popup to pick one of the next seven days and an hour, then passes the choice as
 * "yyyy-MM-dd HH:00:00" to iRequest. The day index starts at 1 (tomorrow) and is kept between 1
 * and 6 by the arrow buttons.
 */
public class SelectDayUtil {

	private final Activity mActivity;
	/**
	 * Booked times. When null, no availability check runs, so every hour cell is clickable and
	 * keeps its layout's default look.
	 */
	private final ArrayList<ApointTimeInfos.ApointTimeInfo> mApointTimeInfos;
	/**
	 * days[0] is today and days[i] is i days later, as yyyy-MM-dd. The array is fixed at
	 * construction, so a long-lived instance keeps the dates from the day it was built.
	 */
	private final String[] days;
	private final IRequest<String> iRequest;
	/**
	 * Index into days, where 0 is today. It survives between showSelectDay calls.
	 */
	private int currentPosition = 1;
	/**
	 * Set by each showSelectDay call and dismissed by the cell click handlers, so a cell click
	 * relies on showSelectDay having run first.
	 */
	PopUpWindowUtil pop;

	public SelectDayUtil(Activity mActivity,
			ArrayList<ApointTimeInfos.ApointTimeInfo> mApointTimeInfos,IRequest<String> iRequest) {
		this.mActivity = mActivity;
		this.mApointTimeInfos = mApointTimeInfos;
		days = getSevenDays();
		this.iRequest = iRequest;
	}

	public void showSelectDay(View parentView) {

		View view = View.inflate(mActivity, R.layout.pop_select_day,
				null);
		final TextView day = (TextView) view.findViewById(R.id.day);
		day.setText(getDateStr(currentPosition));
		final GridView gridView = (GridView) view
				.findViewById(R.id.gridview);
		// A fresh adapter for each opening and each arrow click makes the grid rebuild every cell
		// for the current day.
		gridView.setAdapter(new DayAdapter());

		final View left = view.findViewById(R.id.left);
		// The arrows start in the state for currentPosition, which is kept from the last opening:
		// position 1 is the lowest reachable day and days.length - 1 the highest.
		left.setEnabled(currentPosition != 1);
		final View right = view.findViewById(R.id.right);
		right.setEnabled(currentPosition != days.length - 1);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The index stays in range because this button is disabled on reaching 1. For
				// example, from 2 one click gives 1 and turns left off.
				currentPosition--;
				if (currentPosition == 1) {
					left.setEnabled(false);
					right.setEnabled(true);
				} else {
					left.setEnabled(true);
					right.setEnabled(true);
				}

				day.setText(getDateStr(currentPosition));
				gridView.setAdapter(new DayAdapter());
			}
		});

		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				currentPosition++;
				// With seven days the upper end is 6, and reaching it disables right.
				if (currentPosition == days.length - 1) {
					left.setEnabled(true);
					right.setEnabled(false);
				} else {
					left.setEnabled(true);
					right.setEnabled(true);
				}
				day.setText(getDateStr(currentPosition));
				gridView.setAdapter(new DayAdapter());
			}
		});

		pop = new PopUpWindowUtil(mActivity);
		pop.showAtLocation(view, parentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

	}

	private String getDateStr(int position) {
		// Positions 0, 1 and 2 get fixed relative-day words. From 3 on, the yyyy-MM-dd string
		// itself is shown.
		return position == 0 ? "今天" : position == 1 ? "明天" : position == 2 ? "后天"
				: days[position];
	}

	private String[] getSevenDays() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String[] days = new String[7];
		Calendar c = Calendar.getInstance();
		c.setTime(new Date());

		for (int i = 0; i < 7; i++) {
			// The time is read before the add, so entry 0 is the current date rather than
			// tomorrow, and i = 3 gives the date three days ahead.
			Date today = c.getTime();
			c.add(Calendar.DAY_OF_YEAR, 1);
			days[i] = sdf.format(today);

		}
		return days;
	}

	class DayAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// One cell per hour. The cell at position p stands for hour p + 1, so hours run from 1
			// to 24.
			return 24;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(mActivity, R.layout.grid_item_day,
						null);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.state = (TextView) convertView.findViewById(R.id.state);
				holder.container = convertView.findViewById(R.id.container);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(String.valueOf(position + 1));
			// Cells are square, a fifth of the screen width on each side, so five fit per row at
			// full width.
			holder.container.setLayoutParams(new AbsListView.LayoutParams(
					CommonParameter.getScreenWidth(mActivity) / 5,
					CommonParameter.getScreenWidth(mActivity) / 5));

			if (mApointTimeInfos == null) {
				convertView.setEnabled(true);
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The hour is padded to two digits. For example, position 8 gives "09",
						// and the request text becomes the selected day string followed by "
						// 09:00:00".
						String hour = String.valueOf(position + 1);
						if (hour.length() == 1) {
							hour = "0" + hour;
						}
						iRequest.request(String.format(
								"%s %s:00:00",
								days[currentPosition], hour));
						pop.dismiss();

					}
				});
			} else {
				// Here the hour is left unpadded, so position 8 gives the day string followed by "
				// 9:00". The HH pattern still parses this into local-time milliseconds.
				if (isCanOrder(formatTimeToLong(String.format(
						"%s %s:00",
						days[currentPosition],position + 1)))) {
					holder.state.setText("可预约");
					holder.state.setTextColor(mActivity.getResources().getColor(
							R.color.white));
					holder.name.setTextColor(mActivity.getResources().getColor(
							R.color.white));
					convertView.setBackgroundColor(mActivity.getResources()
							.getColor(R.color.can_order));
					convertView.setEnabled(true);
					convertView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							String hour = String.valueOf(position + 1);
							if (hour.length() == 1) {
								hour = "0" + hour;
							}
							iRequest.request(String.format(
									"%s %s:00:00",
									days[currentPosition], hour));
							pop.dismiss();

						}
					});
				} else {
					holder.state.setText("被预约");
					holder.state.setTextColor(mActivity.getResources().getColor(
							R.color.order_title));
					holder.name.setTextColor(mActivity.getResources().getColor(
							R.color.order_title));
					convertView
					.setBackgroundColor(mActivity.getResources().getColor(
							R.color.ordered));
					convertView.setEnabled(false);
				}

			}

			return convertView;
		}
		/**
		 * Parses "yyyy-MM-dd HH:mm" in the default time zone. If parsing fails, the exception is
		 * printed and the calendar still holds the current moment, so that time is returned.
		 */
		private long formatTimeToLong(String time){
			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Calendar c = Calendar.getInstance();
			
	        try {
				c.setTime(sdf.parse(time));
			} catch (ParseException e) {
				e.printStackTrace();
			}
	           
			return c.getTimeInMillis();
		}

		/**
		 * Returns false as soon as any booked entry falls in the same local year, month, day and
		 * hour, and an empty list returns true. apointtime is treated as seconds, hence the
		 * multiply by 1000.
		 */
		private boolean isCanOrder(long time) {
			for (int i = 0; i < mApointTimeInfos.size(); i++) {

				long orderedTime = mApointTimeInfos.get(i).apointtime;
				Date nowDate = new Date(time);
				Date date = new Date(orderedTime * 1000);

				if (nowDate.getYear() == date.getYear()
						&& nowDate.getMonth() == date.getMonth()
						&& nowDate.getDate() == date.getDate()
						&& nowDate.getHours() == date.getHours()) {
					return false;
				}
			}
			return true;
		}

		/**
		 * Keeps a cell's child views on its tag, so recycled cells skip the findViewById lookups.
		 */
		class ViewHolder {
			TextView name;
			TextView state;
			View container;

		}
	}

}
