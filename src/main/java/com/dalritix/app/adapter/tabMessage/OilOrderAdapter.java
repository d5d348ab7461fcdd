/*
 * Shows paged oil orders by extending MengBaseAdapter, overriding its per-row getView hook and its
 * nextPage loader. The type fixed at construction is sent with each page request and to the
 * details screen, and it decides the row label and button: 2 shows a comment button and 3 shows a
 * delete button. Each row shows station, oil item, litres and a styled paid amount, and tapping it
 * opens the order details. The comment button opens the comment screen. The delete button asks for
 * confirmation, calls the API and, on success, removes the order from mList and refreshes.
 */
package com.dalritix.app.adapter.tabMessage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalritix.app.R;
import com.dalritix.app.activity.tabMessage.GoodsCommentActivity;
import com.dalritix.app.activity.tabMessage.gasstationorder.OilOrderDetailsActivity;
import com.dalritix.app.adapter.MengBaseAdapter;
import com.dalritix.app.entry.BaseEntry;
import com.dalritix.app.entry.OilOrderInfos;
import com.dalritix.app.protocol.MoccaApiImpl;

import java.util.ArrayList;

public class OilOrderAdapter extends MengBaseAdapter<OilOrderInfos.OilOrderInfo> {

    /**
     * Order category; only 2 and 3 change a row's label and buttons, and every value is passed on
     * to nextPage and the details screen.
     */
    private final int type;
    /**
     * Same list reference that is given to the base constructor; getDatas exposes it so a delete
     * removes from it.
     */
    private ArrayList<OilOrderInfos.OilOrderInfo> mList = null;

    public OilOrderAdapter(Activity context, int type, ArrayList<OilOrderInfos.OilOrderInfo> orderList,
                           int pageSize, int itemLayoutResId, int loadingLayoutResId, int retryLayoutResId) {
        super(context, orderList, pageSize, itemLayoutResId, loadingLayoutResId, retryLayoutResId);
        mList = orderList;
        this.type = type;
    }

    @Override
    protected View getView(int position, View convertView, ViewGroup parent, final OilOrderInfos.OilOrderInfo value) {
        // The holder is cached in the view's tag, so a reused row skips the findViewById lookups,
        // but its widgets are still refilled on every call.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (null == holder) {
            holder = new ViewHolder();
            holder.gasstation_addr = (TextView) convertView.findViewById(R.id.gasstation_addr);
            holder.state = (TextView) convertView.findViewById(R.id.state);
            holder.oil_type = (TextView) convertView.findViewById(R.id.oil_type);
            holder.oil_num = (TextView) convertView.findViewById(R.id.oil_num);
            holder.orderStatePro = (TextView) convertView.findViewById(R.id.complete_state);

            holder.addComment = convertView.findViewById(R.id.add_comment);
            holder.del_order = convertView.findViewById(R.id.del_order);

            convertView.setTag(holder);
        }
        holder.gasstation_addr.setText(String.format("%s", value.stationName));

        // For types other than 2 and 3, the state text and button visibility are left as the
        // layout or a reused row had them; the buttons are only ever made visible here.
        if(type == 2){
            holder.state.setText("待评价");
            holder.addComment.setVisibility(View.VISIBLE);
        }else if(type == 3){
            holder.state.setText("已完成");
            holder.del_order.setVisibility(View.VISIBLE);
        }
        holder.oil_type.setText(value.itemName);
        // For example, num 20 shows as "20升".
        holder.oil_num.setText(String.format("%s升", value.num));
        holder.orderStatePro.setText(resetCount(value));

        // Listeners are set again on every bind so they capture this row's order and not one from
        // an earlier use of the view.
        handleUserButtonClick(holder,value,position);

        // The details screen receives the order under "entry_info" and the adapter's type under
        // "type".
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, OilOrderDetailsActivity.class);
                intent.putExtra("entry_info", value);
                intent.putExtra("type", type);
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Builds "实付：￥" plus the price. Index 4 is the first character after the four-character
     * prefix, so the first spans colour and enlarge just the price. For price 12.50 the text has
     * length 9 and the first spans cover 4 to 9.
     */
    private SpannableString resetCount(OilOrderInfos.OilOrderInfo value){
        //实付：￥
        String result = String.format("实付：￥%s", value.price);
        SpannableString spanString = new SpannableString(result);
        int start = 4;
        int end = result.length();

        spanString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.price_textcolor)), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new AbsoluteSizeSpan(mContext.getResources().getDimensionPixelSize(R.dimen.text_large_size)), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 设置字体颜色和大小
        start = result.length() - String.valueOf(value.price).length() - 1;
        end = result.length();
        spanString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.price_textcolor)), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new AbsoluteSizeSpan(mContext.getResources().getDimensionPixelSize(R.dimen.text_large_size)), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spanString;
    }

    private void handleUserButtonClick(ViewHolder holder,final OilOrderInfos.OilOrderInfo value,final int position) {

        // The comment screen receives the order under "entity".
        holder.addComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,GoodsCommentActivity.class);
                intent.putExtra("entity",value);
                mContext.startActivity(intent);
            }
        });


        holder.del_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only closes the dialog. Confirm closes it and sends delGasOrder with this
                // order's id.
                new AlertDialog.Builder(mContext).setMessage("确认删除该订单吗？")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        final MoccaApiImpl mMoccaApi = new MoccaApiImpl();
                        mMoccaApi.delGasOrder(value.id, new Response.Listener<BaseEntry>() {
                            @Override
                            public void onResponse(BaseEntry response) {
                                // Only status 1 shows the server's message and removes the row;
                                // other statuses and network errors leave the list unchanged and
                                // show nothing.
                                if (response.status == 1) {
                                    Toast.makeText(mContext, response.msg, Toast.LENGTH_LONG).show();
                                    // The row is removed by its order entry, so a list that has
                                    // shifted since this row was shown does not matter.
                                    getDatas().remove(value);
                                    notifyDataSetChanged();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                            }
                        });
                    }
                }).create().show();
            }
        });
    }

    class ViewHolder {
        TextView gasstation_addr;
        TextView state;
        TextView oil_type;
        TextView oil_num;
        TextView orderStatePro;

        View addComment;
        View del_order;

    }

    /**
     * Returns the list held in mList itself, so changes through it affect what this adapter shows.
     */
    public ArrayList<OilOrderInfos.OilOrderInfo> getDatas() {
        return mList;
    }

    @Override
    public void nextPage(int start, int pageSize, final ILoadNextPageData<OilOrderInfos.OilOrderInfo> iLoadNextPageData) {
        // The base method runs first, then the page at offset start is requested for this
        // adapter's type; pageSize is not sent with the request.
        super.nextPage(start, pageSize, iLoadNextPageData);
        getMoccaApi().getOilOrder(start, type, new Response.Listener<OilOrderInfos>() {
            @Override
            public void onResponse(OilOrderInfos response) {
                iLoadNextPageData.loadNextPageData(response.result);
            }
        }, new Response.ErrorListener() {
            // On failure the callback gets null instead of a list.
            @Override
            public void onErrorResponse(VolleyError error) {
                //load next page data error
                iLoadNextPageData.loadNextPageData(null);
            }
        });
    }
}
