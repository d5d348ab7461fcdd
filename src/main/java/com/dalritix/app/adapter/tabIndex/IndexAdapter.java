/*
 * Fills a grid with one icon and one name per cell. When entries is set it takes priority for
 * count, item and binding; otherwise recommended shops from list are shown.
 */
package com.dalritix.app.adapter.tabIndex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalritix.app.MyApplication;
import com.dalritix.app.R;
import com.dalritix.app.entry.IndexEntry;
import com.dalritix.app.entry.RepairInfos;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页推荐商家宫格：头像和名称
 */
public class IndexAdapter extends BaseAdapter {

	private final Context context;
	private List<RepairInfos.RepairInfo> list = new ArrayList<RepairInfos.RepairInfo>();
	// 维修工首页的功能按钮（图标和文字），有时代替推荐商家
	private List<IndexEntry> entries;

	public IndexAdapter(Context context) {
		this.context = context;
	}

	public void setEntries(List<IndexEntry> entries) {
		this.entries = entries;
		notifyDataSetChanged();
	}

	public void setDataSource(List<RepairInfos.RepairInfo> list) {
		// This does not clear entries, so shops stay hidden while entries is non-null.
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return entries != null ? entries.size() : list.size();
	}

	@Override
	public Object getItem(int position) {
		return entries != null ? entries.get(position) : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_index_recommend, parent, false);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Entry icons are local drawables, so no image loading is needed and the method returns
		// early.
		if (entries != null) {
			holder.name.setText(entries.get(position).mTextView);
			holder.icon.setImageResource(entries.get(position).mImageViewID);
			return convertView;
		}
		RepairInfos.RepairInfo info = list.get(position);
		// 个人商家显示真实姓名，没有时用店名
		holder.name.setText(info.realname == null || info.realname.length() == 0 ? info.name : info.realname);
		MyApplication.getInstance().imageLoader.displayImage(info.pic, holder.icon,
				MyApplication.getInstance().getCustomDefaultDisplayImageOptions(R.drawable.ic_launcher));
		return convertView;
	}

	private class ViewHolder {
		ImageView icon;
		TextView name;
	}
}
