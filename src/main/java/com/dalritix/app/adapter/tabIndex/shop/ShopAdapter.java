/*
 * Lists experts from the list given at construction, showing a fixed launcher icon and each
 * expert's realname per row. The adapter keeps the caller's list itself, so the caller's later
 * changes appear once the list is notified. Rows are recycled, with their views cached in a
 * ViewHolder tag.
 */
package com.dalritix.app.adapter.tabIndex.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalritix.app.R;
import com.dalritix.app.entry.ExpertsEntry;

import java.util.ArrayList;

public class ShopAdapter extends BaseAdapter {
	private final Context ctx;
	private final LayoutInflater mInflater;
	private final ArrayList<ExpertsEntry.ExpertInfo> coll;
	private ViewHolder viewHolder = new ViewHolder();

	public ShopAdapter(Context _context, ArrayList<ExpertsEntry.ExpertInfo> _coll) {
		this.ctx = _context;
		this.coll = _coll;
		mInflater = LayoutInflater.from(_context);
	}

	@Override
	public int getCount() {
		return coll.size();
	}

	@Override
	public Object getItem(int position) {
		return coll.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ExpertsEntry.ExpertInfo entity = coll.get(position);

		// Views are found only when a new row is inflated; a recycled row gets its holder back
		// from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_expert, null);
			viewHolder = new ViewHolder();
			viewHolder.headimg = (ImageView) convertView
					.findViewById(R.id.expert_image);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.expert_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Every row gets the same launcher drawable, whatever the entity holds.
		viewHolder.headimg.setBackgroundResource(R.drawable.ic_launcher);
		viewHolder.name.setText(entity.realname);
		return convertView;
	}

	private static class ViewHolder {
		private ImageView headimg;
		private TextView name;
	}
}
