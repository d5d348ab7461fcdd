/*
 * Binds shop orders into list rows and loads further pages. getView caches the row views in a
 * ViewHolder kept in the row's tag, then shows either a single-product block or a grid for several
 * products, a count-and-total line built by resetCount, and the status label and action button
 * chosen by alterUserState. handleUserButtonClick then wires the buttons to the comment, pay and
 * receipt flows, and a row click opens the order details. nextPage asks the API for the next page
 * filtered by type and hands the result, or null on error, to the paging callback. Confirming a
 * receipt removes that order from mList and refreshes the list.
 */
package com.dalritix.app.adapter.tabMessage;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalritix.app.R;
import com.dalritix.app.activity.shop.ShopPayActivity;
import com.dalritix.app.activity.tabMessage.CommentGoodsListActivity;
import com.dalritix.app.activity.tabMessage.GoodsCommentActivity;
import com.dalritix.app.activity.tabMessage.GoodsOrderDetailsActivity;
import com.dalritix.app.adapter.MengBaseAdapter;
import com.dalritix.app.entry.BaseEntry;
import com.dalritix.app.entry.GoodsOrderInfos;
import com.dalritix.app.entry.GoodsOrderInfos.GoodsOrderInfo;
import com.dalritix.app.entry.GoodsOrderInfos.GoodsOrderInfo.productInfo;
import com.dalritix.app.protocol.MoccaApiImpl;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class GoodsOrderAdapter extends MengBaseAdapter<GoodsOrderInfos.GoodsOrderInfo> {
    /**
     * Order category code; nextPage sends it with every page request, so one adapter instance
     * shows one category.
     */
    private final int type;

    public GoodsOrderAdapter(Activity context, int type, ArrayList<GoodsOrderInfo> list, int pageSize, int res, int loadingRes, int retryRes) {
        super(context, list, pageSize, res, loadingRes, retryRes);
        this.mList = list;
        this.type = type;
    }

    @Override
    protected View getView(final int position, View convertView, ViewGroup parent, final GoodsOrderInfo value) {
        // convertView is used without a null check, so the caller must pass an already inflated
        // row; the holder is built once per view and cached in its tag.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.username = (TextView) convertView.findViewById(R.id.username);
            holder.state = (TextView) convertView.findViewById(R.id.state);
            holder.orderStatePro = (TextView) convertView.findViewById(R.id.complete_state);
            holder.service = convertView.findViewById(R.id.service);
            holder.productSingle = convertView.findViewById(R.id.productSingle);
            holder.product_icon = (ImageView) convertView.findViewById(R.id.product_icon);
            holder.product_name = (TextView) convertView.findViewById(R.id.product_name);
            holder.product_price = (TextView) convertView.findViewById(R.id.product_price);
            holder.product_count = (TextView) convertView.findViewById(R.id.product_count);
            holder.productMore = convertView.findViewById(R.id.productMore);
            holder.goods_gridview = (GridView) convertView.findViewById(R.id.goods_gridview);
            holder.confirmRefund = convertView.findViewById(R.id.confirm_refund);
            holder.addComment = convertView.findViewById(R.id.add_comment);
            holder.confirmPay = convertView.findViewById(R.id.confirm_pay);
            holder.confirmReceipt = convertView.findViewById(R.id.confirm_receipt);
            convertView.setTag(holder);
        }
        // An order with no products hides the product block and shows a fixed label in place of
        // the count and total.
        if (value.itemInfo.size() > 0) {
            holder.service.setVisibility(View.VISIBLE);
            if (value.itemInfo.size() == 1) {
                holder.productSingle.setVisibility(View.VISIBLE);
                holder.productMore.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage(value.itemInfo.get(0).picInfo, holder.product_icon);
                holder.product_name.setText(value.itemInfo.get(0).name);
                // Price and count are computed from the order at position in mList: one product
                // with price "12.5" and num "2" shows "￥25.0" and "X2", since the float total is
                // concatenated as is.
                holder.product_price.setText("￥" + getTotalPrice(position));
                holder.product_count.setText("X" + getTotleNum(position));
            } else {
                holder.productMore.setVisibility(View.VISIBLE);
                holder.productSingle.setVisibility(View.GONE);
                // A new GridViewAdapter is made on every bind so a recycled grid shows this
                // order's products, not the previous ones.
                GridViewAdapter gAdapter = new GridViewAdapter(mContext, value.itemInfo);
                holder.goods_gridview.setAdapter(gAdapter);
            }
            holder.orderStatePro.setText(resetCount(value));
        } else {
            holder.orderStatePro.setText("未填写收费价格");
            holder.service.setVisibility(View.GONE);
        }
        holder.username.setText(String.format("%s", "龟壳官方商城"));
        alterUserState(holder, value);
        handleUserButtonClick(holder, value, position);
        // The whole order goes to the details screen under entry_info; the listener is replaced on
        // each bind so it captures the current value.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, GoodsOrderDetailsActivity.class);
                intent.putExtra("entry_info", value);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    private SpannableString resetCount(GoodsOrderInfo value) {
        // With 3 pieces and price 99 the text is "共 3 件商品 实付：￥99". The count starts at index 2,
        // right after "共 ".
        int pieces = 0;
        // Each num is a numeric string; a value that does not parse throws NumberFormatException
        // and the row fails to bind.
        for (productInfo p : value.itemInfo) pieces += Integer.valueOf(p.num);
        String result = String.format("共 %s 件商品 实付：", pieces) + "￥" + value.price;
        SpannableString spanString = new SpannableString(result);
        int start = 2;
        // The count span covers every digit of the count: 12 pieces gives end 2 + 2 = 4.
        int end = String.valueOf(pieces).length() + start;
        spanString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.price_textcolor)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 33 is the value of Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so the size span uses the same flag
        // as the color span.
        spanString.setSpan(new AbsoluteSizeSpan(mContext.getResources().getDimensionPixelSize(R.dimen.text_large_size)), start, end, 33);

        // The price span starts one character before the price digits to include the currency
        // sign: the 14-character text for price 99 gives start 14 − 2 − 1 = 11, covering "￥99".
        start = result.length() - String.valueOf(value.price).length() - 1;
        end = result.length();
        spanString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.price_textcolor)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new AbsoluteSizeSpan(mContext.getResources().getDimensionPixelSize(R.dimen.text_large_size)), start, end, 33);
        return spanString;
    }

    /**
     * All four buttons are hidden first because a recycled row may still show another order's
     * button; at most one is shown afterwards. Status 1 shows pay, 2 confirm receipt, 3 only a
     * label, and 4 shows comment when rate is "0" or refund when it is "1". Any other status or
     * rate sets no label and shows no button.
     */
    private void alterUserState(ViewHolder holder, GoodsOrderInfo value) {
        holder.confirmRefund.setVisibility(View.GONE);
        holder.addComment.setVisibility(View.GONE);
        holder.confirmPay.setVisibility(View.GONE);
        holder.confirmReceipt.setVisibility(View.GONE);
        if (value.status == 1) {
            holder.state.setText("待付款");
            holder.confirmPay.setVisibility(View.VISIBLE);
        } else if (value.status == 2) {
            holder.state.setText("待收货");
            holder.confirmReceipt.setVisibility(View.VISIBLE);
        } else if (value.status == 3) {
            holder.state.setText("待发货");
        } else if (value.status == 4) {
            // Here rate is a string on the order, compared with equals, so a null rate matches
            // neither branch.
            if ("0".equals(value.rate)) {
                holder.state.setText("待评价");
                holder.addComment.setVisibility(View.VISIBLE);
            } else if ("1".equals(value.rate)) {
                holder.state.setText("售后/退款");
                holder.confirmRefund.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Listeners are set again on every bind, so each button acts on the order currently shown in
     * the row.
     */
    private void handleUserButtonClick(final ViewHolder holder, final GoodsOrderInfo value, final int position) {
        holder.confirmRefund.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

            }
        });
        holder.addComment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // One product opens the comment screen for that product directly; several open the
                // product list screen with the whole itemInfo under entity.
                if (value.itemInfo.size() == 1) {
                    Intent intent = new Intent(mContext, GoodsCommentActivity.class);
                    intent.putExtra("entry_info", value.itemInfo.get(0));
                    mContext.startActivity(intent);

                } else {
                    Intent intent = new Intent(mContext, CommentGoodsListActivity.class);
                    intent.putExtra("entity", value.itemInfo);
                    mContext.startActivity(intent);
                }
            }
        });
        holder.confirmPay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The pay screen gets the order id, the order price as param_total and the order's
                // product list.
                Intent intent = new Intent(mContext, ShopPayActivity.class);
                intent.putExtra("id", value.id);
                intent.putExtra("param_total", value.price);
                intent.putExtra("entry_info", value.itemInfo);
                mContext.startActivity(intent);

            }
        });
        holder.confirmReceipt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // A new API object is made per click; the request carries only the order id.
                MoccaApiImpl mMoccaApi = new MoccaApiImpl();
                mMoccaApi.confirmReceipt(value.id, new Response.Listener<BaseEntry>() {
                    @Override
                    public void onResponse(BaseEntry response) {
                        // The row is removed by its order entry only when the server reports
                        // status 1. Other responses and network errors leave the list as it is.
                        if (response.status == 1) {
                            Toast.makeText(mContext, response.msg, Toast.LENGTH_LONG).show();
                            getDatas().remove(value);
                            notifyDataSetChanged();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });

            }
        });

    }

    class ViewHolder {
        TextView username;
        TextView state;
        TextView orderStatePro;
        View service;
        View productSingle;
        ImageView product_icon;
        TextView product_name;
        TextView product_price;
        TextView product_count;
        View productMore;
        GridView goods_gridview;
        View confirmRefund;
        View addComment;
        View confirmPay;
        View confirmReceipt;

    }

    /**
     * Same list object as passed to the constructor; getDatas, getTotalPrice and getTotleNum read
     * it, and a confirmed receipt removes from it.
     */
    private ArrayList<GoodsOrderInfo> mList;

    public ArrayList<GoodsOrderInfo> getDatas() {
        return mList;
    }

    /**
     * Sums price times num over the products of the order at mPostion, both parsed from strings as
     * floats; an order with no products gives 0.
     */
    private float getTotalPrice(int mPostion) {
        float totalPrice = 0;
        for (int i = 0; i < mList.get(mPostion).itemInfo.size(); i++) {
            productInfo mIbfo = mList.get(mPostion).itemInfo.get(i);
            totalPrice += Float.valueOf(mIbfo.price) * Float.valueOf(mIbfo.num);
        }
        return totalPrice;
    }

    /**
     * Sums num over the products of the order at mPostion, each parsed as an int; an order with no
     * products gives 0.
     */
    private int getTotleNum(int mPostion) {
        int totalNum = 0;
        for (int i = 0; i < mList.get(mPostion).itemInfo.size(); i++) {
            productInfo mIbfo = mList.get(mPostion).itemInfo.get(i);
            totalNum += Integer.valueOf(mIbfo.num);
        }
        return totalNum;
    }


    @Override
    public void nextPage(int start, int size, final ILoadNextPageData<GoodsOrderInfo> iLoadNextPageData) {
        // super.nextPage runs first; the request then sends start and type, while size goes only
        // to super.
        super.nextPage(start, size, iLoadNextPageData);
        getMoccaApi().getGoodsOrder(start, type, new Response.Listener<GoodsOrderInfos>() {
            @Override
            public void onResponse(GoodsOrderInfos response) {
                iLoadNextPageData.loadNextPageData(response.result);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request still answers the paging callback, with null in place of a
                // list.
                iLoadNextPageData.loadNextPageData(null);
            }
        });
    }

    public enum PauseState {
        /**
         * Each state constant carries its integer code in the public field type.
         */
        STOP(1),
        APPEAL(4);
        public int type;

        private PauseState(int type) {
            this.type = type;
        }
    }

    public enum OnTheWayState {
        ORDER_SENDED(1),
        ORDER_ACCEPTE(2),
        APPOINTMENT_SENDED(3),
        APPOINTMENT_ACCEPT(5),
        /**
         * Codes are not in declaration order: FORTHEPAYMENT is 4 while APPOINTMENT_ACCEPT is 5, so
         * compare type, not ordinal().
         */
        FORTHEPAYMENT(4);
        public int type;

        private OnTheWayState(int type) {
            this.type = type;
        }
    }

    public enum SuccessState {
        TRADE(1),
        FORTHECOMMENT(3);
        public int type;

        private SuccessState(int type) {
            this.type = type;
        }
    }

    public enum FailedState {
        CLOSED(1),
        OUTOFDATE(2),
        REFUSE(3),
        BOTHREFUSE(4),
        APPEALCOMPLETE(5);
        public int type;

        private FailedState(int type) {
            this.type = type;

        }
    }

    public enum MainState {
        /**
         * Codes start at 0 and follow declaration order, so type equals ordinal() here, unlike the
         * other state enums, which start at 1.
         */
        FAILED(0),
        SUCCESS(1),
        ONTHEWAY(2),
        PAUSE(3);
        public int type;

        private MainState(int type) {
            this.type = type;
        }


    }
}
