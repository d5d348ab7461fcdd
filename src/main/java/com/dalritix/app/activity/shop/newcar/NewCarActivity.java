/*
 * Shows a paged list of new-car products from MoccaApiImpl, with four filter tabs (sort, level,
 * type, price) whose panels are fragments that report choices back through listener callbacks.
 * onCreate loads either the plain list or, when the launching intent carries both a "type" and a
 * "value" extra, a search, and initView then wires the tabs. Each filter callback stores its
 * choice in mSort, mLevel, mType or mPrice and reloads through loadSearchData with all four, so
 * the filters combine. A successful search swaps the adapter, shows a popup with the result count,
 * and starts a timer whose message to handler dismisses the popup and cancels the timer.
 */
package com.dalritix.app.activity.shop.newcar;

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
import com.dalritix.app.Fragment.newcar.LevelFragment;
import com.dalritix.app.Fragment.newcar.NewCarPriceFragment;
import com.dalritix.app.Fragment.newcar.NewCarSortFragment;
import com.dalritix.app.Fragment.newcar.NewCarTypeFragment;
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
 * Acts as the listener for all four filter fragments, so their selections arrive in the
 * on…Selected callbacks below.
 */
public class NewCarActivity extends FragmentActivity implements NewCarSortFragment.NewCarSortListener,LevelFragment.LevelListener,NewCarTypeFragment.NewCarTypeListener,NewCarPriceFragment.NewCarPriceListener{

    private LinearLayout newcar_sort_layout,level_layout,type_layout,price_layout;
    private TextView newcar_sort,newcar_level,newcar_type,newcar_price;
    private PullToRefreshListView  product_list;
    private RelativeLayout noData_layout;
    private LinearLayout show_Data_layout;

    private LinearLayout tabContainer;
    private Fragment sort_fragment,level_fragment,type_fragment,price_fragment;

    /**
     * At most one of these four flags is true at a time; each records whether that tab's panel is
     * open, so a second tap on the same tab closes it.
     */
    private boolean sortClick = false;
    private boolean levelClick = false;
    private boolean typeClick = false;
    private boolean priceClick = false;

    private EditText top_edit;
    private PopupWindow popupWindow;

    /**
     * The current filter values, sent together on every filter reload; an empty string means that
     * filter is not applied.
     */
    private String mSort = "",mLevel = "",mType = "",mPrice="";

    /**
     * Recreated on each successful search and cancelled by handler once the count popup has been
     * dismissed.
     */
    private Timer timer;
    private TimerTask task;

    private ProductAdapter productAdapter;
    private int currentPage = 1;

