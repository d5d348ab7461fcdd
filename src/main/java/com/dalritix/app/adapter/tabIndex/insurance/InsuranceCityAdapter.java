/*
 * Shows a province's towns, one per row, using each TownInfo's townCode field as the row text.
 */
package com.dalritix.app.adapter.tabIndex.insurance;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalritix.app.R;
import com.dalritix.app.adapter.MengBaseAdapter;
import com.dalritix.app.entry.TownInfo;

import java.util.List;

/**
 * 投保地区：一个省下的城市列表
 */
public class InsuranceCityAdapter extends MengBaseAdapter<TownInfo> {

	public InsuranceCityAdapter(Activity context, List<TownInfo> list) {
		super(context, list, R.layout.list_item_town);
	}

	@Override
	protected View getView(int position, View convertView, ViewGroup parent, TownInfo value) {
		// Looked up on every bind, since no holder is cached in the tag.
		TextView title = (TextView) convertView.findViewById(R.id.title);
		title.setText(value.townCode);
		return convertView;
	}
}
