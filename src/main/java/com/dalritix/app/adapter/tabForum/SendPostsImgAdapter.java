/*
 * Backs the photo grid of SendPostsActivity, with one cell per selected image path plus a trailing
 * "add" cell. It keeps the list it is given rather than a copy, so removals here change the
 * caller's list, and getDatas returns it. The add cell opens SelectPhotoActivity with the current
 * paths unless nine are already chosen. Each photo cell's close button removes that path and
 * redraws the grid.
 */
package com.dalritix.app.adapter.tabForum;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dalritix.app.R;
import com.dalritix.app.activity.tabForum.SelectPhotoActivity;
import com.dalritix.app.activity.tabForum.SendPostsActivity;
import com.dalritix.app.utils.CommonHelper;
import com.dalritix.app.utils.CommonParameter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class SendPostsImgAdapter extends BaseAdapter 
{
	SendPostsActivity context;
	private final ArrayList<String> list;

	public SendPostsImgAdapter(SendPostsActivity context,
			ArrayList<String> list, int selectTotal) 
	{
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() 
	{
		// Always one more cell than paths, for the add button: 0 paths give 1 cell and 3 paths
		// give 4.
		return list.size() == 0 ? 1 : list.size() + 1;
	}

	public void addItem(String item) 
	{
		list.add(item);
	}

	public void addItemTop(ArrayList<String> datas) 
	{
		for (String item : datas) 
		{
			list.add(0, item);
		}
	}

	@Override
	public Object getItem(int position) 
	{
		return null;
	}

	@Override
	public long getItemId(int position) 
	{
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		View view = View.inflate(context, R.layout.list_item_image, null);
		final ImageView icon = (ImageView) view.findViewById(R.id.icon);
		ImageView close = (ImageView) view.findViewById(R.id.image_close);

		// Square cells: screen width minus 70dp, split four ways. For example, 1080px wide with
		// 70dp = 210px gives (1080 - 210) / 4 = 217px.
		int width = (CommonParameter.getScreenWidth(context) - CommonHelper
				.dp2px(context, 70.0f)) / 4;

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				width, width);
		icon.setLayoutParams(params);
		// The add cell is the one at index list.size(), which is index 0 when the list is empty.
		if (list.size() == 0
				|| (list.size() > 0 && position == list.size())) 
		{
			icon.setImageDrawable(null);
			icon.setBackgroundResource(R.drawable.add_photo);
			close.setVisibility(View.GONE);
			icon.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					// Caps the selection at nine. Otherwise it passes the album position and
					// current paths and starts SelectPhotoActivity with request code 1.
					if (list.size() == 9) 
					{
						Toast.makeText(context, "最多选择9张照片", Toast.LENGTH_SHORT).show();
					} else 
					{
						Intent intent = new Intent(context,
								SelectPhotoActivity.class);
						intent.putExtra("album_position",
								context.getPosition());
						intent.putExtra("entity", getDatas());
						context.startActivityForResult(intent, 1);
					}
				}
			});
		} else 
		{
			ImageLoader.getInstance().displayImage(
					"file://" + list.get(position), icon);
			close.setVisibility(View.VISIBLE);
			close.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					// Removes by the position captured when the cell was drawn, then redraws so
					// the remaining cells rebind to their new indexes.
					getDatas().remove(position);
					notifyDataSetChanged();
				}
			});
		}

		return view;
	}

	/**
	 * 获取数据
	 */
	public ArrayList<String> getDatas() 
	{
		return list;
	}
}
