/*
 * Lists orders that can be grabbed. Each row shows the requester's picture, with default user-icon
 * options, plus name, content and formatted time, and a grab button whose text and row background
 * follow isGrabed. Tapping the button calls the grad API. A reply with status 1 marks the matching
 * item as grabbed. Any reply then broadcasts an order-state change, sets an OK result with
 * tab_position 1 and finishes the hosting activity. Later pages are requested by the datetime of
 * the last loaded item rather than by page number.
 */
package com.dalritix.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalritix.app.MyApplication;
import com.dalritix.app.R;
import com.dalritix.app.entry.GrabInfo;
import com.dalritix.app.entry.GrabInfos;
import com.dalritix.app.entry.OrderInfo;
import com.dalritix.app.utils.CommonHelper;
import com.dalritix.app.utils.baidu.MyPushMessageReceiver;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GrabListAdapter extends MengBaseAdapter<GrabInfo> {
    public GrabListAdapter(Activity context, List<GrabInfo> list, int pageSize, int res, int loadingRes, int retryRes) {
        super(context, list, pageSize, res, loadingRes, retryRes);
    }

    class ViewHolder {
        ImageView icon;
        TextView title;
        TextView message;
        TextView time;
        TextView grad;
    }

    @Override
    protected View getView(int position, View convertView, ViewGroup parent, final GrabInfo value) {
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            // The field named title is bound to the R.id.user_name view.
            holder.title = (TextView) convertView.findViewById(R.id.user_name);
            holder.message = (TextView) convertView.findViewById(R.id.message);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.grad = (TextView) convertView.findViewById(R.id.grad);
            convertView.setTag(holder);
        }

        ImageLoader.getInstance().displayImage(value.userpic, holder.icon,
                MyApplication.getInstance().getDefaultUserIconImageOptions());
        holder.title.setText(value.username);
        holder.message.setText(value.content);
        holder.time.setText(CommonHelper.formatTime(value.datetime));

        // Both branches set the text and the background because rows are recycled; setting only
        // one state would leave a reused row showing the previous item's colour.
        if (value.isGrabed) {
            holder.grad.setText("已抢单");
            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.red));
        } else {
            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            holder.grad.setText("抢单");
        }
        holder.grad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // value is the item bound when this listener was made, so the click always grabs
                // that row's order.
                MyApplication.getInstance().getMoccaApi().grad(value.id, new Response.Listener<OrderInfo>() {
                    @Override
                    public void onResponse(OrderInfo response) {


                        // Status 1 means success; the server's msg is shown as a toast in both
                        // cases.
                        if (response.status == 1) {
                            markGrabbed(value);
                            Toast.makeText(mContext, response.msg, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, response.msg, Toast.LENGTH_SHORT).show();
                        }

                        // Runs whenever a reply arrives, whatever its status, telling receivers of
                        // this action that an order changed state.
                        Intent intent = new Intent("action_order_state_changed");
                        intent.putExtra("type", MyPushMessageReceiver.PUSH_TYPE.ORDERED.type);
                        mContext.sendBroadcast(intent);
                        // The result intent carries tab_position 1 with RESULT_OK, and then the
                        // activity closes.
                        Intent result = new Intent();
                        result.putExtra("tab_position", 1);
                        mContext.setResult(Activity.RESULT_OK, result);
                        mContext.finish();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                });
            }
        });

        return convertView;
    }

    /**
     * Searches the current list by id using equals, marks the first match and refreshes; if
     * nothing matches, nothing changes.
     */
    private void markGrabbed(GrabInfo grabInfo) {
        for (int i = 0; i < getResult().size(); i++) {
            GrabInfo temp = getItem(i);
            if (temp.id.equals(grabInfo.id)) {
                // Changes the stored item itself, so matching by id also covers a different
                // instance with the same id.
                temp.isGrabed = true;
                notifyDataSetChanged();
                break;
            }
        }
    }


    @Override
    public void nextPage(int start, int size, final ILoadNextPageData<GrabInfo> iLoadNextPageData) {
        super.nextPage(start, size, iLoadNextPageData);
        // The page cursor is the last loaded item's datetime turned into a string, and start is
        // not used. This relies on at least one loaded item.
        MyApplication.getInstance().getMoccaApi().getGradList(String.valueOf(getResult().get(getResult().size() - 1).datetime),
                size, new Response.Listener<GrabInfos>() {
                    @Override
                    public void onResponse(GrabInfos grabInfos) {
                        // The reply's result list goes to the base adapter, which appends it and
                        // ends paging if it holds fewer than size items.
                        iLoadNextPageData.loadNextPageData(grabInfos.result);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // null tells the base adapter that the load failed, so it offers a retry.
                        iLoadNextPageData.loadNextPageData(null);
                    }
                });
    }
}
