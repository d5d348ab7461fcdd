/*
 * Lets the user pick a shop category and a search term, typed or tapped from a grid of hot words
 * fetched from the server, then hands the term on. initConfig reads the caller's extras, and
 * initViews uses them to set the hint and category and to start the hot-word request through
 * loadDatas. The keyboard search key and a grid tap both route the term by type_num. When the
 * caller sent an empty type_value, a dropdown popup can change the category, which rewrites
 * type_num and reloads the hot words; otherwise the caller's category is fixed.
 */
package com.dalritix.app.activity.tabIndex.shop;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.activity.shop.AccessoriesActivity;
import com.dalritix.app.activity.shop.newcar.NewCarActivity;
import com.dalritix.app.activity.shop.carsupplies.CarSuppliesActivity;
import com.dalritix.app.activity.shop.hardware.HardwareActivity;
import com.dalritix.app.activity.shop.usedcar.UsedCarActivity;
import com.dalritix.app.adapter.tabIndex.shop.SearchAdapter;
import com.dalritix.app.adapter.tabShop.SearchMenuAdapter;
import com.dalritix.app.entry.HotWordInfos;
import com.dalritix.app.entry.HotwordsEntry;
import com.dalritix.app.entry.MenuItemData;
import com.dalritix.app.plugin.controls.gridview.NoScrollGridView;
import com.dalritix.app.protocol.MoccaApiImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * 店铺搜索
 */
public class SearchActivity extends BaseActivity {

    private EditText search_input;
    private String type_value;  // 用于判断是从哪个分类过来的
    private NoScrollGridView gridView;
    private List<HotwordsEntry> list;
    private SearchAdapter searchAdapter;
    private TextView menu_title;
    private PopupWindow popupWindow;
    List<MenuItemData> mList;
    /**
     * Screen width in pixels, read in initViews; showPop sizes the dropdown to a third of it.
     */
    private int mWidth;
    private int mHeight;
    private SearchMenuAdapter mAdapter;
    private String select_value;
    /**
     * Category code "1" to "5", sent as the "type" extra and used to choose the target activity;
     * it stays "1" until initViews or a dropdown row changes it.
     */
    private String type_num = "1"; // 下拉框选择的分类
    private LinearLayout menu_layout;
    /**
     * Caller's "id" extra; only the value "00" matters here, because it lets a search in the
     * caller's own category return a result instead of opening a new screen.
     */
    private String id;
    private String input_value;
    private LinearLayout select_layout;
    private final String[] text = new String[]{"机油", "刹车", "发动机", "变速箱", "油路", "雨刷", "蓄电池", "轮胎", "空气格"};

    /**
     * Parallel to title by index: entry i of each makes dropdown row i, and row i maps to category
     * code i+1.
     */
    private final int[] IconID = new int[]{R.drawable.menu_car_parts, R.drawable.menu_new_car, R.drawable.menu_used_car, R.drawable.menu_car_supplies, R.drawable.menu_hardware};
    private final String[] title = new String[]{"配件", "新车", "二手车", "车用品", "智能硬件"};

    private boolean isClick = false;

    @Override
    protected void initConfig() {
        super.initConfig();
        id = getIntent().getStringExtra("id");
        type_value = getIntent().getStringExtra("type_value");
    }

    protected int getContentViewRes() {
        return R.layout.activity_search;
    }

