/*
 * Loads one insurance order by the id extra and renders its status, coverage items, deductible
 * waivers, total and shipping details in a single text view. The pay button shows only for status
 * 1. It leads to the address page when the order has no delivery address id, and to payment
 * otherwise. A RESULT_OK from either page marks the order status 4 locally and redraws it without
 * fetching again.
 */
package com.dalritix.app.activity.tabMessage.insuranceorder;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.activity.shop.ConsigneeAddressActivity;
import com.dalritix.app.entry.InsuredOrderInfos;
import com.dalritix.app.utils.Constants;
import com.dalritix.app.utils.DateKit;

/**
 * 车险订单详情（getInsuranceOrderDetails）。type 是列表里的订单状态：1 待支付，2 待出单，3 已出单，
 * 4 待确认（已付款，等后台确认收款）。待支付的订单可去支付。
 */
public class InsuranceOrderDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Indexed by status code; index 0 is blank, so only 1 to 4 have labels.
     */
    private static final String[] STATES = {"", "待支付", "待出单", "已出单", "待确认"};

    private String mId;
    private InsuredOrderInfos.InsuredOrderInfo mInfo;

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_order_details;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTopBarTitle("保单详情");
        // The pay listener is set now, but onClick ignores taps until the order has loaded.
        mId = getIntent().getStringExtra("id");
        findViewById(R.id.detail_pay).setOnClickListener(this);
    }

    @Override
    protected void loadDatas() {
        super.loadDatas();
        getMoccaApi().getInsuranceOrderDetails(mId, new Response.Listener<InsuredOrderInfos>() {
            @Override
            public void onResponse(InsuredOrderInfos response) {
                // Success needs status 1 and a non-null result; any other response shows the empty
                // state with the server's message.
                if (response.status == 1 && response.result != null) {
                    mInfo = response.result;
                    showInfo();
                    onDataArrived(true);
                } else {
                    // Loading is marked finished first, then replaced by the empty view.
                    onDataArrived(true);
                    onDataEmpty(response.msg, R.drawable.transaction_null_data_icon);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure reports a failed load to the base class.
                onDataArrived(false);
            }
        });
    }

    private void showInfo() {
        // A server status of 1 to 4 wins; otherwise the PARAM_TYPE extra is used, defaulting to 0.
        // For example, server status 0 with extra 1 gives 1, which shows "待支付" and the pay button.
        int status = mInfo.status > 0 && mInfo.status < STATES.length ? mInfo.status
                : getIntent().getIntExtra(Constants.PARAM_TYPE, 0);
        ((TextView) findViewById(R.id.detail_state)).setText(status > 0 && status < STATES.length ? STATES[status] : "");
        // This gives six header lines, for example "<safeName>车险" and then the order number,
        // insured person, plate with car type, and order time.
        StringBuilder info = new StringBuilder(String.format("%s车险\n订单号：%s\n被保险人：%s\n车牌号：%s  %s\n下单时间：%s",
                mInfo.safeName, mInfo.orderCode, mInfo.userName, mInfo.carNo, mInfo.carType, DateKit.getFormatTime(mInfo.datetime)));
        // Each coverage item adds one "name  ￥price" line; a null list adds nothing.
        if (mInfo.items != null) {
            for (InsuredOrderInfos.InsuredOrderInfo.Items item : mInfo.items) {
                info.append(String.format("\n%s  ￥%s", item.name, item.price));
            }
        }
        // Waiver names are joined with spaces and followed by one combined price, bjPrice.
        if (mInfo.bjItems != null && !mInfo.bjItems.isEmpty()) {
            info.append("\n不计免赔：");
            for (InsuredOrderInfos.InsuredOrderInfo.BJItems item : mInfo.bjItems) {
                info.append(item.name).append(' ');
            }
            info.append(String.format(" ￥%s", mInfo.bjPrice));
        }
        info.append(String.format("\n合计：￥%s", mInfo.price));
        // Courier, waybill number and address lines appear only when the waybill number is
        // non-empty.
        if (!TextUtils.isEmpty(mInfo.expressNo)) {
            info.append(String.format("\n%s  运单号：%s\n%s", mInfo.expressOrg, mInfo.expressNo, mInfo.expAddress));
        }
        ((TextView) findViewById(R.id.detail_info)).setText(info);
        // Visibility uses the resolved status, so a fallback to extra 1 also shows the button.
        findViewById(R.id.detail_pay).setVisibility(status == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Taps before the detail has loaded do nothing.
        if (mInfo == null) {
            return;
        }
        if (v.getId() == R.id.detail_pay) {
            // 与订单列表相同：还没有收货地址时先选地址，地址页再转到支付页
            Intent intent = new Intent(this, mInfo.expressId == null ? ConsigneeAddressActivity.class : InsurancePayActivity.class);
            // The two pages read the order id under different keys: PARAM_ORDERINFO for the
            // address page and "id" for the payment page.
            intent.putExtra(mInfo.expressId == null ? Constants.PARAM_ORDERINFO : "id", mInfo.id);
            intent.putExtra(Constants.PARAM_TOTAL, mInfo.price);
            intent.putExtra(Constants.PARAM_CODE, mInfo.code);
            intent.putExtra("status", true);
            // Request code 1 is what onActivityResult checks.
            startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // The status is set locally to 4, which shows "待确认" and hides the pay button.
            mInfo.status = 4;
            showInfo();
        }
    }
}
