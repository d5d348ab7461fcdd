/*
 * Binds insurance orders into list rows from a holder cached in each row's tag and loads further
 * pages. getView maps the status code to a label, shows the pay button only for status 1, fills
 * the two coverage rows from items and formats the paid total through resetCount. The pay button
 * leads to the address screen when the order has no expressId and to the pay screen otherwise, and
 * a row click opens the order details. nextPage requests the next page filtered by type and passes
 * the result, or null on error, to the paging callback.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalritix.app.R;
import com.dalritix.app.activity.shop.ConsigneeAddressActivity;
import com.dalritix.app.activity.tabMessage.insuranceorder.InsuranceOrderDetailsActivity;
import com.dalritix.app.activity.tabMessage.insuranceorder.InsurancePayActivity;
import com.dalritix.app.adapter.MengBaseAdapter;
import com.dalritix.app.entry.InsuredOrderListInfos;
import com.dalritix.app.utils.DateKit;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Paged list of insurance orders. Each row shows the insurer, the policyholder, up to two coverage items
 * and the total paid.
 */
public class InsuranceOrderAdapter extends MengBaseAdapter<InsuredOrderListInfos.InsuredOrderListInfo> {

    /**
     * Order category code sent with each page request in nextPage.
     */
    private final int type;

    public InsuranceOrderAdapter(Activity context, int type, ArrayList<InsuredOrderListInfos.InsuredOrderListInfo> list, int pageSize, int res, int loadingRes, int retryRes) {
        super(context, list, pageSize, res, loadingRes, retryRes);
        this.mList = list;
        this.type = type;
    }

    @Override
    protected View getView(int position, View convertView, ViewGroup parent, final InsuredOrderListInfos.InsuredOrderListInfo value) {
        // convertView must arrive already inflated; the holder is created on first bind and taken
        // from the tag after that.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.insurance_icon = (ImageView) convertView.findViewById(R.id.insurance_icon);
            holder.insurance_company_name = (TextView) convertView.findViewById(R.id.insurance_company_name);
            holder.state = (TextView) convertView.findViewById(R.id.state);
            holder.insurance_title = (TextView) convertView.findViewById(R.id.insurance_title);
            holder.insured_name = (TextView) convertView.findViewById(R.id.insured_name);
            holder.high_insurance_name = (TextView) convertView.findViewById(R.id.high_insurance_name);
            holder.high_insurance_price = (TextView) convertView.findViewById(R.id.high_insurance_price);
            holder.business_insurance_name = (TextView) convertView.findViewById(R.id.business_insurance_name);
            holder.business_insurance_price = (TextView) convertView.findViewById(R.id.business_insurance_price);
            holder.orderStatePro = (TextView) convertView.findViewById(R.id.complete_state);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);

