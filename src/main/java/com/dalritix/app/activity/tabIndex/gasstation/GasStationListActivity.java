/*
 * Lists nearby stations of one type with pull-to-refresh and load-more paging, sorted by distance
 * within a chosen range or by rating. mModel holds the active sort, and each sort keeps its own
 * page counter. loadData requests a page with the saved coordinates and either replaces the rows
 * (flag false) or appends them (flag true). A page with fewer than 10 items, or a non-success
 * status, turns load-more off until onRefresh turns it back on. A range popup, built on first use,
 * switches to distance sort, and initViews starts the navigation engine that launchNavigator hands
 * off to.
 */
package com.dalritix.app.activity.tabIndex.gasstation;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.lbsapi.auth.LBSAuthManagerListener;
import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.BaiduNaviManager;
import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.adapter.tabIndex.gasstation.GasStationListAdapter;
import com.dalritix.app.adapter.tabIndex.gasstation.RangeSelectionAdapter;
import com.dalritix.app.entry.GasStationInfo;
import com.dalritix.app.entry.GasStationInfos;
import com.dalritix.app.plugin.controls.listview.XListView;
import com.dalritix.app.utils.DateTimeUtil;
import com.dalritix.app.utils.MoccaPreferences;
import com.dalritix.app.utils.CommonParameter;

import java.util.ArrayList;

public class GasStationListActivity extends BaseActivity implements XListView.IXListViewListener {
    private XListView mListView;
    private GasStationListAdapter mAdapter = null;
    ArrayList<GasStationInfo> list = null;
    private RelativeLayout noData;
    private LinearLayout common_tabs;

    /**
     * Separate page counters for distance and rating sorting, each reset to 1 when its list
     * reloads from page 1.
     */
    private int currentPageOne = 1;
    private int currentPageTwo = 1;
    private int mType;// 1为加油充电，2为加气，3为充电
    /**
     * Gate checked by onLoadMore; it is cleared when a page comes back short or with a non-success
     * status, and set again by a successful response or by onRefresh.
     */
    private boolean Load_more_flag = true;
    private boolean sortClick = false;
    private PopupWindow popupWindow;
    private RangeSelectionAdapter selectAdapter;
    private TextView range_selected_name;
    private ImageView right_icon;
    /**
     * Range sent with distance sorting; it starts at 10 and is replaced by the value picked in the
     * popup.
     */
    private int mScope = 10;
    private boolean mIsEngineInitSuccess = false;
    private int mModel = 1;// 1 为根据距离排序，2为根据好评排序
    private ListView mList;

    @Override
    protected void initConfig() {
        super.initConfig();
        // Defaults to 1 when the intent carries no type; it picks the title and is sent with every
        // list request.
        mType = this.getIntent().getIntExtra("type", 1);
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_gas_station_list;
    }

    @Override
    protected void initViews() {
        super.initViews();
        this.setRight(R.string.map, R.drawable.btn_right_map);
        // The engine is started here so launchNavigator can be used from this screen; the toast
        // reports the key check, with status 0 as success.
        BaiduNaviManager.getInstance().initEngine(this, getSdcardDir(),
                mNaviEngineInitListener, new LBSAuthManagerListener() {
                    @Override
                    public void onAuthResult(int status, String msg) {
                        String str = null;
                        if (0 == status) {
                            str = "key校验成功!";
                        } else {
                            str = "key校验失败, " + msg;
                        }
                        toast(str);
                    }
                });
        if (mType == 1)
            this.setTopBarTitle(R.string.title_activity_gas_station_list);
        else if (mType == 2)
            this.setTopBarTitle("加气站");
        else if (mType == 3)
            this.setTopBarTitle("充电站");
        noData = (RelativeLayout) findViewById(R.id.noData);
        common_tabs = (LinearLayout) findViewById(R.id.common_tabs);
        range_selected_name = (TextView) findViewById(R.id.range_selected_name);
        right_icon = (ImageView) findViewById(R.id.right_icon);


        mListView = (XListView) findViewById(R.id.gasstation_list);
        // Both gestures start enabled, and loadData turns load-more off when the results run out.
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);

