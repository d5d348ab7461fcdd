/*
 * Shows a pull-to-refresh list of used-car products and lets the user narrow it with a tab strip
 * (sort, brand, price, area), a filter screen and a search screen. At creation it loads a search
 * result when the launching intent has both a type and a value, and the plain list otherwise. Each
 * successful answer from MoccaApiImpl builds a new ProductAdapter and shows the data layout; a
 * failed or non-success answer shows the no-data layout instead. The option and brand fragments
 * report picks through onOptionsSelected and onUsedCarNameSelected, which store them in the sort,
 * carBrand, price and area fields and reload with all four. Search and filter answers also pop up
 * a result count under the tabs, which a Timer closes through the handler about a second later.
 */
package com.dalritix.app.activity.shop.usedcar;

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
import com.dalritix.app.Fragment.usedcar.OptionsFragment;
import com.dalritix.app.Fragment.usedcar.UsedCarNameFragment;
import com.dalritix.app.R;
import com.dalritix.app.activity.tabIndex.shop.SearchActivity;
import com.dalritix.app.adapter.tabShop.ProductAdapter;
import com.dalritix.app.entry.AccessoriesInfos;
import com.dalritix.app.protocol.MoccaApiImpl;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 二手车列表
 */
public class UsedCarActivity extends FragmentActivity implements
OptionsFragment.OptionsListener,UsedCarNameFragment.UsedCarNameListener {


    /**
     * Tab labels that are overwritten with the chosen value's text; car_type shows the picked
     * brand.
     */
    private TextView car_type,usedcar_sort,usedcar_price,usedcar_area;

    /**
     * select_layout holds the options panel for the sort, price and area tabs, and carbrand_layout
     * holds the brand panel; at most one is left visible by the tab listeners.
     */
    private LinearLayout carbrand_layout,select_layout,tabContainer;

    /**
     * noData_layout and show_Data_layout are always set to opposite visibilities by every answer
     * handler.
     */
    private RelativeLayout noData_layout;

    private LinearLayout show_Data_layout;

    private PullToRefreshListView product_list;

    private ProductAdapter productAdapter;


    /**
     * Open-state flags for the tab panels: each tab branch clears the other three, so a tap on a
     * different tab counts as a first tap, and a second tap on the same tab closes its panel.
     */
    private boolean sortClick=false,carTypeClick=false,priceClick=false,areaClick=false;


    /**
     * Both fragments are found in the layout, hidden at start and shown by the first tab tap;
     * after that their panels are opened and closed through select_layout and carbrand_layout.
     */
    private Fragment option_fragment,carbrand_fragment;

    /**
     * Current choices, all sent together on every tab-driven reload so changing one keeps the
     * others; price, area and brand go back to an empty string when position 0 is picked.
     */
    private String sort="",carBrand="",price="",area="";

    /**
     * Never reassigned in this class, so every load started here requests page 1.
     */
    private int currentPage=1;

    private EditText top_edit;

    private View line;

    /**
     * Filter screen result, read as brand, price, mileage and year at indexes 0 to 3.
     */
    private ArrayList<String> list;


    private ImageView usedcar_sort_right_icon;


    /**
     * Most recent count popup; the handler dismisses it.
     */
    private PopupWindow popupWindow;
    /**
     * Replaced by each successful search or filter answer.
     */
    private Timer timer;
    private TimerTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_used_car);

        // The left button closes the screen.
        findViewById(R.id.common_control_left_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        findViewById(R.id.common_control_search_layout).setVisibility(View.VISIBLE);

        // Opens FilterActivity under request code 2; its result is handled in onActivityResult.
        TextView right_text=(TextView)findViewById(R.id.common_control_right_text);
        right_text.setVisibility(View.VISIBLE);
        right_text.setText("筛选");
        right_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getBaseContext(), FilterActivity.class);
                startActivityForResult(intent,2);
            }
        });

        top_edit=(EditText)findViewById(R.id.common_control_center_search);
        // With no key listener the box cannot be typed into and only displays the current search
        // term.
        top_edit.setKeyListener(null);

        // A missing or empty "type" or "value" falls back to the plain list.
        if( !TextUtils.isEmpty(getIntent().getStringExtra("type")) && !TextUtils.isEmpty(getIntent().getStringExtra("value"))){
            String mType=getIntent().getStringExtra("type");
            String mValue=getIntent().getStringExtra("value");
            top_edit.setText(mValue);

            // Same argument shape as the search result in onActivityResult: the type and value go
            // into the last two slots.
            loadSearchData(currentPage,"2","1","","","","","","",mType,mValue);
        }else {
            loadData();
        }

        // The request only starts above; Volley delivers its answer later through the main
        // thread's queue, after onCreate returns, so the views its callbacks use are assigned here
        // before they are touched.
        initView();
    }

    protected void initView(){
        usedcar_sort=(TextView)findViewById(R.id.usedcar_sort);
        car_type=(TextView)findViewById(R.id.car_type);
        usedcar_price=(TextView)findViewById(R.id.used_car_price);
        usedcar_area=(TextView)findViewById(R.id.usedcar_area);

        product_list=(PullToRefreshListView)findViewById(R.id.product_list);
        // Only pulling down from the top of the list is enabled.
        product_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        noData_layout=(RelativeLayout)findViewById(R.id.noData);
        show_Data_layout=(LinearLayout)findViewById(R.id.show_Data_layout);

        select_layout=(LinearLayout)findViewById(R.id.select_layout);
        carbrand_layout=(LinearLayout)findViewById(R.id.carbrand_layout);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        option_fragment = fm.findFragmentById(R.id.option_fragment) ;
        carbrand_fragment = fm.findFragmentById(R.id.carbrand_fragment);
        // The fragments stay hidden until a tab is tapped.
        ft.hide(option_fragment);
        ft.hide(carbrand_fragment);
        ft.commit();

        tabContainer=(LinearLayout)findViewById(R.id.shop_common_tabs);
        // The first tab is highlighted before any tap.
        tabContainer.getChildAt(0).setSelected(true);

        usedcar_sort_right_icon=(ImageView)findViewById(R.id.usedcar_sort_right_icon);
        usedcar_sort_right_icon.setBackgroundResource(R.drawable.search_click_open);

        // temp is a final copy of the index so each anonymous listener keeps its own tab position.
        for(int i=0;i<tabContainer.getChildCount();i++){
            final int temp=i;
            tabContainer.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Highlights the tapped tab and clears every other one.
                    reset(temp);

                    // Each tap shows both fragments with the slide animation; whether they are
                    // seen depends on their container layouts below.
                    FragmentTransaction ft= getSupportFragmentManager().beginTransaction();
                    ft.setCustomAnimations(R.anim.push_top_in,R.anim.push_top_out);

                    ft.show(option_fragment);
                    ft.show(carbrand_fragment);

                    ft.commit();


                    if(temp==0){
                        //刷新排序页面
                        usedcar_sort_right_icon.setBackgroundResource(R.drawable.shop_img_select_tab);

                        carbrand_layout.setVisibility(View.GONE);

                        carTypeClick=false;
                        priceClick=false;
                        areaClick=false;



                        // Toggle example: sort tapped once opens select_layout, tapped again
                        // closes it; sort then price keeps it open, since the price flag was just
                        // cleared, and reloads the options for price.
                        if(!sortClick){
                            sortClick=true;
                            select_layout.setVisibility(View.VISIBLE);
                        }
                        else if(sortClick){
                            sortClick=false;
                            select_layout.setVisibility(View.GONE);
                        }


                        // The same options fragment serves sort, price and area, and the tab index
                        // tells it which list to load; onOptionsSelected tells them apart by the
                        // values 0, 2 and 3, the same indexes as these tabs.
                        OptionsFragment optionFrag = (OptionsFragment)getSupportFragmentManager().findFragmentById(R.id.option_fragment);
                        optionFrag.onloadDatas(temp);



                    }
                    else if(temp==1){
                        //品牌

                        usedcar_sort_right_icon.setBackgroundResource(R.drawable.search_normal);

                        // The brand tab closes the options panel and toggles only the brand panel;
                        // it loads nothing into the options fragment.
                        select_layout.setVisibility(View.GONE);
                        sortClick=false;
                        priceClick=false;
                        areaClick=false;

                        if(!carTypeClick){
                            carTypeClick=true;
                            carbrand_layout.setVisibility(View.VISIBLE);
                        }
                        else if(carTypeClick){
                            carTypeClick=false;
                            carbrand_layout.setVisibility(View.GONE);
                        }
                    }
                    else if(temp==2){
                        //刷新到价格
                        usedcar_sort_right_icon.setBackgroundResource(R.drawable.search_normal);

                        carbrand_layout.setVisibility(View.GONE);
                        sortClick=false;
                        carTypeClick=false;
                        areaClick=false;

                        if(!priceClick){
                            priceClick=true;
                            select_layout.setVisibility(View.VISIBLE);
                        }
                        else if(priceClick){
                            priceClick=false;
                            select_layout.setVisibility(View.GONE);
                        }

                        OptionsFragment optionFrag = (OptionsFragment)getSupportFragmentManager().findFragmentById(R.id.option_fragment);
                        optionFrag.onloadDatas(temp);
                    }
                    else {
                        //刷新到区域
                        usedcar_sort_right_icon.setBackgroundResource(R.drawable.search_normal);

                        carbrand_layout.setVisibility(View.GONE);
                        sortClick=false;
                        carTypeClick=false;
                        priceClick=false;


                        if(!areaClick){
                            areaClick=true;
                            select_layout.setVisibility(View.VISIBLE);
                        }
                        else if(areaClick){
                            areaClick=false;
                            select_layout.setVisibility(View.GONE);
                        }

                        OptionsFragment optionFrag = (OptionsFragment)getSupportFragmentManager().findFragmentById(R.id.option_fragment);
                        optionFrag.onloadDatas(temp);
                    }
                    // Any tab tap clears the shown search term, matching the empty searchInput
                    // that tab-driven reloads send.
                    top_edit.setText("");

                }
            });
        }
    }

    /**
     * Sets selected state on the tab at position only, so exactly one tab is highlighted.
     */
    private void reset(int position){
        for(int i=0;i<tabContainer.getChildCount();i++){
            if(i==position){
                tabContainer.getChildAt(i).setSelected(true);
            }else {
                tabContainer.getChildAt(i).setSelected(false);
            }
        }
    }



    /**
     * Loads the unfiltered list with getUsedCarList; the adapter gets blank query arguments except
     * "3" in the searchType slot, and no count popup is shown.
     */
    public void loadData(){

        MoccaApiImpl mMoccaApi=new MoccaApiImpl();
        mMoccaApi.getUsedCarList(currentPage,
                      new Response.Listener<AccessoriesInfos>() {
                          @Override
                          public void onResponse(AccessoriesInfos response) {
                              // Only status 1 shows data; any other status, like a network error,
                              // shows the no-data layout.
                              if(response.status==1){
                                  show_Data_layout.setVisibility(View.VISIBLE);
                                  noData_layout.setVisibility(View.GONE);

                                  productAdapter = new ProductAdapter(UsedCarActivity.this, "", "", "", "", "", "", "", "", "3","", response.result,10,R.layout.item_product_shop,R.layout.item_loading, R.layout.item_retry);
                                  product_list.setAdapter(productAdapter);
                              }else {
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
        }
                );
    }

    /**
     * Handles clicks by view id; only the search box does something, opening SearchActivity under
     * request code 1.
     */
    public void ItemClickListener(View v){
        switch (v.getId()){
            case R.id.common_control_center_search:
                Intent intent = new Intent(getBaseContext(), SearchActivity.class);
                intent.putExtra("id", "00");
                intent.putExtra("type_value", "3");
                startActivityForResult(intent,1);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both branches need result code 20; any other code leaves the list as it is.
        if(requestCode==1&&resultCode==20){
            if(data!=null){
                Bundle bundle = data.getExtras();
                // Both "type" and "value" must be present before a search reload starts.
                if(bundle!=null && bundle.containsKey("type")&& bundle.containsKey("value")){
                    String mType=bundle.getString("type");
                    String mValue=bundle.getString("value");
                    top_edit.setText(mValue);
                    //加载数据
                    loadSearchData(currentPage, "2","1","","","","","","",mType,mValue);

                }
            }
        }else if(requestCode==2 && resultCode==20){
            if (data!=null){
                Bundle bundle=data.getExtras();
                //判断对象是否存在
                if(bundle!=null && bundle.containsKey("entity")){
                    // The list must hold at least four entries, since indexes 0 to 3 are read.
                    list = bundle.getStringArrayList("entity");
                    //判断list是否有值
                    if(!"".equals(list.get(0))||!"".equals(list.get(1))||!"".equals(list.get(2))||!"".equals(list.get(3))){
                        loadFilterData(currentPage,list.get(0),list.get(1),list.get(2),list.get(3));
                    }

                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //事件接口
    @Override
    public void onOptionsSelected(int position,String value,int selectedType) {

        // Marks the option panels closed so the next tab tap opens one again.
        sortClick=false;
        priceClick=false;
        areaClick=false;

        if(selectedType==0){//选项
            // Sort is stored one above the position, so position 0 gives "1" and position 2 gives
            // "3"; unlike price and area it is never reset to empty.
            sort=String.valueOf(position+1);
            usedcar_sort.setText(value);

        }
        else if(selectedType==2){//价格
            // Position 0 clears the price and leaves the label unchanged; otherwise position 1
            // gives "2", so "1" is never sent as a price.
            if(position==0){
                price="";
            }
            else {
                price=String.valueOf(position+1);
                usedcar_price.setText(value);
            }
        }
        else if(selectedType==3){//区域
            if(position==0){
                area="";
            }
            else {
                // Area is stored as the picked text itself, not as an index.
                area=value;
                usedcar_area.setText(area);
            }
        }

        select_layout.setVisibility(View.GONE);

        Log.e("车牌：", sort + "; " + carBrand + "; " + price + "; " + area);


        //刷新列表
        loadSearchData(currentPage,"1",sort,carBrand,"","",price,"",area,"3","");
    }


    //事件接口
    @Override
    public void onUsedCarNameSelected(int position, String value) {
        // Marks the brand panel closed so the next brand tap opens it again.
        carTypeClick=false;

        // Position 0 clears the brand and leaves the label unchanged; any other position stores
        // the picked text.
        if(position==0){
            carBrand="";
        }
        else {
            carBrand=value;
            car_type.setText(value);
        }

        carbrand_layout.setVisibility(View.GONE);

        Log.e("车牌：", sort + "; " + carBrand + "; " + price + "; " + area);

        loadSearchData(currentPage,"1",sort,carBrand,"","",price,"",area,"3","");//刷新列表
    }

    //搜索辅助函数
    public void loadSearchData(
    int pageindex,
    String type,
    String sortType,
    String carbrand,
    String carseries,
    String carmodel,
    String parentType,
    String childrenType,
    String fourtab,
    String searchType,
    String searchInput
    ){
        // A new MoccaApiImpl is made for each request; the arguments are passed on in the same
        // order.
        MoccaApiImpl mMoccaApi=new MoccaApiImpl();

        mMoccaApi.getSearchPart(pageindex,type,sortType,carbrand,carseries,carmodel,parentType,childrenType,fourtab,searchType,searchInput,
                  new Response.Listener<AccessoriesInfos>() {
                      @Override
                      public void onResponse(AccessoriesInfos response) {
                          // An answer that comes after the user has left shows nothing, as its
                          // popup would have no window.
                          if (isFinishing()) {
                              return;
                          }
                          if(response.status==1){
                              show_Data_layout.setVisibility(View.VISIBLE);
                              noData_layout.setVisibility(View.GONE);

                              // The adapter gets the same query arguments that produced this page.
                              productAdapter = new ProductAdapter(UsedCarActivity.this,type,sortType,carbrand,carseries,carmodel,parentType,childrenType,fourtab,searchType,searchInput, response.result,10,R.layout.item_product_shop,R.layout.item_loading, R.layout.item_retry);
                              product_list.setAdapter(productAdapter);

                              // The popup is anchored below the tab strip and shows countNum from
                              // the answer.
                              showPopImg(tabContainer, response.countNum);
                              // The timer runs on a daemon thread, so its task posts a message to
                              // the handler to reach the main thread; the first run dismisses the
                              // popup and cancels the timer, so the repeat normally never fires.
                              timer = new Timer(true);
                              task = new TimerTask() {
                                  public void run() {
                                      Message message = new Message();
                                      message.what = 1;
                                      handler.sendMessage(message);
                                  }
                              };
                              timer.schedule(task, 1000, 10000); //延时1000ms后执行，10000ms执行一次

                          }else {
                              // As in loadData, a non-success status or an error shows the no-data
                              // layout.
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
     * Builds and shows the result-count popup below v; callers store it in popupWindow so the
     * handler can dismiss it.
     */
    private void showPopImg(View v,String count) {
        View layout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_product_count_tips, null);
        ((TextView) layout.findViewById(R.id.top_count_tips)).setText(Html.fromHtml("一共找到产品" + count + "款"));
        ((TextView) layout.findViewById(R.id.top_count_tips)).getBackground().setAlpha(200);
        // The third argument makes the window focusable, so it takes touches while shown.
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.PopdownAnimation);
        // A background drawable is set so that a touch outside the window closes it, which
        // PopupWindow does not do on older Android versions without one.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置好参数之后再show
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // The popup's top-left corner sits at the bottom-left corner of v.
        popupWindow.showAsDropDown(v);
    }

    // 关闭数量提示弹窗并停止计时
    final Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // popupWindow is set before any timer starts, so it is non-null when message 1
                    // arrives.
                    if(popupWindow.isShowing()){
                        popupWindow.dismiss();
                    }
                    // Cancelling stops the repeating task, so the message is sent once per answer.
                    if (timer != null) {
                        timer.cancel();
                    }
                    break;
            }
            super.handleMessage(msg);
        }

    };

    /**
     * Loads the list for the four filter values; the adapter gets blank query arguments and
     * receives the filter values through its setters instead.
     */
    public  void loadFilterData(int pageindex,String car_brand,String car_price,String car_mileage,String car_year){
        MoccaApiImpl mMoccaApi=new MoccaApiImpl();
        mMoccaApi.getFilterList(pageindex,car_brand,car_price,car_mileage,car_year,
                  new Response.Listener<AccessoriesInfos>() {
                      @Override
                      public void onResponse(AccessoriesInfos response) {
                          // An answer that comes after the user has left shows nothing, as its
                          // popup would have no window.
                          if (isFinishing()) {
                              return;
                          }
                          if(response.status==1){
                              show_Data_layout.setVisibility(View.VISIBLE);
                              noData_layout.setVisibility(View.GONE);

                              productAdapter = new ProductAdapter(UsedCarActivity.this, "", "", "", "", "", "", "", "", "","", response.result,10,R.layout.item_product_shop,R.layout.item_loading, R.layout.item_retry);
                              // The filter flag and values are set before the adapter is attached
                              // to the list.
                              productAdapter.setFilter(true);
                              productAdapter.setBrand(car_brand);
                              productAdapter.setPrice(car_price);
                              productAdapter.setMILeage(car_mileage);
                              productAdapter.setYear(car_year);
                              product_list.setAdapter(productAdapter);

                              // Count popup and closing timer, as in loadSearchData.
                              showPopImg(tabContainer, response.countNum);
                              timer = new Timer(true);
                              task = new TimerTask() {
                                  public void run() {
                                      Message message = new Message();
                                      message.what = 1;
                                      handler.sendMessage(message);
                                  }
                              };
                              timer.schedule(task, 1000, 10000); //延时1000ms后执行，10000ms执行一次

                          }else {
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
}
