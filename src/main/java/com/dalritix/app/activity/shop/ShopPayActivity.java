/*
 * Payment screen for shop orders, built on PayActivity. It lists the ordered items as text from
 * one of two serialized lists, turns off cash payment, and on payment broadcasts the new order
 * state and returns result code 23.
 */
package com.dalritix.app.activity.shop;

import android.content.Intent;
import android.widget.TextView;

import com.dalritix.app.R;
import com.dalritix.app.activity.tabMessage.PayActivity;
import com.dalritix.app.entry.AccessoriesInfo;
import com.dalritix.app.entry.GoodsOrderInfos;
import com.dalritix.app.utils.Constants;

import java.util.List;

/**
 * 商城订单支付（只能线上支付）。下单页传购物车商品 entity，订单列表传订单商品 entry_info；
 * 支付成功后返回 23。
 */
public class ShopPayActivity extends PayActivity {

    @SuppressWarnings("unchecked")
    @Override
    protected void initViews() {
        super.initViews();
        setTopBarTitle("商城订单支付");
        StringBuilder info = new StringBuilder();
        // The cart list is checked first, so if both extras are present only it is used. With
        // neither, the text is empty. Each item becomes a line like "Filter X2", and trim removes
        // the last newline.
        if (getIntent().hasExtra(Constants.PARAM_ENTITY)) {
            for (AccessoriesInfo item : (List<AccessoriesInfo>) getIntent().getSerializableExtra(Constants.PARAM_ENTITY)) {
                info.append(item.name).append(" X").append(item.num).append('\n');
            }
        } else if (getIntent().hasExtra(Constants.PARAM_ENTRY_INFO)) {
            for (GoodsOrderInfos.GoodsOrderInfo.productInfo item
                    : (List<GoodsOrderInfos.GoodsOrderInfo.productInfo>) getIntent().getSerializableExtra(Constants.PARAM_ENTRY_INFO)) {
                info.append(item.name).append(" X").append(item.num).append('\n');
            }
        }
        ((TextView) findViewById(R.id.pay_order_info)).setText(info.toString().trim());
    }

    @Override
    protected boolean allowCash() {
        return false;
    }

    /**
     * 已付款的订单进入待发货（type 3）
     */
    @Override
    protected void onPaid() {
        Intent intent = new Intent(Constants.ACTION_GOODS_ORDER_STATE);
        intent.putExtra("type", 3);
        sendBroadcast(intent);
        // The result is set before finish so the caller's onActivityResult sees 23.
        setResult(23);
        finish();
    }
}
