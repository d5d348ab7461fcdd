package com.dalritix.app.activity.tabForum;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalritix.app.R;
import com.dalritix.app.adapter.tabForum.ForumAdapter;
import com.dalritix.app.entry.ForumInfos;
import com.dalritix.app.plugin.controls.listview.XListView;
import com.dalritix.app.protocol.MoccaApiImpl;
import com.dalritix.app.utils.DateTimeUtil;
import com.dalritix.app.utils.Window;

/**
 * Forum tab content; the inflated page comes from Window.loadPage, and this view itself acts as
 * the list listener and broadcast holder.
 */
public class ForumLayout extends RelativeLayout implements XListView.IXListViewListener{
    View page;
    private XListView forum_list;
    private ForumAdapter forumAdapter;
    private static ForumLayout mForumLayout = null;

    static FragmentActivity mActivity = null;

    private int             currentPage = 1;
    LinearLayout loadingView,data_is_null,net_error;

    /**
     * Every call for the same activity unregisters the previous instance's receivers, then builds a
     * new instance that registers its own; the static field keeps only the latest, and the activity
     * is stored statically because the private constructor reads it in super().
     */
    public static ForumLayout getInstance(FragmentActivity activity) {

        if (mForumLayout != null && mActivity == activity) {
            mForumLayout.getContext().unregisterReceiver(mForumLayout.mForumListReceiver);
        }
        mActivity = activity;
        mForumLayout = new ForumLayout();
        return mForumLayout;
    }

    /**
     * Must run after mActivity is set by getInstance, since super() and setViews read it.
     * Registers for publish, delete and task broadcasts, then loads page 1.
     */
    private ForumLayout() {
        super(mActivity);
        getContext().registerReceiver(mForumListReceiver, new IntentFilter("posts_publish_success"));
        getContext().registerReceiver(mForumListReceiver, new IntentFilter("posts_delete_success"));
        getContext().registerReceiver(mForumListReceiver, new IntentFilter("task_success"));
        setViews();
        loadDatas(currentPage);
    }

    private void setViews() {
        page = Window.loadPage(mActivity, R.id.view_forum_tab, R.layout.fragment_forum);

        forum_list = (XListView) page.findViewById(R.id.forum_list);
        forum_list.setPullLoadEnable(true);
        forum_list.setPullRefreshEnable(true);
        forum_list.setXListViewListener(this);
        forumAdapter = new ForumAdapter(mActivity);
        forum_list.setAdapter(forumAdapter);

        loadingView     = (LinearLayout) page.findViewById(R.id.loading_view);
        data_is_null    = (LinearLayout) page.findViewById(R.id.data_is_null);
        net_error       = (LinearLayout) page.findViewById(R.id.net_error);

        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Results are appended to the adapter unless isNewData is set, in which case the adapter is
     * cleared first so a refresh replaces the list instead of duplicating it.
     */
    public void loadDatas(final int pageIndex) {
        MoccaApiImpl mMoccaApi = new MoccaApiImpl();
        mMoccaApi.getForumList(pageIndex, new Response.Listener<ForumInfos>() {
            @Override
            public void onResponse(ForumInfos response) {
                loadingView.setVisibility(View.GONE);
                net_error.setVisibility(View.GONE);
                // A status other than 1 is treated as the end of data and turns off pull-up
                // loading; onRefresh turns it back on.
                if (response.status == 1) {
                    if (isNewData) {
                        forumAdapter.clearData();
                        isNewData = false;
                    }

                    forumAdapter.addItemLast(response.result);
                    forumAdapter.notifyDataSetChanged();
                } else {
                    forum_list.setPullLoadEnable(false);
                }
                // Both stop calls run on every successful response so whichever gesture started
                // the load is ended.
                forum_list.stopRefresh();
                forum_list.stopLoadMore();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println();
                // On a network error the loading view is hidden, the list's refresh and load-more
                // indicators are stopped, and a failed load-more page is rolled back.
                loadingView.setVisibility(View.GONE);
                net_error.setVisibility(View.VISIBLE);
                forum_list.stopRefresh();
                forum_list.stopLoadMore();
                if (pageIndex > 1 && currentPage == pageIndex) {
                    currentPage--;
                }
            }
        });
    }

    boolean isNewData = false;
    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Set before the request so the response clears old items; the flag is reset only when a
        // successful response arrives.
        isNewData = true;
        currentPage = 1;
        forum_list.setRefreshTime(DateTimeUtil.getDateTimeFormat(System.currentTimeMillis()));
        loadDatas(currentPage);
        forum_list.setPullLoadEnable(true);
    }

    /**
     * 上拉加载
     */
    @Override
    public void onLoadMore() {
        // The page counter advances before the request; it is rolled back if the request fails,
        // but not if it returns no data.
        currentPage++;
        loadDatas(currentPage);
    }

    //建立BroadcastReceiver
    private ForumListReceiver mForumListReceiver = new ForumListReceiver();
    class ForumListReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // All three actions reload page 1 with a clear first (a new post is at the top).
            currentPage = 1;
            if (action.equals("posts_publish_success")) {   // 发布成功刷新论坛数据
                isNewData = true;
                loadDatas(currentPage);
            } else if (action.equals("posts_delete_success")) {   //删帖成功，刷新论坛数据
                isNewData = true;
                loadDatas(currentPage);
            }else if (action.equals("task_success")) {
                isNewData = true;
                loadDatas(currentPage);
                forumAdapter.notifyDataSetChanged();
            }
        }
    }
}
