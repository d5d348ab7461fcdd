/*
 * Lists system notices fetched from the API and opens a detail screen for the tapped one.
 * loadDatas installs the adapter on the list, and the item listener from initEvents reads the
 * tapped item back from that adapter. The listener passes the item as a Serializable extra under
 * "system_notice_info", the key SystemNoticeDetailActivity reads. Taps can only reach an item once
 * loadDatas has set an adapter with data.
 */
package com.dalritix.app.activity.tabMine;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.adapter.SystemNoticeAdapter;
import com.dalritix.app.entry.NoticeInfos;

/**
 * 系统通知
 */
public class SystemNoticeActivity extends BaseActivity {

    private ListView mListView;

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_system_notice;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTopBarTitle(R.string.user_info_system_info);
        mListView = (ListView) findViewById(R.id.listview);
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getBaseContext(), SystemNoticeDetailActivity.class);
                // The item is cast to NoticeInfo, so the adapter must return NoticeInfo objects.
                // The extra key must match the key the detail screen reads.
                intent.putExtra("system_notice_info", (NoticeInfos.NoticeInfo) parent.getAdapter().getItem(position));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void loadDatas() {
        super.loadDatas();
        getMoccaApi().getNoticeInfos(new Response.Listener<NoticeInfos>() {
            @Override
            public void onResponse(NoticeInfos response) {
                if (response.status == 1) {
                    // The load is marked successful before the size check. A status-1 response
                    // with zero notices therefore ends in the empty state rather than an error.
                    onDataArrived(true);
                    if (response.result.size() == 0) {
                        onDataEmpty("数据为空", 0);
                    } else {
                        mListView.setAdapter(new SystemNoticeAdapter(mActivity, response.result, 10,
                                R.layout.list_item_system_notice, R.layout.item_loading, R.layout.item_retry));
                    }
                } else {
                    // A non-1 status is handled the same way as a network error.
                    onDataArrived(false);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                onDataArrived(false);
            }
        });
    }
}
