/*
 * Builds the shop tab page: a header of six service shortcuts sits above a list of stores fetched
 * page by page from the Mocca API. getInstance stores the activity in a static field and then
 * constructs the layout. The constructor first inflates the header and wires its click handler. It
 * then loads the tab page, attaches the header to the list, sets up the adapter and requests page
 * 1. currentPage and Load_more_flag carry paging state between loadData and the list callbacks.
 */
package com.dalritix.app.activity.tabIndex.shop;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.activity.tabIndex.AgencyActivity;
import com.dalritix.app.activity.tabIndex.PostMessageActivity;
import com.dalritix.app.activity.tabIndex.ServiceDetailActivity;
import com.dalritix.app.activity.tabIndex.insurance.InsuranceActivity;
import com.dalritix.app.activity.tabIndex.shop.waterfall.xlistview.XListView;
import com.dalritix.app.adapter.tabIndex.shop.RepairmanDetailAdapter;
import com.dalritix.app.entry.StoreInfos;
import com.dalritix.app.protocol.MoccaApi;
import com.dalritix.app.utils.MoccaPreferences;
import com.dalritix.app.utils.SharedUtil;
import com.dalritix.app.utils.Window;

public class ShopServiceLayout extends RelativeLayout implements XListView.IXListViewListener {
    /**
     * Holds the most recent instance; getInstance replaces it on every call instead of reusing it.
     */
    private static ShopServiceLayout mShopServiceLayout = null;
    /**
     * Static because the private constructor passes it to super(), so it has to be assigned before
     * construction.
     */
    static BaseActivity mActivity = null;
    private XListView mWaterfallView = null;
    private RepairmanDetailAdapter mAdapter;
    private View classifyTableLayout;

    private ProgressBar loading;

    /**
     * One-based page number; onLoadMore advances it before each request.
     */
    private int currentPage = 1;

    /**
     * Cleared once the server answers with status 0, after which onLoadMore sends no further
     * requests.
     */
    private boolean Load_more_flag = true;

    private ShopServiceLayout() {
        super(mActivity);
        // setViews must run first: initWaterFall adds the header view that setViews inflates to
        // the list.
        setViews();
        initWaterFall();

    }

    public static ShopServiceLayout getInstance(BaseActivity activity) {
        // Assigned before construction because the constructor reads it.
        mActivity = activity;

        mShopServiceLayout = new ShopServiceLayout();

        return mShopServiceLayout;
    }

    View page;

    private void initWaterFall() {
        // 初始化控件
        page = Window.loadPage(mActivity, R.id.view_shop_tab, R.layout.activity_shop_new);
        // 根据下拉时间设置刷新时间
        SharedUtil sharedUtil = SharedUtil.getInstance(mActivity);
        // RefreshTime is written only while nothing is stored yet (default 0), so it keeps the
        // first timestamp; startTime below is overwritten on every construction.
        long refreshtime = sharedUtil.getLong("RefreshTime", 0);
        if (refreshtime == 0) {
            sharedUtil.setLong("RefreshTime", System.currentTimeMillis());
        }
        sharedUtil.setLong("startTime", System.currentTimeMillis());
        mWaterfallView = (XListView) page.findViewById(R.id.waterfallList);
        // The shortcut header scrolls with the list as its top view.
        mWaterfallView.addTopView(classifyTableLayout);

        // Both pull gestures start disabled here, although the listener for onRefresh and
        // onLoadMore is still registered.
        mWaterfallView.setPullRefreshEnable(false);
        mWaterfallView.setPullLoadEnable(false);
        mWaterfallView.setXListViewListener(this);

        mAdapter = new RepairmanDetailAdapter(getContext(), mWaterfallView);
        mAdapter.setUserData(null);
        mWaterfallView.setAdapter(mAdapter);
        // Requests page 1 as soon as the views are built.
        loadData(currentPage, false);
    }

