/*
 * Loads each Pic's URL into a square ImageView through the application's shared image loader. The
 * square is sized once per recycled row view.
 */
package com.dalritix.app.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalritix.app.MyApplication;
import com.dalritix.app.R;
import com.dalritix.app.entry.Pic;
import com.dalritix.app.utils.CommonHelper;
import com.dalritix.app.utils.CommonParameter;

import java.util.List;

/**
 * 网络图片九宫格 Adapter，每行四张
 */
public class PictureWithUrlAdapter extends MengBaseAdapter<Pic> {

	public PictureWithUrlAdapter(Activity context, List<Pic> list, int res) {
		super(context, list, res);
	}

	@Override
	protected View getView(int position, View convertView, ViewGroup parent, Pic value) {
		// The view's tag caches the ImageView. A null tag means this row view is new, so it is
		// looked up and sized only then.
		ImageView icon = (ImageView) convertView.getTag();
		if (icon == null) {
			icon = (ImageView) convertView.findViewById(R.id.icon);
			// 与 PictureAdapter 一样：屏幕宽度减去 70dp 后四等分
			int width = (CommonParameter.getScreenWidth(mContext) - CommonHelper.dp2px(mContext, 70)) / 4;
			icon.getLayoutParams().width = width;
			icon.getLayoutParams().height = width;
			convertView.setTag(icon);
		}
		MyApplication.getInstance().imageLoader.displayImage(value.pic, icon,
				MyApplication.getInstance().getCustomDefaultDisplayImageOptions(R.drawable.ic_launcher));
		return convertView;
	}
}
