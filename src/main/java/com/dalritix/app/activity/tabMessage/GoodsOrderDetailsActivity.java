/*
 * Shows one shop order passed from the list: its products, piece count, paid price and courier,
 * plus a status label and buttons. showState is the one place that maps status and rate to the
 * label and to button visibility. It is run again whenever a local change moves the order on:
 * confirming receipt sets status 4 with rate "0", and a pay result of 23 sets status 3. Paying
 * opens ShopPayActivity for a result, tracking opens OrderTrackingActivity, and reviewing hands
 * off to a review page and closes this one.
 */
package com.dalritix.app.activity.tabMessage;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.activity.shop.ShopPayActivity;
import com.dalritix.app.adapter.tabMessage.OrderProductListAdapter;
import com.dalritix.app.entry.BaseEntry;
import com.dalritix.app.entry.GoodsOrderInfos;
import com.dalritix.app.utils.Constants;

/**
 * 商城订单详情：商品、金额和物流，按订单状态提供付款、确认收货、查看物流和评价
 */
public class GoodsOrderDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Taken from the intent and changed locally by the receipt and payment results, so showState
     * can redraw without a new request.
     */
    private GoodsOrderInfos.GoodsOrderInfo mInfo;

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_order_details;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTopBarTitle("订单详情");
        mInfo = (GoodsOrderInfos.GoodsOrderInfo) getIntent().getSerializableExtra(Constants.PARAM_ENTRY_INFO);
        ((ListView) findViewById(R.id.detail_list)).setAdapter(new OrderProductListAdapter(this, mInfo.itemInfo));
        int pieces = 0;
        // Each num is a string parsed with Integer.valueOf; nums "2" and "1" give 3 pieces. A
        // non-numeric num throws NumberFormatException here.
        for (GoodsOrderInfos.GoodsOrderInfo.productInfo p : mInfo.itemInfo) pieces += Integer.valueOf(p.num);
        StringBuilder info = new StringBuilder(String.format("共 %s 件商品 实付：￥%s", pieces, mInfo.price));
        // The courier line is added only when a courier name is present.
        if (!TextUtils.isEmpty(mInfo.expressName)) {
            info.append(String.format("\n%s  运单号：%s", mInfo.expressName, mInfo.expressCode));
        }
        ((TextView) findViewById(R.id.detail_info)).setText(info);
        showState();
        for (int id : new int[]{R.id.detail_pay, R.id.detail_receipt, R.id.detail_tracking, R.id.detail_comment}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    protected void loadDatas() {
        // Since the order arrives in the intent, the load is reported as finished straight away.
        super.loadDatas();
        // 订单由列表传入，不用再请求
        onDataArrived(true);
    }

    /**
     * 状态文字与 GoodsOrderAdapter 相同：1 待付款，2 待收货，3 待发货，4 已完成（rate "0" 待评价）
     */
    private void showState() {
        // The array index is the status. Index 0 is blank, and index 4 depends on rate: status 4
        // with rate "0" reads as awaiting review, any other rate as completed.
        String[] states = {"", "待付款", "待收货", "待发货", "0".equals(mInfo.rate) ? "待评价" : "交易完成"};
        ((TextView) findViewById(R.id.detail_state)).setText(mInfo.status > 0 && mInfo.status < 5 ? states[mInfo.status] : "");
        // Pay shows only for status 1 and receipt only for status 2. Tracking depends only on
        // expressId, whatever the status, and review needs status 4 with rate "0".
        findViewById(R.id.detail_pay).setVisibility(mInfo.status == 1 ? View.VISIBLE : View.GONE);
        findViewById(R.id.detail_receipt).setVisibility(mInfo.status == 2 ? View.VISIBLE : View.GONE);
        findViewById(R.id.detail_tracking).setVisibility(TextUtils.isEmpty(mInfo.expressId) ? View.GONE : View.VISIBLE);
        findViewById(R.id.detail_comment).setVisibility(mInfo.status == 4 && "0".equals(mInfo.rate) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.detail_pay: {
                Intent intent = new Intent(this, ShopPayActivity.class);
                intent.putExtra("id", mInfo.id);
                intent.putExtra(Constants.PARAM_TOTAL, mInfo.price);
                intent.putExtra(Constants.PARAM_ENTRY_INFO, mInfo.itemInfo);
                // Request code 1 is what onActivityResult checks for the payment result.
                startActivityForResult(intent, 1);
                break;
            }
            case R.id.detail_receipt:
                getMoccaApi().confirmReceipt(mInfo.id, new Response.Listener<BaseEntry>() {
                    @Override
                    public void onResponse(BaseEntry response) {
                        toast(response.msg);
                        if (response.status == 1) {
                            // Copies the server's new state locally: completed and not yet
                            // reviewed. showState then hides the receipt button and shows the
                            // review button.
                            mInfo.status = 4;
                            mInfo.rate = "0";
                            showState();
                            // FragmentGoodsOrder listens for this action and reloads its current
                            // tab.
                            sendBroadcast(new Intent(Constants.ACTION_GOODS_ORDER_STATE));
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        netErrorToast();
                    }
                });
                break;
            case R.id.detail_tracking: {
                Intent intent = new Intent(this, OrderTrackingActivity.class);
                intent.putExtra(Constants.PARAM_ENTITY, mInfo);
                startActivity(intent);
                break;
            }
            case R.id.detail_comment: {
                // 与订单列表相同：一件商品直接评价，多件先选商品
                Intent intent;
                // A single product goes straight to GoodsCommentActivity with no position, so -1
                // comes back from it. Several products go to the selection list.
                if (mInfo.itemInfo.size() == 1) {
                    intent = new Intent(this, GoodsCommentActivity.class);
                    intent.putExtra(Constants.PARAM_ENTRY_INFO, mInfo.itemInfo.get(0));
                } else {
                    intent = new Intent(this, CommentGoodsListActivity.class);
                    intent.putExtra(Constants.PARAM_ENTITY, mInfo.itemInfo);
                }
                startActivity(intent);
                // This page closes right after starting the review, so its review button is not
                // seen again.
                finish();
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 付款页支付成功返回 23，订单进入待发货
        if (requestCode == 1 && resultCode == 23) {
            // Status 3 is awaiting shipment in showState's table.
            mInfo.status = 3;
            showState();
        }
    }
}
