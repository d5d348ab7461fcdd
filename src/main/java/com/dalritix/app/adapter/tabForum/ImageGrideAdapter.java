/*
 * Shows local photos in a grid and toggles selection on tap. Each PhotoItem.select flag and the
 * public mList of selected paths are kept in step.
 */
package com.dalritix.app.adapter.tabForum;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalritix.app.R;
import com.dalritix.app.utils.photos.PhotoItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册内图片多选，最多 9 张；mList 是选中图片的路径，超出时给 mHandler 发 what = 0
 */
public class ImageGrideAdapter extends BaseAdapter {

	public static final int MAX_SELECT = 9;

	private final Activity context;
	private final List<PhotoItem> dataList;
	private final Handler mHandler;
	private TextCallback textcallback = null;
	/**
	 * Filled from items already marked select when the adapter is built. Every later change goes
	 * through the click handler below, which updates both the flag and this list.
	 */
	public ArrayList<String> mList = new ArrayList<String>();

	public interface TextCallback {
		void onListen(int count);
	}

	public ImageGrideAdapter(Activity context, List<PhotoItem> list, Handler mHandler) {
		this.context = context;
		this.dataList = list;
		this.mHandler = mHandler;
		// Paths are added in list order. Preselecting more than MAX_SELECT items is not capped
		// here.
		for (PhotoItem item : list) {
			if (item.select) {
				mList.add(item.imageFilePath);
			}
		}
	}

	/**
	 * 选中数变化时回调（ImageGrideActivity 在拿到标题按钮之前设置，所以设置时不回调）
	 */
	public void setTextCallback(TextCallback listener) {
		textcallback = listener;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_image_gride, parent, false);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.image);
		final ImageView selected = (ImageView) convertView.findViewById(R.id.isselected);
		final PhotoItem item = dataList.get(position);
		ImageLoader.getInstance().displayImage("file://" + item.imageFilePath, image);
		selected.setVisibility(item.select ? View.VISIBLE : View.GONE);
		// The listener is replaced on each bind because recycled views move to other items. It
		// captures this row's item and check view.
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (item.select) {
					item.select = false;
					// remove(Object) drops the first equal path string.
					mList.remove(item.imageFilePath);
				} else if (mList.size() >= MAX_SELECT) {
					mHandler.sendEmptyMessage(0);
					return;
				} else {
					item.select = true;
					mList.add(item.imageFilePath);
				}
				selected.setVisibility(item.select ? View.VISIBLE : View.GONE);
				if (textcallback != null) {
					textcallback.onListen(mList.size());
				}
			}
		});
		return convertView;
	}
}