            holder.confirmPay = (TextView) convertView.findViewById(R.id.comfirm_pay);
            convertView.setTag(holder);
        }
        ImageLoader.getInstance().displayImage(value.logo, holder.insurance_icon);
        holder.insurance_company_name.setText(String.format("%s车险", value.safeName));

        // Recycled rows may still show the pay button from an earlier unpaid order
        holder.confirmPay.setVisibility(View.GONE);
        // Status codes 1 to 4 each set their own label; any other code sets no label.
        if (value.status == 1) {
            holder.state.setText("待支付");
            holder.confirmPay.setVisibility(View.VISIBLE);
        } else if (value.status == 2) {
            holder.state.setText("待出单");
        } else if (value.status == 3) {
            holder.state.setText("已出单");
        } else if (value.status == 4) {
            holder.state.setText("待确认");
        }
        holder.insurance_title.setText("被保险人");
        holder.insured_name.setText(value.userName);
        // An order without commercial cover has only its compulsory item: the second row stays empty.
        boolean business = value.items.size() > 1;
        // items must hold at least one entry, since the first coverage row reads index 0 without a
        // check.
        holder.high_insurance_name.setText(value.items.get(0).name);
        holder.high_insurance_price.setText(String.format("￥%s", value.items.get(0).val));
        holder.business_insurance_name.setText(business ? value.items.get(1).name : "");
        holder.business_insurance_price.setText(business ? String.format("￥%s", value.items.get(1).val) : "");
        holder.orderStatePro.setText(resetCount(value));
        // The stored timestamp is formatted by DateKit before it is shown.
        holder.tvTime.setText(DateKit.getFormatTime(value.datetime));

        handleUserButtonClick(holder, value, position);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The details screen gets the order id, and the status code under the key type.
                Intent intent = new Intent(mContext, InsuranceOrderDetailsActivity.class);
                intent.putExtra("id", value.id);
                intent.putExtra("type", value.status);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Example: price 350 gives "实付：￥350", 7 characters long. The first span runs from 4, just past
     * the currency sign, to 7 and covers "350".
     */
    private SpannableString resetCount(InsuredOrderListInfos.InsuredOrderListInfo value) {
        String result = "实付：￥" + value.price;
        SpannableString spanString = new SpannableString(result);
        int start = 4;
        int end = result.length();
        spanString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.price_textcolor)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 33 is the value of Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, the same flag the color span uses.
        spanString.setSpan(new AbsoluteSizeSpan(mContext.getResources().getDimensionPixelSize(R.dimen.text_large_size)), start, end, 33);

        // The second pass starts one character earlier, at 7 − 3 − 1 = 3 for the example, so the
        // currency sign is colored and enlarged along with the price.
        start = result.length() - String.valueOf(value.price).length() - 1;
        end = result.length();
        spanString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.price_textcolor)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new AbsoluteSizeSpan(mContext.getResources().getDimensionPixelSize(R.dimen.text_large_size)), start, end, 33);

        return spanString;
    }


    private void handleUserButtonClick(final ViewHolder holder, final InsuredOrderListInfos.InsuredOrderListInfo value, final int position) {
        holder.confirmPay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Without an expressId the click opens the address screen with the order id, total
                // and code; with one it goes straight to the pay screen.
                if (value.expressId == null) {
                    Intent ii = new Intent(mContext, ConsigneeAddressActivity.class);
                    ii.putExtra("order_info", value.id);
                    ii.putExtra("param_total", value.price);
                    ii.putExtra("param_code", value.code);
                    ii.putExtra("status", true);
                    mContext.startActivity(ii);
                } else {
                    Intent intent = new Intent(mContext, InsurancePayActivity.class);
                    intent.putExtra("id", value.id);
                    intent.putExtra("param_total", value.price);
                    intent.putExtra("param_code", value.code);
                    intent.putExtra("type", 1);
                    intent.putExtra("status", true);
                    // Request code 1 returns the pay result to mContext's onActivityResult; the
                    // address branch starts its screen without asking for a result.
                    mContext.startActivityForResult(intent, 1);
                }

            }
        });

    }

    class ViewHolder {
        ImageView insurance_icon;
        TextView insurance_company_name;
        TextView state;
        View del_order;
        TextView orderStatePro;
        TextView insurance_title;
        TextView insured_name;
        TextView high_insurance_name;
        TextView high_insurance_price;
        TextView business_insurance_name;
        TextView business_insurance_price;
        TextView confirmPay;
        TextView tvTime;

    }

    /**
     * Same list object as passed to the constructor, exposed as is by getDatas.
     */
    private ArrayList<InsuredOrderListInfos.InsuredOrderListInfo> mList;

    public ArrayList<InsuredOrderListInfos.InsuredOrderListInfo> getDatas() {
        return mList;
    }


    @Override
    public void nextPage(int start, int size, final ILoadNextPageData<InsuredOrderListInfos.InsuredOrderListInfo> iLoadNextPageData) {
        // super.nextPage runs first; the request sends start and type, and size reaches only
        // super.
        super.nextPage(start, size, iLoadNextPageData);
        getMoccaApi().getInsuranceOrder(start, type, new Response.Listener<InsuredOrderListInfos>() {
            @Override
            public void onResponse(InsuredOrderListInfos response) {
                iLoadNextPageData.loadNextPageData(response.result);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the callback still gets an answer, null in place of a list.
                iLoadNextPageData.loadNextPageData(null);
            }
        });
    }
}
