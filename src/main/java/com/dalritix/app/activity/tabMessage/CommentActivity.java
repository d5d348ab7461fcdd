/*
 * Lets the user rate and review a service order handed in as a serializable extra. initViews shows
 * the mechanic's real name (blank when wuser is null) and the order content, and wires the button
 * to submit. submit checks the text and sends the order id, text and star count to the server. On
 * status 1 it marks the order commented, broadcasts the order-state change so the order lists
 * reload, and closes.
 */
package com.dalritix.app.activity.tabMessage;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.entry.BaseEntry;
import com.dalritix.app.entry.OrderInfos;
import com.dalritix.app.utils.Constants;

/**
 * 评价车服订单（维修工的服务）：星级和评价内容，提交后通知订单列表刷新
 */
public class CommentActivity extends BaseActivity {

    /**
     * Read from the intent once in initViews; submit uses its id and sets u_comment after a
     * successful review.
     */
    private OrderInfos.OrderInfo mOrderInfo;

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_order_comment;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTopBarTitle("评价");
        mOrderInfo = (OrderInfos.OrderInfo) getIntent().getSerializableExtra(Constants.PARAM_ENTRY_INFO);
        ((TextView) findViewById(R.id.comment_target)).setText(
                String.format("%s  %s", mOrderInfo.wuser == null ? "" : mOrderInfo.wuser.realname, mOrderInfo.content));
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        String content = ((EditText) findViewById(R.id.comment_content)).getText().toString().trim();
        // getRating returns a float, and the cast drops any fraction, so 3.5 stars is sent as "3".
        int star = (int) ((RatingBar) findViewById(R.id.comment_star)).getRating();
        // Only the text is checked: text made of spaces trims to empty and is rejected, while a
        // rating of 0 is sent as it is.
        if (TextUtils.isEmpty(content)) {
            toast("请填写评价内容");
            return;
        }
        getMoccaApi().addComment(mOrderInfo.id, content, String.valueOf(star), new Response.Listener<BaseEntry>() {
            @Override
            public void onResponse(BaseEntry response) {
                // The server's message is shown whether or not the review was accepted.
                toast(response.msg);
                if (response.status == 1) {
                    mOrderInfo.u_comment = 1;
                    // FragmentOrderList listens for this action, and its OrderListFragment
                    // receiver reloads the current tab.
                    sendBroadcast(new Intent(Constants.ACTION_ORDER_STATE_CHANGED));
                    finish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On network failure the page stays open, so the user can press submit again.
                netErrorToast();
            }
        });
    }
}
