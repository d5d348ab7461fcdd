/*
 * Shows a paged list of partners for the company id passed as "id" and appends each new page to
 * PartnerListAdapter. loadDatas fetches page 1. The scroll listener asks for pageIndex + 1 once
 * the last row is visible, guarded by loading and hasMore. pageIndex advances only when a
 * non-empty page arrives. An empty page, a bad status or a network error turns further paging off.
 * Tapping a row dials its phone number when one is set.
 */
package com.dalritix.app.activity.tabIndex.insurance;

import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.adapter.tabIndex.insurance.PartnerListAdapter;
import com.dalritix.app.entry.PartnerInfos;
import com.dalritix.app.utils.CommonHelper;

/**
 * 合作商家：保险公司（id）的合作服务网点，滑到底部加载下一页，点击拨打电话
 */
public class PartnerListActivity extends BaseActivity {

	private String id;
	/**
	 * Last page that was appended; the next scroll request uses pageIndex + 1.
	 */
	private int pageIndex = 1;
	private boolean hasMore = true;
	/**
	 * Set while a request is in flight, so the many onScroll calls during one fling don't send
	 * duplicate page requests.
	 */
	private boolean loading = false;
	private ListView mListView;
	private PartnerListAdapter mAdapter;

	@Override
	protected void initConfig() {
		super.initConfig();
		id = getIntent().getStringExtra("id");
	}

	@Override
	protected int getContentViewRes() {
		return R.layout.activity_partner_list;
	}

	@Override
	protected void initViews() {
		super.initViews();
		setTopBarTitle(R.string.partner_list_title);
		mListView = (ListView) findViewById(R.id.listview);
		mListView.setEmptyView(findViewById(R.id.empty_label));
		mAdapter = new PartnerListAdapter(mActivity);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
				PartnerInfos.PartnerInfo info = (PartnerInfos.PartnerInfo) mAdapter.getItem(position);
				if (!TextUtils.isEmpty(info.phone)) {
					CommonHelper.callPhone(getContext(), info.phone);
				}
			}
		});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// totalItemCount > 0 keeps an empty list from triggering a load. E.g. 20 rows with
				// rows 12 to 19 visible gives 12 + 8 >= 20, which requests page 2 after page 1.
				if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && hasMore && !loading) {
					loadPage(pageIndex + 1);
				}
			}
		});
	}

	@Override
	protected void loadDatas() {
		super.loadDatas();
		loadPage(1);
	}

	private void loadPage(final int page) {
		loading = true;
		getMoccaApi().getPartnerList(page, id, new Response.Listener<PartnerInfos>() {
			@Override
			public void onResponse(PartnerInfos response) {
				loading = false;
				// Only the first page reports onDataArrived; later pages only append.
				if (page == 1) {
					onDataArrived(true);
				}
				// 空页表示没有更多
				if (response.status == 1 && response.result != null && !response.result.isEmpty()) {
					pageIndex = page;
					mAdapter.addItemLast(response.result);
					mAdapter.notifyDataSetChanged();
				} else {
					hasMore = false;
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				loading = false;
				if (page == 1) {
					onDataArrived(false);
				}
				// A failed page also stops paging; nothing in this class sets hasMore back to
				// true.
				hasMore = false;
				netErrorToast();
			}
		});
	}
}
