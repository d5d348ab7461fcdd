/*
 * Shows a post's pictures one per row, each scaled to the screen width. Known sizes set the row
 * height from the aspect ratio; otherwise it wraps the image.
 */
package com.dalritix.app.adapter.tabForum;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalritix.app.R;
import com.dalritix.app.entry.Pic;
import com.dalritix.app.utils.CommonParameter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子详情里的图片列表，一行一张，宽度铺满，高度按图片宽高比例
 */
public class ForumPicAdapter extends BaseAdapter {

	private final Context context;
	private List<Pic> list = new ArrayList<Pic>();

	public ForumPicAdapter(Context context) {
		this.context = context;
	}

	/**
	 * This replaces the list by reference and redraws, so later changes to the caller's list show
	 * up after the next notify.
	 */
	public void setDataSource(List<Pic> list) {
		this.list = list;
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_forum_pic, parent, false);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.forum_pic);
		Pic pic = list.get(position);
		// 宽高未知（为0）时交给 adjustViewBounds 按图片本身比例
		if (pic.width > 0 && pic.height > 0) {
			int width = CommonParameter.getScreenWidth(context);
			// On a 1080px screen, a 800x600 picture gets height 1080 * 600 / 800 = 810.
			image.getLayoutParams().height = width * pic.height / pic.width;
		} else {
			image.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		}
		// Clearing the image first stops a recycled row from showing the previous picture while
		// the new one loads.
		image.setImageResource(0);
		ImageLoader.getInstance().displayImage(pic.pic, image);
		return convertView;
	}
}
