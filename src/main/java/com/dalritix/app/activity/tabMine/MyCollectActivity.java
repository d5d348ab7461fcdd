/*
 * Fetches the logged-in user's collection with getCollectList and shows it in one page through
 * CollectAdapter. When no user is logged in, loadDatas opens the login page and closes this screen
 * before any request is made. A non-1 status or an empty result shows "还没有收藏".
 */
package com.dalritix.app.activity.tabMine;

import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.activity.login.LoginActivity;
import com.dalritix.app.adapter.CollectAdapter;
import com.dalritix.app.entry.CollectInfos;
import com.dalritix.app.utils.UserManager;
import com.dalritix.app.utils.Window;

/**
 * 我收藏的维修工（CollectAdapter：取消收藏、发起预约、查看详情）；未登录时先去登录
 */
public class MyCollectActivity extends BaseActivity {

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_my_collect;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTopBarTitle("我的收藏");
    }

    @Override
    protected void loadDatas() {
        super.loadDatas();
        // Checked on each load, before the user id is read below.
        if (UserManager.getUserInfo() == null) {
            Window.redirectPage(this, LoginActivity.class);
            finish();
            return;
        }
        getMoccaApi().getCollectList(UserManager.getUserInfo().id, new Response.Listener<CollectInfos>() {
            @Override
            public void onResponse(CollectInfos response) {
                // Arrival is reported before the contents are checked, so the empty view replaces
                // the list view.
                onDataArrived(true);
                if (response.status == 1 && response.result != null && !response.result.isEmpty()) {
                    ((ListView) findViewById(R.id.listview)).setAdapter(new CollectAdapter(mActivity, response.result,
                            Integer.MAX_VALUE, R.layout.list_item_collect, R.layout.item_loading, R.layout.item_retry));
                } else {
                    onDataEmpty("还没有收藏", R.drawable.transaction_null_data_icon);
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
