/*
 * Backs GasStationListActivity's station list, one item_gas_station row per GasStationInfo with
 * name, distance in km, promotion text, address and a nested fuel price table. Data changes
 * through addItemLast, addItemTop and clearData, none of which notify, so callers refresh the view
 * themselves. Each row wires four taps. Navigation goes to the activity's launchNavigator. The
 * phone area dials one number, or offers a chooser when tel holds several separated by ";". The
 * price table area and the row itself open GasStationDetailsActivity with the station and mType.
 */
package com.dalritix.app.adapter.tabIndex.gasstation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalritix.app.R;
import com.dalritix.app.activity.tabIndex.gasstation.GasStationDetailsActivity;
import com.dalritix.app.activity.tabIndex.gasstation.GasStationListActivity;
import com.dalritix.app.entry.GasStationInfo;
import com.dalritix.app.plugin.controls.listview.CustomListView;
import com.dalritix.app.utils.CommonHelper;

import java.util.ArrayList;

public class GasStationListAdapter extends BaseAdapter {

    /**
     * Typed as the concrete activity because row clicks call its launchNavigator.
     */
    GasStationListActivity context = null;
    ArrayList<GasStationInfo> list = null;

    /**
     * Numbers of the station whose phone area was last tapped, kept so the dialog's item listener
     * can index into them.
     */
    private String[] phonelist;


    public GasStationListAdapter(GasStationListActivity ctx) {
        context = ctx;
        list = new ArrayList<GasStationInfo>();
    }

    /**
     * Fuel category passed to each nested price adapter and to the details screen; 0 until setType
     * is called.
     */
    private int mType;

    public void setType(int type) {
        mType = type;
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

    public void addItemLast(ArrayList<GasStationInfo> data) {

        list.addAll(data);
    }

    /**
     * Each element is inserted at index 0 in turn, so the batch lands reversed above the old rows:
     * adding [A, B] to [C] gives [B, A, C].
     */
    public void addItemTop(ArrayList<GasStationInfo> data) {
        for (GasStationInfo obj : data) {
            list.add(0, obj);
        }
    }

    /**
     * Empties the list; the view keeps its old rows until notifyDataSetChanged is called.
     */
    public void clearData() {
        if (list.size() > 0) {
            list.clear();
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.item_gas_station, null);
            viewHolder.gasstation_name = (TextView) convertView.findViewById(R.id.gasstation_name);
            viewHolder.gasstation_distance = (TextView) convertView.findViewById(R.id.gasstation_distance);
            viewHolder.promotions_desc = (TextView) convertView.findViewById(R.id.promotions_desc);
            viewHolder.customlist_layout = (LinearLayout) convertView.findViewById(R.id.customlist_layout);
            viewHolder.oil_type_list = (CustomListView) convertView.findViewById(R.id.oil_type_list);
            viewHolder.gasstation_adr = (TextView) convertView.findViewById(R.id.gasstation_adr);
            viewHolder.phone_layout = (RelativeLayout) convertView.findViewById(R.id.phone_layout);
            viewHolder.navigation_layout = (RelativeLayout) convertView.findViewById(R.id.navigation_layout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.oil_type_list.setEnabled(false);

        viewHolder.gasstation_name.setText(list.get(position).realname);
        viewHolder.gasstation_distance.setText(String.format("%s千米", list.get(position).distance));
        // trim() needs introduction and addr to be non-null; a null one throws
        // NullPointerException while binding.
        viewHolder.promotions_desc.setText(list.get(position).introduction.trim());
        viewHolder.gasstation_adr.setText(list.get(position).addr.trim());

        // A new OilTypeListAdapter is built on every bind with this station's items and the
        // current mType, so a recycled row never shows another station's prices.
        OilTypeListAdapter oAdapter = new OilTypeListAdapter(context,mType);
        oAdapter.setDataSource(list.get(position).items);
        viewHolder.oil_type_list.setAdapter(oAdapter);

        viewHolder.navigation_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.launchNavigator(list.get(position));
            }
        });

        viewHolder.phone_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Example: tel "111;222" splits into two choices and the picked index dials that
                // number; a tel without ";" is dialled as is.
                if (list.get(position).tel.contains(";")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setIcon(R.drawable.ic_launcher);
                    builder.setTitle("选择一个号码");
                    phonelist = list.get(position).tel.split(";");
                    builder.setItems(phonelist, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            CommonHelper.callPhone(context, phonelist[which]);
                        }
                    });
                    builder.show();
                } else {
                    CommonHelper.callPhone(context, list.get(position).tel);
                }
            }
        });

        // The price table area and the whole row open the same details screen with the same
        // extras.
        viewHolder.customlist_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,GasStationDetailsActivity.class);
                intent.putExtra("entity",list.get(position));
                intent.putExtra("type",mType);
                context.startActivity(intent);
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GasStationDetailsActivity.class);
                intent.putExtra("entity", list.get(position));
                intent.putExtra("type", mType);
                context.startActivity(intent);

            }
        });
        return convertView;
    }


    class ViewHolder {
        TextView gasstation_name;
        TextView gasstation_distance;
        TextView promotions_desc;
        LinearLayout customlist_layout;
        CustomListView oil_type_list;
        TextView gasstation_adr;
        RelativeLayout phone_layout;
        RelativeLayout navigation_layout;
    }
}
