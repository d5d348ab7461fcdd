/*
 * Fuel and charging variant of the payment page. It sets the title from the service type, shows
 * the station's name and address, and forbids cash. On success it broadcasts the gas-station order
 * action and returns result code 20.
 */
package com.dalritix.app.activity.tabMessage.gasstationorder;

import android.content.Intent;
import android.widget.TextView;

import com.dalritix.app.R;
import com.dalritix.app.activity.tabMessage.PayActivity;
import com.dalritix.app.entry.GasStationInfo;
import com.dalritix.app.utils.Constants;

/**
 * 加油/充电订单支付（只能线上支付），支付成功后返回 20
 */
public class GasStationPayActivity extends PayActivity {

    @Override
    protected void initViews() {
        super.initViews();
        // type 是加油站页的服务类型，只用于标题
        setTopBarTitle(getIntent().getIntExtra(Constants.PARAM_TYPE, 1) == 3 ? "充电订单支付" : "加油订单支付");
        GasStationInfo station = (GasStationInfo) getIntent().getSerializableExtra(Constants.PARAM_ENTITY);
        if (station != null) {
            ((TextView) findViewById(R.id.pay_order_info)).setText(String.format("%s\n%s", station.realname, station.addr));
        }
    }

    @Override
    protected boolean allowCash() {
        // Always false, so the cash button is hidden and payment goes through WeChat.
        return false;
    }

    @Override
    protected void onPaid() {
        Intent intent = new Intent(Constants.ACTION_GASSTATION_ORDER_STATE);
        // OrderListFragment's receiver reloads on the action alone and does not read this extra.
        intent.putExtra("type", 2);
        sendBroadcast(intent);
        // Result code 20 is used here instead of the base class's RESULT_OK.
        setResult(20);
        finish();
    }
}
