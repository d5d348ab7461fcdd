/*
 * Shows a pull-to-refresh list of car parts fetched from the server and lets the user narrow it
 * with three tabs: sort order, car brand then series then model, and accessory type then part.
 * Each tab opens a panel holding a fragment, and the fragment reports the user's pick back through
 * one of the listener callbacks below. The callbacks store the pick in the filter fields and call
 * loadSearchData with all the filters. The read-only search box starts SearchActivity, and its
 * result comes back through onActivityResult as a keyword search. After a successful search, a
 * popup shows the match count, and a timer plus handler close it about one second later.
 */
package com.dalritix.app.activity.shop;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalritix.app.Fragment.AccessorySortFragment;
import com.dalritix.app.Fragment.AccessoryTypeFragment;
import com.dalritix.app.Fragment.CarBrandFragment;
import com.dalritix.app.Fragment.CarModelFragment;
import com.dalritix.app.Fragment.CarSeriesFragment;
import com.dalritix.app.Fragment.PartFragment;
import com.dalritix.app.R;
import com.dalritix.app.activity.tabIndex.shop.SearchActivity;
import com.dalritix.app.adapter.tabShop.ProductAdapter;
import com.dalritix.app.entry.AccessoriesInfos;
import com.dalritix.app.protocol.MoccaApiImpl;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 配件管理展示页面
 *
 */
public class AccessoriesActivity extends FragmentActivity implements AccessorySortFragment.AccessorySortListener, CarBrandFragment.CarBrandListener, CarSeriesFragment.CarSeriesListener, CarModelFragment.CarModelListener, AccessoryTypeFragment.AccessoryTypeListener, PartFragment.PartListener {
    /**
     * Row of tab views. Index 0 is sort, 1 is car model, and any other index is accessory type;
     * each tap is told apart by its index.
     */
    private LinearLayout tabContainer;
    private TextView search_sort, car_model, accessory_type;
    private ImageView search_sort_right_icon;
    private PullToRefreshListView product_list;

    private LinearLayout accessory_sort_layout, carbrand_layout, carseries_layout, carmodel_layout, accessory_layout, part_layout;
    /**
     * Each flag records whether its tab's panel is open, so a second tap on the same tab closes
     * it. Opening one tab clears the other two flags.
     */
    private boolean sortClick = false, iscarTypeflag = false, iscarPartflag = false;
    private ProductAdapter productAdapter;
    private PopupWindow popupWindow;

    private RelativeLayout noData_layout;
    private LinearLayout show_Data_layout;
    private Fragment accessory_sort_fragment, carbrand_fragment, carseries_fragment, carmodel_fragment, accessorytype_fragment, part_fragment;
    private EditText top_edit;

    private Timer timer;
    private TimerTask task;

