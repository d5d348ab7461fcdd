/*
 * Lists the user's bank cards from getMyBanks, one page, through MyBankAdapter. The add button
 * opens CompleteUserInfoActivity. onRestart runs loadDatas again, so the list is fetched anew each
 * time this screen comes back from being stopped, for example after that page. A non-1 status or
 * an empty result shows the empty state.
 */
package com.dalritix.app.activity.tabMine;

import android.view.View;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.activity.CompleteUserInfoActivity;
import com.dalritix.app.adapter.tabMine.MyBankAdapter;
import com.dalritix.app.entry.BankInfos;

/**
 * 我的银行卡（提现用）；绑定银行卡在完善资料页，回到本页时重新加载
 */
public class MyBankCardActivity extends BaseActivity {

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_my_bank_card;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTopBarTitle("我的银行卡");
        findViewById(R.id.add_bank_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cards are added on the user-info page, not here.
                CompleteUserInfoActivity.start(mActivity);
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart is not called on first creation, only after the activity was stopped.
        loadDatas();
    }

    @Override
    protected void loadDatas() {
        super.loadDatas();
        getMoccaApi().getMyBanks(new Response.Listener<BankInfos>() {
            @Override
            public void onResponse(BankInfos response) {
                // Arrival is reported first; each successful load sets a new adapter in place of
                // the old one.
                onDataArrived(true);
                if (response.status == 1 && response.result != null && !response.result.isEmpty()) {
                    ((ListView) findViewById(R.id.listview)).setAdapter(new MyBankAdapter(mActivity, response.result,
                            Integer.MAX_VALUE, R.layout.list_item_bank_card, R.layout.item_loading, R.layout.item_retry));
                } else {
                    onDataEmpty("还没有绑定银行卡", R.drawable.transaction_null_data_icon);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure is reported to the base class as a failed load.
                onDataArrived(false);
            }
        });
    }
}
