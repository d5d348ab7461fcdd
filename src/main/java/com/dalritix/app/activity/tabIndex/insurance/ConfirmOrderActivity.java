/*
 * Shows an insurance order fetched by its id and lets the user review the deductible-free items or
 * go on to payment. initConfig reads the id, initViews binds the views and creates the list
 * adapter, and loadDatas requests the order details. The response fills the labels through
 * setDatas, keeps the price and code for the payment step, loads all items into the list and
 * builds the name array that showPopModify hands to the popup. Payment starts
 * ConsigneeAddressActivity for result, and a result of 20 from it is passed back to this page's
 * caller before it closes.
 */
package com.dalritix.app.activity.tabIndex.insurance;

import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.activity.shop.ConsigneeAddressActivity;
import com.dalritix.app.adapter.tabIndex.insurance.FreePopAdapter;
import com.dalritix.app.adapter.tabMessage.InsuredTypeListAdapter;
import com.dalritix.app.entry.InsuredOrderInfos;
import com.dalritix.app.plugin.controls.listview.CustomListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 确认订单
 */
public class ConfirmOrderActivity extends BaseActivity {
	private TextView insurance_business_number, insurance_high_number,
			insurance_order_number, insured_name, license_plate,
			issuing_authority, insured_type_title, insurance_high_name,
			insurance_high_price, business_insurance_price,
			select_num, bj_price, insured_total_price,
			tvTotal_price;
	private LinearLayout insurance_high_layout, business_insurance_layout, bj_insurance_layout,
			common_control_title;
	private CustomListView mList;
	private PopupWindow mPopupWindow;
	/**
	 * total_price and code stay null until the order response arrives, so tapping pay earlier
	 * forwards nulls.
	 */
	private String orderId = "", total_price, code;
	private InsuredTypeListAdapter mAdapter = null;
	/**
	 * Names of the order's bjItems, filled in loadDatas and handed to the popup adapter when it is
	 * first built.
	 */
	private String[] mStr;

	@Override
	protected void initConfig() {
		super.initConfig();
		// The same id is later forwarded under the same key to the address page.
		orderId = getIntent().getStringExtra("order_info");
	}

	@Override
	protected int getContentViewRes() {
		return R.layout.activity_confirm_order;
	}

	@Override
	protected void initViews() {
		super.initViews();
		setTopBarTitle(R.string.title_activity_confirm_order);

		common_control_title = (LinearLayout) findViewById(R.id.common_control_title);
		insurance_business_number = (TextView) findViewById(R.id.insurance_business_number);
		insurance_high_number = (TextView) findViewById(R.id.insurance_high_number);
		insurance_order_number = (TextView) findViewById(R.id.insurance_order_number);
		insured_name = (TextView) findViewById(R.id.insured_name);
		license_plate = (TextView) findViewById(R.id.license_plate);
		issuing_authority = (TextView) findViewById(R.id.issuing_authority);
		// 已选投保项
		insured_type_title = (TextView) findViewById(R.id.insured_type_title);
		// 交强险
		insurance_high_layout = (LinearLayout) findViewById(R.id.insurance_high_layout);
		insurance_high_name = (TextView) findViewById(R.id.insurance_high_name);
		insurance_high_price = (TextView) findViewById(R.id.insurance_high_price);
		// 商业险
		business_insurance_layout = (LinearLayout) findViewById(R.id.business_insurance_layout);
		business_insurance_price = (TextView) findViewById(R.id.business_insurance_price);
		// 不计免赔险
		bj_insurance_layout = (LinearLayout) findViewById(R.id.bj_insurance_layout);
		select_num = (TextView) findViewById(R.id.select_num);
		bj_price = (TextView) findViewById(R.id.bj_price);
		// 险种清单
		mList = (CustomListView) findViewById(R.id.insured_details_list);
		insured_total_price = (TextView) findViewById(R.id.insured_total_price);
		tvTotal_price = (TextView) findViewById(R.id.total_price);

		// The adapter is attached to mList only after the order data arrives.
		mAdapter = new InsuredTypeListAdapter(mActivity);
	}