    /**
     * Filter values sent with every filtered query. They stay null until a callback sets them, and
     * are passed as they stand. An empty string means that filter is cleared.
     */
    private String mSort, carBrand, carSeries, carModel, carAccessory, carPart;
    /**
     * Page index given to every query. Nothing in this class assigns it, so it stays 1.
     */
    private int currentPage = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acces_story);
        findViewById(R.id.common_control_left_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.common_control_search_layout).setVisibility(View.VISIBLE);
        top_edit = (EditText) findViewById(R.id.common_control_center_search);
        // With no key listener the box can't be typed into; it only shows the current search term.
        top_edit.setKeyListener(null);

        initView();
        // The search branch runs only when neither extra is missing or empty. Otherwise the
        // unfiltered part list is loaded.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("type")) && !TextUtils.isEmpty(getIntent().getStringExtra("value"))) {
            String mType = getIntent().getStringExtra("type");
            String mValue = getIntent().getStringExtra("value");

            top_edit.setText(mValue);
            // Keyword search: query type "2", sort "1", all filters empty, and the search type and
            // term taken from the intent.
            loadSearchData(currentPage,"2", "1", "", "", "", "", "", "", mType, mValue);
        } else {
            loadData();
        }
    }

    /**
     * Looks up the views, hides every filter fragment, and wires the tab clicks. It must run
     * before any load, because the load callbacks use these fields.
     */
    protected void initView() {
        search_sort = (TextView) findViewById(R.id.search_sort);
        car_model = (TextView) findViewById(R.id.car_model);
        accessory_type = (TextView) findViewById(R.id.accessory_type);

        product_list = (PullToRefreshListView) findViewById(R.id.product_list);
        product_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        noData_layout = (RelativeLayout) findViewById(R.id.noData);
        show_Data_layout = (LinearLayout) findViewById(R.id.show_Data_layout);
        accessory_sort_layout = (LinearLayout) findViewById(R.id.accessory_sort_layout);
        carbrand_layout = (LinearLayout) findViewById(R.id.carbrand_layout);
        carseries_layout = (LinearLayout) findViewById(R.id.carseries_layout);
        carmodel_layout = (LinearLayout) findViewById(R.id.carmodel_layout);
        accessory_layout = (LinearLayout) findViewById(R.id.accessory_layout);
        part_layout = (LinearLayout) findViewById(R.id.part_layout);

        FragmentManager fm = getSupportFragmentManager();
        // One transaction hides all six fragments, so no panel content shows until a tab is
        // tapped.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        accessory_sort_fragment = fm.findFragmentById(R.id.accessory_sort_fragment);
        carbrand_fragment = fm.findFragmentById(R.id.carbrand_fragment);
        carseries_fragment = fm.findFragmentById(R.id.carseries_fragment);
        carmodel_fragment = fm.findFragmentById(R.id.carmodel_fragment);
        accessorytype_fragment = fm.findFragmentById(R.id.accessory_fragment);
        part_fragment = fm.findFragmentById(R.id.part_fragment);
        ft.hide(accessory_sort_fragment);
        ft.hide(carbrand_fragment);
        ft.hide(carseries_fragment);
        ft.hide(carmodel_fragment);
        ft.hide(accessorytype_fragment);
        ft.hide(part_fragment);
        ft.commit();

        tabContainer = (LinearLayout) findViewById(R.id.shop_common_tabs);
        // The first tab starts selected and its arrow icon starts in the open state.
        tabContainer.getChildAt(0).setSelected(true);
        search_sort_right_icon = (ImageView) findViewById(R.id.search_sort_right_icon);
        search_sort_right_icon.setBackgroundResource(R.drawable.search_click_open);

        //定义下标，为了在回掉中取反
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            // Copied into a final local so the anonymous listener can read this tab's index.
            final int temp = i;
            tabContainer.getChildAt(i).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    reset(temp);

                    // Every tap shows all six fragments again. Which panel the user actually sees
                    // is then decided only by the visibility of the wrapping layouts below.
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.setCustomAnimations(R.anim.push_top_in, R.anim.push_top_out);
                    ft.show(accessory_sort_fragment);
                    ft.show(carbrand_fragment);
                    ft.show(carseries_fragment);
                    ft.show(carmodel_fragment);
                    ft.show(accessorytype_fragment);
                    ft.show(part_fragment);
                    ft.commit();

                    // Sort tab: toggles the sort panel and closes every other panel. Example: two
                    // taps in a row take sortClick from false to true (visible), then from true to
                    // false (gone).
                    if (temp == 0) {
                        search_sort_right_icon.setBackgroundResource(R.drawable.shop_img_select_tab);
                        iscarTypeflag = false;
                        iscarPartflag = false;
                        if (!sortClick) {
                            sortClick = true;
                            accessory_sort_layout.setVisibility(View.VISIBLE);
                        } else if (sortClick) {
                            sortClick = false;
                            accessory_sort_layout.setVisibility(View.GONE);
                        }
                        carbrand_layout.setVisibility(View.GONE);
                        carseries_layout.setVisibility(View.GONE);
                        carmodel_layout.setVisibility(View.GONE);
                        accessory_layout.setVisibility(View.GONE);
                        part_layout.setVisibility(View.GONE);
                    } else if (temp == 1) {
                        search_sort_right_icon.setBackgroundResource(R.drawable.search_normal);
                        sortClick = false;
                        iscarPartflag = false;
                        if (!iscarTypeflag) {
                            iscarTypeflag = true;
                            carbrand_layout.setVisibility(View.VISIBLE);
                        } else if (iscarTypeflag) {
                            iscarTypeflag = false;
                            carbrand_layout.setVisibility(View.GONE);
                        }
                        accessory_sort_layout.setVisibility(View.GONE);
                        carmodel_layout.setVisibility(View.GONE);
                        carseries_layout.setVisibility(View.GONE);
                        accessory_layout.setVisibility(View.GONE);
                        part_layout.setVisibility(View.GONE);
                    } else {
                        search_sort_right_icon.setBackgroundResource(R.drawable.search_normal);
                        sortClick = false;
                        iscarTypeflag = false;
                        if (!iscarPartflag) {
                            iscarPartflag = true;
                            accessory_layout.setVisibility(View.VISIBLE);
                        } else if (iscarPartflag) {
                            iscarPartflag = false;
                            accessory_layout.setVisibility(View.GONE);
                        }
                        accessory_sort_layout.setVisibility(View.GONE);
                        carbrand_layout.setVisibility(View.GONE);
                        carseries_layout.setVisibility(View.GONE);
                        carmodel_layout.setVisibility(View.GONE);
                        part_layout.setVisibility(View.GONE);
                    }
                    // Clears the shown search term, since the filter tabs query without a keyword.
                    top_edit.setText("");
                }
            });
        }
    }

    /**
     * Marks only the tab at position as selected and unselects all others.
     */
    private void reset(int position) {
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            if (i == position) {
                tabContainer.getChildAt(i).setSelected(true);
            } else {
                tabContainer.getChildAt(i).setSelected(false);
            }
        }
    }

    /**
     * Loads the unfiltered list. The adapter gets empty filters, search type "1", a page size of
     * 10, and the item, loading and retry layouts.
     */
    public void loadData() {
        MoccaApiImpl mMoccaApi = new MoccaApiImpl();
        mMoccaApi.getPartList(new Response.Listener<AccessoriesInfos>() {
            @Override
            public void onResponse(AccessoriesInfos response) {
                // Status 1 means success. Any other status, and any network error, shows the empty
                // view instead of the list.
                if (response.status == 1) {
                    show_Data_layout.setVisibility(View.VISIBLE);
                    noData_layout.setVisibility(View.GONE);
                    productAdapter = new ProductAdapter(AccessoriesActivity.this, "", "", "", "", "", "", "", "", "1", "", response.result, 10, R.layout.item_product_shop, R.layout.item_loading, R.layout.item_retry);
                    product_list.setAdapter(productAdapter);
                } else {
                    show_Data_layout.setVisibility(View.GONE);
                    noData_layout.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println();
                show_Data_layout.setVisibility(View.GONE);
                noData_layout.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1, the search screen, with result code 20 and some data triggers a
        // search.
        if (requestCode == 1 && resultCode == 20 && null != data) {
            Bundle bundle = data.getExtras();
            // Both keys must be present; otherwise the result is ignored and the list keeps what
            // it showed.
            if (null != bundle && bundle.containsKey("type") && bundle.containsKey("value")) {

                String mType = bundle.getString("type");
                String mValue = bundle.getString("value");
                top_edit.setText(mValue);

                // Runs the same keyword query as onCreate, with the returned type and value.
                loadSearchData(currentPage,"2", "1", "", "", "", "", "", "", mType, mValue);

            }
        }

        super.onActivityResult(requestCode, resultCode, data);

    }

    //获取控件点击事件
    public void ItemClickListener(View v) {
        // Dispatches by view id. Only the search box does anything; every other id is ignored.
        switch (v.getId()) {
            //搜索
            case R.id.common_control_center_search:
                Intent intent = new Intent(getBaseContext(), SearchActivity.class);
                intent.putExtra("id", "00");
                intent.putExtra("type_value", "1");
                // Request code 1 is what onActivityResult checks for.
                startActivityForResult(intent, 1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onAccessorySortSelected(int position, String value) {
        sortClick = false;
        // The zero-based row becomes a one-based sort code: row 0 sends "1", row 2 sends "3".
        mSort = String.valueOf(position + 1);
        search_sort.setText(value);
        accessory_sort_layout.setVisibility(View.GONE);

        Log.e("车牌：", mSort + "; " + carBrand + "; " + carSeries + "; " + carModel + "; " + carAccessory + "; " + carPart);

        // Filtered query: type "1", the current value of every filter, no fourth-tab value, search
        // type "1" and no keyword.
        loadSearchData(currentPage,"1", mSort, carBrand, carSeries, carModel, carAccessory, carPart, "", "1", "");
    }

    @Override
    public void onCarBrandSelected(int position, String value, String carbrandId) {
        iscarTypeflag = false;
        carBrand = value;
        car_model.setText(value);
        if (position == 0) {
            carBrand = "";
            carSeries = "";
            carModel = "";
            carbrand_layout.setVisibility(View.GONE);
            carseries_layout.setVisibility(View.GONE);
            // Brand, series and model were just cleared, so this query keeps only the sort and
            // accessory filters.
            loadSearchData(currentPage,"1", mSort, carBrand, carSeries, carModel, carAccessory, carPart, "", "1", "");
        } else {
            carbrand_layout.setVisibility(View.GONE);
            carseries_layout.setVisibility(View.VISIBLE);
            CarSeriesFragment carseriesFrag = (CarSeriesFragment) getSupportFragmentManager().findFragmentById(R.id.carseries_fragment);
            // Loads the series of the chosen brand into the series fragment.
            carseriesFrag.updateView(carbrandId);
        }
    }

    @Override
    public void onCarSeriesSelected(int position, String value, String carseriesId) {
        // Row 0 keeps the brand, drops the series and queries.
        if (position == 0) {
            carSeries = "";
            carbrand_layout.setVisibility(View.GONE);
            carseries_layout.setVisibility(View.GONE);
            loadSearchData(currentPage,"1", mSort, carBrand, carSeries, carModel, carAccessory, carPart, "", "1", "");
        } else if (position == -1 && "".equals(value) && "".equals(carseriesId)) {
            carbrand_layout.setVisibility(View.VISIBLE);
            carseries_layout.setVisibility(View.GONE);
        } else {
            // A series pick opens the model panel and loads that series's models. No query is sent
            // until a model or row 0 is chosen.
            carSeries = value;
            car_model.setText(value);
            carmodel_layout.setVisibility(View.VISIBLE);
            carbrand_layout.setVisibility(View.GONE);
            carseries_layout.setVisibility(View.GONE);
            CarModelFragment carmodelFrag = (CarModelFragment) getSupportFragmentManager().findFragmentById(R.id.carmodel_fragment);
            carmodelFrag.updateView(carseriesId);
        }
    }

    @Override
    public void onCarModelSelected(int position, String value) {
        // Row 0 drops the model and queries with brand and series.
        if (position == 0) {
            carModel = "";
            carseries_layout.setVisibility(View.GONE);
            carmodel_layout.setVisibility(View.GONE);
            loadSearchData(currentPage,"1", mSort, carBrand, carSeries, carModel, carAccessory, carPart, "", "1", "");
        } else if (position == -1 && "".equals(value)) {
            carseries_layout.setVisibility(View.VISIBLE);
            carmodel_layout.setVisibility(View.GONE);
        } else {
            // A model pick closes every car panel and queries with brand, series and model.
            carModel = value;
            car_model.setText(value);
            carmodel_layout.setVisibility(View.GONE);
            carbrand_layout.setVisibility(View.GONE);
            carseries_layout.setVisibility(View.GONE);
            loadSearchData(currentPage,"1", mSort, carBrand, carSeries, carModel, carAccessory, carPart, "", "1", "");
        }
    }

    @Override
    public void onAccessoryTypeSelected(int position, String value, String partId) {
        iscarPartflag = false;
        accessory_type.setText(value);
        if (position == 0) {
            carAccessory = "";
            carPart = "";
            accessory_layout.setVisibility(View.GONE);
            part_layout.setVisibility(View.GONE);
            loadSearchData(currentPage,"1", mSort, carBrand, carSeries, carModel, carAccessory, carPart, "", "1", "");
        } else {
            carAccessory = value;
            accessory_layout.setVisibility(View.GONE);
            part_layout.setVisibility(View.VISIBLE);
            PartFragment partFrag = (PartFragment) getSupportFragmentManager().findFragmentById(R.id.part_fragment);
            partFrag.updateView(partId);
        }
    }

    @Override
    public void onPartSelected(int position, String value) {
        // Every path below sets carPart again, so this first assignment matters only to the else
        // branch, which sets the same value.
        carPart = value;
        if (position == 0) {
            carPart = "";
            accessory_layout.setVisibility(View.GONE);
            part_layout.setVisibility(View.GONE);
            loadSearchData(currentPage,"1", mSort, carBrand, carSeries, carModel, carAccessory, carPart, "", "1", "");
        } else if (position == -1 && "".equals(value)) {
            accessory_layout.setVisibility(View.VISIBLE);
            part_layout.setVisibility(View.GONE);
        } else {
            // A part pick closes both accessory panels and queries with type and part.
            carPart = value;
            accessory_type.setText(value);
            part_layout.setVisibility(View.GONE);
            accessory_layout.setVisibility(View.GONE);
            loadSearchData(currentPage,"1", mSort, carBrand, carSeries, carModel, carAccessory, carPart, "", "1", "");
        }
    }

    /**
     * Runs one search query and, on success, replaces the list adapter, shows the count popup and
     * starts its close timer. The arguments are handed to the request unchanged and also stored in
     * the new adapter, so the adapter holds the same query as its first page.
     */
    public void loadSearchData(int pageindex,String type, String sortType, String carbrand, String carseries, String carmodel, String parentType, String childrenType, String fourtab, String searchType, String searchInput) {
        MoccaApiImpl mMoccaApi = new MoccaApiImpl();
        mMoccaApi.getSearchPart(pageindex,type, sortType, carbrand, carseries, carmodel, parentType, childrenType, fourtab, searchType, searchInput, new Response.Listener<AccessoriesInfos>() {
            @Override
            public void onResponse(AccessoriesInfos response) {
                // An answer that comes after the user has left shows nothing, as its
                // popup would have no window.
                if (isFinishing()) {
                    return;
                }
                if (response.status == 1) {
                    show_Data_layout.setVisibility(View.VISIBLE);
                    noData_layout.setVisibility(View.GONE);
                    // The count popup drops down under the tab row.
                    showPopImg(tabContainer, response.countNum);
                    productAdapter = new ProductAdapter(AccessoriesActivity.this, type, sortType, carbrand, carseries, carmodel, parentType, childrenType, fourtab, searchType, searchInput, response.result, 10, R.layout.item_product_shop, R.layout.item_loading, R.layout.item_retry);
                    product_list.setAdapter(productAdapter);

                    // Daemon timer, so it does not keep the process alive. The task first runs
                    // after 1000 ms and would repeat every 10000 ms, but the handler cancels the
                    // timer on the first run, so it fires once.
                    timer = new Timer(true);
                    task = new TimerTask() {
                        @Override
                        public void run() {
                            // The task runs on the timer's own thread, so it only posts message 1.
                            // The popup is closed on the UI thread by the handler.
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message); //发送消息
                        }
                    };
                    timer.schedule(task, 1000, 10000);

                } else {
                    show_Data_layout.setVisibility(View.GONE);
                    noData_layout.setVisibility(View.VISIBLE);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println();
                show_Data_layout.setVisibility(View.GONE);
                noData_layout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Created with no looper while the activity is built, so it is bound to the main thread's
     * looper and can touch the popup. Message 1 closes the count popup and stops its timer.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {// 此方法在ui线程运行
            switch (msg.what) {
                case 1:
                    // The user may already have closed the popup by touching outside it, so it is
                    // dismissed only if still showing.
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    // Cancelling stops the 10-second repeat, so the timer thread does no more
                    // work.
                    timer.cancel();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Builds a new popup each call, filling the tip text with the count passed in, and drops it
     * below v. The popupWindow field is replaced each time, and the handler closes whichever popup
     * it holds then.
     */
    private void showPopImg(View v, String count) {
        View layout = LayoutInflater.from(getApplicationContext()).inflate(
                R.layout.layout_product_count_tips, null);
        ((TextView) layout.findViewById(R.id.top_count_tips)).setText(Html.fromHtml("一共找到产品" + count + "款"));
        ((TextView) layout.findViewById(R.id.top_count_tips)).getBackground().setAlpha(200);
        // Full width and only as tall as its content. The last argument makes it focusable from
        // the start, as the next call also sets.
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(true);// 设置为true使windows获取焦点，点击(enter)事件会相应；默认false，popupwindow里面的所有控件事件都不会相应
        popupWindow.setOutsideTouchable(true);//如果setFocusable(false)，即设置为非获得焦点状态，则此项无效
        popupWindow.setAnimationStyle(R.style.PopdownAnimation);
        // A background drawable is what lets touches outside the popup close it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // Placed directly under v, at v's left edge.
        popupWindow.showAsDropDown(v);
    }
}
