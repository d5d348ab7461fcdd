/*
 * Backs single-choice popup lists built from a string array. Each row shows a label, and the row
 * at selectedPosition gets selected and pressed state on its text plus a visible right icon.
 * Subclasses change what is listed by overriding getText, and also getCount and getItem when the
 * array is not the source. Callers set the selection and then refresh the list themselves.
 */
package com.dalritix.app.adapter.tabShop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalritix.app.R;

/**
 * 单选条件列表（排序、价格等），数据是字符串数组；选中行文字高亮并显示右侧对勾，默认第 0 行
 */
public class CommonAdapter extends BaseAdapter {
	protected final Context context;
	private final String[] data;
	/**
	 * Starts at 0, so the first row shows as chosen before any selection is made. No range check
	 * is done: a position beyond the end, or a negative one, matches no row, and nothing is
	 * marked.
	 */
	private int selectedPosition = 0;

	public CommonAdapter(Context context, String[] data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.length;
	}

	@Override
	public Object getItem(int position) {
		return data[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 行上显示的文字
	 */
	protected String getText(int position) {
		return data[position];
	}

	/**
	 * 只记录位置，刷新由调用者负责
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// With a null parent, the root's layout_ attributes in item_shop_search are not
			// applied by the inflater.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_shop_search, null);
			holder = new ViewHolder();
			holder.sort_title = (TextView) convertView.findViewById(R.id.sort_title);
			holder.right_icon = (ImageView) convertView.findViewById(R.id.right_options_img);
			// The holder is stored in the tag so that a recycled row skips the findViewById
			// lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both states are written on every bind because a recycled row may still carry another
		// row's state. For example, with selectedPosition 2, row 2 shows the icon and every other
		// row hides it.
		boolean selected = selectedPosition == position;
		holder.sort_title.setSelected(selected);
		holder.sort_title.setPressed(selected);
		holder.right_icon.setVisibility(selected ? View.VISIBLE : View.GONE);
		// Goes through getText rather than data, so that CarBrandAdapter can supply brand names.
		holder.sort_title.setText(getText(position));
		return convertView;
	}

	private class ViewHolder {
		TextView sort_title;
		ImageView right_icon;
	}
}
