/*
 * Shows a form for filing a complaint about the user on the order passed in under "entry_info",
 * and sends it through the same stopOrder request the stop screen uses, with 2 as the third
 * argument. On success it toasts the server message and broadcasts "action_order_state_changed"
 * with the appeal push type, while the screen stays open. A network failure only shows the error
 * toast.
 */
package com.dalritix.app.activity.tabMessage;

import android.content.Intent;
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

public class AppealActivity extends BaseActivity implements View.OnClickListener {


    private OrderInfos.OrderInfo mOrderInfo;

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_appeal_user;
    }

    @Override
    protected void initConfig() {
        super.initConfig();
        // The order must arrive as a Serializable extra, because initViews and onClick read its
        // user and id without a null check.
        mOrderInfo = (OrderInfos.OrderInfo) getIntent().getSerializableExtra("entry_info");
    }

    @Override
    protected void initViews() {
        super.initViews();
        ((TextView) findViewById(R.id.username)).setText(String.format("投诉用户 %s", mOrderInfo.user.realname));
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
                // The complaint text is read at click time and sent as typed, even when empty. The
                // stop screen instead substitutes a default reason.
                getMoccaApi().stopOrder(mOrderInfo.id, ((EditText) findViewById(R.id.content)).getText().toString(), 2, new Response.Listener<BaseEntry>() {
                    @Override
                    public void onResponse(BaseEntry response) {
                        toast(response.msg);
                        Intent intent = new Intent("action_order_state_changed");
                        // This puts the enum constant's .type value, as the other screens do
                        // under the same key.
                        intent.putExtra("type", MyPushMessageReceiver.PUSH_TYPE.MAINANINER_APPEAL_ORDER.type);
                        sendBroadcast(intent);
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
