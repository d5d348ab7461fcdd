/*
 * Shows a station's fuel items as item_oil_type rows with one name each, marking the selected row
 * with a red border and the rest with the normal background. setSelectedPosition sets the
 * selection and needs a later notifyDataSetChanged. changeState also updates a parallel Boolean
 * flag list and refreshes by itself. setDataSource must run before use, since getCount reads the
 * list it sets.
 */
package com.dalritix.app.adapter.tabIndex.gasstation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalritix.app.R;
import com.dalritix.app.entry.GasStationInfo;

import java.util.ArrayList;
import java.util.Vector;

public class OilTypeAdapter extends BaseAdapter {

    ArrayList<GasStationInfo.Items> list = null;
    /**
     * -1 means nothing is selected, so no row gets the red border.
     */
    private int selectedPosition = -1;
    private Vector<Boolean> flag_bs = new Vector<Boolean>();// Used as a radio button UI

    private static class ViewHolder {
        private TextView name;
    }

    private final LayoutInflater mInflater;
    private final Context ctx;
    /**
     * Shared by all rows and refilled on each getView call.
     */
    private ViewHolder viewHolder = new ViewHolder();

    public OilTypeAdapter(Context c) {
        ctx = c;
        mInflater = LayoutInflater.from(c);
    }


    /**
     * @param plist 设置数据源
     */
    public void setDataSource(ArrayList<GasStationInfo.Items> plist) {
        list = plist;
        // One false flag per item, so flag_bs positions match list positions.
        for (int i = 0; i < plist.size(); i++) {
            flag_bs.add(false);
        }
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

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        convertView = mInflater.inflate(R.layout.item_oil_type, null);
        viewHolder.name = (TextView) convertView.findViewById(R.id.oil_type_name);

        convertView.setTag(viewHolder);

        if (selectedPosition == position) {
            viewHolder.name.setBackgroundResource(R.drawable.edittext_red_border);
        } else {
            viewHolder.name.setBackgroundResource(R.drawable.pay_normal);
        }
        viewHolder.name.setText(list.get(position).name);
        return convertView;
    }

    private int makeBmp(int id, boolean isChosen) {
        int bmp;
        if (isChosen) {
            bmp = R.drawable.pay_pressed;
        } else {
            bmp = R.drawable.pay_normal;
        }
        return bmp;
    }

    public void changeState(int position) {
        // Clears the previous selection's flag, then flips the tapped one. Example: with 1
        // selected, tapping 3 sets flag 1 false and flag 3 true; tapping 3 again clears it and
        // flips it back to true.
        if (selectedPosition != -1) {
            flag_bs.setElementAt(false, selectedPosition);
        }
        flag_bs.setElementAt(!flag_bs.elementAt(position), position);
        selectedPosition = position;
        notifyDataSetChanged();
    }
}
