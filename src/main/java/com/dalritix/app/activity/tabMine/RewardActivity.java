/*
 * Shows the user's invitation reward balance and a list of transaction records. initViews writes
 * the balance once from UserManager's cached user info, and loadDatas asks the API for page 1 of
 * records, then hands them to an adapter or reports an empty or failed load through the base
 * class. Withdrawal opens only when the cached user has a bank code. The withdraw screen is
 * started with request code 1, and when it returns RESULT_OK the records are reloaded and the
 * balance is rewritten.
 */
package com.dalritix.app.activity.tabMine;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.adapter.tabMine.TransactionRecordsAdapter;
import com.dalritix.app.entry.TransactionRecords;
import com.dalritix.app.utils.UserManager;

public class RewardActivity extends BaseActivity {

    private ListView     recordList;

    private TextView     rewardPrice;

    @Override
    protected void initConfig() {
        super.initConfig();
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_reward;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTopBarTitle(R.string.title_activity_reward);
        recordList = (ListView) findViewById(R.id.recordList);
        rewardPrice = (TextView) findViewById(R.id.rewardPrice);
        // The balance is read from the cached user info only here and in onActivityResult, so it
        // does not change while this screen stays open.
        rewardPrice.setText(UserManager.getUserInfo().invitationMoney + "");
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.withdraw_layout: // 点击提现
                // A null or empty bank code counts as unbound and shows a toast instead of opening
                // the withdraw screen.
                if(!TextUtils.isEmpty(UserManager.getUserInfo().bankCode)){
                    Intent intent = new Intent(getContext(), WithdrawActivity.class);
                    // Request code 1 is the value onActivityResult checks before it refreshes this
                    // screen.
                    startActivityForResult(intent, 1);
                }else{
                    toast("未绑定银行卡");
                }
                break;
            case R.id.bank_card_layout: // 绑定银行卡
                Intent i = new Intent(getContext(), MyBankCardActivity.class);
                startActivity(i);
                break;

            default:
                break;
        }
    }

    @Override
    public void loadDatas() {
        super.loadDatas();
        getMoccaApi().getTransactionRecord(1, new Response.Listener<TransactionRecords>() {
            @Override
            public void onResponse(TransactionRecords response) {
                // Only status 1 is treated as success. Any other status shows the empty-state text
                // and icon rather than an error.
                if (response.status == 1) {
                    recordList.setAdapter(new TransactionRecordsAdapter(mActivity, response.result,
                            10, R.layout.item_mybankcard,
                            R.layout.layout_loading, R.layout.layout_loading));

                    onDataArrived(true);
                } else {
                    onDataEmpty("暂无交易信息", R.drawable.transaction_null_data_icon);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure reports a failed load, which is different from the empty state
                // used for a non-1 status.
                onDataArrived(false);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the request code and RESULT_OK must match. A cancelled withdrawal therefore leaves
        // the records and balance as they were.
        if (resultCode == RESULT_OK && requestCode == 1) {
            loadDatas();
            // This shows whatever UserManager holds at this moment. It reflects a withdrawal only
            // if that cached value has already been updated.
            rewardPrice.setText(String.valueOf(UserManager.getUserInfo().invitationMoney));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
