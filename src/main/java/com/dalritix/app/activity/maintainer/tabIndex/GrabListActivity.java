/*
 * Lists open grab orders for the maintainer. loadDatas fetches the first batch of 10 and builds a
 * GrabListAdapter, and tapping a row opens GrabDetailActivity with that GrabInfo. Two receivers
 * keep the list current. A new-grab broadcast fetches the order by id and puts it at the top, and
 * a grab-success broadcast marks the matching row as taken and removes it a second later. Both
 * receivers are registered in initViews and unregistered in onDestroy.
 */
package com.dalritix.app.activity.maintainer.tabIndex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalritix.app.MyApplication;
import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.adapter.GrabListAdapter;
import com.dalritix.app.entry.GrabInfo;
import com.dalritix.app.entry.GrabInfos;
import com.dalritix.app.entry.PushGrabInfos;

import java.util.ArrayList;
import java.util.List;

/**
 * 抢单列表
 */
public class GrabListActivity extends BaseActivity {
    private ListView mListView;
    private GrabListAdapter mAdapter;
    //抢单广播接收者
    private GrabReceiver mGrabReceiver;
    //抢单成功广播接收者
    private GrabedReceiver mGrabedReceiver;

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_maintainer_grab;
    }

    @Override
    protected void initViews() {
        super.initViews();
        mListView = (ListView) findViewById(R.id.listview);
        mGrabReceiver = new GrabReceiver();
        // Both receivers live from initViews until onDestroy.
        registerReceiver(mGrabReceiver, new IntentFilter("action_receive_grab_info"));
        mGrabedReceiver = new GrabedReceiver();
        registerReceiver(mGrabedReceiver, new IntentFilter("action_receive_grab_success"));
    }

    @Override
    protected void initConfig() {
        super.initConfig();
        setTopBarTitle("抢单");
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View arg1, int position,
                                    long arg3) {
                Intent intent = new Intent(getBaseContext(), GrabDetailActivity.class);
                // GrabInfo travels as a Serializable extra under the key GrabDetailActivity reads.
                intent.putExtra("entry_info", (GrabInfo) adapter.getAdapter().getItem(position));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void loadDatas() {
        super.loadDatas();
        // The same batch size of 10 is also passed to the adapter.
        MyApplication.getInstance().getMoccaApi().getGradList("", 10, new Response.Listener<GrabInfos>() {
            @Override
            public void onResponse(GrabInfos response) {
                // Each successful load replaces the adapter, discarding anything the receivers
                // added.
                mAdapter = new GrabListAdapter(mActivity, response.result, 10, R.layout.list_item_grad, R.layout.item_loading, R.layout.item_retry);
                mListView.setAdapter(mAdapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    /**
     * 抢单广播接收者
     */
    class GrabReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast carries only the id, so the full order is fetched from the server.
            final String id = intent.getStringExtra("id");
            getMoccaApi().getGradInfo(id, new Response.Listener<PushGrabInfos>() {
                @Override
                public void onResponse(PushGrabInfos response) {
                    // A push can arrive before the first load finishes; in that case a one-item
                    // adapter is built.
                    if (mAdapter == null) {
                        List<GrabInfo> list = new ArrayList<GrabInfo>();
                        list.add(response.result);
                        mAdapter = new GrabListAdapter(mActivity, list, 10, R.layout.list_item_grad, R.layout.item_loading, R.layout.item_retry);
                        mListView.setAdapter(mAdapter);
                    } else {
                        // Inserting at 0 keeps the newest order at the top.
                        mAdapter.addData(0, response.result);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });

        }

    }

    /**
     * 抢单成功广播接收者
     */
    class GrabedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String id = intent.getStringExtra("id");
            // 列表尚未加载时无可更新的数据
            if (mAdapter == null) {
                return;
            }
            // The adapter's own list is changed in place, then handed back through reSetResult.
            List<GrabInfo> list = mAdapter.getResult();
            for (int i = 0; i < list.size(); i++) {
                GrabInfo grabInfo = list.get(i);
                if (grabInfo.id.equals(id)) {
                    list.get(i).isGrabed = true;
                    mAdapter.reSetResult(list);
                    mAdapter.notifyDataSetChanged();
                    // 标记为已抢后稍等片刻再从列表移除
                    MyApplication.mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            List<GrabInfo> list = mAdapter.getResult();
                            for (int i = 0; i < list.size(); i++) {
                                GrabInfo grabInfo = list.get(i);
                                if (grabInfo.id.equals(id)) {
                                    mAdapter.getResult().remove(grabInfo);
                                    mAdapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                        }
                    }, 1000);
                    // Stops at the first matching id; any later row with the same id is left
                    // alone.
                    break;
                }
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Matches the two registrations in initViews.
        super.onDestroy();
        unregisterReceiver(mGrabReceiver);
        unregisterReceiver(mGrabedReceiver);
    }

}
