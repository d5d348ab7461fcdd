/*
 * Shows a station's comments in a pull-to-refresh list inside a tab area of the given activity.
 * getInstance stores the activity in a static field before calling the private constructor,
 * because that constructor hands it to the view superclass. Every getInstance call builds a fresh
 * layout and replaces the static instance. setGasId loads the comment page, wires a pull from the
 * top to loadDatas, then requests the first batch. Each successful response builds a new adapter,
 * so a refresh replaces the rows instead of extending them.
 */
package com.dalritix.app.activity.tabIndex.gasstation;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.adapter.tabIndex.gasstation.GasStationCommentAdapter;
import com.dalritix.app.entry.CommentInfos;
import com.dalritix.app.utils.Window;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 加油站评论Layout
 */
public class GasStationCommentLayout extends RelativeLayout {
    private static GasStationCommentLayout mGasStationCommentLayout = null;
    View page;
    static BaseActivity mActivity = null;
    private LinearLayout data_is_null;
    private TextView data_is_null_label;

    private GasStationCommentLayout() {
        super(mActivity);
    }

    /**
     * Order matters: mActivity must be set before the constructor runs, or super would receive the
     * previous activity or null.
     */
    public static GasStationCommentLayout getInstance(BaseActivity activity) {
        mActivity = activity;
        mGasStationCommentLayout = new GasStationCommentLayout();
        return mGasStationCommentLayout;
    }

    public void setGasId(int id) {
        setViews(id);
    }

    private void setViews(final int id) {
        page = Window.loadPage(mActivity, R.id.view_gas_tab,
                R.layout.gasstationcomment_layout);
        // The loading view is hidden before the request starts, and nothing in this class shows it
        // again.
        page.findViewById(R.id.loading_view).setVisibility(View.GONE);
        data_is_null = (LinearLayout) page.findViewById(R.id.data_is_null);
        data_is_null_label = (TextView) page
                .findViewById(R.id.data_is_null_label);
        mListView = (PullToRefreshListView) page.findViewById(R.id.gasstationcomment_list);
        // Only a pull down from the top triggers a reload; this list has no pull-up paging.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull reloads with the same station id that was captured when the page was
                // built.
                loadDatas(id);
            }
        });
        loadDatas(id);
    }

    public void loadDatas(final int id) {
        // The first argument is the same on every call, whether first load or refresh, together
        // with this station's id.
        mActivity.getMoccaApi().getGasComment(1, id,
                new Response.Listener<CommentInfos>() {
                    @Override
                    public void onResponse(CommentInfos response) {
                        // Only status 1 counts as data; any other status shows the empty notice
                        // and ends the refresh spinner but leaves the list's visibility untouched.
                        if (response.status == 1) {
                            mListView.setVisibility(View.VISIBLE);
                            // A new adapter is created for each successful response and gets the
                            // whole result, the station id and the row, loading and retry item
                            // layouts.
                            mListView.setAdapter(mAdapter = new GasStationCommentAdapter(mActivity,
                                    id, response.result, 10, R.layout.list_item_comment,
                                    R.layout.item_loading, R.layout.item_retry));
                            mListView.onRefreshComplete();
                            mAdapter.notifyDataSetChanged();
                        } else {
                            data_is_null.setVisibility(View.VISIBLE);
                            data_is_null.setGravity(Gravity.CENTER);
                            data_is_null_label.setText("没有相应评论");
                            mListView.onRefreshComplete();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error only the spinner stops, and whatever the list showed
                        // before stays in place.
                        mListView.onRefreshComplete();
                    }
                });
    }

    private PullToRefreshListView mListView;
    private GasStationCommentAdapter mAdapter = null;
}
