/*
 * Shows the user's coupons in an XListView under a row of tabs, switching between a loading view,
 * an error view, an empty view and the list. The tab at index 1 starts selected. Tapping a tab
 * marks it alone as selected: tab 0 shows the empty view at once, while any other tab fetches the
 * coupon list. loadDatas sends one request and, on reply, leaves exactly one of the four views
 * visible, and a tap on the error view retries. Pull-to-refresh and load-more are switched off.
 */
package com.dalritix.app.activity.tabMine;

import android.view.View;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.adapter.tabMine.CouponAdapter;
import com.dalritix.app.entry.CouponInfo;
import com.dalritix.app.entry.CouponInfos;
import com.dalritix.app.plugin.controls.listview.XListView;
import com.dalritix.app.utils.DateTimeUtil;

import java.util.ArrayList;

public class CouponActivity extends BaseActivity implements XListView.IXListViewListener{
    private LinearLayout data_is_null, loading_view, net_error;
    private XListView coupon_list;
    private CouponAdapter mAdapter = null;
    private LinearLayout vTabsContainer;
    private ArrayList<CouponInfos> list = null;

    @Override
    protected void initConfig() {
        super.initConfig();
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_coupon;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTopBarTitle(R.string.title_activity_coupon);
        data_is_null = (LinearLayout)findViewById(R.id.data_is_null);
        loading_view = (LinearLayout)findViewById(R.id.loading_view);
        net_error = (LinearLayout)findViewById(R.id.net_error);
        coupon_list = (XListView)findViewById(R.id.coupon_list);
        coupon_list.setPullLoadEnable(false);
        coupon_list.setPullRefreshEnable(false);
        coupon_list.setXListViewListener(this);
        // The adapter is attached empty, and loadDatas fills it later.
        mAdapter = new CouponAdapter(this);
        coupon_list.setAdapter(mAdapter);
        vTabsContainer = (LinearLayout)findViewById(R.id.tabs);
        // This only marks the tab; fetching is left to loadDatas.
        vTabsContainer.getChildAt(1).setSelected(true);
        for (int i=0;i<vTabsContainer.getChildCount();i++){
            // The loop index is copied into a final local because the anonymous listener can only
            // capture a final value; each tab's listener keeps its own index.
            final  int temp = i;
            vTabsContainer.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    reset(temp);
                    // Tab 0 sends no request: it clears the adapter and shows the empty view.
                    // Every other tab hides the list, empty and error views, then reloads, and
                    // loadDatas shows the loading view.
                    if(temp == 0){
                        loading_view.setVisibility(View.GONE);
                        net_error.setVisibility(View.GONE);
                        coupon_list.setVisibility(View.GONE);
                        data_is_null.setVisibility(View.VISIBLE);
                        mAdapter.clearData();
                    }else{
                        net_error.setVisibility(View.GONE);
                        coupon_list.setVisibility(View.GONE);
                        data_is_null.setVisibility(View.GONE);
                        loadDatas();
                    }
                    // For tab 0 this redraws the cleared list; for other tabs the data has not
                    // arrived yet, and the response handler notifies again.
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Selects only the tab at position and deselects the rest; a position outside 0 to count-1
     * deselects all of them.
     */
    private void reset(int position){
        for (int i=0;i<vTabsContainer.getChildCount();i++) {
            if (i == position) {
                vTabsContainer.getChildAt(i).setSelected(true);
            } else {
                vTabsContainer.getChildAt(i).setSelected(false);
            }
        }

    }

    /**
     * Builds a fixed list of three coupons in memory, without any request.
     */
    private  ArrayList<CouponInfo> getDatass(){
        ArrayList<CouponInfo> mList = new ArrayList<>();

        CouponInfo mInfo = new CouponInfo();

        mInfo.setId(1);
        mInfo.setTitle("鹿角汽车商城优惠券");
        mInfo.setType(4);
        mInfo.setModel(2);
        mInfo.setMax("200");
        mInfo.setStartTime(1433541966l);
        mInfo.setEndTime(1451577599l);
        mInfo.setPrice("10");
        mInfo.setUseInfo("仅可在汽车商城购买商品时使用");

        mList.add(mInfo);

        CouponInfo mInfo2 = new CouponInfo();

        mInfo2.setId(2);
        mInfo2.setTitle("鹿角汽车车险优惠券");
        mInfo2.setType(3);
        mInfo2.setModel(1);
        mInfo2.setMax("");
        mInfo2.setStartTime(1433541966l);
        mInfo2.setEndTime(1451577599l);
        mInfo2.setPrice("200");
        mInfo2.setUseInfo("仅可在汽车商城购买商品时使用");


        mList.add(mInfo2);

        CouponInfo mInfo3 = new CouponInfo();

        mInfo3.setId(3);
        mInfo3.setTitle("鹿角汽车保养优惠券");
        mInfo3.setType(1);
        mInfo3.setModel(1);
        mInfo3.setMax("");
        mInfo3.setStartTime(1433541966l);
        mInfo3.setEndTime(1451577599l);
        mInfo3.setPrice("100");
        mInfo3.setUseInfo("仅可在购买汽车保养服务时使用");

        mList.add(mInfo3);

        return mList;
    }

    /**
     * Builds a fixed list of one coupon in the same way.
     */
    private ArrayList<CouponInfo> getDatas(){
        ArrayList<CouponInfo> mList = new ArrayList<>();

        CouponInfo mInfo = new CouponInfo();

        mInfo.setId(1);
        mInfo.setTitle("鹿角汽车维修优惠券");
        mInfo.setType(2);
        mInfo.setModel(1);
        mInfo.setMax("");
        mInfo.setStartTime(1433541966l);
        mInfo.setEndTime(1451577599l);
        mInfo.setPrice("200");
        mInfo.setUseInfo("仅可在购买汽车维修服务时使用");

        mList.add(mInfo);

        return mList;
    }

    /**
     * Unlike the other screens here, it does not call super.loadDatas.
     */
    @Override
    public void loadDatas() {
        loading_view.setVisibility(View.VISIBLE);

        // The same request, with 0 and an empty string, is sent for every tab; the tab index does
        // not reach it.
        getMoccaApi().getCouponList(0, "", new Response.Listener<CouponInfos>() {
            @Override
            public void onResponse(CouponInfos response) {

                loading_view.setVisibility(View.GONE);
                net_error.setVisibility(View.GONE);

                // On status 1 the list is shown and its rows are replaced by response.result
                // (clear, then add). Any other status shows the empty view and keeps the old
                // adapter rows.
                if(response.status == 1){
                    coupon_list.setVisibility(View.VISIBLE);
                    data_is_null.setVisibility(View.GONE);
                    mAdapter.clearData();
                    mAdapter.addItemLast(response.result);
                    mAdapter.notifyDataSetChanged();
                }else{
                    coupon_list.setVisibility(View.GONE);
                    data_is_null.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            // A network failure shows only the error view; tapping it calls loadDatas again
            // through onClick.
            @Override
            public void onErrorResponse(VolleyError error) {
                loading_view.setVisibility(View.GONE);
                data_is_null.setVisibility(View.GONE);
                coupon_list.setVisibility(View.GONE);
                net_error.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onRefresh() {

        // Only updates the refresh time label with the current time; no data is fetched.
        coupon_list.setRefreshTime(DateTimeUtil.getDateTimeFormat(System.currentTimeMillis()));
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Only the error view reacts, and it retries the load.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.net_error:{
                loadDatas();
                break;
            }
        }
    }
}
