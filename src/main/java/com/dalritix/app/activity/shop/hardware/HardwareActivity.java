/*
 * Shows a list of smart hardware products under a tab bar for sort, type and price filters,
 * loading items through MoccaApiImpl and showing them in a pull-to-refresh list through
 * ProductAdapter. onCreate either runs a search from intent extras or loads the plain hardware
 * list, then initView wires the tabs. Tapping a tab shows the SelectFragment and toggles the
 * filter panel, and a choice comes back through onHardwareTypeSelected, which stores it and
 * reloads through loadSearchData. A successful search also shows a count popup under the tabs,
 * which a Timer closes after one second by posting to the main-thread handler.
 */
package com.dalritix.app.activity.shop.hardware;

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
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalritix.app.Fragment.hardware.SelectFragment;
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
 * 首页_智能硬件
 */
public class HardwareActivity extends FragmentActivity implements SelectFragment.HardwareTypeListener{
	
	/**
	 * Tab labels, rewritten with the text of the chosen option.
	 */
	private TextView hardward_sort;
	private TextView hardward_type;
	private TextView hardward_price;
	
	private PullToRefreshListView product_list;
	private ProductAdapter productAdapter;
	
	private RelativeLayout noData_layout;
	private LinearLayout show_Data_layout;
	
	/**
	 * Found in initView, hidden at start and shown again on each tab tap.
	 */
	private Fragment select_fragment;//筛选的fragment
	
	//tabBar && select_layout
	private LinearLayout tabContainer;
	private LinearLayout select_layout;//筛选的布局
	private View line;
	
	private EditText top_edit;
	
	/**
	 * Filter values sent by onHardwareTypeSelected; an empty string means no filter for type and
	 * price.
	 */
	private String mHdSort = "";
	private String mHdType = "";
	private String mHdPrice = "";
	
	/**
	 * Remember which tab last opened the panel, so a second tap on the same tab closes it; each
	 * tap clears the other two flags and a selection clears all three.
	 */
	private boolean sortClick = false;
	private boolean typeClick = false;
	private boolean priceClick = false;
	
	private int currentPage = 1; //当前页
	
	private ImageView hardward_sort_right_icon; 
	
