/*
 * Shows one store's detail screen: a header built from the MUser.mUserInfo passed in the launching
 * intent, with a paged list of that store's items below it, fetched through getStoreInfo.
 * initConfig must have stored that extra before initViews runs, because initViews, the header
 * listeners and every load read mInfo. Header tab clicks, refresh and the list's load-more
 * callback all call loadData with a sort code kept in isFlag and a page number from one of four
 * counters. Each reply either replaces or extends the adapter's data. Load_more_flag records
 * whether the last reply succeeded and gates further paging.
 */
package com.dalritix.app.activity.tabIndex.shop;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.activity.tabIndex.shop.waterfall.xlistview.XListView;
import com.dalritix.app.adapter.tabIndex.shop.RepairmanDetailAdapter;
import com.dalritix.app.entry.MUser;
import com.dalritix.app.entry.StoreInfos;
import com.dalritix.app.plugin.controls.gridview.NoScrollGridView;
import com.dalritix.app.utils.DateTimeUtil;
import com.dalritix.app.utils.SharedUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

//门店详情
public class RepairmanDetailActivity extends BaseActivity implements
		XListView.IXListViewListener {
	/**
	 * Header view inflated in setViews and added above the list items in initViews; the header
	 * fields below are looked up inside it.
	 */
	private View mLayout;
	private MUser.mUserInfo mInfo;
	private ImageView headimg;
	private TextView name;
	private TextView price;
	private TextView distance;
	private TextView left_name;
	private TextView comment_count;
	private TextView middle_name;
	private TextView participation_count;
	private TextView right_name;
	private TextView order_count;
	private TextView comments;
	private LinearLayout tabContainer;
	StoreInfos storeinfo;
	private final NoScrollGridView gridView = null;

	private RepairmanDetailAdapter mAdapter;
	private ProgressBar loading;

	/**
	 * Tracks the two-state price tab (index 4): each click on that tab flips it, and a click on
	 * any other tab clears it.
	 */
	boolean isClick = false;

	/**
	 * Current sort code passed to loadData: 1 for tab 0, 2 for tab 2, and 3 or 4 for the price
	 * tab. onRefresh and onLoadMore use it to pick the matching page counter.
	 */
	public int isFlag = 1;
	private XListView mWaterfallView = null;

	/**
	 * Each sort order keeps its own page counter; switching tabs or refreshing restarts that
	 * order's paging at page 1.
	 */
	private int currentPageOne = 1;
	private int currentPageTwo = 1;
	private int currentPageThree = 1;
	private int currentPageFour = 1;
	/**
	 * Every reply with status 1 sets this to true and any other status sets it to false.
	 * onLoadMore does nothing while it is false, and an error response leaves it unchanged.
	 */
	private boolean Load_more_flag = true;

	@Override
	protected int getContentViewRes() {
		return R.layout.activity_shop_repair_detail;
	}

	@Override
	protected void initViews() {
		super.initViews();
		setTopBarTitle(mInfo.name);
		setViews();

		final SharedUtil sharedUtil = SharedUtil.getInstance(this);
		// RefreshTime is written only when nothing is stored yet (0 is the default), so an earlier
		// value is kept. startTime, below, is overwritten on every open.
		long refreshtime = sharedUtil.getLong("RefreshTime", 0);
		if (refreshtime == 0) {
			sharedUtil.setLong("RefreshTime", System.currentTimeMillis());
		}

		loading = (ProgressBar) findViewById(R.id.waterfallLoading);
		// The progress bar stays visible until a reply in loadData hides it.
		loading.setVisibility(View.VISIBLE);
		sharedUtil.setLong("startTime", System.currentTimeMillis());

		mWaterfallView = (XListView) findViewById(R.id.waterfallList);
		mWaterfallView.addTopView(mLayout);
		// Pull-to-refresh is off for this screen and only pull-up paging is enabled; the list
		// reports to this activity's onRefresh and onLoadMore.
		mWaterfallView.setPullRefreshEnable(false);
		mWaterfallView.setPullLoadEnable(true);
		mWaterfallView.setXListViewListener(this);

		// 设置适配器
		mAdapter = new RepairmanDetailAdapter(getContext(), mWaterfallView);
		mAdapter.setUserData(mInfo);
		mWaterfallView.setAdapter(mAdapter);

		// The header text is filled before the first fetch. The list then starts with sort 1, page
		// 1, replacing any adapter data.
		bindData();
		loadData(1, currentPageOne, false);
	}

	@Override
	protected void initConfig() {
		super.initConfig();

		// The whole store record arrives as a Serializable extra under "infos". If it is missing,
		// mInfo stays null and initViews throws a NullPointerException at mInfo.name.
		mInfo = (MUser.mUserInfo) getIntent().getSerializableExtra("infos");
	}

	/**
	 * Selects only the child at position and clears the rest, so exactly one tab shows as chosen.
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

	/***
	 * 初始化
	 */
	private void setViews() {
		mLayout = View.inflate(mActivity, R.layout.repairdetail_header, null);

		headimg = (ImageView) mLayout.findViewById(R.id.icon);
		name = (TextView) mLayout.findViewById(R.id.name);
		price = (TextView) mLayout.findViewById(R.id.price);
		distance = (TextView) mLayout.findViewById(R.id.distance);
		left_name = (TextView) mLayout.findViewById(R.id.left_name);
		comment_count = (TextView) mLayout.findViewById(R.id.comment_count);
		middle_name = (TextView) mLayout.findViewById(R.id.middle_name);
		participation_count = (TextView) mLayout
				.findViewById(R.id.participation_count);
		right_name = (TextView) mLayout.findViewById(R.id.right_name);
		order_count = (TextView) mLayout.findViewById(R.id.order_count);
		comments = (TextView) mLayout.findViewById(R.id.comments);

		// The comments label opens CommentActivity with the store id and its good, average and bad
		// rating counts as extras.
		comments.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(RepairmanDetailActivity.this,
						CommentActivity.class);
				i.putExtra("id", mInfo.id);
				i.putExtra("good_sum", mInfo.goodSum);
				i.putExtra("average_sum", mInfo.averageSum);
				i.putExtra("bad_sum", mInfo.badSum);
				startActivity(i);
			}
		});
		tabContainer = (LinearLayout) mLayout.findViewById(R.id.common_tabs);
		right_icon = (ImageView) mLayout.findViewById(R.id.right_icon);

		// Tab 0 starts selected to match the initial sort 1 load.
		tabContainer.getChildAt(0).setSelected(true);
		for (int i = 0; i < tabContainer.getChildCount(); i++) {
			final int temp = i;
			tabContainer.getChildAt(i).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// Turns paging back on in case a reply for the previous sort had
							// turned it off.
							mWaterfallView.setPullLoadEnable(true);

							reset(temp);
							// The price tab alternates: the first click sets isClick and shows the
							// rise icon, and the next click clears it and shows the drop icon. Any
							// other tab resets the icon to neutral.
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
							// Example: the first click on tab 4 leaves isClick true, so sort 3
							// loads from page 1; clicking it again leaves isClick false and loads
							// sort 4. Tabs 1 and 3 change the selection and icon but start no
							// load. Each branch sets its counter to 1 inline before passing it.
							if (temp == 0) {
								isFlag = 1;
								loadData(1, currentPageOne = 1, false);
							} else if (temp == 2) {
								isFlag = 2;
								loadData(2, currentPageTwo = 1, false);
							} else if (temp == 4 && !isClick) {
								isFlag = 4;
								loadData(4, currentPageFour = 1, false);
							} else if (temp == 4 && isClick) {
								isFlag = 3;
								loadData(3, currentPageThree = 1, false);
							}
						}
					});
		}

	}

	ImageView right_icon;

	/***
	 * 加载数据 1：默认排序 2:默认距离排序 4 价位 升序
	 */
	public void loadData(int order, int pageindex, final boolean flag) {
		// 获取店铺详情
		getMoccaApi().getStoreInfo(mInfo.id, order, pageindex,
				new Response.Listener<StoreInfos>() {

					@Override
					public void onResponse(StoreInfos response) {
						loading.setVisibility(View.GONE);
						// Status 1 means the page has data. With flag false (first load, tab
						// change, refresh) the list is replaced; with flag true (load more) the
						// page is appended. Any other status turns paging off until a tab click
						// turns it back on.
						if (response.status == 1) {
							Load_more_flag = true;
							if (!flag) {
								mAdapter.clearData();
							}
							mAdapter.addItemLast(response.result);
							mAdapter.notifyDataSetChanged();
						} else {
							Load_more_flag = false;
							mWaterfallView.setPullLoadEnable(false);
						}
						// Both indicators are stopped after every outcome (success, another
						// status, or a network error), so the list never stays in its loading
						// state.
						mWaterfallView.stopRefresh();
						mWaterfallView.stopLoadMore();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mWaterfallView.stopRefresh();
						mWaterfallView.stopLoadMore();
					}
				});
	}

	/***
	 * 绑定数据
	 */
	public void bindData() {
		// Copies the header fields straight from mInfo; price and distance get fixed labels and
		// units around the raw values.
		ImageLoader.getInstance().displayImage(mInfo.pic, headimg);
		name.setText(mInfo.name);
		price.setText("均价：" + mInfo.avgPrice + "元/小时");
		distance.setText("距您：" + mInfo.distance + "KM");
		comment_count.setText(mInfo.commentRatio);
		participation_count.setText(mInfo.serviceRatio);
		order_count.setText(mInfo.sumOrder);
		comments.setText("顾客评价（" + mInfo.commentSum + "）");
	}

	/**
	 * For a view whose id is info_layout, opens PersonalActivity with the whole store record as
	 * extra "mInfo"; other ids are ignored.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.info_layout:
			Intent intent = new Intent(this, PersonalActivity.class);
			intent.putExtra("mInfo", mInfo);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	@Override
	public void onRefresh() {
		// Reloads page 1 of the current sort and replaces the list. Only the counter for that sort
		// is reset.
		mWaterfallView.setRefreshTime(DateTimeUtil
				.getDateTimeFormat(System.currentTimeMillis()));

		if (isFlag == 1) {
			loadData(1, currentPageOne = 1, false);
		} else if (isFlag == 2) {
			loadData(2, currentPageTwo = 1, false);
		} else if (isFlag == 3) {
			loadData(3, currentPageThree = 1, false);
		} else if (isFlag == 4) {
			loadData(4, currentPageFour = 1, false);
		}

	}

	@Override
	public void onLoadMore() {
		// Pre-increments the current sort's counter before the request, so the first load-more
		// after a reset asks for page 2. The other sorts' counters are untouched.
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

}
