/*
 * Feeds repairers to a list in a map window, one item_map_list row each with photo, name, average
 * price, distance, order count and a medal chosen from orgInfo. The list comes from setDataSource
 * and must be set before the adapter is asked for counts or rows. Tapping a row opens
 * RepairInfoActivity. Tapping the appointment button opens PostMessageActivity, but only when
 * UserManager reports a logged-in user. Both pass the repairer id as the "repair_info" extra.
 */
package com.dalritix.app.adapter.tabIndex;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalritix.app.R;
import com.dalritix.app.activity.tabIndex.PostMessageActivity;
import com.dalritix.app.activity.tabIndex.RepairInfoActivity;
import com.dalritix.app.entry.RepairInfos;
import com.dalritix.app.utils.UserManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MapWindowListAdapter extends BaseAdapter {

    /**
     * Null until setDataSource runs; getCount and getItem dereference it, so an unset list throws
     * NullPointerException.
     */
    ArrayList<RepairInfos.RepairInfo> list = null;
    /**
     * One holder instance is shared by every row, and each getView call overwrites its fields with
     * the views of the row it just inflated.
     */
    private final ViewHolder viewHolder = new ViewHolder();

    private static class ViewHolder {
        private ImageView headimg;
        private ImageView medal_img;
        private TextView name;
        private TextView price;
        private TextView order_sum;
        private TextView distance;
        private Button btn_list_appointment;
    }

    private final LayoutInflater mInflater;
    private final Context ctx;

    public MapWindowListAdapter(Context c) {
        ctx = c;
        mInflater = LayoutInflater.from(c);
    }


    /**
     * @param plist 设置数据源
     */
    public void setDataSource(ArrayList<RepairInfos.RepairInfo> plist) {
        // Stored by reference; callers that change the list afterwards need to call
        // notifyDataSetChanged.
        list = plist;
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
        // A fresh row is inflated on every call and the incoming convertView is ignored, so
        // recycled rows are never reused.
        convertView = mInflater.inflate(R.layout.item_map_list, null);
        viewHolder.headimg = (ImageView) convertView.findViewById(R.id.headimg);
        viewHolder.name = (TextView) convertView.findViewById(R.id.repairman_name);
        viewHolder.medal_img = (ImageView) convertView.findViewById(R.id.medal_img);
        viewHolder.price = (TextView) convertView.findViewById(R.id.repairman_price);
        viewHolder.distance = (TextView) convertView.findViewById(R.id.distance);
        viewHolder.order_sum = (TextView) convertView.findViewById(R.id.repairman_order_sum);
        viewHolder.btn_list_appointment = (Button) convertView.findViewById(R.id.btn_list_appointment);

        convertView.setTag(viewHolder);

        ImageLoader.getInstance().displayImage(list.get(position).pic, viewHolder.headimg);
        viewHolder.name.setText(list.get(position).realname);
        // Labels are plain concatenation, e.g. avgPrice 35 gives "均价：35元"; a null String field
        // would print as "null".
        viewHolder.price.setText("均价：" + list.get(position).avgPrice + "元");
        viewHolder.distance.setText("距您：" + list.get(position).distance + "KM");
        viewHolder.order_sum.setText("接单" + list.get(position).sumOrder + "次");

        // "default" hides the medal, while copper, silver and gold pick the matching small
        // drawable. Any other value, null included, leaves the image as inflated, since equals is
        // called on the constant.
        if ("default".equals(list.get(position).orgInfo)) {
            viewHolder.medal_img.setVisibility(View.GONE);
        } else {
            if ("copper".equals(list.get(position).orgInfo)) {
                viewHolder.medal_img.setBackgroundResource(R.drawable.bronze_medal_small);
            } else if ("silver".equals(list.get(position).orgInfo)) {
                viewHolder.medal_img.setBackgroundResource(R.drawable.silver_medal_small);
            } else if ("gold".equals(list.get(position).orgInfo)) {
                viewHolder.medal_img.setBackgroundResource(R.drawable.gold_medal_small);
            }
        }


        viewHolder.btn_list_appointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a login the tap does nothing; otherwise the button background turns
                // opaque white before the post screen starts.
                if (UserManager.isLogged(ctx)) {
                    viewHolder.btn_list_appointment.setBackgroundColor(0xffffffff);
                    Intent intent = new Intent(ctx, PostMessageActivity.class);
                    intent.putExtra("repair_info", list.get(position).id);
                    ctx.startActivity(intent);
                }
            }
        });

        // position is captured as final, so each row's listener opens the repairer it was bound
        // for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, RepairInfoActivity.class);
                intent.putExtra("repair_info", list.get(position).id);
                ctx.startActivity(intent);
            }
        });
        return convertView;
    }
}