	/**
	 * Set before a text search; the first successful answer then copies the first item's
	 * childrenType into the type tab and clears the flag, so later filter reloads leave that label
	 * alone.
	 */
	private boolean isSearch = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hardware);
		
		findViewById(R.id.common_control_left_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				HardwareActivity.this.finish();
			}
		});
		
		findViewById(R.id.common_control_search_layout).setVisibility(View.VISIBLE);
		
		//头部搜索框
		top_edit = (EditText) findViewById(R.id.common_control_center_search);
		// Without a key listener the box cannot be typed into; searching happens on the screen
		// opened by ItemClickListener.
		top_edit.setKeyListener(null);
		
		// A plain launch without extras gives null, so null is treated like the empty string and
		// the hardware list is loaded instead.
		if(!TextUtils.isEmpty(getIntent().getStringExtra("type")) && !TextUtils.isEmpty(getIntent().getStringExtra("value"))){
			String mType = getIntent().getStringExtra("type"); 
			String mValue = getIntent().getStringExtra("value");
			top_edit.setText(mValue);
			isSearch = true;
			// Page, type "2", sort "1", six empty filter slots, then the search type and text from
			// the intent.
			loadSearchData(currentPage,"2","1","","","","","","",mType,mValue);
		}else{
			loadData();
		}
		// The request's answer is delivered later on the main thread, by which time initView has
		// found the views it uses.
		initView();
		
	}
	
	protected void initView() {
		hardward_sort = (TextView) findViewById(R.id.hardward_sort);
		hardward_type = (TextView) findViewById(R.id.hardwar_type);
		hardward_price = (TextView) findViewById(R.id.hardwar_price);
		
		product_list = (PullToRefreshListView) findViewById(R.id.product_list);
		// Only pulling down from the top of the list is enabled.
		product_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		
		noData_layout =(RelativeLayout) findViewById(R.id.noData);
		show_Data_layout =(LinearLayout) findViewById(R.id.show_Data_layout);
		
		//找到筛选
		select_layout = (LinearLayout) findViewById(R.id.select_layout);
		
		//获取fragment
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		select_fragment = fm.findFragmentById(R.id.select_fragment);
		// The filter fragment stays hidden until a tab is tapped.
		ft.hide(select_fragment);
		ft.commit();
		
		tabContainer = (LinearLayout) findViewById(R.id.shop_common_tabs);
		// The first tab starts selected, with the sort icon in its open state.
		tabContainer.getChildAt(0).setSelected(true);
		
		hardward_sort_right_icon = (ImageView)findViewById(R.id.hardward_sort_right_icon);
		hardward_sort_right_icon.setBackgroundResource(R.drawable.search_click_open);
		
		for (int i = 0; i < tabContainer.getChildCount(); i++) {
			// temp copies i so each listener keeps its own tab index.
			final int temp = i;
			tabContainer.getChildAt(i).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View view) {
							reset(temp);
							
							FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
							ft.setCustomAnimations(R.anim.push_top_in, R.anim.push_top_out);
							ft.show(select_fragment);
							ft.commit();
							
							// Each branch sets the sort icon, clears the other two flags and flips
							// its own: tapping sort twice shows then hides the panel, while
							// tapping sort then price keeps it shown. The fragment then loads the
							// options for that tab index.
							if(temp == 0){							
								hardward_sort_right_icon.setBackgroundResource(R.drawable.shop_img_select_tab);
								typeClick = false;
								priceClick = false;
								
								if(!sortClick){
									sortClick = true;
									select_layout.setVisibility(View.VISIBLE);
								}else if(sortClick){
									sortClick = false;
									select_layout.setVisibility(View.GONE);
								}
								
								SelectFragment selectFrag = (SelectFragment) getSupportFragmentManager().findFragmentById(R.id.select_fragment);
								selectFrag.onloadDatas(temp);
								
							}else if(temp == 1){
								hardward_sort_right_icon.setBackgroundResource(R.drawable.search_normal);
								sortClick = false;
								priceClick = false;
								
								if(!typeClick){
									typeClick = true;
									select_layout.setVisibility(View.VISIBLE);
								}else if(typeClick){
									typeClick = false;
									select_layout.setVisibility(View.GONE);
								}
								
								SelectFragment selectFrag = (SelectFragment) getSupportFragmentManager().findFragmentById(R.id.select_fragment);
								selectFrag.onloadDatas(temp);
								
							}else{
								hardward_sort_right_icon.setBackgroundResource(R.drawable.search_normal);
								sortClick = false;
								typeClick = false;
								
								if(!priceClick){
									priceClick = true;
									select_layout.setVisibility(View.VISIBLE);
								}else if(priceClick){
									priceClick = false;
									select_layout.setVisibility(View.GONE);
								}
								
								SelectFragment selectFrag = (SelectFragment) getSupportFragmentManager().findFragmentById(R.id.select_fragment);
								selectFrag.onloadDatas(temp);
							}
							
							// A filter choice replaces any text search, so the search text is
							// cleared.
							top_edit.setText("");
						}
			});
		}
		
	}
	
	/**
	 * Marks only the tab at position as selected; with three tabs and position 2 the states become
	 * false, false, true.
	 */
	private void reset(int position){
		for (int i = 0; i < tabContainer.getChildCount(); i++) {
			if ( i == position ) {
				tabContainer.getChildAt(i).setSelected(true);
			} else {
				tabContainer.getChildAt(i).setSelected(false);
			}
		}
	}
	
	/**
	 * 加载硬件列表数据
	 */
	public void loadData() {				
		MoccaApiImpl mMoccaApi = new MoccaApiImpl();
		mMoccaApi.getHardwareList(new Response.Listener<AccessoriesInfos>() {
			@Override
			public void onResponse(AccessoriesInfos response) {
				
				// Status 1 fills the list; any other status or a network error shows the empty
				// view.
				if(response.status == 1){ 
					show_Data_layout.setVisibility(View.VISIBLE);
					noData_layout.setVisibility(View.GONE);
					
					// Eight empty filter strings, then "5" in the search type slot and no search
					// text, matching the "5" that filter reloads send.
					productAdapter = new ProductAdapter(HardwareActivity.this,"","","","","","","",""
							,"5","",response.result
							, 10
							, R.layout.item_product_shop
							, R.layout.item_loading
							, R.layout.item_retry);
					
					product_list.setAdapter(productAdapter);
				}else{
					show_Data_layout.setVisibility(View.GONE);
					noData_layout.setVisibility(View.VISIBLE);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				System.out.println();
				
				show_Data_layout.setVisibility(View.GONE);
				noData_layout.setVisibility(View.VISIBLE);
			}
		});
	}
	
	/**
	 * Only a click on the search box does something: it opens SearchActivity with request code 1,
	 * id "00" and type_value "5".
	 */
	public void ItemClickListener(View v) {
		switch (v.getId()) {
		case R.id.common_control_center_search:// 进入搜索页
			Intent intent = new Intent(getBaseContext(), SearchActivity.class);
			intent.putExtra("id", "00");
			intent.putExtra("type_value", "5");
			startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 20 on request 1, with both type and value extras, starts a search;
		// every result is still passed on to super.
		if (requestCode == 1 && resultCode == 20 && data != null) {// 选中的项返回
			Bundle bundle = data.getExtras();
			if (bundle != null && bundle.containsKey("type") && bundle.containsKey("value")) {
				String mType = bundle.getString("type");
				String mValue = bundle.getString("value");
				top_edit.setText(mValue);
				isSearch = true;
				loadSearchData(currentPage, "2", "1", "", "", "", "", "", "", mType, mValue);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onHardwareTypeSelected(int position, String value,
			int selectedType) {
		Log.e("部件：","位置="+position+" 值="+value+" 类型="+selectedType);
		// Any choice closes the panel, so all three toggles reset and the next tap on any tab
		// opens it again.
		sortClick = false;
		typeClick = false;
		priceClick = false;
		
		if (selectedType == 0) {// 排序
			// Sort is sent one-based; the third option gives "3".
			mHdSort = String.valueOf(position + 1);
			hardward_sort.setText(value);
			
		} else if (selectedType == 1) {// 类型
			// Position 0 clears the filter but leaves the tab label as it was.
			if(position == 0){//默认的“不限”
				mHdType = "";
			}else{
				mHdType = value;
				hardward_type.setText(mHdType);	
			}
			
		}else if (selectedType == 2) {// 价格
			if(position == 0){//默认的“不限”
				mHdPrice = "";
			}else{
				// Price sends the position itself, so position 2 gives "2" and 0 means no limit.
				mHdPrice = String.valueOf(position);
				hardward_price.setText(value);
			}
			
		}
		
		select_layout.setVisibility(View.GONE);
		
		// The reload sends type "1", the sort in the sort slot, the type in the brand slot, the
		// price in the parent-type slot and "5" as search type with no text.
		Log.e("智能硬件参数===", mHdSort+"; "+mHdType+"; "+mHdPrice);
		
		//加载数据
		loadSearchData(currentPage ,"1", mHdSort, mHdType, "", "", mHdPrice, "", "", "5", "");
	}
	
	/**
	 * Sends the page and ten strings to getSearchPart, and on success gives the same strings to a
	 * new ProductAdapter that replaces the list's adapter each time.
	 */
	public void loadSearchData(int pageindex, String type,
			String sortType,String carbrand,
			String carseries, String carmodel,
			String parentType, String childrenType,
			String fourtab, String searchType, final String searchInput) {
		MoccaApiImpl mMoccaApi = new MoccaApiImpl();
		mMoccaApi.getSearchPart(pageindex, type,sortType,carbrand,carseries,carmodel,parentType,childrenType,
				fourtab,searchType, searchInput,
				new Response.Listener<AccessoriesInfos>() {
					@Override
					public void onResponse(final AccessoriesInfos response) {
						// An answer that comes after the user has left shows nothing, as its
						// popup would have no window.
						if (isFinishing()) {
							return;
						}
						if(response.status == 1){
							show_Data_layout.setVisibility(View.VISIBLE);
							noData_layout.setVisibility(View.GONE);

							if(isSearch){
								hardward_type.setText(response.result.get(0).childrenType);
								isSearch = false;
							}
							
							productAdapter = new ProductAdapter(HardwareActivity.this, type,sortType,carbrand,carseries,carmodel,parentType,childrenType,
									fourtab,searchType, searchInput,response.result
									, 10
									, R.layout.item_product_shop
									, R.layout.item_loading
									, R.layout.item_retry);
							
							product_list.setAdapter(productAdapter);
							
							// countNum from the answer becomes the number in the popup text.
							showPopImg(tabContainer, response.countNum);
							
							 //1秒后pop消失
							timer = new Timer(true);
							task = new TimerTask() {
								
								@Override
								public void run() {
									 Message message = new Message();      
									  message.what = 1;      
									  handler.sendMessage(message);  
								}
							};
							timer.schedule(task, 1000,10000);
							 
						}else{
							show_Data_layout.setVisibility(View.GONE);
							noData_layout.setVisibility(View.VISIBLE);
						}
						
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						System.out.println();
						
						show_Data_layout.setVisibility(View.GONE);
						noData_layout.setVisibility(View.VISIBLE);
					}
		});
				
	}
	
	/**
	 * Popup and timer of the latest search; each successful search replaces both.
	 */
	private PopupWindow popupWindow;
	private TimerTask task;
	private Timer timer;
	
	@SuppressWarnings("deprecation")
	private void showPopImg(View v, String count){
		// The tip text is built as "一共找到产品" plus the count plus "款", and its background alpha is
		// set to 200 of 255.
		LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
		View layout = inflater.inflate(R.layout.layout_product_count_tips, null);
        ((TextView) layout.findViewById(R.id.top_count_tips)).setText(Html.fromHtml("一共找到产品"+count+"款"));
        ((TextView) layout.findViewById(R.id.top_count_tips)).getBackground().setAlpha(200);//设置背景透明度
        
        // Width matches the parent and height wraps the text; the popup takes focus.
        popupWindow = new PopupWindow(layout,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,true);
        //点击空白处时，隐藏掉pop窗口  
        popupWindow.setFocusable(true);  
        popupWindow.setOutsideTouchable(true);
       //设置动画
        popupWindow.setAnimationStyle(R.style.PopdownAnimation);
        // On older platform versions a popup closes on an outside touch only when it has a
        // background, so an empty BitmapDrawable is set.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        
        //获得按钮的位置
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        //在控件下方显示
        popupWindow.showAsDropDown(v);
	}
	
	/**
	 * Created with the activity on the main thread. Message 1 closes the popup if it is showing
	 * and stops the timer.
	 */
	final Handler handler = new Handler(){
        @Override
        public void handleMessage(android.os.Message msg) {  
            switch (msg.what) {  
            case 1:   
                if(popupWindow.isShowing()){                	
                	popupWindow.dismiss();
                }
                if(timer != null){
                	timer.cancel();
                }
                 
                break;  
            default:  
                break;  
            }  
            super.handleMessage(msg);  
        }  
          
    };
	
	
}
