/*
 * Renders a mixed list of town and area entries as one-line titles, caching the title view in a
 * tagged ViewHolder and choosing the format by each item's runtime type.
 */
package com.dalritix.app.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalritix.app.R;
import com.dalritix.app.entry.WeatherProvinceInfos;

import java.util.List;

public class TownAdapter extends MengBaseAdapter<Object> {


	public TownAdapter(Activity context, List<Object> list, int res) {
		super(context, list, res);
	}


	@Override
	protected View getView(int position, View convertView, ViewGroup parent, Object value) {
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.title       = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(holder);
		}
		// A TownInfo shows "townCode - province" and an AreaInfo puts its town in the middle; any
		// other type leaves the title as the reused row last had it.
		if (value instanceof WeatherProvinceInfos.TownInfo) {
			WeatherProvinceInfos.TownInfo townInfo = (WeatherProvinceInfos.TownInfo)value;
			holder.title.setText(String.format("%s - %s", townInfo.townCode, townInfo.province));
		} else if(value instanceof WeatherProvinceInfos.AreaInfo) {
			WeatherProvinceInfos.AreaInfo townInfo = (WeatherProvinceInfos.AreaInfo)value;
			holder.title.setText(String.format("%s - %s - %s", townInfo.areaCode, townInfo.town, townInfo.province));
		}

		return convertView;
	}

	class ViewHolder {
		TextView title;
	}
}
