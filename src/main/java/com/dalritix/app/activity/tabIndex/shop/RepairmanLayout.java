/*
 * Builds the store list page: a tabbed list with pull-to-refresh, filled through getStore using
 * the device's saved coordinates. getInstance puts the activity in a static field before calling
 * the private constructor, which needs it as its context; the constructor then sets up the views
 * and loads sort 1, page 1. Tab clicks, refresh and load-more all go through loadData with a sort
 * code from isFlag. A replacing load resets all four page counters and clears the adapter, while
 * an append adds the next page.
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

//门店
public class RepairmanLayout extends RelativeLayout implements
		XListView.IXListViewListener {

	/**
	 * Static so that the private constructor can pass it to super before the instance exists.
	 */
	static BaseActivity mActivity = null;
	private static RepairmanLayout mRepairmanLayout = null;
	private XListView repairman_list;
	private RepairmanAdapter repairmanAdapter;

	/**
	 * Creates a new layout on every call, replacing the stored instance rather than reusing it.
	 */
	public static RepairmanLayout getInstance(BaseActivity context) {
		mActivity = context;
		mRepairmanLayout = new RepairmanLayout();
		return mRepairmanLayout;
	}

	private LinearLayout tabContainer;
	boolean isClick = false;
	private ImageView right_icon;

	private RepairmanLayout() {
		super(mActivity);
		setViews();
		// Field initializers run before this body, so the page counters and isFlag are already 1
		// here.
		loadData(1, 1, false);
	}

	private int currentPageOne = 1;
	private int currentPageTwo = 1;
	private int currentPageThree = 1;
	private int currentPageFour = 1;
	private boolean Load_more_flag = true;

	/***
	 * 初始化
	 */
	@SuppressWarnings("deprecation")
	private void setViews() {
		// The list and tabs are found in the page returned by Window.loadPage, not among this
		// layout's own children.
		final View page = Window.loadPage(mActivity, R.id.view_shop_tab,
				R.layout.shop_repair_layout);
		repairman_list = (XListView) page.findViewById(R.id.repairman_list);

		repairman_list.setPullLoadEnable(true);
		repairman_list.setPullRefreshEnable(true);
		repairman_list.setXListViewListener(this);

		repairmanAdapter = new RepairmanAdapter(mActivity);
		repairman_list.setAdapter(repairmanAdapter);

		tabContainer = (LinearLayout) page.findViewById(R.id.common_tabs);
		right_icon = (ImageView) page.findViewById(R.id.right_icon);

		// Tab 0 starts selected, matching the sort 1 load made by the constructor.
		tabContainer.getChildAt(0).setSelected(true);
		for (int i = 0; i < tabContainer.getChildCount(); i++) {
			final int temp = i;
			tabContainer.getChildAt(i).setOnClickListener(
					new OnClickListener() {

						@SuppressWarnings("deprecation")
						@Override
						public void onClick(View arg0) {
							repairman_list.setPullLoadEnable(true);

							reset(temp);//重置状态
							// The first click on tab 4 sets isClick and loads sort 3; a second
							// click clears it and loads sort 4. Tabs 1 and 3 only change the
							// selection and icon.
							if (temp == 4 && !isClick) {
								isClick = true;
								right_icon
										.setBackgroundResource(R.drawable.sort_price_rise);
							} else if (temp == 4 && isClick) {
								isClick = false;
								right_icon
										.setBackgroundResource(R.drawable.sort_price_drop);
							} else {
								isClick = false;
								right_icon
										.setBackgroundResource(R.drawable.sort_price_normal);
							}

							// Tab clicks always load page 1, and loadData resets the per-order page
							// counters, so a later load-more continues from page 2.
							if (temp == 0) {
								isFlag = 1;// 默认排序
								loadData(1, 1, false);
							} else if (temp == 2) {
								isFlag = 2;// 默认距离排序
								loadData(2, 1, false);
							} else if (temp == 4 && !isClick) {
								isFlag = 4;// 价位低到高排序
								loadData(4, 1, false);
							} else if (temp == 4 && isClick) {
								isFlag = 3;// 价位高到低排序
								loadData(3, 1, false);
							}
						}
					});
		}

	}

	private void reset(int position) {
		for (int i = 0; i < tabContainer.getChildCount(); i++) {
			if (i == position) {
				tabContainer.getChildAt(i).setSelected(true);
			} else {
				tabContainer.getChildAt(i).setSelected(false);
			}
		}
	}

	/***
	 * 加载数据 1：默认排序 2:默认距离排序 4 价位 升序
	 */
	public void loadData(int order, int pageindex, final boolean flag) {
		// A replacing load resets the counters of all sorts, not just the requested one; appends
		// leave them alone.
		if (!flag) {
			currentPageOne = currentPageTwo = currentPageThree = currentPageFour = 1;
		}
		// 获取门店列表
		String latitude;
		String longitude;
		// Both coordinates must be present; if either is null, both are sent as "0".
		if (MoccaPreferences.LAT.get() != null
				&& MoccaPreferences.LNG.get() != null) {
			latitude = MoccaPreferences.LAT.get();
			longitude = MoccaPreferences.LNG.get();
		} else {
			latitude = "0";
			longitude = "0";
		}

		// Status 1 clears the list (when flag is false) and then appends; any other status stops
		// paging. The refresh and load-more indicators are stopped on every outcome.
		mActivity.getMoccaApi().getStore(2, order, pageindex, latitude,
				longitude, new Response.Listener<MUser>() {

					@Override
					public void onResponse(MUser response) {
						if (response.status == 1) {
							Load_more_flag = true;
							if (!flag) {
								repairmanAdapter.clearData();
							}
							repairmanAdapter.addItemLast(response.result);
							repairmanAdapter.notifyDataSetChanged();
						} else {
							Load_more_flag = false;
							repairman_list.setPullLoadEnable(false);
						}
						repairman_list.stopRefresh();
						repairman_list.stopLoadMore();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						repairman_list.stopRefresh();
						repairman_list.stopLoadMore();
					}
				});
	}

	@Override
	public void onRefresh() {
		// Refresh turns paging back on before reloading, so a sort that had run out of pages can
		// page again after a pull-down.
		Load_more_flag = true;
		repairman_list.setPullLoadEnable(true);
		repairman_list.setRefreshTime(DateTimeUtil
				.getDateTimeFormat(System.currentTimeMillis()));

		if (isFlag == 1) {
			loadData(1, 1, false);
		} else if (isFlag == 2) {
			loadData(2, 1, false);
		} else if (isFlag == 3) {
			loadData(3, 1, false);
		} else if (isFlag == 4) {
			loadData(4, 1, false);
		}

	}

	@Override
	public void onLoadMore() {
		// Example: after a refresh of sort 2 all counters are 1, so the next two load-mores
		// request pages 2 and 3 of sort 2.
		if (Load_more_flag) {
			if (isFlag == 1) {
				loadData(1, ++currentPageOne, true);
			} else if (isFlag == 2) {
				loadData(2, ++currentPageTwo, true);
			} else if (isFlag == 3) {
				loadData(3, ++currentPageThree, true);
			} else if (isFlag == 4) {
				loadData(4, ++currentPageFour, true);
			}
		}
	}

	/**
	 * Declared after the methods but initialized before the constructor body runs.
	 */
	public int isFlag = 1;// 1：默认排序 2:默认距离排序 3:价位降序 4:价位升序
}
