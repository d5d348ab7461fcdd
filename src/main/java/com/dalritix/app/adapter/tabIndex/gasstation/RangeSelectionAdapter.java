/*
 * Lists distance options for a range picker, each row reading "附近X公里" from a String entry. Exactly
 * one row, selectedPosition, is marked: its title is selected and pressed and its right icon
 * visible. The first row is marked until setSelectedPosition changes it.
 */
package com.dalritix.app.adapter.tabIndex.gasstation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalritix.app.R;

public class RangeSelectionAdapter extends BaseAdapter {

    private Context context;
    private String[] data;

    public RangeSelectionAdapter(Context context,String[] data) {
        this.data = data;
        this.context = context;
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

    private int selectType;

    public void setSelectedPosition(int position) {
        // Only stores the index; the list shows the change after notifyDataSetChanged or a rebind.
        selectedPosition = position;
    }

    private int selectedPosition = 0;

    /**
     * holder, text and image are scratch fields overwritten on each getView call.
     */
    ViewHolder holder = null;
    TextView text = null;
    ImageView image = null;
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {//if it's not recycled, initialize some attributes
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shop_common, null);
            holder = new ViewHolder();
            holder.sort_title = (TextView) convertView
                    .findViewById(R.id.select_title);
            holder.right_icon = (ImageView) convertView.findViewById(R.id.right_select_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        text = holder.sort_title;
        image = holder.right_icon;
        // Both branches set selected, pressed and icon visibility, so a recycled row never keeps
        // the previous row's marking.
        if (selectedPosition == position) {
            text.setSelected(true);
            text.setPressed(true);
            image.setVisibility(View.VISIBLE);
        } else {
            text.setSelected(false);
            text.setPressed(false);
            image.setVisibility(View.GONE);
        }
        // Example: the data entry "5" shows as "附近5公里".
        holder.sort_title.setText(String.format("附近%s公里",data[position]));
        return convertView;
    }

    private class ViewHolder {
        TextView sort_title;
        ImageView right_icon;
    }
}
