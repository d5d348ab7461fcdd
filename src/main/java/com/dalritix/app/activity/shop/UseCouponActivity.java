/*
 * Lists the coupons passed in the "entity" extra and remembers the row the user taps. When submit
 * is pressed, it returns that coupon to the caller with result code 22 and closes.
 */
package com.dalritix.app.activity.shop;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.adapter.tabShop.UseCouponAdapter;
import com.dalritix.app.entry.CouponInfo;

import java.util.ArrayList;

/**
 * 使用优惠券
 */
public class UseCouponActivity extends BaseActivity {

	private ListView use_coupon_list;
	private UseCouponAdapter mAdapter = null;
	private ArrayList<CouponInfo> couponList = null;
	/**
	 * Stays null until a row is tapped, so pressing submit first returns a null extra.
	 */
	private CouponInfo mInfo = null;

	@Override
	protected void initConfig() {
		super.initConfig();
		// The list is handed straight to the adapter in initViews.
		couponList = (ArrayList<CouponInfo>) getIntent().getSerializableExtra("entity");
	}

	@Override
	protected int getContentViewRes() {
		return R.layout.activity_use_coupon;
	}

	@Override
	protected void initViews() {
		super.initViews();
		setTopBarTitle(R.string.title_activity_use_coupon);
		use_coupon_list = (ListView) findViewById(R.id.use_coupon_list);
		mAdapter = new UseCouponAdapter(this);
		mAdapter.addItemLast(couponList);
		use_coupon_list.setAdapter(mAdapter);
		use_coupon_list.setOnItemClickListener(new OnItemClickListenerImpl());
	}

	private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
			mInfo = (CouponInfo) arg0.getAdapter().getItem(position);
			// Records the tapped position, then invalidates the list so every row is redrawn
			// against the new selection.
			mAdapter.setSelectedPosition(position);
			mAdapter.notifyDataSetInvalidated();
		}

	}

	/**
	 * Builds a fixed one-coupon list from literal values.
	 */
	private ArrayList<CouponInfo> getDatas() {
		ArrayList<CouponInfo> mList = new ArrayList<CouponInfo>();
		CouponInfo mInfo = new CouponInfo();
		mInfo.setId(1);
		mInfo.setTitle("蓝鲸汽车维修优惠券");
		mInfo.setType(2);
		mInfo.setModel(1);
		mInfo.setMax("");
		mInfo.setStartTime(1433541966L);
		mInfo.setEndTime(1451577599L);
		mInfo.setPrice("200");
		mInfo.setUseInfo("仅可在购买汽车维修服务时使用");
		mList.add(mInfo);
		return mList;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_coupon:
			Intent intent = new Intent();
			intent.putExtra("entity", mInfo);
			// Result code 22 with the chosen coupon under "entity"; the caller matches on this
			// code.
			mActivity.setResult(22, intent);
			mActivity.finish();
			break;
		default:
			break;
		}
	}

}
