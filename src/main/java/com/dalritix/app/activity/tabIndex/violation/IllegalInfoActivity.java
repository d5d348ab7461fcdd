/*
 * Shows the traffic violation records passed in the launching intent, with a summary of their
 * count, total points and total fine. initViews reads the serializable extra and falls back to an
 * empty container when it is absent. It sums points and money in one pass over the records, fills
 * the three summary fields, then binds each record to a list row through an anonymous adapter.
 * When there are no rows, the empty label is shown instead of the list.
 */
package com.dalritix.app.activity.tabIndex.violation;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.adapter.MengBaseAdapter;
import com.dalritix.app.entry.WZInfos;

/**
 * 违章详情：汇总（条数、扣分、罚款）和每条违章记录（wzInfos 传入）
 */
public class IllegalInfoActivity extends BaseActivity {

	@Override
	protected int getContentViewRes() {
		return R.layout.activity_illegal_info;
	}

	@Override
	protected void initViews() {
		super.initViews();
		setTopBarTitle(R.string.illegal_info_title);
		WZInfos wzInfos = (WZInfos) getIntent().getSerializableExtra("wzInfos");
		if (wzInfos == null) {
			wzInfos = new WZInfos();
		}
		// Both totals are plain int sums over historys. For example, records with fen 3 and 6 and
		// money 200 and 100 give 9 points and 300.
		int points = 0, money = 0;
		for (WZInfos.WZInfo info : wzInfos.historys) {
			points += info.fen;
			money += info.money;
		}
		((TextView) findViewById(R.id.rules)).setText(String.valueOf(wzInfos.historys.size()));
		((TextView) findViewById(R.id.points)).setText(String.valueOf(points));
		((TextView) findViewById(R.id.fine)).setText(String.format("%d￥", money));
		ListView listView = (ListView) findViewById(R.id.listview);
		// With an empty view set, the ListView hides itself and shows the label whenever the
		// adapter has no rows. A missing extra therefore ends as a zero summary plus the empty
		// label.
		listView.setEmptyView(findViewById(R.id.empty_label));
		listView.setAdapter(new MengBaseAdapter<WZInfos.WZInfo>(mActivity, wzInfos.historys, R.layout.item_illegal_info) {
			// Each row's views are looked up in the item_illegal_info layout given to the
			// adapter's constructor. The row is filled and returned without inflating anything
			// here.
			@Override
			protected View getView(int position, View convertView, ViewGroup parent, WZInfos.WZInfo value) {
				((TextView) convertView.findViewById(R.id.time)).setText(value.occur_date);
				((TextView) convertView.findViewById(R.id.location)).setText(value.occur_area);
				((TextView) convertView.findViewById(R.id.content)).setText(value.info);
				((TextView) convertView.findViewById(R.id.points)).setText(getString(R.string.illegal_info_item, value.fen, value.money));
				return convertView;
			}
		});
	}
}
