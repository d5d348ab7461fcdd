/*
 * Shows one entry of the service_standar_details string array, chosen by the string extra
 * "position", under a title taken from the PARAM_STANDAR_TITLE extra.
 */
package com.dalritix.app.activity.tabIndex;

import android.widget.TextView;

import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.utils.Constants;

/**
 * 服务标准详情：标题由 standar_title 传入，position（字符串）对应服务标准列表中的下标
 */
public class StandarDetailsActivity extends BaseActivity {

	@Override
	protected int getContentViewRes() {
		return R.layout.activity_standar_details;
	}

	@Override
	protected void initViews() {
		super.initViews();
		setTopBarTitle(getIntent().getStringExtra(Constants.PARAM_STANDAR_TITLE));
		String[] details = getResources().getStringArray(R.array.service_standar_details);
		int position;
		// A missing or non-numeric position becomes -1, because Integer.parseInt throws
		// NumberFormatException on null too. The bounds check below then shows the list_empty
		// text.
		try {
			position = Integer.parseInt(getIntent().getStringExtra("position"));
		} catch (NumberFormatException e) {
			position = -1;
		}
		TextView content = (TextView) findViewById(R.id.standar_content);
		content.setText(position >= 0 && position < details.length ? details[position] : getString(R.string.list_empty));
	}
}
