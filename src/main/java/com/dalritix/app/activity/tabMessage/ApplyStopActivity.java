/*
 * Lets a user ask to stop an order passed in under "entry_info". It shows the order number, the
 * user and the worker the order is entrusted to (or a waiting notice when no worker has taken it),
 * and the car detail, then submits a reason through stopOrder. The two resetCount overloads build
 * styled labels by locating each name from the start or the end of the formatted string. After a
 * successful reply the screen toasts, broadcasts "action_order_state_changed" with the
 * stop-request push type, and closes.
 */
package com.dalritix.app.activity.tabMessage;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.entry.BaseEntry;
import com.dalritix.app.entry.OrderInfos;
import com.dalritix.app.utils.baidu.MyPushMessageReceiver;

public class ApplyStopActivity extends BaseActivity implements View.OnClickListener {

    private EditText vContent;
    private OrderInfos.OrderInfo mOrderInfo;

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_apply_stop;
    }

    @Override
    protected void initConfig() {
        super.initConfig();
        mOrderInfo = (OrderInfos.OrderInfo) getIntent().getSerializableExtra("entry_info");
    }

    @Override
    protected void initViews() {
        super.initViews();
        vContent = (EditText) findViewById(R.id.content);

        ((TextView) findViewById(R.id.order_num)).setText(mOrderInfo.num);

        // A null wuser means no worker has taken the order yet, so placeholder text replaces the
        // two-name label.
        if (mOrderInfo.wuser != null) {
            ((TextView) findViewById(R.id.username)).setText(resetCount(mOrderInfo.user.realname, mOrderInfo.wuser.realname));
        } else {
            ((TextView) findViewById(R.id.username)).setText("等待接单");
        }
        // An empty or null car detail hides the view entirely instead of showing the prefix alone.
        if (!TextUtils.isEmpty(mOrderInfo.cardetail)) {
            ((TextView) findViewById(R.id.car_type)).setText(resetCount(mOrderInfo.cardetail));
        } else {
            ((TextView) findViewById(R.id.car_type)).setVisibility(View.GONE);
        }

    }

    /**
     * Highlights the car type by counting back from the end of the text. The format adds a
     * trailing space, so start lands on the first character of carType and the span also covers
     * that space. For "ABC" the result is 6 characters long and the span runs from 2 to 6.
     */
    private SpannableString resetCount(String carType) {
        String result = String.format("维修%s ", carType);
        SpannableString spanString = new SpannableString(result);

        int start = result.length() - String.valueOf(carType).length() - 1;
        int end = result.length();
        spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.content_light)), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spanString.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.text_large_size)), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return spanString;
    }

    /**
     * Styles both names in the title color. String.valueOf turns null into "null", the same text
     * String.format writes, so the offsets stay right even for a missing name. For "Li" and "Wang"
     * the 10-character result gets spans 0 to 2 and 5 to 10, and the second span includes the
     * space before "Wang".
     */
    private SpannableString resetCount(String username, String wUsername) {
        String result = String.format("%s 委托 %s", username, wUsername);
        SpannableString spanString = new SpannableString(result);

        int start = 0;
        int end = String.valueOf(username).length();
        spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.title)), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spanString.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.text_large_size)), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        start = result.length() - String.valueOf(wUsername).length() - 1;
        end = result.length();
        spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.title)), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spanString.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.text_large_size)), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return spanString;
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        findViewById(R.id.submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                String content = vContent.getText().toString();

                // An empty reason is replaced by a fixed default text before sending. This screen
                // passes -1 as the third argument to stopOrder.
                getMoccaApi().stopOrder(mOrderInfo.id, TextUtils.isEmpty(content) ? "有点事情，车先不修理了" : content, -1,
                        new Response.Listener<BaseEntry>() {
                            @Override
                            public void onResponse(BaseEntry response) {
                                toast(response.msg);
                                Intent intent = new Intent("action_order_state_changed");
                                intent.putExtra("type", MyPushMessageReceiver.PUSH_TYPE.USER_APPLY_STOP.type);
                                sendBroadcast(intent);
                                finish();
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                netErrorToast();
                            }
                        });
                break;
        }
    }
}
