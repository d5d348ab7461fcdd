/*
 * Shows one gas-station order that arrives complete in the intent, so nothing is fetched from the
 * server. initViews builds the state label and the info text, then shows at most one action
 * button, chosen from the list type and from whether the order has been paid. onClick runs that
 * action: go to payment, ask the server to resend the code message, open the comment page, or
 * delete the order. Closing after a payment result of 20 and closing after a successful delete
 * both depend on callbacks that arrive later.
 */
package com.dalritix.app.activity.tabMessage.gasstationorder;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.activity.tabMessage.GoodsCommentActivity;
import com.dalritix.app.entry.BaseEntry;
import com.dalritix.app.entry.OilOrderInfos;
import com.dalritix.app.utils.Constants;
import com.dalritix.app.utils.DateKit;

/**
 * 加油订单详情。type 是订单所在的列表：1 未完成（未付款时去付款，已付款时可重发验证码短信），
 * 2 待评价，3 已完成（可删除）。
 */
public class OilOrderDetailsActivity extends BaseActivity implements View.OnClickListener {

    private OilOrderInfos.OilOrderInfo mInfo;
    private int mType;

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_order_details;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTopBarTitle("订单详情");
        // The caller must put the order in the PARAM_ENTRY_INFO extra, because every later line
        // reads mInfo.
        mInfo = (OilOrderInfos.OilOrderInfo) getIntent().getSerializableExtra(Constants.PARAM_ENTRY_INFO);
        // With no type extra the screen treats the order as unfinished (1).
        mType = getIntent().getIntExtra(Constants.PARAM_TYPE, 1);
        // A paytime of zero or less counts as unpaid. This flag picks the state label, the extra
        // info lines and which of the pay and send-code buttons is visible.
        boolean paid = mInfo.paytime > 0;
        ((TextView) findViewById(R.id.detail_state)).setText(mType == 2 ? "待评价" : mType == 3 ? "已完成" : paid ? "待使用" : "待付款");
        // The first block has five lines: station name, address, item with litres, unit and
        // original price, and the amount paid. For example, num 30 renders as "<item>  30升".
        StringBuilder info = new StringBuilder(String.format("%s\n%s\n%s  %s升\n单价：￥%s  原价：￥%s\n实付：￥%s",
                mInfo.stationName, mInfo.addr, mInfo.itemName, mInfo.num, mInfo.itemPrice, mInfo.itemOldPrice, mInfo.price));
        if (paid) {
            info.append(String.format("\n付款时间：%s", DateKit.getFormatTime(mInfo.paytime)));
        }
        // The verification code is added only when the order is paid and the code is non-empty; an
        // unpaid order never shows a code.
        if (paid && !TextUtils.isEmpty(mInfo.code)) {
            info.append(String.format("\n验证码：%s", mInfo.code));
        }
        ((TextView) findViewById(R.id.detail_info)).setText(info);
        // For types 1 to 3 exactly one button is visible: type 1 unpaid shows pay, type 1 paid
        // shows send-code, 2 shows comment, 3 shows delete. Any other type hides all four.
        showButton(R.id.detail_pay, mType == 1 && !paid);
        showButton(R.id.detail_send_code, mType == 1 && paid);
        showButton(R.id.detail_comment, mType == 2);
        showButton(R.id.detail_delete, mType == 3);
    }

    @Override
    protected void loadDatas() {
        super.loadDatas();
        // 订单由列表传入，不用再请求
        onDataArrived(true);
    }

    /**
     * The listener is set whatever the visibility; a GONE view gets no clicks, so only the visible
     * button can act.
     */
    private void showButton(int id, boolean show) {
        View view = findViewById(id);
        view.setVisibility(show ? View.VISIBLE : View.GONE);
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.detail_pay: {
                Intent intent = new Intent(this, GasStationPayActivity.class);
                // The payment page gets the order id, the amount paid as the total, and the item
                // type as its type. It is opened with request code 1, which onActivityResult
                // checks.
                intent.putExtra("id", mInfo.id);
                intent.putExtra(Constants.PARAM_TOTAL, mInfo.price);
                intent.putExtra(Constants.PARAM_TYPE, mInfo.itemType);
                startActivityForResult(intent, 1);
                break;
            }
            case R.id.detail_send_code:
                // Only the server message is toasted; the screen stays open.
                getMoccaApi().sendMsg(mInfo.id, mToastListener, mErrorListener);
                break;
            case R.id.detail_comment: {
                Intent intent = new Intent(this, GoodsCommentActivity.class);
                intent.putExtra(Constants.PARAM_ENTITY, mInfo);
                startActivity(intent);
                // The detail closes once the comment page opens, so back returns past it.
                finish();
                break;
            }
            case R.id.detail_delete:
                getMoccaApi().delGasOrder(mInfo.id, new Response.Listener<BaseEntry>() {
                    @Override
                    public void onResponse(BaseEntry response) {
                        // The server message is shown in every case, but only status 1 broadcasts
                        // the gas-order state action and closes the screen.
                        toast(response.msg);
                        if (response.status == 1) {
                            sendBroadcast(new Intent(Constants.ACTION_GASSTATION_ORDER_STATE));
                            finish();
                        }
                    }
                }, mErrorListener);
                break;
            default:
                break;
        }
    }

    /**
     * Used for the send-code request, where only the message matters.
     */
    private final Response.Listener<BaseEntry> mToastListener = new Response.Listener<BaseEntry>() {
        @Override
        public void onResponse(BaseEntry response) {
            toast(response.msg);
        }
    };

    /**
     * Every network failure on this screen only shows the generic error toast and leaves the view
     * as it is.
     */
    private final Response.ErrorListener mErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            netErrorToast();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result, such as a cancelled payment, leaves the detail open with its old
        // state.
        super.onActivityResult(requestCode, resultCode, data);
        // 付款页支付成功返回 20
        if (requestCode == 1 && resultCode == 20) {
            finish();
        }
    }
}