	/**
	 * Each order number is shown only when it is neither null nor empty; otherwise its view is
	 * hidden.
	 */
	public void setDatas(InsuredOrderInfos.InsuredOrderInfo mInfo) {
		// 订单单号
		if (mInfo.orderCode != null && !"".equals(mInfo.orderCode)) {
			insurance_business_number.setText("商业险: " + mInfo.orderCode);
		} else {
			insurance_business_number.setVisibility(View.GONE);
		}
		
		if (mInfo.jqCode != null && !"".equals(mInfo.jqCode)) {
			insurance_high_number.setText("交强险: " + mInfo.jqCode);
		} else {
			insurance_high_number.setVisibility(View.GONE);
		}

		insurance_order_number.setText("订单编号: " + mInfo.code);

		insured_name.setText("被保险人: " + mInfo.userName);
		license_plate.setText("车牌号: " + mInfo.carNo);
		issuing_authority.setText("厂牌型号: " + mInfo.carType);

		insured_type_title.setText("已选择" + mInfo.safeName + "车险");
		String jqStr = "", ccStr = "";
		// Among type 1 items, the compulsory insurance and vehicle tax prices are picked by name;
		// an empty string means not found, and a later duplicate overwrites an earlier one.
		for (int i = 0; i < mInfo.items.size(); i++) {
			if (mInfo.items.get(i).type == 1 && "交强险".equals(mInfo.items.get(i).name)) {
				jqStr = mInfo.items.get(i).price;
			} else if(mInfo.items.get(i).type == 1 && "车船税".equals(mInfo.items.get(i).name)){
				ccStr = mInfo.items.get(i).price;
			}
		}

		// Neither compulsory insurance nor vehicle tax found hides the row. Tax without compulsory
		// insurance shows the tax alone.
		if ("".equals(ccStr) && "".equals(jqStr)) {
			insurance_high_layout.setVisibility(View.GONE);
		} else if ("".equals(ccStr) && !"".equals(jqStr)) {
			insurance_high_name.setText("交强险");
			insurance_high_price.setText("￥" + jqStr);
		} else if ("".equals(jqStr)) {
			insurance_high_name.setText("车船税");
			insurance_high_price.setText("￥" + ccStr);
		} else {
			insurance_high_name.setText("交强险(" + jqStr + ")+车船税(" + ccStr + ")");
			// Both prices are parsed as floats and summed to two decimals, e.g. "950" and "300"
			// give "1250.00"; a non-numeric price throws NumberFormatException.
			insurance_high_price.setText(String.format("%.2f", (Float.valueOf(jqStr) + Float.valueOf(ccStr))));
		}

		// The business and deductible sections appear only if some item has type 2 or 3, and the
		// business price is the sum of all non-type-1 prices.
		if (contains(mInfo)) {
			business_insurance_price.setText(String.format("%.2f", getTotalPrice(mInfo)));
			select_num.setText(String.format("已选择%s项", mInfo.bjItems.size()));
			bj_price.setText(String.format("￥%s", mInfo.bjPrice));
		} else {
			business_insurance_layout.setVisibility(View.GONE);
			bj_insurance_layout.setVisibility(View.GONE);
			mList.setVisibility(View.GONE);
		}

		insured_total_price.setText(resetCount(mInfo.price));
		tvTotal_price.setText(String.format("%s元", mInfo.price));
	}

