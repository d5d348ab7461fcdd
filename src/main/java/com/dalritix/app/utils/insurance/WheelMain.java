/*
 * Binds three WheelViews as year, month and day, found depth-first in the given view or else
 * created in a new row appended to it. The day wheel's range is kept matching the selected year
 * and month. initDateTimePicker must run before getTime, which reads the wheels it assigns.
 * screenheight, if set before init, scales the text size that all WheelViews share.
 */
package com.dalritix.app.utils.insurance;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 年、月、日三个滚轮组成的日期选择。view里按顺序的前三个WheelView分别是年、月、日，
 * 没有时在view（ViewGroup）里补上。
 */
public class WheelMain {
	private static final int START_YEAR = 1900, END_YEAR = 2100;

	private final View view;
	private WheelView wv_year, wv_month, wv_day;
	/**
	 * Read only in initDateTimePicker; 0 leaves WheelView's default text size.
	 */
	public int screenheight;

	public WheelMain(View view) {
		this.view = view;
	}

	public View getView() {
		return view;
	}

	/** month从0开始（与Calendar.MONTH一致） */
	public void initDateTimePicker(int year, int month, int day) {
		List<WheelView> wheels = new ArrayList<WheelView>();
		findWheels(view, wheels);
		// When fewer than three wheels are found they are discarded and three new ones are used
		// instead.
		if (wheels.size() < 3 && view instanceof ViewGroup) {
			LinearLayout row = new LinearLayout(view.getContext());
			wheels.clear();
			for (int i = 0; i < 3; i++) {
				WheelView wheel = new WheelView(view.getContext());
				row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
				wheels.add(wheel);
			}
			((ViewGroup) view).addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		wv_year = wheels.get(0);
		wv_month = wheels.get(1);
		wv_day = wheels.get(2);
		// Divides before multiplying: a screen height of 1920 gives 19 × 3 = 57 px. The static
		// applies to every WheelView in the process.
		WheelView.TEXT_SIZE = screenheight > 0 ? screenheight / 100 * 3 : 0;

		wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));
		wv_year.setCyclic(true);
		wv_year.setLabel("年");
		// Items count from START_YEAR, so 2024 becomes item 124.
		wv_year.setCurrentItem(year - START_YEAR);

		wv_month.setAdapter(new NumericWheelAdapter(1, 12));
		wv_month.setCyclic(true);
		wv_month.setLabel("月");
		// month is already zero-based, so item 0 shows "01".
		wv_month.setCurrentItem(month);

		wv_day.setCyclic(true);
		wv_day.setLabel("日");
		// The day adapter must exist before setCurrentItem, which ignores calls while there is no
		// adapter.
		updateDays();
		// A day past the month's end wraps because the wheel is cyclic: day 31 in a 30-day month
		// is index 30, and 30 % 30 gives item 0, the 1st.
		wv_day.setCurrentItem(day - 1);

		// Added after the starting values are set, so setup does not trigger them; from then on,
		// any year or month change rebuilds the day range.
		OnWheelChangedListener daysListener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		wv_year.addChangingListener(daysListener);
		wv_month.addChangingListener(daysListener);
	}

	/** 按当前年月设置日的范围（闰年2月29天） */
	private void updateDays() {
		Calendar c = Calendar.getInstance();
		c.clear();
		// Year 2024 with month item 1 (February) gives a maximum of 29; 2023 gives 28.
		c.set(wv_year.getCurrentItem() + START_YEAR, wv_month.getCurrentItem(), 1);
		int max = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		// The new adapter clamps the day item to the new last day without notifying listeners: the
		// 31st (item 30) becomes item 29 in a 30-day month.
		wv_day.setAdapter(new NumericWheelAdapter(1, max));
	}

	private static void findWheels(View v, List<WheelView> out) {
		if (v instanceof WheelView) {
			out.add((WheelView) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				findWheels(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** yyyy-MM-dd */
	public String getTime() {
		// Items are zero-based, so month and day add 1: items 124, 1 and 28 give 2024-02-29.
		return String.format("%d-%02d-%02d", wv_year.getCurrentItem() + START_YEAR,
				wv_month.getCurrentItem() + 1, wv_day.getCurrentItem() + 1);
	}

	/** 连续整数的滚轮数据 */
	static class NumericWheelAdapter implements WheelAdapter {
		private final int min, max;

		NumericWheelAdapter(int min, int max) {
			this.min = min;
			this.max = max;
		}

		public int getItemsCount() {
			return max - min + 1;
		}

		public String getItem(int index) {
			// Pads to two digits only when max is below 100, so months and days print 01..31 and
			// years print as they are; an index out of range gives null.
			return index >= 0 && index < getItemsCount() ? String.format(max < 100 ? "%02d" : "%d", min + index) : null;
		}

		public int getMaximumLength() {
			// The digit count of the wider bound, which WheelView uses to size its width.
			return Math.max(String.valueOf(max).length(), String.valueOf(min).length());
		}
	}
}
