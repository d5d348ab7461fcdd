/*
 * Hosts the shop tab: a radio group switches among a service, a store and a repairman layout, a
 * top-right button opens the search screen, and a broadcast for a successful service purchase
 * closes the screen. loadShopservice inflates the service page into the tab container and wires it
 * up. initFloatView builds a horizontally scrolling row of category tabs and a header that
 * FloatView shows or hides, then setListener attaches the maintenance shortcut and the category
 * popup. Tab state lives in textViewArrs and reList, filled in index order so that a tab's tag is
 * its index in both.
 */
package com.dalritix.app.activity.tabIndex.shop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.activity.tabIndex.ServiceDetailActivity;
import com.dalritix.app.adapter.tabMine.ListAdapter;
import com.dalritix.app.plugin.controls.orderview.FloatView;
import com.dalritix.app.protocol.MoccaApi;
import com.dalritix.app.utils.Window;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class ShopActivity extends BaseActivity {
    private ImageView shop_rightButton;
    private TextView textView;
    private ArrayList<RelativeLayout> reList;
    private TextView[] textViewArrs;
    private HorizontalScrollView mHorizontalScrollView;
    /**
     * Tab height in raw pixels, chosen from the screen height by initHScrollView.
     */
    private int height;
    private int mScreenHeight;
    private LinearLayout mLinearLayout;
    /**
     * Number of tabs; set by initHScrollView and relied on by initNav and setCurrentTag.
     */
    private int ARRSIZE;
    /**
     * Scroll step per tab used by setCurrentTag: the screen width split evenly below 3 tabs, a
     * third of it otherwise.
     */
    private int item_width;
    private int mScreenWidth;
    private String[] mTitleStr;

    private PullToRefreshListView vListView;
    private final View tabView = null;  //  切换View
    private final ViewGroup ll_float_bar = null;
    View page;
    View view;
    LinearLayout tire_layout;
    private PopupWindow popupWindow;
    private AbsListView popuList;
    private ImageView search_more;
    private int mWidth;
    private int mHeight;
    private ListAdapter listadapter;

    @Override
    protected int getContentViewRes() {
        return R.layout.shop_tab_main;
    }

    protected void initViews() {
        super.initViews();
        shop_rightButton = (ImageView) findViewById(R.id.shop_rightButton);
        shop_rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Window.redirectPage(getContext(), SearchActivity.class);
            }
        });

        RadioGroup shopTitleRGrp = (RadioGroup) findViewById(R.id.shopTitleRGrp);
        // Each checked button calls getInstance on its own layout class with this activity to show
        // that section.
        shopTitleRGrp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == R.id.shopTitleLeftRbtn) {
                    ShopServiceLayout.getInstance(ShopActivity.this);
                }else if(checkedId == R.id.shopTitleMiddlebtn) {
                    StoresLayout.getInstance(ShopActivity.this);
                }else if(checkedId == R.id.shopTitleRightRbtn) {
                    RepairmanLayout.getInstance(ShopActivity.this);
                }
            }
        });

        // Registered here and unregistered in onDestroy, so the two calls must stay paired over
        // the activity's lifetime.
        mBuyServiceSuccessBroadcastReceiver = new BuyServiceSuccessBroadcastReceiver();
        registerReceiver(mBuyServiceSuccessBroadcastReceiver, new IntentFilter("action_buy_service_success"));
    }

    @Override
    public void loadDatas() {
        super.loadDatas();
        // The service layout is the one shown at start.
        ShopServiceLayout.getInstance(this);
    }

    BuyServiceSuccessBroadcastReceiver mBuyServiceSuccessBroadcastReceiver;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBuyServiceSuccessBroadcastReceiver);
    }

    class BuyServiceSuccessBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any purchase-success broadcast closes this screen.
            finish();
        }

    }

    /**
     * Order matters: the page must be inflated and the tab container found before initFloatView
     * builds tabs into it; the screen size read afterwards is needed only by showPopUp.
     */
    protected void loadShopservice(){
        page = Window.loadPage(mActivity, R.id.view_shop_tab, R.layout.activity_shop);
        mLinearLayout = (LinearLayout) page.findViewById(R.id.hsv_content);
        mHorizontalScrollView = (HorizontalScrollView) page.findViewById(R.id.hsv_view);
        tire_layout = (LinearLayout) page.findViewById(R.id.tire_layout);
        search_more = (ImageView) page.findViewById(R.id.search_more);
        // 添加浮层头部
        initFloatView();
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        mWidth = dm.widthPixels;
        mHeight = dm.heightPixels;

        // 添加事件
        setListener();
    }

    private void initHScrollView(String[] array) {
        reList = new ArrayList<RelativeLayout>();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
        ARRSIZE = array.length;
        //判断tab的总个数，如果总数小于3则实现平分，否则按屏幕宽度的三分之一计算
        if (ARRSIZE < 3) {
            item_width = mScreenWidth / ARRSIZE;
        } else {
            item_width = mScreenWidth / 3;
        }
        //获取屏幕高度，并根据屏幕分辨率高度设置tab的高度
        if (mScreenHeight <= 850) {
            height = 45;
        } else if (mScreenHeight <= 1280 && mScreenHeight > 850) {
            height = 60;
        } else {
            height = 90;
        }
    }

    private void initNav() {

        // 初始化tab的View
        textViewArrs = new TextView[ARRSIZE];

        // 在Layout中添加tab的View
        for (int i = 0; i < ARRSIZE; i++) {
            final RelativeLayout layout = new RelativeLayout(getContext());
            textView = new TextView(getContext());
            textView.setTextSize(16);
            textView.setText(mTitleStr[i]);

            textViewArrs[i] = textView;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            layout.addView(textViewArrs[i], params);

            reList.add(layout);
            // The first tab starts selected, before any click.
            if (i == 0) {
                reList.get(i).setBackgroundResource(R.drawable.tab_bg_selected);
                textViewArrs[i].setTextColor(Color.parseColor("#1883F0"));
            }

            // With 5 tabs on 1080 px each tab is 1080/4 - 10 = 260 px wide, 1300 px in all, so the
            // row is wider than the screen and scrolls.
            if (ARRSIZE < 3) {
                //如果tab个数少于3，实现均等分tab
                mLinearLayout.addView(layout, mScreenWidth / ARRSIZE - 10, height);
            } else {
                //如果不少于3，平分为4份，总有一部分显示不出来，实现横向滑动
                mLinearLayout.addView(layout, mScreenWidth / 4 - 10, height);
            }
            //实现tab点击响应功能
            layout.setTag(i);
            layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The tag holds the index set just above, which indexes both textViewArrs and
                    // reList.
                    int tag = (Integer) layout.getTag();
                    switch (tag) {
                        default:
                            // 设置当前的标记
                            setCurrentTag(tag);
                            break;
                    }

                }
            });
        }
    }

    /**
     * 设置当前选项卡的标记
     *
     * @param tag
     */
    private void setCurrentTag(int tag) {
        for (int i = 0; i < textViewArrs.length; i++) {
            textViewArrs[i].setTextColor(Color.parseColor("#000000"));
        }
        textViewArrs[tag].setTextColor(Color.parseColor("#1883F0"));
        //点击item使之居中容器位置做调整。	只有总个数超过一定数量时才起作用
        if (ARRSIZE > 4) {
            mHorizontalScrollView.smoothScrollTo((tag - 1) * item_width, 0);
        }
        setBackGround(tag);
    }

    // 设置被选中的Button的背景
    private void setBackGround(int position) {
        for (int i = 0; i < reList.size(); i++) {
            if (position == i) {
                reList.get(i).setBackgroundResource(R.drawable.tab_bg_selected);
            } else {
                // Resource 0 removes the background from unselected tabs.
                reList.get(i).setBackgroundResource(0);
            }
        }
    }

    // 初始化浮层头部
    public void initFloatView() {
        // Titles must be set before initHScrollView and initNav, which size and fill the tabs from
        // them.
        mTitleStr = new String[]{"全部服务", "雨刷", "发动机", "刹车片", "油路"};
        initHScrollView(mTitleStr);
        initNav();
        FloatView refreshableView = (FloatView) page.findViewById(R.id.refreshview);
        // FloatView reports through the listener when the stay view should show or go, and the
        // view with id theviewstay is made visible or gone to match.
        refreshableView.setStayView(
                page.findViewById(R.id.theview),
                (ScrollView) page.findViewById(R.id.scrollview),
                new FloatView.StayViewListener() {
                    @Override
                    public void onStayViewShow() {
                        page.findViewById(R.id.theviewstay).setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onStayViewGone() {
                        page.findViewById(R.id.theviewstay).setVisibility(View.GONE);
                    }
                }
        );
    }

    private void showPopUp(View v) {

        View layout = LayoutInflater.from(getApplicationContext()).inflate(
                R.layout.layout_province, null);
        popuList = (AbsListView) layout.findViewById(R.id.popuList);
        listadapter = new ListAdapter(getContext(), getResources().getStringArray(R.array.product_categories_item));
        popuList.setAdapter(listadapter);
        popuList.setOnItemClickListener(new OnItemClickListenerImpl());
        // Width is a third of the screen and height the full screen height in pixels, taken from
        // the mWidth and mHeight that loadShopservice sets.
        popupWindow = new PopupWindow(layout, mWidth / 3, mHeight);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set so that, together with setOutsideTouchable, a touch outside
        // the popup dismisses it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        int location[] = new int[2];
        v.getLocationOnScreen(location);
        popupWindow.showAsDropDown(v);

    }

    /**
     * 添加点击事件
     */
    private void setListener() {
        tire_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, ServiceDetailActivity.class);
                // The detail screen receives the maintenance service type as its "id" extra.
                intent.putExtra("id", MoccaApi.SERVICE_TYPE.upkeep.type);
                startActivity(intent);
            }
        });

        search_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is anchored under the top-bar search button, not under the tapped
                // icon.
                showPopUp(shop_rightButton);
            }
        });

    }

    private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The row position indexes the same string array the popup list was built from.
            String categoryName = getResources().getStringArray(R.array.product_categories_item)[position];

            popupWindow.dismiss();
        }

    }

}
