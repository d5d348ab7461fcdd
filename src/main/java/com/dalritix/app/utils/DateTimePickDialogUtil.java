/*
 * Builds and shows a dialog with a date picker above a 24-hour time picker. The pickers start from
 * the text view's content, or from the initial string when the view is empty. On confirm, the
 * chosen minute is written back into the view. One formatter both parses the start value and
 * formats the result, so the text keeps a single format.
 */
package com.dalritix.app.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日期时间选择对话框，选中的时间以DateTimeUtil.PICK_FORMAT格式写回输入框
 */
public class DateTimePickDialogUtil {
	private final Activity activity;
	private final String initDateTime;

	public DateTimePickDialogUtil(Activity activity, String initDateTime) {
		this.activity = activity;
		this.initDateTime = initDateTime;
	}

	public AlertDialog dateTimePicKDialog(final TextView inputDate) {
		final SimpleDateFormat sdf = new SimpleDateFormat(DateTimeUtil.PICK_FORMAT);
		Calendar c = Calendar.getInstance();
		String text = inputDate.getText().toString();
		try {
			// With an empty view the initial string is parsed instead; if that text does not parse
			// either, c keeps the current time.
			c.setTime(sdf.parse(text.length() > 0 ? text : initDateTime));
		} catch (ParseException e) {
			// 使用当前时间
		}
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		final DatePicker datePicker = new DatePicker(activity);
		final TimePicker timePicker = new TimePicker(activity);
		// Calendar months start at 0, as DatePicker expects, so no shift is needed.
		datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), null);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(c.get(Calendar.MINUTE));
		layout.addView(datePicker);
		layout.addView(timePicker);
		// The initial string also serves as the title, and show() is called here, so the dialog is
		// already visible when returned.
		return new AlertDialog.Builder(activity).setTitle(initDateTime).setView(layout)
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Calendar picked = Calendar.getInstance();
						// Seconds are set to 0, and PICK_FORMAT has no seconds field anyway, so
						// the text shows only the minute.
						picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
								timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
						inputDate.setText(sdf.format(picked.getTime()));
					}
				}).setNegativeButton("取消", null).show();
	}
}
