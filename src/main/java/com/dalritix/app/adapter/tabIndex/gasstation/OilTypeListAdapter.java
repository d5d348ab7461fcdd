/*
 * Renders the fuel price table inside a gas station row, one item_gasstation_type row per item
 * with its name, old price and price. Only the first row shows the header block, whose title
 * depends on the type given to the constructor. The list comes from setDataSource and must be set
 * before the adapter is used.
 */
package com.dalritix.app.adapter.tabIndex.gasstation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalritix.app.R;
import com.dalritix.app.entry.GasStationInfo;

import java.util.ArrayList;

public class OilTypeListAdapter extends BaseAdapter {

    ArrayList<GasStationInfo.Items> list = null;
    TextView text = null;
    /**
     * Reassigned on every getView call to the holder of the row being bound, so it carries nothing
     * between calls.
     */
    private ViewHolder viewHolder = new ViewHolder();
    private static class ViewHolder {
        private TextView form_title;  //表头
        private TextView oiltype_name;//油类型名
        private TextView price;//店默认
        private TextView our_price;    //车保价格
        private LinearLayout oil_type_form_layout;
    }


    /**
     * @param plist 设置数据源
     */
    public void setDataSource(ArrayList<GasStationInfo.Items> plist) {
        list = plist;
    }

    private final LayoutInflater mInflater;
    private final Context ctx;
    private int mType;

    public OilTypeListAdapter(Context c, int type) {
        ctx = c;
        mInflater = LayoutInflater.from(c);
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view gets its holder stored in the tag, while a recycled one gets its holder back
        // from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_gasstation_type, null);
            viewHolder = new ViewHolder();
            viewHolder.oil_type_form_layout = (LinearLayout) convertView.findViewById(R.id.oil_type_form_layout);
            viewHolder.form_title = (TextView) convertView.findViewById(R.id.form_title);
            viewHolder.oiltype_name = (TextView) convertView.findViewById(R.id.oiltype_name);
            viewHolder.price = (TextView) convertView.findViewById(R.id.price);
            viewHolder.our_price = (TextView) convertView.findViewById(R.id.our_price);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The header is shown only at position 0 and hidden explicitly elsewhere, since a recycled
        // first row may reach another position.
        if(position == 0){
            viewHolder.oil_type_form_layout.setVisibility(View.VISIBLE);
            // mType 1, 2 and 3 set the title for oil, natural gas and charging kind; any other
            // value leaves the title text unchanged.
            if(mType == 1){
                viewHolder.form_title.setText("油品");
            }else if(mType == 2){
                viewHolder.form_title.setText("天燃气");
            }else if(mType == 3){
                viewHolder.form_title.setText("充电种类");
            }

        }else {
            viewHolder.oil_type_form_layout.setVisibility(View.GONE);
        }
        viewHolder.oiltype_name.setText(list.get(position).name);
        // String.format with "%s" turns a null price into the text "null".
        viewHolder.price.setText(String.format("%s",list.get(position).oldPrice));
        viewHolder.our_price.setText(String.format("%s",list.get(position).price));

        return convertView;
    }

}