    private void setViews() {

        classifyTableLayout = View.inflate(mActivity, R.layout.shop_waterfall_head_layout, null);
        tire_layout = (LinearLayout) classifyTableLayout.findViewById(R.id.tire_layout);
        tire_layout.setOnClickListener(new BtnClickListener());
        classifyTableLayout.findViewById(R.id.visit_inspection).setOnClickListener(new BtnClickListener());
        classifyTableLayout.findViewById(R.id.air_cleansing).setOnClickListener(new BtnClickListener());
        classifyTableLayout.findViewById(R.id.sparring).setOnClickListener(new BtnClickListener());
        classifyTableLayout.findViewById(R.id.maintain).setOnClickListener(new BtnClickListener());
        classifyTableLayout.findViewById(R.id.commission).setOnClickListener(new BtnClickListener());
    }

    /**
     * Maps each header shortcut to its screen by view id; two of them open ServiceDetailActivity
     * with a service type in the "id" extra, and air_cleansing goes through Window.redirectPage
     * instead of an explicit intent.
     */
    private final class BtnClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.tire_layout:
                    Intent intent = new Intent(mActivity, ServiceDetailActivity.class);
                    intent.putExtra("id", MoccaApi.SERVICE_TYPE.upkeep.type);
                    mActivity.startActivity(intent);
                    break;
                case R.id.visit_inspection:
                    Intent intent2 = new Intent(mActivity, AgencyActivity.class);
                    mActivity.startActivity(intent2);
                    break;
                case R.id.air_cleansing:
                    Window.redirectPage(getContext(), InsuranceActivity.class);
                    break;
                case R.id.sparring:
                    Intent intent4 = new Intent(mActivity, ServiceDetailActivity.class);
                    intent4.putExtra("id", MoccaApi.SERVICE_TYPE.ladder_player.type);
                    mActivity.startActivity(intent4);
                    break;
                case R.id.maintain:
                    Intent intent5 = new Intent(mActivity, PostMessageActivity.class);
                    mActivity.startActivity(intent5);
                    break;
                case R.id.commission:
                    Intent intent6 = new Intent(mActivity, CommissionActivity.class);
                    mActivity.startActivity(intent6);
                    break;

                default:
                    break;
            }
        }

    }

    LinearLayout tire_layout;

    public void loadData(int pageindex, final boolean flag) {

        String lat = "0";
        String lng = "0";

        // Both coordinates must be stored for either to be used; otherwise the request sends "0"
        // for each.
        if (MoccaPreferences.LAT.get() != null && MoccaPreferences.LNG.get() != null) {
            lat = MoccaPreferences.LAT.get();
            lng = MoccaPreferences.LNG.get();
        }
        mActivity.getMoccaApi().getOrgStore(pageindex, lat, lng, new Response.Listener<StoreInfos>() {
            @Override
            public void onResponse(StoreInfos response) {
                // The progress bar is hidden whatever status comes back, before the result is
                // handled.
                if (loading != null) {
                    loading.setVisibility(View.GONE);
                }
                // Only statuses 1 and 0 are handled; any other value leaves the list and paging
                // state unchanged.
                if (response.status == 1) {
                    // Appends rather than replaces, so each page is added below those already
                    // shown.
                    mAdapter.addItemLast(response.result);
                    mAdapter.notifyDataSetChanged();
                    mWaterfallView.stopRefresh();
                    mWaterfallView.stopLoadMore();
                } else if (response.status == 0) {
                    // Status 0 ends paging: load-more is switched off in the list and blocked in
                    // onLoadMore.
                    Load_more_flag = false;
                    mWaterfallView.setPullLoadEnable(false);
                    mWaterfallView.stopRefresh();
                    mWaterfallView.stopLoadMore();
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request only stops the list indicators; the items already shown are
                // kept.
                mWaterfallView.stopRefresh();
                mWaterfallView.stopLoadMore();
            }
        });

    }

    @Override
    public void onRefresh() {
        // Reloads the current page number, not page 1, and the response is appended to what the
        // adapter already holds.
        loadData(currentPage, false);
    }

    @Override
    public void onLoadMore() {
        if (Load_more_flag) {
            // Pre-increment: with currentPage at 1 this requests page 2 and leaves currentPage at
            // 2.
            loadData(++currentPage, true);
        }
    }
}
