package com.dalritix.app.activity.tabMessage.insuranceorder;

import android.content.Intent;
import android.widget.TextView;

import com.dalritix.app.R;
import com.dalritix.app.activity.tabMessage.PayActivity;
import com.dalritix.app.utils.Constants;

/**
 * 车险订单支付（只能线上支付）：显示订单号，支付成功后通知保险订单刷新并返回 RESULT_OK
 */
public class InsurancePayActivity extends PayActivity {

    @Override
    protected void initViews() {
        super.initViews();
        setTopBarTitle("车险订单支付");
        ((TextView) findViewById(R.id.pay_order_info)).setText(
                String.format("订单号：%s", getIntent().getStringExtra(Constants.PARAM_CODE)));
    }

    @Override
    protected boolean allowCash() {
        return false;
    }

    /**
     * 已付款的订单进入待出单（type 2）
     */
    @Override
    protected void onPaid() {
        Intent intent = new Intent(Constants.ACTION_INSURANCE_ORDER_STATE);
        intent.putExtra("type", 2);
        sendBroadcast(intent);
        setResult(RESULT_OK);
        finish();
    }
}
