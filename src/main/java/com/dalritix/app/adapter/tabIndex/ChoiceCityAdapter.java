package com.dalritix.app.adapter.tabIndex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dalritix.app.R;
import com.dalritix.app.entry.CityInfos;

import java.util.List;

/**
 * 选择城市：按拼音首字母（cityUpper）排好序的城市列表，每个字母的第一行显示字母标题
 */
public class ChoiceCityAdapter extends BaseAdapter implements SectionIndexer {

	private final Context context;
	private final List<CityInfos.CityInfo> list;

	/**
	 * list 须已按 cityUpper 排序；data 是同一份城市数据
	 */
	public ChoiceCityAdapter(Context context, List<CityInfos.CityInfo> list, List<CityInfos.CityInfo> data) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_letter_sort, parent, false);
		}
		TextView catalog = (TextView) convertView.findViewById(R.id.catalog);
		CityInfos.CityInfo info = list.get(position);
		// 该字母第一次出现的位置才显示字母标题
		if (position == getPositionForSection(getSectionForPosition(position))) {
			catalog.setVisibility(View.VISIBLE);
			catalog.setText(info.cityUpper);
		} else {
			catalog.setVisibility(View.GONE);
		}
		((TextView) convertView.findViewById(R.id.title)).setText(info.cityName);
		return convertView;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	/**
	 * 首字母为 section 的第一行，没有时返回 -1
	 */
	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < list.size(); i++) {
			if (getSectionForPosition(i) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		String upper = list.get(position).cityUpper;
		return upper == null || upper.length() == 0 ? -1 : Character.toUpperCase(upper.charAt(0));
	}
}
