/*
 * Shows a sortable, paged list of stores for the shop tab, fetched through the Mocca API's
 * getStore with the stored coordinates. A row of tabs picks the sort mode: tabs 0 and 2 load modes
 * 1 and 2, and tab 4 toggles between modes 3 and 4 while swapping the arrow icon. isFlag remembers
 * the chosen mode, so pull-to-refresh reloads page 1 of it and load-more advances that mode's own
 * page counter. A fresh load clears the adapter before adding results, while a load-more appends
 * them.
 */
package com.dalritix.app.activity.tabIndex.shop;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.adapter.tabIndex.shop.RepairmanAdapter;
import com.dalritix.app.entry.MUser;
import com.dalritix.app.plugin.controls.listview.XListView;
import com.dalritix.app.utils.DateTimeUtil;
import com.dalritix.app.utils.MoccaPreferences;
import com.dalritix.app.utils.Window;

/**
 * 商家列表
 * 
 */
public class StoresLayout extends RelativeLayout implements XListView.IXListViewListener {
    private RepairmanAdapter repairmanAdapter;
    /**
     * Replaced by a new instance on each getInstance call.
     */
    private static StoresLayout mStoresLayout = null;
    static BaseActivity mActivity = null;
    private LinearLayout tabContainer;
    ImageView right_icon;
    /**
     * Toggle state for tab 4; it records which of modes 3 and 4 the last tab-4 tap loaded.
     */
    boolean isClick = false;
    private XListView stores_list;
    View page;

    private StoresLayout() {
        // Reads mActivity, so getInstance must set it before construction.
        super(mActivity);
        setViews();
        // Starts in mode 1, page 1, matching isFlag's initial value and the tab selected by
        // default in setViews.
        loadData(1, 1, false);
    }

    public static StoresLayout getInstance(BaseActivity activity) {
        mActivity = activity;

        mStoresLayout = new StoresLayout();

        return mStoresLayout;
    }