        mAdapter = new GasStationListAdapter(this);
        mListView.setAdapter(mAdapter);
        // The first request is page 1, replacing the content, sorted by distance with the default
        // range.
        loadData(1, false, mScope, 1);
    }

    private String getSdcardDir() {
        if (Environment.getExternalStorageState().equalsIgnoreCase(
                Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }

    public void loadData(int pageindex, final boolean flag, int scope, int model) {
        String lat;
        String lng;
        // Both values must be non-null to be used; otherwise both fall back to "0". An empty
        // stored string is not caught here and is sent as it is.
        if (MoccaPreferences.LAT.get() != null && MoccaPreferences.LNG.get() != null) {
            lat = MoccaPreferences.LAT.get();
            lng = MoccaPreferences.LNG.get();
        } else {
            lat = String.valueOf(0);
            lng = String.valueOf(0);
        }
        // The callers pass scope 0 for the rating sort and mScope for the distance sort.
        getMoccaApi().getGasStationList(pageindex, 2, lng, lat, mType, scope, model,
                new Response.Listener<GasStationInfos>() {
                    @Override
                    public void onResponse(GasStationInfos response) {
                        // Clearing happens in the response handler rather than before the request,
                        // so the old rows stay until an answer arrives; it runs whatever the
                        // status is.
                        if (!flag)
                            mAdapter.clearData();
                        // Status 1 is the only success; any other status, for the first page or a
                        // later one, hides the list, shows the empty notice and closes paging.
                        if (response.status == 1) {
                            mListView.setVisibility(View.VISIBLE);
                            noData.setVisibility(View.GONE);
                            Load_more_flag = true;
                            mAdapter.addItemLast(response.result);
                            mAdapter.setType(mType);
                            mAdapter.notifyDataSetChanged();
                            // Fewer than 10 items marks the last page: for example 7 results are
                            // shown and load-more is switched off, while exactly 10 keep it on for
                            // another page.
                            if (response.result.size() < 10) {
                                Load_more_flag = false;
                                mListView.setPullLoadEnable(false);
                            }
                        } else {
                            mListView.setVisibility(View.GONE);
                            noData.setVisibility(View.VISIBLE);
                            Load_more_flag = false;
                            mListView.setPullLoadEnable(false);
                        }
                        // Both spinners are stopped whichever gesture started the request, since
                        // refresh and load-more share this handler.
                        mListView.stopRefresh();
                        mListView.stopLoadMore();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error shows the empty notice and stops the refresh and
                        // load-more spinners.
                        noData.setVisibility(View.VISIBLE);
                        mListView.stopRefresh();
                        mListView.stopLoadMore();
                    }
                });
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_control_right_list:
                this.finish();
                break;
            case R.id.price_layout:
                showPopwindow(common_tabs);
                break;
            case R.id.comment_sort:
                // Rating sort restarts its own counter and reloads page 1, replacing the list; the
                // distance counter is left as it was.
                mModel = 2;
                currentPageTwo = 1;
                loadData(1, false, 0, 2);
                break;
        }
    }

    /**
     * A refresh reopens paging, resets currentPageOne and currentPageTwo, and reloads page 1 for
     * the current sort.
     */
    @Override
    public void onRefresh() {
        Load_more_flag = true;
        currentPageOne = 1;
        currentPageTwo = 1;
        // Re-enables the load-more gesture that a short page or a non-success status turned off.
        mListView.setPullLoadEnable(true);
        mListView.setRefreshTime(DateTimeUtil.getDateTimeFormat(System
                .currentTimeMillis()));
        if (mModel == 1)
            loadData(1, false, mScope, 1);
        else if (mModel == 2)
            loadData(1, false, 0, 2);
    }

    @Override
    public void onLoadMore() {
        // The counter is incremented before the call, so the first load-more after a reset asks
        // for page 2; for example, three load-mores in distance sort request pages 2, 3 and 4.
        if (Load_more_flag) {
            if (mModel == 1)
                loadData(++currentPageOne, true, mScope, 1);
            else if (mModel == 2)
                loadData(++currentPageTwo, true, 0, 2);
        }
    }


    /**
     * 显示popwindow
     */
    private void showPopwindow(View v) {
        // The popup and its list are built once and then reused; later calls only show it again,
        // and the adapter keeps its selected position.
        if (popupWindow == null) {
            View layout = View.inflate(getApplicationContext(), R.layout.layout_sort, null);
            mList = (ListView) layout
                    .findViewById(R.id.sortlistview);
            selectAdapter = new RangeSelectionAdapter(
                    this.getContext(),
                    getResources().getStringArray(R.array.range_selection_list));
            mList.setAdapter(selectAdapter);
            mList.setOnItemClickListener(new OnItemClickListenerImpl());

            LinearLayout space_layout = (LinearLayout) layout.findViewById(R.id.space_layout);
            // The shaded space area closes the popup when it is tapped.
            space_layout.setVisibility(View.VISIBLE);
            space_layout.setBackgroundDrawable(new PaintDrawable(Color.argb(50, 0, 0, 0)));
            space_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });

            // The popup is as wide as the screen, and its height fills the parent.
            popupWindow = new PopupWindow(CommonParameter.getScreenWidth(mActivity),
                    android.view.WindowManager.LayoutParams.FILL_PARENT);
            popupWindow.setBackgroundDrawable(new PaintDrawable(Color.argb(50, 0, 0, 0)));
            // Focusable and outside-touchable with a background set, so a tap outside the popup
            // dismisses it.
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setContentView(layout);
        }
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // Anchored below the tab bar that onClick passes in.
        popupWindow.showAsDropDown(v);
    }

    /**
     * 选择范围后按距离重新加载
     */
    private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
            // Picking a range always switches back to distance sort.
            mModel = 1;
            String dname = getResources().getStringArray(R.array.range_selection_list)[position];
            // Each array entry must be a plain integer string: for example, picking "5" sets
            // mScope to 5, labels the bar "附近5公里" and reloads page 1 of distance sort.
            mScope = Integer.valueOf(dname);
            range_selected_name.setText(String.format("附近%s公里", dname));
            selectAdapter.setSelectedPosition(position);
            // Invalidating the data set makes the list rebuild its rows with the new selection.
            selectAdapter.notifyDataSetInvalidated();
            popupWindow.dismiss();
            currentPageOne = 1;
            loadData(1, false, mScope, 1);
        }
    }


    /**
     * 导航发起
     */
    public void launchNavigator(GasStationInfo mInfo) {
        // Without saved coordinates navigation does not start.
        if (TextUtils.isEmpty(MoccaPreferences.LAT.get()) || TextUtils.isEmpty(MoccaPreferences.LNG.get())) {
            return;
        }
        // Routes from the saved location, which must parse as doubles, to the station's lat and
        // lng; the SDK calls back to open the navigator screen with its config bundle.
        BaiduNaviManager.getInstance().launchNavigator(this,
                Double.valueOf(MoccaPreferences.LAT.get()),
                Double.valueOf(MoccaPreferences.LNG.get()), "",
                mInfo.lat, mInfo.lng,
                "",
                2,          // 算路方式
                true,       // 真实导航
                1,
                new BaiduNaviManager.OnStartNavigationListener() {
                    @Override
                    public void onJumpToNavigator(Bundle configParams) {
                        Intent intent = new Intent(GasStationListActivity.this, BNavigatorActivity.class);
                        intent.putExtras(configParams);
                        startActivity(intent);
                    }

                    @Override
                    public void onJumpToDownloader() {
                    }
                });
    }

    /**
     * Only success is recorded; the start and failure callbacks do nothing.
     */
    private BNaviEngineManager.NaviEngineInitListener mNaviEngineInitListener = new BNaviEngineManager.NaviEngineInitListener() {
        public void engineInitSuccess() {
            mIsEngineInitSuccess = true;
        }

        public void engineInitStart() {
        }

        public void engineInitFail() {
        }
    };
}
