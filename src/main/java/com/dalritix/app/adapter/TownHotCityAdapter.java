/*
 * Lists hot towns by their townCode, caching the title view in a tagged ViewHolder, with the first
 * row given over to a fixed auto-locate label.
 */
package com.dalritix.app.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalritix.app.R;
import com.dalritix.app.entry.WeatherProvinceInfos;

import java.util.List;

public class TownHotCityAdapter extends MengBaseAdapter<WeatherProvinceInfos.TownInfo> {


	public TownHotCityAdapter(Activity context, List<WeatherProvinceInfos.TownInfo> list, int res) {
		super(context, list, res);
	}


	@Override
	protected View getView(int position, View convertView, ViewGroup parent, WeatherProvinceInfos.TownInfo value) {
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.title       = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(holder);
		}
		// Position 0 ignores its TownInfo, so the list needs a placeholder entry there for the
		// real towns to start at index 1.
		if (position == 0) {
			holder.title.setText("自动定位");
		} else {
			holder.title.setText(value.townCode);
		}
		return convertView;
	}

	class ViewHolder {
		TextView title;
	}
}