    private void setViews() {
        page = Window.loadPage(mActivity, R.id.view_shop_tab, R.layout.shop_stores_layout);
        stores_list = (XListView) page.findViewById(R.id.stores_list);
        stores_list.setPullLoadEnable(true);
        stores_list.setPullRefreshEnable(true);
        stores_list.setXListViewListener(this);

        repairmanAdapter = new RepairmanAdapter(mActivity);
        stores_list.setAdapter(repairmanAdapter);

        tabContainer = (LinearLayout) page.findViewById(R.id.common_tabs);

        right_icon = (ImageView) page.findViewById(R.id.right_icon);
        // 默认选择为附近
        tabContainer.getChildAt(0).setSelected(true);
        // Each tab gets its own listener; temp is a final copy of the loop index for the anonymous
        // class to capture.
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            final int temp = i;
            tabContainer.getChildAt(i).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Re-enables pull-to-load on every tap, since a status other than 1 in
                    // loadData turns it off.
                    stores_list.setPullLoadEnable(true);
                    
                    reset(temp);
                   
                    // isClick is flipped before the load below reads it. Starting from false, a
                    // tap on tab 4 sets it true, shows the rise icon and loads mode 3; a second
                    // tap sets it false, shows the drop icon and loads mode 4. A tap on any other
                    // tab clears it, so the next tab-4 tap starts again at mode 3.
                    if (temp == 4 && !isClick) {
                        isClick = true;//点击升序改变标志位
                        right_icon.setBackgroundResource(R.drawable.sort_price_rise);
                    } else if (temp == 4 && isClick) {
                        isClick = false;//点击降序改变标志位
                        right_icon.setBackgroundResource(R.drawable.sort_price_drop);
                    } else {
                        isClick = false;//点击其他状态的标志位
                        right_icon.setBackgroundResource(R.drawable.sort_price_normal);
                    }
                   
                    // Only tabs 0, 2 and 4 start a load; tapping any other child only changes the
                    // selection and resets the icon.
                    if(temp==0){
                        isFlag=1;
                        loadData(1, 1, false);
                    }else if(temp==2){
                        isFlag=2;
                        loadData(2, 1, false);
                    }else if(temp==4&&!isClick){
                        isFlag=4;
                        loadData(4, 1, false);
                    }else if(temp==4&&isClick){
                        isFlag=3;
                        loadData(3, 1, false);
                    }
                }
            });
        }
    }

    private void reset(int position) {
        // Marks only the tapped child as selected and clears every other one.
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            if (i == position) {
                tabContainer.getChildAt(i).setSelected(true);
            } else {
                tabContainer.getChildAt(i).setSelected(false);
            }
        }
    }

    /**
     * Each sort mode keeps its own page counter. A refresh or a tab switch reloads page 1 and
     * resets these, so a later load-more continues from page 2.
     */
    private int currentPageOne = 1;
    private int currentPageTwo = 1;
    private int currentPageThree = 1;
    private int currentPageFour = 1;
    private boolean Load_more_flag = true;
    /**
     * Current sort mode, 1 to 4, passed to getStore as system; onRefresh and onLoadMore dispatch
     * on it.
     */
    public int isFlag =1;
    // flag代表下拉加载 true 代表下拉刷新 false
    public void loadData(final int system, int pageindex, final boolean flag) {
        String lat = "0";
        String lng = "0";
        if (!flag) {
            currentPageOne = currentPageTwo = currentPageThree = currentPageFour = 1;
        }
        
        // Coordinates are used only when both are stored; otherwise "0" is sent for each.
        if (MoccaPreferences.LAT.get() != null && MoccaPreferences.LNG.get() != null) {
            lat = MoccaPreferences.LAT.get();
            lng = MoccaPreferences.LNG.get();
        }
        // getStore receives a fixed 1 first, then the sort mode, the page and the coordinates.
        mActivity.getMoccaApi().getStore(1, system, pageindex, lat, lng, new Response.Listener<MUser>() {
            @Override
            public void onResponse(MUser response) {
                if (response.status == 1) {
                    // A successful page re-arms onLoadMore, but pull-to-load itself is re-enabled
                    // only by a tab tap.
                    Load_more_flag = true;
                    if (!flag) {
                        // Fresh loads replace the list contents; load-more pages are appended
                        // after them.
                        repairmanAdapter.clearData();
                    }
                    repairmanAdapter.addItemLast(response.result);
                    repairmanAdapter.notifyDataSetChanged();
                } else {
                    // Any status other than 1 stops paging until a later success or a tab tap.
                    Load_more_flag = false;
                    stores_list.setPullLoadEnable(false);
                }
                // Both indicators are stopped on either branch, so neither gesture is left
                // spinning.
                stores_list.stopRefresh();
                stores_list.stopLoadMore();
            }
        }, new Response.ErrorListener() {
            // On a failed request the refresh and load-more indicators are stopped.
            @Override
            public void onErrorResponse(VolleyError error) {
                stores_list.stopRefresh();
                stores_list.stopLoadMore();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Stamps the displayed refresh time with the current clock before reloading.
        stores_list.setRefreshTime(DateTimeUtil.getDateTimeFormat(System.currentTimeMillis()));
        // Reloads page 1 of the current mode; because flag is false, the adapter is cleared and
        // all four counters return to 1.
        if(isFlag==1){
            loadData(1, 1, false);
        }else if(isFlag==2){
            loadData(2, 1, false);
        }else if(isFlag==3){
            loadData(3, 1, false);
        }else if(isFlag ==4){
            loadData(4, 1, false);
        }
        
    }

    @Override
    public void onLoadMore() {
        if (Load_more_flag) {
            // Advances only the current mode's counter: in mode 2 with currentPageTwo at 1, this
            // requests page 2 with flag true, so the results are appended.
            if(isFlag==1){
                loadData(1,++currentPageOne, true);
            }else if(isFlag==2){
                loadData(2,++currentPageTwo, true);
            }else if(isFlag==3){
                loadData(3,++currentPageThree, true);
            }else if(isFlag==4){
                loadData(4,++currentPageFour, true);
            }
        }

    }
}