	/**
	 * Colors and enlarges the currency sign and amount. For count "1250.00" the text "合计：￥1250.00"
	 * has length 11; the first span covers [4,11), the number, and the second [11-7-1, 11) =
	 * [3,11), sign plus number.
	 */
	private SpannableString resetCount(String count) {
		String total_count = String.format("合计：￥%s", count);
		SpannableString spanString;
		spanString = new SpannableString(total_count);
		int start = 4, end = total_count.length();
		spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.price_textcolor)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanString.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.text_large_size)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		start = total_count.length() - String.valueOf(count).length() - 1;
		end = total_count.length();
		spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.price_textcolor)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanString.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.text_large_size)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanString;
	}

	/**
	 * Stops at the first item of type 2 or 3; an empty item list gives false.
	 */
	public boolean contains(InsuredOrderInfos.InsuredOrderInfo mInfo) {
		boolean flag = false;
		for (int i = 0; i < mInfo.items.size(); i++) {
			if (mInfo.items.get(i).type == 2 || mInfo.items.get(i).type == 3) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the address page started by go_pay; its result 20 is passed on with
		// the same code and this page closes.
		if (requestCode == 1 && resultCode == 20) {
			Intent intent = new Intent();
			this.setResult(20, intent);
			finish();
		}
	}

	@Override
	protected void loadDatas() {
		super.loadDatas();
		getMoccaApi().getInsuranceOrderDetails(orderId, new Response.Listener<InsuredOrderInfos>() {
			@Override
			public void onResponse(InsuredOrderInfos response) {
				// setDatas runs before the fields below are stored and needs items and bjItems
				// present in the result.
				setDatas(response.result);
				total_price = response.result.price;
				code = response.result.code;
				// The list receives all items, including type 1 entries shown separately in the
				// summary.
				mAdapter.setDataSource(response.result.items);
				mList.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				
				List<String> list = new ArrayList<String>();
				for (int i = 0; i < response.result.bjItems.size(); i++) {
					list.add(response.result.bjItems.get(i).name);
				}
				// Converted to an array because the popup adapter takes String[].
				mStr = list.toArray(new String[list.size()]);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				netErrorToast();
			}
		});
	}


	/**获取type不为1的保项总额*/
	public float getTotalPrice(InsuredOrderInfos.InsuredOrderInfo mInfo){
		// Starts at 0, so an order without non-type-1 items totals 0; each price is parsed with
		// Float.valueOf and throws if not numeric.
		float totalPrice=0;
		for(int i=0;i<mInfo.items.size();i++){
			if(mInfo.items.get(i).type!=1){
				float unitPrice=Float.valueOf(mInfo.items.get(i).price);
				totalPrice+=unitPrice;
			}
		}
		return totalPrice;
	}
	
	/**动画弹窗*/
	public void showPopModify() {
		// The popup is built once and reused; its adapter gets mStr only at that first build, so
		// later opens show the same list.
		if (mPopupWindow == null) {
			View layout = View.inflate(this, R.layout.layout_nsurance_coverage, null);
			mPopupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// 设置popuwindow的视图
			GridView insurance_coverage_gridview = (GridView) layout.findViewById(R.id.insurance_coverage_gridview);
			insurance_coverage_gridview.setNumColumns(2);
			FreePopAdapter freepopAdapter = new FreePopAdapter(this);
			freepopAdapter.setDataSource(mStr);
			insurance_coverage_gridview.setAdapter(freepopAdapter);
			// Both the top area and the confirm button only dismiss the popup; nothing is saved.
			layout.findViewById(R.id.top_layout).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							mPopupWindow.dismiss();
						}
					});
			layout.findViewById(R.id.confirm_coverage).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					mPopupWindow.dismiss();
				}
			});
			// 设置动画效果
			mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
			// A PaintDrawable of color 0 gives a fully transparent background.
			mPopupWindow.setBackgroundDrawable(new PaintDrawable(0));
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.setContentView(layout);
		}
		int[] location = new int[2];
		common_control_title.getLocationOnScreen(location);
		// The popup opens directly below the title bar.
		mPopupWindow.showAsDropDown(common_control_title);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.insurance_review:
			showPopModify();
			break;
		case R.id.go_pay: {
			// The order id, total price and code travel to the address page; request code 1 ties
			// its result to onActivityResult above.
			Intent ii = new Intent(mActivity, ConsigneeAddressActivity.class);
			ii.putExtra("order_info", orderId);
			ii.putExtra("param_total", total_price);
			ii.putExtra("param_code", code);
			startActivityForResult(ii, 1);
		}
			break;
		default:
			break;
		}
	}
}
