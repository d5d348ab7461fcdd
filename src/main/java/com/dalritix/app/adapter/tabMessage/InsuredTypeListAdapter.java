/*
 * Binds a list of insured-order items to rows. Each getView inflates a new item_insured_type view,
 * fills one shared holder with its widgets and tags the view with it. It then either hides the
 * form layout for items of type 1 or writes the name, coverage and premium. The list starts null,
 * so setDataSource must supply one before the list view asks for a count or a row.
 */
package com.dalritix.app.adapter.tabMessage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalritix.app.R;
import com.dalritix.app.entry.InsuredOrderInfos;

import java.util.ArrayList;

public class InsuredTypeListAdapter extends BaseAdapter {

    ArrayList<InsuredOrderInfos.InsuredOrderInfo.Items> list = null;
    TextView text = null;
    private final Context ctx;
    private final LayoutInflater mInflater;

    public InsuredTypeListAdapter(Context context) {
        ctx = context;
        mInflater = LayoutInflater.from(context);
    }
    /**
     * A single holder is reused by every row, and getView overwrites its four fields on each call
     * before using them.
     */
    private ViewHolder viewHolder = new ViewHolder();

    public void setDataSource(ArrayList<InsuredOrderInfos.InsuredOrderInfo.Items> list) {
        this.list = list;
    }

    private static class ViewHolder {
        private LinearLayout insured_form_layout;
        private TextView insurancetype_name;
        private TextView insurance_coverage;
        private TextView insurance_premium;
        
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        // convertView is ignored, so each call builds a fresh row view.
        View view = mInflater.inflate(R.layout.item_insured_type, null);

        viewHolder.insured_form_layout = (LinearLayout) view.findViewById(R.id.insured_form_layout);
        viewHolder.insurancetype_name = (TextView) view.findViewById(R.id.insurancetype_name);
        viewHolder.insurance_coverage = (TextView) view.findViewById(R.id.insurance_coverage);
        viewHolder.insurance_premium = (TextView) view.findViewById(R.id.insurance_premium);

        view.setTag(viewHolder);

        // Type 1 hides the whole form and leaves its texts unset, while any other type fills all
        // three texts.
        if(list.get(position).type ==1 ){
            viewHolder.insured_form_layout.setVisibility(View.GONE);
        }else{
            viewHolder.insurancetype_name.setText(list.get(position).name);
            // A tbprice of exactly "0" shows an empty coverage: "0" gives "" and "500" gives
            // "500".
            if("0".equals(list.get(position).tbprice)){
                viewHolder.insurance_coverage.setText("");
            }else{
                viewHolder.insurance_coverage.setText(String.format("%s",list.get(position).tbprice));
            }
            viewHolder.insurance_premium.setText(String.format("%s", list.get(position).price));
        }
        return view;
    }
}
