/*
 * Shows one city name per row of a hot-city list, caching the title view in a tagged ViewHolder;
 * the first row is reserved for a fixed auto-locate label.
 */
package com.dalritix.app.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalritix.app.R;
import com.dalritix.app.entry.RuleProvinceInfos;

import java.util.List;

public class RuleHotCityAdapter extends MengBaseAdapter<RuleProvinceInfos.RuleCityInfo> {


	public RuleHotCityAdapter(Activity context, List<RuleProvinceInfos.RuleCityInfo> list, int res) {
		super(context, list, res);
	}


	@Override
	protected View getView(int position, View convertView, ViewGroup parent, RuleProvinceInfos.RuleCityInfo value) {
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.title       = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(holder);
		}
		// The item at position 0 is never shown by name, so the list passed in needs a placeholder
		// entry at index 0.
		if (position == 0) {
			holder.title.setText("自动定位");
		} else {
			holder.title.setText(value.city_name);
		}
		return convertView;
	}

	class ViewHolder {
		TextView title;
	}
}
