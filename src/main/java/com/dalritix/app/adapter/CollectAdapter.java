/*
 * Shows the user's collected entries as a paging list, binding each row to the collected worker's
 * picture, name and job-age text taken from value.w_user. Tapping a row's "more" image opens a
 * popup with three actions. Action 0 asks the server to delete the collect record and removes the
 * row only when the reply has status 1. Actions 1 and 2 open PostMessageActivity or
 * RepairInfoActivity with the entry's w_id. The base adapter inflates rows and handles paging, and
 * this class only fills data rows and reacts to the popup.
 */
package com.dalritix.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalritix.app.R;
import com.dalritix.app.activity.tabIndex.PostMessageActivity;
import com.dalritix.app.activity.tabIndex.RepairInfoActivity;
import com.dalritix.app.entry.CollectInfos;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CollectAdapter extends MengBaseAdapter<CollectInfos.CollectInfo> {

    /**
     * Caches the child views found once per inflated row; it is stored as the row's tag so a
     * recycled row skips findViewById.
     */
    class ViewHolder {
        ImageView icon;
        TextView name;
        TextView detail;
        ImageView more;
    }

    /**
     * Refers to the same list object given to the base adapter; it supplies the record id and the
     * item passed to delData. If setInitData or reSetResult later gives the base a new list, this
     * field still points at the old one.
     */
    private final List<CollectInfos.CollectInfo> mlist;

    public CollectAdapter(Activity context, List<CollectInfos.CollectInfo> list,
                          int pageSize, int res, int loadingRes, int retryRes) {
        super(context, list, pageSize, res, loadingRes, retryRes);
        mlist = list;
    }

    @Override
    protected View getView(final int position, View convertView, ViewGroup parent, CollectInfos.CollectInfo value) {
        // The base class inflates the row layout before delegating here, so a null tag marks a
        // freshly inflated row rather than a recycled one.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.detail = (TextView) convertView.findViewById(R.id.detail);
            holder.more = (ImageView) convertView.findViewById(R.id.more);
            convertView.setTag(holder);
        }

        ImageLoader.getInstance().displayImage(value.w_user.pic, holder.icon);
        holder.name.setText(value.w_user.realname);
        holder.detail.setText(value.w_user.jobage);
        final ViewHolder temp = holder;
        // The listener is replaced on every bind so a recycled row always acts on the position it
        // currently shows.
        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectMode(v, temp, position);
            }
        });


        return convertView;
    }

    /**
     * Builds a popup anchored to the tapped view; the item ids 0, 1 and 2 added here choose the
     * branch in the click handler below.
     */
    private void selectMode(View v, ViewHolder temp, final int position) {
        final PopupMenu popupMenu = new PopupMenu(mContext, v);
        popupMenu.getMenu().add(0, 0, 0, "取消收藏");
        popupMenu.getMenu().add(0, 1, 0, "发起预约");
        popupMenu.getMenu().add(0, 2, 0, "查看详情");

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getItemId() == 0) {
                    // Uses the position captured at bind time to find the record id sent to the
                    // server.
                    getMoccaApi().delCollect(mlist.get(position).id, new Response.Listener<CollectInfos>() {
                        @Override
                        public void onResponse(CollectInfos collectInfoses) {
                            if (collectInfoses.status == 1) {
                                // delData removes by index from the shared list, and refresh
                                // redraws the list so the row disappears.
                                delData(position, mlist.get(position));
                                refresh();
                                Toast.makeText(mContext, "取消收藏成功 ", Toast.LENGTH_LONG).show();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {

                        }
                    });
                } else if (menuItem.getItemId() == 1) { //发起预约
                    Intent intent = new Intent(mContext, PostMessageActivity.class);
                    // Both activities receive the worker id under the same extra key
                    // "repair_info".
                    intent.putExtra("repair_info", getItem(position).w_id);
                    mContext.startActivity(intent);
                } else if (menuItem.getItemId() == 2) {
                    Intent intent = new Intent(mContext, RepairInfoActivity.class);
                    intent.putExtra("repair_info", getItem(position).w_id);
                    mContext.startActivity(intent);
                }
                // Returning true marks the click as handled for every item id.
                return true;
            }
        });
        popupMenu.show();

    }


}
