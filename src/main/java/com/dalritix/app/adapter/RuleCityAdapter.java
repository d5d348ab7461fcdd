/*
 * Shows each search result as one line of text. The TextView is cached in the row's tag so later
 * binds skip findViewById.
 */
package com.dalritix.app.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalritix.app.R;
import com.dalritix.app.entry.RuleProvinceInfos;

import java.util.List;

/**
 * 违章查询城市搜索结果列表
 */
public class RuleCityAdapter extends MengBaseAdapter<RuleProvinceInfos.RuleCityInfo> {

	public RuleCityAdapter(Activity context, List<RuleProvinceInfos.RuleCityInfo> list, int res) {
		super(context, list, res);
	}

	@Override
	protected View getView(int position, View convertView, ViewGroup parent, RuleProvinceInfos.RuleCityInfo value) {
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(holder);
		}
		// "车牌简称 - 城市 - 省份"，与 TownAdapter 的格式一致
		holder.title.setText(String.format("%s - %s - %s", value.abbr, value.city_name, value.province));
		return convertView;
	}

	class ViewHolder {
		TextView title;
	}
}