    private ImageView newcar_sort_right_icon;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_car);

        //返回键
        findViewById(R.id.common_control_left_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //搜索框
        findViewById(R.id.common_control_search_layout).setVisibility(View.VISIBLE);

        top_edit = (EditText)findViewById(R.id.common_control_center_search);

        // With no key listener the box takes no typed input, so it works only as a tap target that
        // leads to SearchActivity.
        top_edit.setKeyListener(null);

        // A missing or empty type or value extra takes the plain list.
        if(TextUtils.isEmpty(getIntent().getStringExtra("type")) || TextUtils.isEmpty(getIntent().getStringExtra("value"))){
            // The load starts before initView runs; its listeners are called later on the main
            // thread, after onCreate returns, and by then they can use the views that initView
            // looks up.
            loadData();
        }else{
            // These locals hide the fields of the same name, so a search started from the intent
            // leaves the filter field mType at "".
            String mType = getIntent().getStringExtra("type");
            String mValue = getIntent().getStringExtra("value");
            top_edit.setText(mValue);
            // Searches with type "2" and sortType "1", no filters, and the intent's type and value
            // as searchType and searchInput; the box shows the searched value.
            loadSearchData(currentPage, "2", "1", "", "", "", "", "", "",mType, mValue);
        }

        initView();
    }

    protected void initView() {

        newcar_sort = (TextView)findViewById(R.id.newcar_sort);
        newcar_level = (TextView)findViewById(R.id.newcar_level);
        newcar_type = (TextView)findViewById(R.id.newcar_type);
        newcar_price = (TextView)findViewById(R.id.newcar_price);

        product_list = (PullToRefreshListView)findViewById(R.id.product_list);
        // Only pull-down from the top is enabled.
        product_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        noData_layout = (RelativeLayout)findViewById(R.id.noData);
        show_Data_layout = (LinearLayout)findViewById(R.id.show_Data_layout);

        newcar_sort_layout = (LinearLayout)findViewById(R.id.newcar_sort_layout);
        level_layout = (LinearLayout)findViewById(R.id.level_layout);
        type_layout = (LinearLayout)findViewById(R.id.type_layout);
        price_layout = (LinearLayout)findViewById(R.id.price_layout);

        // The four filter fragments come from the layout and are hidden in one transaction at
        // start; their visible panels are the four layouts, not the fragments.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        sort_fragment=fm.findFragmentById(R.id.sort_fragment);
        level_fragment=fm.findFragmentById(R.id.level_fragment);
        type_fragment=fm.findFragmentById(R.id.type_fragment);
        price_fragment=fm.findFragmentById(R.id.price_fragment);
        ft.hide(sort_fragment);
        ft.hide(level_fragment);
        ft.hide(type_fragment);
        ft.hide(price_fragment);
        ft.commit();

        tabContainer = (LinearLayout)findViewById(R.id.shop_common_tabs);
        // The first tab (sort) starts out selected, with the open-arrow icon to match.
        tabContainer.getChildAt(0).setSelected(true);

        newcar_sort_right_icon = (ImageView)findViewById(R.id.newcar_sort_right_icon);
        newcar_sort_right_icon.setBackgroundResource(R.drawable.search_click_open);

        for(int i=0;i<tabContainer.getChildCount();i++){
            // A final copy of the loop index, so each anonymous listener keeps its own tab
            // position.
            final int temp = i;
            tabContainer.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reset(temp);
                    FragmentTransaction ft = NewCarActivity.this.getSupportFragmentManager().beginTransaction();
                    ft.setCustomAnimations(R.anim.push_top_in, R.anim.push_top_out);
                    // Every tab tap shows all four fragments; which panel the user sees is decided
                    // by the layout visibility below.
                    ft.show(sort_fragment);
                    ft.show(level_fragment);
                    ft.show(type_fragment);
                    ft.show(price_fragment);
                    ft.commit();

                    // The tapped tab's flag flips while the other three are cleared. Tapping sort
                    // twice opens and then closes its panel; tapping sort and then level closes
                    // sort and opens level, and because sortClick was reset, the next tap on sort
                    // opens it again.
                    if(temp == 0){ //排序
                        newcar_sort_right_icon.setBackgroundResource(R.drawable.shop_img_select_tab);
                        levelClick = false; typeClick = false; priceClick = false;
                        if(!sortClick){
                            sortClick = true;
                            newcar_sort_layout.setVisibility(View.VISIBLE);
                        }else if(sortClick){
                            sortClick = false;
                            newcar_sort_layout.setVisibility(View.GONE);
                        }

                        level_layout.setVisibility(View.GONE);
                        type_layout.setVisibility(View.GONE);
                        price_layout.setVisibility(View.GONE);
                    }else if(temp == 1){ //级别
                        newcar_sort_right_icon.setBackgroundResource(R.drawable.search_normal);
                        sortClick = false; typeClick = false; priceClick = false;
                        if(!levelClick){
                            levelClick = true;
                            level_layout.setVisibility(View.VISIBLE);
                        }else if(levelClick){
                            levelClick = false;
                            level_layout.setVisibility(View.GONE);
                        }

                        newcar_sort_layout.setVisibility(View.GONE);
                        type_layout.setVisibility(View.GONE);
                        price_layout.setVisibility(View.GONE);
                    }else if(temp == 2){ //类型
                        newcar_sort_right_icon.setBackgroundResource(R.drawable.search_normal);
                        sortClick = false; levelClick = false; priceClick = false;
                        if(!typeClick){
                            typeClick = true;
                            type_layout.setVisibility(View.VISIBLE);
                        }else if(typeClick){
                            typeClick = false;
                            type_layout.setVisibility(View.GONE);
                        }

                        newcar_sort_layout.setVisibility(View.GONE);
                        level_layout.setVisibility(View.GONE);
                        price_layout.setVisibility(View.GONE);
                    }else if(temp == 3){ //价格
                        newcar_sort_right_icon.setBackgroundResource(R.drawable.search_normal);
                        sortClick = false; levelClick = false; typeClick = false;
                        if(!priceClick){
                            priceClick = true;
                            price_layout.setVisibility(View.VISIBLE);
                        }else if(priceClick){
                            priceClick = false;
                            price_layout.setVisibility(View.GONE);
                        }

                        newcar_sort_layout.setVisibility(View.GONE);
                        level_layout.setVisibility(View.GONE);
                        type_layout.setVisibility(View.GONE);
                    }
                    // Any tab tap clears the search text, since the filter reloads ignore the
                    // typed search.
                    top_edit.setText("");
                }
            });
        }

    }

    /**
     * Marks only the tab at position as selected and clears the selected state on all others.
     */
    private void reset(int position){
        for(int i=0;i<tabContainer.getChildCount();i++){
            if(i == position){
                tabContainer.getChildAt(i).setSelected(true);
            }else{
                tabContainer.getChildAt(i).setSelected(false);
            }
        }
    }

    /**
     * Fetches the unfiltered new-car list for currentPage. Status 1 shows the list, and any other
     * status or a network error shows the no-data layout instead.
     */
    public void loadData(){
        MoccaApiImpl mMoccaApi = new MoccaApiImpl();
        mMoccaApi.getNewCarList(currentPage, new Response.Listener<AccessoriesInfos>() {
            @Override
            public void onResponse(AccessoriesInfos response) {

                if(response.status == 1){
                    show_Data_layout.setVisibility(View.VISIBLE);
                    noData_layout.setVisibility(View.GONE);

                    // The adapter receives the same query fields that loadSearchData would pass:
                    // all empty except searchType "2".
                    productAdapter = productAdapter = new ProductAdapter(NewCarActivity.this, "", "", "", "", "", "", "", "", "2", "", response.result, 10, R.layout.item_product_shop, R.layout.item_loading, R.layout.item_retry);
                    productAdapter.setSign(true);
                    product_list.setAdapter(productAdapter);
                }else{
                    show_Data_layout.setVisibility(View.GONE);
                    noData_layout.setVisibility(View.VISIBLE);
                }

            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println();
                show_Data_layout.setVisibility(View.GONE);
                noData_layout.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * Handles taps on the read-only search box by opening SearchActivity with request code 1;
     * other view ids are ignored.
     */
    public void ItemClickListener(View v) {
        switch (v.getId()){
            case R.id.common_control_center_search:
                Intent intent = new Intent(getBaseContext(), SearchActivity.class);
                intent.putExtra("id","00");
                intent.putExtra("type_value","2");
                startActivityForResult(intent, 1);
                break;
        }
    }

    /**
     * Created on the main thread, so handleMessage runs on the UI thread even though the TimerTask
     * posts from the timer's own thread. This matters because the popup may only be touched from
     * the UI thread.
     */
    final Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // popupWindow is set here because the timer that sends this message is only
                    // started after showPopImg has run.
                    if (popupWindow.isShowing()){
                        popupWindow.dismiss();
                    }
                    // Cancelling after the first message stops the timer from repeating, so the
                    // popup is closed only once per search.
                    if(timer != null){
                        timer.cancel();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on a return from the SearchActivity request (code 1) that ends with result
        // code 20.
        if(requestCode==1 && resultCode==20){
            if(data != null){
                Bundle bundle = data.getExtras();
                // Both keys must be present; otherwise nothing is reloaded and the current list
                // stays.
                if (bundle != null && bundle.containsKey("type") && bundle.containsKey("value")){
                    String mType = bundle.getString("type");
                    String mValue = bundle.getString("value");
                    top_edit.setText(mValue);
                    loadSearchData(currentPage, "2", "1", "", "", "", "", "", "",mType, mValue);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNewCarSortSelected(int position, String value) {
        sortClick = false;
        // The sort value is the one-based index of the chosen entry, so the first entry (position
        // 0) gives "1". Unlike the other filters, sort has no clearing choice.
        mSort = String.valueOf(position + 1);
        newcar_sort.setText(value);
        newcar_sort_layout.setVisibility(View.GONE);
        Log.e("车牌：", mSort + "; " + mLevel + "; " + mType + "; " + mPrice + "");
        // The filters are passed in these argument slots: mSort as sortType, mLevel as carbrand,
        // mType as parentType, mPrice as fourtab, with type "1" and searchType "2".
        loadSearchData(currentPage, "1", mSort, mLevel, "", "",mType, "", mPrice, "2", "");
    }

    @Override
    public void onLevelSelected(int position, String value) {
        levelClick = false;
        // Position 0 clears the level filter; every other position uses the shown text itself as
        // the filter value.
        if(position == 0){
            mLevel = "";
        }else{
            mLevel = value;
            newcar_level.setText(value);
        }
        level_layout.setVisibility(View.GONE);
        loadSearchData(currentPage, "1", mSort, mLevel, "", "",mType, "", mPrice, "2", "");
    }

    @Override
    public void onNewCarTypeSelected(int position, String value) {
        typeClick = false;
        // As with level, position 0 removes the type filter and any other entry's text becomes the
        // value.
        if(position == 0){
            mType = "";
        }else{
            mType = value;
            newcar_type.setText(value);
        }
        type_layout.setVisibility(View.GONE);
        loadSearchData(currentPage, "1", mSort, mLevel, "", "",mType, "", mPrice, "2", "");
    }

    @Override
    public void onNewCarPriceSelected(int position, String value) {
        priceClick = false;
        if(position == 0){
            mPrice = "";
        }else{
            // Price sends a one-based index rather than the text, so the entry at position 2 gives
            // "3".
            mPrice = String.valueOf(position+1);
            newcar_price.setText(value);
        }
        price_layout.setVisibility(View.GONE);
        loadSearchData(currentPage, "1", mSort, mLevel, "", "",mType, "", mPrice, "2", "");
    }

    /**
     * Runs a search through getSearchPart and, on status 1, shows the results with an adapter
     * built from the same query arguments, so the adapter holds the full query. A failed or empty
     * answer shows the no-data layout.
     */
    public void loadSearchData(int pageindex, final String type, final String sortType, final String carbrand,
                               final String carseries, final String carmodel, final String parentType,
                               final String childrenType, final String fourtab, final String searchType,
                               final String searchInput){
        MoccaApiImpl mMoccaApi = new MoccaApiImpl();
        mMoccaApi.getSearchPart(pageindex, type, sortType, carbrand, carseries, carmodel, parentType, childrenType, fourtab, searchType,
                searchInput, new Response.Listener<AccessoriesInfos>() {

                    @Override
                    public void onResponse(AccessoriesInfos response) {
                        // An answer that comes after the user has left shows nothing, as its
                        // popup would have no window.
                        if (isFinishing()) {
                            return;
                        }
                        if(response.status == 1){
                            show_Data_layout.setVisibility(View.VISIBLE);
                            noData_layout.setVisibility(View.GONE);

                            productAdapter = new ProductAdapter(NewCarActivity.this, type, sortType, carbrand, carseries, carmodel, parentType, childrenType, fourtab, searchType, searchInput, response.result, 10, R.layout.item_product_shop, R.layout.item_loading, R.layout.item_retry);
                            productAdapter.setSign(true);
                            product_list.setAdapter(productAdapter);

                            // The popup hangs below the tab strip and shows the total count from
                            // the response.
                            showPopImg(tabContainer, response.countNum);

                            // A daemon timer that first fires after 1000 ms and would then repeat
                            // every 10000 ms. The first firing makes handler cancel it, so the
                            // count popup stays up for about one second.
                            timer = new Timer(true);
                            task = new TimerTask() {
                                @Override
                                public void run() {
                                    Message message = new Message();
                                    message.what = 1;
                                    handler.sendMessage(message);
                                }
                            };
                            timer.schedule(task, 1000, 10000);
                        }else{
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
     * Builds and shows the count popup; count is placed inside a fixed sentence and passed through
     * Html.fromHtml.
     */
    private void showPopImg(View v, String count) {
        View layout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_product_count_tips, null);
        ((TextView)layout.findViewById(R.id.top_count_tips)).setText(Html.fromHtml("一共找到产品"+count+"款"));
        ((TextView)layout.findViewById(R.id.top_count_tips)).getBackground().setAlpha(200);

        // The popup spans the full width and wraps its content height, and the last argument makes
        // it focusable.
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.PopdownAnimation);
        // A background drawable is set because, on older platform versions, PopupWindow needs one
        // for outside touches to dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        popupWindow.showAsDropDown(v);
    }
}
