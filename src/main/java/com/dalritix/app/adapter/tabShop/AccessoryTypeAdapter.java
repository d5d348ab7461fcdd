/*
 * Binds a list of ChoicePartInfo entries to single-line rows from item_shop_search, each showing
 * the entry's pjfl text, and marks one row as chosen. The caller sets the chosen index with
 * setSelectedPosition. The adapter stores only that index, so the list must be asked to redraw
 * afterwards. getView then compares each row's position with the index to switch the title's
 * selected and pressed states and to show or hide the right-hand icon.
 */
package com.dalritix.app.adapter.tabShop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalritix.app.R;
import com.dalritix.app.entry.ChoicePartInfos;

import java.util.List;

public class AccessoryTypeAdapter extends BaseAdapter {
	ViewHolder LayoutHolder;
	private List<ChoicePartInfos.ChoicePartInfo> mList ;
	private final Context context;
	/**
	 * Index of the highlighted row. It starts at 0, so the first row is marked before any choice
	 * is made, and a value outside 0..getCount()-1 leaves every row unmarked.
	 */
	private int selectedPosition = 0;
	
	RelativeLayout layout=null;	
	TextView text=null;
	ImageView image=null;
	
	public AccessoryTypeAdapter(Context context, List<ChoicePartInfos.ChoicePartInfo> list) {
		this.mList = list;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled: a row is inflated and its holder cached in the tag only when no old
		// view is passed in.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_shop_search, null);
			LayoutHolder = (ViewHolder) convertView.getTag();
			LayoutHolder = new ViewHolder();
			LayoutHolder.sort_title = (TextView) convertView.findViewById(R.id.sort_title);
			LayoutHolder.right_icon = (ImageView) convertView.findViewById(R.id.right_options_img);
			convertView.setTag(LayoutHolder);
		} else {
			LayoutHolder = (ViewHolder) convertView.getTag();
		}
		text=LayoutHolder.sort_title;
		image=LayoutHolder.right_icon;
		// Both branches set every state, so a recycled row never keeps the highlight of the
		// position it showed before.
		if(selectedPosition == position){
			text.setSelected(true);
			text.setPressed(true);
			image.setVisibility(View.VISIBLE);
		}else{
			text.setSelected(false);
			text.setPressed(false);
			image.setVisibility(View.GONE);
		}
		LayoutHolder.sort_title.setText(mList.get(position).pjfl);
		return convertView;
	}

	private class ViewHolder {
		TextView sort_title;
		ImageView right_icon;
	}
}
