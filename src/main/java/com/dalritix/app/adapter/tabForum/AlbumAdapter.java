/*
 * Lists photo albums with a cover loaded from local storage, the name and the count. The one row
 * whose index matches selectedPosition shows the check mark.
 */
package com.dalritix.app.adapter.tabForum;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalritix.app.R;
import com.dalritix.app.utils.photos.PhotoAibum;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 相册列表：封面、相册名、张数，上次选过的相册打勾
 */
public class AlbumAdapter extends BaseAdapter {

	private final Context context;
	private final List<PhotoAibum> list;
	/**
	 * -1 matches no row, so no album is checked until setSelectedPosition is called.
	 */
	private int selectedPosition = -1;

	public AlbumAdapter(Context context, List<PhotoAibum> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * 只记录位置，刷新由调用者负责
	 */
	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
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
		// Only a newly inflated row builds a holder. A recycled row must carry the holder set here
		// in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_album, parent, false);
			holder = new ViewHolder();
			holder.cover = (ImageView) convertView.findViewById(R.id.album_cover);
			holder.name = (TextView) convertView.findViewById(R.id.album_name);
			holder.count = (TextView) convertView.findViewById(R.id.album_count);
			holder.selected = (ImageView) convertView.findViewById(R.id.album_selected);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PhotoAibum aibum = list.get(position);
		ImageLoader.getInstance().displayImage("file://" + aibum.imageFilePath, holder.cover);
		holder.name.setText(aibum.name);
		// count must be an integer type for %d; 12 is shown as "(12)".
		holder.count.setText(String.format("(%d)", aibum.count));
		// The mark is set on every bind, so a recycled row never keeps the previous album's check.
		holder.selected.setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);
		return convertView;
	}

	private class ViewHolder {
		ImageView cover;
		TextView name;
		TextView count;
		ImageView selected;
	}
}
