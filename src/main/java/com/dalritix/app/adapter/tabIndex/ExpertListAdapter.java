/*
 * Binds each repairer record to an item_expert row, loading its picture from the pic URL through
 * the shared ImageLoader and showing its realname; the layout id and list go to MengBaseAdapter.
 */
package com.dalritix.app.adapter.tabIndex;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalritix.app.R;
import com.dalritix.app.adapter.MengBaseAdapter;
import com.dalritix.app.entry.RepairInfos;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * All recommended repairers for ExpertListActivity: picture and name on item_expert rows.
 */
public class ExpertListAdapter extends MengBaseAdapter<RepairInfos.RepairInfo> {

	public ExpertListAdapter(Activity context, List<RepairInfos.RepairInfo> list) {
		super(context, list, R.layout.item_expert);
	}

	@Override
	protected View getView(int position, View convertView, ViewGroup parent, RepairInfos.RepairInfo value) {
		// The passed view is used without a null check, so it must already be an inflated
		// item_expert row.
		ImageView image = (ImageView) convertView.findViewById(R.id.expert_image);
		ImageLoader.getInstance().displayImage(value.pic, image);
		((TextView) convertView.findViewById(R.id.expert_name)).setText(value.realname);
		return convertView;
	}
}