    protected void initViews() {
        super.initViews();
        setTopBarTitle("搜索");
        initGridView();
        // Screen size is captured here for the dropdown width that showPop uses later.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mWidth = dm.widthPixels;
        mHeight = dm.heightPixels;
        menu_layout = (LinearLayout) findViewById(R.id.menu_layout);
        menu_title = (TextView) findViewById(R.id.menu_title);
        search_input = (EditText) findViewById(R.id.search_input);

        // An empty type_value means the search was opened without a category, so the selector
        // stays visible and starts on 配件, matching type_num's default "1".
        if ("".equals(type_value)) {

            menu_title.setText("配件");
            search_input.setHint(R.string.shop_search_all_hint);
            loadDatas("1");
        } else {
            // A fixed category hides the selector, so onClick never opens the popup; each code 1
            // to 5 sets its own hint and the matching type_num.
            findViewById(R.id.select_layout).setVisibility(View.GONE);
            if ("1".equals(type_value)) {
                search_input.setHint(R.string.shop_search_accessories_hint);
                type_num = "1";
            } else if ("2".equals(type_value)) {
                search_input.setHint(R.string.shop_search_newcar_hint);
                type_num = "2";
            } else if ("3".equals(type_value)) {
                search_input.setHint(R.string.shop_search_usedcar_hint);
                type_num = "3";
            } else if ("4".equals(type_value)) {
                search_input.setHint(R.string.shop_search_carsupplies_hint);
                type_num = "4";
            } else if ("5".equals(type_value)) {
                search_input.setHint(R.string.shop_search_hardware_hint);
                type_num = "5";
            }
            loadDatas(type_value);        // 初始化分类
        }
        input_value = search_input.getText().toString();

        search_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                // Only the keyboard's search key starts a search.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    Intent intent = new Intent();
                    intent.putExtra("type", type_num);
                    intent.putExtra("value", search_input.getText().toString());
                    // Returns to the caller only when it passed id "00" and the category is
                    // unchanged; e.g. type_value "2" with type_num "2" finishes with result code
                    // 20, while any other case opens the category's list screen with the same
                    // extras.
                    if("00".equals(id) && type_value.equals(type_num)){
                        setResult(20, intent);
                        finish();
                    }else{
                        // Codes map to activities as 1 accessories, 2 new cars, 3 used cars, 4 car
                        // supplies, 5 hardware, the same order as the dropdown rows.
                        if ("1".equals(type_num)) {
                            intent.setClass(mActivity, AccessoriesActivity.class);
                        }else if ("2".equals(type_num)) {
                            intent.setClass(mActivity, NewCarActivity.class);
                        }else if ("3".equals(type_num)) {
                            intent.setClass(mActivity, UsedCarActivity.class);
                        }else if ("4".equals(type_num)) {
                            intent.setClass(mActivity, CarSuppliesActivity.class);
                        }else if ("5".equals(type_num)) {
                            intent.setClass(mActivity, HardwareActivity.class);
                        }
                        mActivity.startActivity(intent);
                        finish();
                    }
                    // Returning true marks the search key as consumed; other editor actions return
                    // false and get the default handling.
                    flag = true;
                }
                return flag;
            }
        });
    }


    public void initGridView() {
        gridView = (NoScrollGridView) findViewById(R.id.gv_search_list); // 找到指定的控件

        searchAdapter = new SearchAdapter(getContext());
        gridView.setNumColumns(3); // 设置列数

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long id) {
                // The adapter holds the hot words from the last successful loadDatas response, so
                // position indexes that list.
                HotWordInfos.HotWordInfo hotWordInfo = (HotWordInfos.HotWordInfo) searchAdapter.getItem(position);
                select_value = hotWordInfo.name;
                Intent intent = new Intent();
                intent.putExtra("type", type_num);
                intent.putExtra("value", select_value);
                // Same routing as the search key, but with the tapped hot word as the value;
                // SearchActivity.this.id is needed because the listener's own id parameter shadows
                // the field.
                if("00".equals(SearchActivity.this.id) && type_value.equals(type_num)){
                    setResult(20, intent);
                    finish();
                }else{
                    if ("1".equals(type_num)) {
                        intent.setClass(mActivity, AccessoriesActivity.class);
                    }else if ("2".equals(type_num)) {
                        intent.setClass(mActivity, NewCarActivity.class);
                    }else if ("3".equals(type_num)) {
                        intent.setClass(mActivity, UsedCarActivity.class);
                    }else if ("4".equals(type_num)) {
                        intent.setClass(mActivity, CarSuppliesActivity.class);
                    }else if ("5".equals(type_num)) {
                        intent.setClass(mActivity, HardwareActivity.class);
                    }
                    mActivity.startActivity(intent);
                    finish();
                }
            }

        });
        searchAdapter.notifyDataSetChanged();
    }

    private List<HotwordsEntry> getItemList() {
        list = new ArrayList<HotwordsEntry>();
        for (int i = 0; i < text.length; i++) {
            HotwordsEntry data = new HotwordsEntry();
            data.mTextView = text[i];
            list.add(data);
        }
        return list;
    }

    /**
     * Requests hot words for a category code; the adapter is attached to the grid only when a
     * response arrives with status 1, so any other response leaves the grid as it was.
     */
    public void loadDatas(String type) {
        super.loadDatas();
        MoccaApiImpl mMoccaApi = new MoccaApiImpl();
        mMoccaApi.getHotWord(type, new Response.Listener<HotWordInfos>() {

            @Override
            public void onResponse(HotWordInfos response) {
                if (response.status == 1) {
                    searchAdapter.setDataSource(response.result);
                    gridView.setAdapter(searchAdapter);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println();
            }
        });
    }

    /**
     * 点击搜索PopuWindow
     * @param v
     */
    public void onClick(View v) {
        // Only the category selector is handled, and its popup opens only when no category was
        // passed in.
        switch (v.getId()) {
            case R.id.select_layout: {
                if ("".equals(type_value)) {
                    showPop(menu_layout);
                }
            }
            break;
        }
    }

    /**
     * Builds the five dropdown rows from the parallel IconID and title arrays and stores them in
     * mList, because the row listener reads titles back from mList by position.
     */
    private List<MenuItemData> getMenuItemList() {
        mList = new ArrayList<MenuItemData>();
        for (int i = 0; i < 5; i++) {
            MenuItemData data = new MenuItemData();
            data.mImageViewLeftID = IconID[i];
            data.mTextView = title[i];
            mList.add(data);
        }
        return mList;
    }

    private void showPop(View v) {
        View layout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.search_menu_layout, null);
        ListView mListView = (ListView) layout.findViewById(R.id.menulistview);
        mAdapter = new SearchMenuAdapter(this, getMenuItemList());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new OnItemClickListenerImpl());
        // Width is a third of the screen, e.g. 360 px on a 1080 px display, and height wraps the
        // rows; the true flag makes the popup focusable.
        popupWindow = new PopupWindow(layout, mWidth / 3, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.PopdownAnimation);
        // A background drawable is set so that, together with setOutsideTouchable, a touch outside
        // the popup dismisses it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        int location[] = new int[2];
        v.getLocationOnScreen(location);
        // Shown directly below the anchor, which onClick passes as menu_layout.
        popupWindow.showAsDropDown(v);
    }

    private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            menu_title.setText(mList.get(position).mTextView);
            // The row position becomes the code, e.g. row 3 (车用品) gives "4", which both reloads
            // the hot words and steers later routing.
            type_num = String.valueOf(position + 1);
            loadDatas(type_num);  // 根据分类 获取热搜词条
            popupWindow.dismiss();
        }

    }

}
