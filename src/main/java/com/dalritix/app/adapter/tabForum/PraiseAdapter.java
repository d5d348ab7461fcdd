/*
 * Lists users who liked a post, showing avatar, name and a friendly time string. setDataSource
 * swaps the list, and rows are bound through a cached holder.
 */
package com.dalritix.app.adapter.tabForum;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalritix.app.R;
import com.dalritix.app.entry.PraiseUser;
import com.dalritix.app.utils.DateKit;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子的点赞用户列表：头像、昵称、点赞时间
 */
public class PraiseAdapter extends BaseAdapter {

	private final Context context;
	private List<PraiseUser> list = new ArrayList<PraiseUser>();

	public PraiseAdapter(Context context) {
		this.context = context;
	}

	public void setDataSource(List<PraiseUser> list) {
		// A null list keeps the current one, but the view still redraws.
		if (list != null) {
			this.list = list;
		}
		notifyDataSetChanged();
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_praise, parent, false);
			holder = new ViewHolder();
			holder.headImg = (ImageView) convertView.findViewById(R.id.head_img);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PraiseUser user = list.get(position);
		// The default avatar is set on every bind. A recycled row never shows the previous user's
		// picture, and users with no picture URL keep the default.
		holder.headImg.setImageResource(R.drawable.default_forum_head_icon);
		if (!TextUtils.isEmpty(user.userPic)) {
			ImageLoader.getInstance().displayImage(user.userPic, holder.headImg);
		}
		holder.name.setText(user.name);
		// datetime 是秒级时间戳
		holder.time.setText(DateKit.friendlyFormat(user.datetime));
		return convertView;
	}

	private class ViewHolder {
		ImageView headImg;
		TextView name;
		TextView time;
	}
}
