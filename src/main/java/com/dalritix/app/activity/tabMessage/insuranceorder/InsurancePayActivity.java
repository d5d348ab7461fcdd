/*
 * Payment page for insurance orders built on PayActivity. It shows the order code from PARAM_CODE
 * and turns off the cash option. Submitting asks the server to set the order status. onPaid then
 * broadcasts the insurance order state action with type 4, returns RESULT_OK and closes. The
 * details screen and the list both check for that result with request code 1.
 */
package com.dalritix.app.activity.tabMessage.insuranceorder;

import android.content.Intent;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalritix.app.R;
import com.dalritix.app.activity.tabMessage.PayActivity;
import com.dalritix.app.utils.Constants;

/**
 * 车险订单支付（只能线上支付）：显示订单号，付款后订单待确认，通知保险订单刷新并返回 RESULT_OK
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
        // Returning false removes the cash payment option.
        return false;
    }

    /**
     * 微信付款后把订单标成待确认（setOrderStatus，状态 4），由后台确认收款后出单
     */
    @Override
    protected void submitPay(int type) {
        // The chosen pay type is not used: every type makes the same call with the inherited order
        // id and pay listener.
        getMoccaApi().setOrderStatus(mOrderId, mPayListener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                netErrorToast();
            }
        });
    }

    @Override
    protected void onPaid() {
        Intent intent = new Intent(Constants.ACTION_INSURANCE_ORDER_STATE);
        // Type 4 is the pending-confirmation status in the insurance order list and details.
        intent.putExtra("type", 4);
        sendBroadcast(intent);
        // RESULT_OK, not a custom code, is the result this page's callers test for.
        setResult(RESULT_OK);
        finish();
    }
}
