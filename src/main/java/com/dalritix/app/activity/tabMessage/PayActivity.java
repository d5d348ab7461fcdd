/*
 * Pays an order whose id and amount come from the intent, by cash or WeChat. The confirm button
 * records cash directly. For WeChat it first hands a PayReq to the WeChat app and records the
 * payment only if that request was sent. Every server answer goes through mPayListener, which
 * calls onPaid on status 1; subclasses change allowCash, onPaid and the order info shown.
 */
package com.dalritix.app.activity.tabMessage;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.entry.BaseEntry;
import com.dalritix.app.utils.Constants;
import com.dalritix.app.utils.MoccaPreferences;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 订单支付：现金（线下付给维修工）或微信支付，支付记到服务器（/User/pay）后通知订单列表刷新。
 * 商城、加油、保险的支付页继承本页，只换显示的订单信息和支付完成后的去向。
 */
public class PayActivity extends BaseActivity {

    /** pay 的 type：现金支付 */
    public static final int PAY_TYPE_CASH = 1;
    /** pay 的 type：微信支付 */
    public static final int PAY_TYPE_WECHAT = 2;

    /**
     * Used both as the server's order id and as the prepayId of the WeChat request.
     */
    protected String mOrderId;
    /** 调用方传的金额有 String 也有数字，统一按文字显示 */
    protected String mTotal;
    private RadioButton mCash;

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_pay;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTopBarTitle("订单支付");
        mOrderId = getIntent().getStringExtra("id");
        Object total = getIntent().getExtras() == null ? null : getIntent().getExtras().get(Constants.PARAM_TOTAL);
        // Any number or string extra is shown as its text: a double 12.5 gives "12.5", and a
        // missing extra gives "0".
        mTotal = total == null ? "0" : String.valueOf(total);
        ((TextView) findViewById(R.id.pay_total)).setText(String.format("￥%s", mTotal));
        mCash = (RadioButton) findViewById(R.id.pay_cash);
        // When cash is not allowed, its button is hidden and WeChat is pre-checked, so confirm
        // always takes the WeChat branch.
        if (!allowCash()) {
            mCash.setVisibility(View.GONE);
            ((RadioButton) findViewById(R.id.pay_wechat)).setChecked(true);
        }
        findViewById(R.id.pay_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Visibility is tested too, so a hidden cash button can never choose cash.
                if (mCash.getVisibility() == View.VISIBLE && mCash.isChecked()) {
                    submitPay(PAY_TYPE_CASH);
                } else if (payByWeChat()) {
                    submitPay(PAY_TYPE_WECHAT);
                }
            }
        });
    }

    /**
     * 只能线上支付的订单（only_online_pay）不提供现金支付
     */
    protected boolean allowCash() {
        // The extra is true for online-only orders; when it is absent, the default false allows
        // cash.
        return !getIntent().getBooleanExtra(Constants.PARAM_ISOFFICIALORDER, false);
    }

    /**
     * 由微信客户端付款；没装微信或微信没有接受支付请求时订单保持未支付
     */
    private boolean payByWeChat() {
        IWXAPI api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
        api.registerApp(Constants.APP_ID);
        if (!api.isWXAppInstalled()) {
            toast("未安装微信，订单未支付");
            return false;
        }
        PayReq req = new PayReq();
        req.appId = Constants.APP_ID;
        req.prepayId = mOrderId;
        req.packageValue = "Sign=WXPay";
        // The nonce comes from nanoTime, and the timestamp is in whole seconds: 1234567 ms becomes
        // "1234".
        req.nonceStr = String.valueOf(System.nanoTime());
        req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        // 记下发起微信支付的页面，微信回调时据此回到对应的订单
        MoccaPreferences.WECHAT_PAY_MODULE.put(getClass().getName());
        // When sendReq fails, nothing is sent to the server and the order stays unpaid.
        if (!api.sendReq(req)) {
            toast("微信支付未完成，订单未支付");
            return false;
        }
        // True only means the request reached WeChat; the caller records the payment at once
        // without waiting for WeChat's answer.
        return true;
    }

    /**
     * 把支付记到服务器，成功后 onPaid
     */
    protected void submitPay(int type) {
        getMoccaApi().pay(mOrderId, type, mPayListener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                netErrorToast();
            }
        });
    }

    /**
     * Protected so subclasses that make their own pay calls can share the same status handling.
     */
    protected final Response.Listener<BaseEntry> mPayListener = new Response.Listener<BaseEntry>() {
        @Override
        public void onResponse(BaseEntry response) {
            toast(response.msg);
            if (response.status == 1) {
                // Any status other than 1 only shows the message and keeps the page open.
                onPaid();
            }
        }
    };

    /**
     * 支付成功：通知车服订单刷新，返回 RESULT_OK
     */
    protected void onPaid() {
        // The base class reports a service order change; subclasses send their own action instead.
        sendBroadcast(new Intent(Constants.ACTION_ORDER_STATE_CHANGED));
        setResult(RESULT_OK);
        finish();
    }
}
