/*
 * Shows a pull-to-refresh list of car-supply products and lets the user narrow it with three tabs:
 * sort, category and price. The tab panels are fragments that report each pick back through
 * listener callbacks. The first load is either the plain list or, when the launching intent or the
 * search screen supplies a type and value, a keyword search. Each callback stores its pick in
 * mSort, mFirstClassify, mSecondClassify or mPrice and reruns the search with all of them, so
 * picks add up. A successful search replaces the list adapter and shows a product-count popup
 * under the tabs, which a timer closes through the main-thread handler.
 */
package com.dalritix.app.activity.shop.carsupplies;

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
import com.dalritix.app.Fragment.carsupplies.ClassifyFragment;
import com.dalritix.app.Fragment.carsupplies.ClassifySecondFragment;
import com.dalritix.app.Fragment.carsupplies.ValueFragment;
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
 * Implements all three fragment listeners itself, so the panel fragments call straight back into
 * this activity; those fragments must exist in activity_car_supplies, since initView looks them up
 * by id and uses them directly.
 */
public class CarSuppliesActivity extends FragmentActivity implements
		ValueFragment.ValueListener, ClassifyFragment.ClassifyListener,
		ClassifySecondFragment.ClassifySecondListener {
	/**
	 * Holds the latest count popup; it is set only when a search succeeds, before the timer that
	 * closes it is scheduled, and the handler reads it.
	 */
	private PopupWindow popupWindow;
	private TextView carsupplies_sort, carsupplies_type, carsupplies_price;
	private ImageView carsupplies_sort_right_icon;
	private LinearLayout tabContainer;
	/**
	 * With its key listener removed in onCreate this field takes no typed input; it only shows the
	 * current keyword, and ItemClickListener handles its id by opening the search screen.
	 */
	private EditText top_edit;

	/**
	 * classify_second_fragment stays hidden until a first-level category is picked.
	 */
	private Fragment value_fragment, classify_fragment,
			classify_second_fragment;
	/**
	 * These containers' visibility, not the fragment transactions, decides which panel the user
	 * sees; sort and price share value_layout.
	 */
	private LinearLayout value_layout, classify_layout,
			classify_second_layout;
	

	//记录点击状态
	private boolean sortClick = false,  typeClick = false, priceClick = false;
	/**
	 * Empty until picked; each search after a pick sends all four, so earlier picks stay in
	 * effect.
	 */
	private String mSort = "",mFirstClassify = "", mSecondClassify ="",mPrice = "";
	
	private RelativeLayout noData_layout;
	private LinearLayout show_Data_layout;
	private PullToRefreshListView product_list;

	/**
	 * Never changed in this class, so every request here asks for page 1.
	 */
	private int currentPage = 1;

	/**
	 * Replaced by a new adapter on each successful load rather than updated.
	 */
	private ProductAdapter productAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_supplies);
		findViewById(R.id.common_control_left_button).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
		findViewById(R.id.common_control_search_layout).setVisibility(
				View.VISIBLE);
		top_edit = (EditText) findViewById(R.id.common_control_center_search);
		top_edit.setKeyListener(null);

		// A missing or empty type or value extra falls through to the normal list load.
		if (!TextUtils.isEmpty(getIntent().getStringExtra("type"))
				&& !TextUtils.isEmpty(getIntent().getStringExtra("value"))) {
			String mType = getIntent().getStringExtra("type");
			String mValue = getIntent().getStringExtra("value");

			top_edit.setText(mValue);
			// Type "2" and sort "1" with the intent's search type and keyword, all other filters
			// empty; onActivityResult makes the same call when the search screen returns.
			this.loadSearchData(currentPage, "2", "1", "", "", "", "", "","",mType,mValue);
		} else {
			this.loadData();
		}

		// Runs after the load is sent; the load's callbacks use views bound here, so they rely on
		// arriving after onCreate returns.
		this.initView();
	}

	protected void initView() {
		carsupplies_sort = (TextView) this.findViewById(R.id.carsupplies_sort);
		carsupplies_type = (TextView) this.findViewById(R.id.carsupplies_type);
		carsupplies_price = (TextView) this
				.findViewById(R.id.carsupplies_price);
		product_list = (PullToRefreshListView) findViewById(R.id.product_list);
		product_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		noData_layout = (RelativeLayout) findViewById(R.id.noData);
		show_Data_layout = (LinearLayout) findViewById(R.id.show_Data_layout);

		classify_layout = (LinearLayout) findViewById(R.id.classify_layout);
		value_layout = (LinearLayout) this.findViewById(R.id.value_layout);
		classify_second_layout = (LinearLayout) this.findViewById(R.id.classify_second_layout);

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();

		value_fragment = fm
				.findFragmentById(R.id.value_fragment);
		classify_fragment = fm
				.findFragmentById(R.id.classify_fragment);
		classify_second_fragment = fm.findFragmentById(R.id.classify_second_fragment);
		// All three panels start hidden in one transaction; tab clicks show them later.
		ft.hide(classify_fragment);
		ft.hide(value_fragment);
		ft.hide(classify_second_fragment);
		ft.commit();

		tabContainer = (LinearLayout) this.findViewById(R.id.shop_common_tabs);
		tabContainer.getChildAt(0).setSelected(true);

		carsupplies_sort_right_icon = (ImageView) this
				.findViewById(R.id.carsupplies_sort_right_icon);
		carsupplies_sort_right_icon
				.setBackgroundResource(R.drawable.search_click_open);

		// Each tab gets its index as temp: 0 is sort, 1 is category, and any other index is
		// handled as price.
		for (int i = 0; i < tabContainer.getChildCount(); i++) {
			final int temp = i;
			tabContainer.getChildAt(i).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							reset(temp);

							FragmentTransaction ft = getSupportFragmentManager()
									.beginTransaction();
							ft.setCustomAnimations(R.anim.push_top_in,
									R.anim.push_top_out);

							// Only the first-level category and value fragments are shown here;
							// onClassifySelected shows the second-level one.
							ft.show(classify_fragment);
							ft.show(value_fragment);
							ft.commit();

							// Each branch clears the other tabs' flags, so tapping a new tab opens
							// its panel while tapping the same tab twice closes it. Example: sort
							// is open, then price is tapped: sortClick becomes false, priceClick
							// goes from false to true, and value_layout stays visible for the
							// price data.
							if(temp == 0) {
								carsupplies_sort_right_icon
								.setBackgroundResource(R.drawable.shop_img_select_tab);
								typeClick = false;
								priceClick = false;
								if (sortClick == false) {
									sortClick = true;
									value_layout.setVisibility(View.VISIBLE);
								} else if (sortClick == true) {
									sortClick = false;
									value_layout.setVisibility(View.GONE);
								}
								classify_layout.setVisibility(View.GONE);
								classify_second_layout.setVisibility(View.GONE);
								
								ValueFragment value_Frag = (ValueFragment) getSupportFragmentManager()
										.findFragmentById(R.id.value_fragment);
								// Passes the tab index so the shared value fragment can tell sort
								// from price; the pick comes back through onValueSelected.
								value_Frag.onloadDatas(temp);
							} else if(temp == 1){
								carsupplies_sort_right_icon
								.setBackgroundResource(R.drawable.search_normal);
								sortClick = false;
								priceClick = false;
								if (typeClick == false) {
									typeClick = true;
									classify_layout.setVisibility(View.VISIBLE);
								} else if (typeClick == true) {
									typeClick = false;
									classify_layout.setVisibility(View.GONE);
								}
								
								classify_second_layout.setVisibility(View.GONE);
								value_layout.setVisibility(View.GONE);
							} else {
								carsupplies_sort_right_icon
								.setBackgroundResource(R.drawable.search_normal);
								sortClick = false;
								typeClick = false;
								if (priceClick == false) {
									priceClick = true;
									value_layout.setVisibility(View.VISIBLE);
								} else if (priceClick == true) {
									priceClick = false;
									value_layout.setVisibility(View.GONE);
								}
								classify_layout.setVisibility(View.GONE);
								classify_second_layout.setVisibility(View.GONE);
								
								ValueFragment value_Frag = (ValueFragment) getSupportFragmentManager()
										.findFragmentById(R.id.value_fragment);
								value_Frag.onloadDatas(temp);
							}
							
							// Any tab tap clears the shown keyword.
							top_edit.setText("");
						}
					});
		}
	}

	/**
	 * Marks only the tab at position as selected; a position outside the range deselects every
	 * tab.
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
	 * Loads the unfiltered list: on status 1 the list is shown through an adapter given search
	 * type "4" and empty filters; any other status or a network error shows the no-data view
	 * instead.
	 */
	public void loadData() {
		MoccaApiImpl mMoccaApi = new MoccaApiImpl();
		mMoccaApi.getCarSuppliesList(currentPage,
				new Response.Listener<AccessoriesInfos>() {

					@Override
					public void onResponse(AccessoriesInfos response) {
						if (response.status == 1) {
							show_Data_layout.setVisibility(View.VISIBLE);
							noData_layout.setVisibility(View.GONE);

							productAdapter = new ProductAdapter(
									CarSuppliesActivity.this,"", "", "", "",
									"", "", "", "","4","", response.result,
									10,
									R.layout.item_product_shop,
									R.layout.item_loading, R.layout.item_retry);
							productAdapter.setSign(true);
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

	/**
	 * Only the search field's id acts here, opening SearchActivity with request code 1, which
	 * onActivityResult checks.
	 */
	public void ItemClickListener(View v) {
		switch (v.getId()) {

		case R.id.common_control_center_search:
			Intent intent = new Intent(getBaseContext(), SearchActivity.class);
			intent.putExtra("id", "00");
			intent.putExtra("type_value", "4");
			startActivityForResult(intent, 1);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 1 with result code 20 is used; any other pair, or a result lacking type or
		// value, leaves the list as it is.
		if (requestCode == 1 && resultCode == 20) {
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null && bundle.containsKey("type")
						&& bundle.containsKey("value")) {
					String mType = bundle.getString("type");
					String mValue = bundle.getString("value");
					top_edit.setText(mValue);
					this.loadSearchData(currentPage, "2", "1", "", "", "", "", "","",mType,mValue);
				}
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	// 品类选择回调
	@Override
	public void onClassifySelected(int position, String value, String classId) {
		// Only the first-level value is kept; classId goes straight to the second-level fragment
		// and is not stored.
		mFirstClassify = value;
		carsupplies_type.setText(value);
		classify_layout.setVisibility(View.GONE);
		// Swaps the first-level panel for the second-level one.
		classify_second_layout.setVisibility(View.VISIBLE);

		// 刷新第二级数据
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.setCustomAnimations(R.anim.push_top_in, R.anim.push_top_out);
		ft.show(classify_fragment);
		ft.show(classify_second_fragment);
		ft.commit();
		
		ClassifySecondFragment secondFrag = (ClassifySecondFragment) getSupportFragmentManager()
				.findFragmentById(R.id.classify_second_fragment);
		secondFrag.updateView(classId);
	}

	@Override
	public void onClassifySecondSelected(int position, String value) {
		// Clearing typeClick means the next category tab tap treats its panel as closed.
		typeClick = false;
		mSecondClassify = value;
		Log.e("车用品参数===", mSort + "; " + mFirstClassify + "; " + mSecondClassify + "; " + mPrice );
		//车用品品类
		carsupplies_type.setText(mFirstClassify + mSecondClassify);
		
		//重置选择
		if(position == -1 && "".equals(value)) {
			// Position -1 with an empty value goes back to the first-level list without a search;
			// the label then shows mFirstClassify alone.
			classify_layout.setVisibility(View.VISIBLE);
			classify_second_layout.setVisibility(View.GONE);
		} else {
			classify_layout.setVisibility(View.GONE);
			classify_second_layout.setVisibility(View.GONE);
			// Search type "1" with all filters; by position, mFirstClassify and mSecondClassify
			// fill the carbrand and carseries parameters and mPrice fills parentType.
			this.loadSearchData(currentPage, "1",mSort, mFirstClassify, mSecondClassify, "", mPrice, "","","4","");
		}
	}

	// 排序/价格回调
	@Override
	public void onValueSelected(int position, String value, int selectedType) {
		sortClick = false;
		priceClick = false;
		
		// selectedType 0 sets the sort and 2 the price; any other value changes nothing but still
		// hides the panel and reruns the search. Example: sort position 0 gives mSort "1"; price
		// position 3 gives mPrice "3".
		if(selectedType==0) {
			mSort = String.valueOf(position+1);
			carsupplies_sort.setText(value);
		} else if(selectedType==2) {
			// Price position 0 clears the price filter and leaves the price label unchanged.
			if(position == 0) {
				mPrice = "";
			}else {
				mPrice = String.valueOf(position);
				carsupplies_price.setText(value);
			}
		}
		value_layout.setVisibility(View.GONE);
		Log.e("车用品参数===", mSort + "; " + mFirstClassify + "; " + mSecondClassify + "; " + mPrice );
		this.loadSearchData(currentPage, "1",mSort, mFirstClassify, mSecondClassify, "", mPrice,"","","4","");
	}

	/**
	 * Sends one search; on status 1 it builds a new adapter from the same parameters, shows the
	 * countNum popup and starts its close timer, otherwise or on a network error it shows the
	 * no-data view.
	 */
	public void loadSearchData(int pageindex, String type, String sortType,
			String carbrand, String carseries, String carmodel,
			String parentType, String childrenType, String fourtab,
			String searchType, String searchInput) {
		MoccaApiImpl mMoccaApi = new MoccaApiImpl();
		mMoccaApi
				.getSearchPart(pageindex, type, sortType, carbrand, carseries,  carmodel,
						parentType, childrenType,fourtab, searchType,
						searchInput,
						new Response.Listener<AccessoriesInfos>() {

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

									productAdapter = new ProductAdapter(
											CarSuppliesActivity.this, type, sortType, carbrand, carseries,
											carmodel, parentType, childrenType, fourtab,searchType, searchInput,
											response.result, 10,
											R.layout.item_product_shop,
											R.layout.item_loading,
											R.layout.item_retry);
									productAdapter.setSign(true);
									product_list.setAdapter(productAdapter);
									
									// The popup drops down under the tab bar.
									showPopImg(tabContainer,response.countNum);
									// A daemon timer, so it won't keep the process alive; each
									// success makes a new one and replaces the field.
									timer = new Timer(true);
									task = new TimerTask() {
										@Override
										public void run() {
											Message message = new Message();
											message.what = 1;
											// The timer thread may not touch views, so it posts to
											// handler, which runs on the main thread that built
											// the activity.
											CarSuppliesActivity.this.handler.sendMessage(message);
										}
									};
									// First tick after 1000 ms, then every 10000 ms; handling the
									// first tick cancels the timer, so the popup closes after
									// about a second.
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
	 * Builds a new popup on each call and stores it in popupWindow, replacing any earlier one.
	 */
	private void showPopImg(View v,String count){
		LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
		View layout = inflater.inflate(R.layout.layout_product_count_tips, null);
		((TextView) layout.findViewById(R.id.top_count_tips)).setText(Html.fromHtml("一共找到产品"+ count + "款"));
		((TextView) layout.findViewById(R.id.top_count_tips)).getBackground().setAlpha(200);
		// Full width and text height; the last argument makes the popup focusable.
		popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.PopdownAnimation);
		// Together with setOutsideTouchable, a background drawable lets outside touches close the
		// popup on older Android versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		popupWindow.showAsDropDown(v);
	}
	
	/**
	 * Set only in the search success callback; the handler cancels it.
	 */
	private Timer timer;
	private TimerTask task;
	// 关闭结果数量提示并停止计时
    final Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
		    	// isShowing is checked because an outside touch may already have closed the popup.
		    	if(popupWindow.isShowing()){
					popupWindow.dismiss();
				}
		    	if (timer != null) {
		    		timer.cancel();
		    	}
				break;
			}
			super.handleMessage(msg);
		}
    };
}
