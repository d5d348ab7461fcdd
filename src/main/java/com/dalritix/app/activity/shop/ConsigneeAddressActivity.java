/*
 * Lists saved addresses and, when opened with a non-empty "order_info" order id, lets the user
 * confirm one of them for that order. The list loads via getAddressList, and the adapter gets
 * mHandler so its what-0 messages can record the selected address id. Confirm sends the order id
 * and the selected address id, or the first entry's id, to confirmAddaress. On status 1 it opens
 * InsurancePayActivity with the order data and finishes. Adding an address starts
 * AddAddressActivity with request code 1, and its result 21 reloads the list.
 */
package com.dalritix.app.activity.shop;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.activity.tabMessage.insuranceorder.InsurancePayActivity;
import com.dalritix.app.adapter.tabShop.ConsigneeAddressAdapter;
import com.dalritix.app.entry.AddressInfos;
import com.dalritix.app.entry.BaseEntry;

/**收货地址*/
public class ConsigneeAddressActivity extends BaseActivity{
	public ConsigneeAddressAdapter mAdapter = null;
	public ListView addressList;
	private LinearLayout ll_top;
	private TextView confirm_consignee_address;
	private String orderId = "";
	private String total = "",code = "";
	private String addressId = "";
	private String adrId;
	/**
	 * Read from the "status" extra. It decides whether confirming sends the state broadcast, and
	 * it is passed on to the pay screen.
	 */
	private boolean isFlag = false;
	
	@Override
	protected void initConfig() {
		super.initConfig();
		orderId = getIntent().getStringExtra("order_info");
		total = getIntent().getStringExtra("param_total");
		code = getIntent().getStringExtra("param_code");
		isFlag = getIntent().getBooleanExtra("status", false);
	}
    
	@Override
	protected int getContentViewRes() {
		return R.layout.activity_consignee_address;
	}

	@Override
	protected void initViews() {
		super.initViews();
		setTopBarTitle(R.string.title_activity_consignee_address);
		addressList = (ListView) findViewById(R.id.addressList);
		ll_top = (LinearLayout) findViewById(R.id.ll_top);
		confirm_consignee_address = (TextView) findViewById(R.id.confirm_consignee_address);
		
		// The confirm button is shown only when an order id came in. Without one, the screen just
		// lists addresses.
		if (orderId != null && !"".equals(orderId)) {
			confirm_consignee_address.setVisibility(View.VISIBLE);
		}else{
			confirm_consignee_address.setVisibility(View.GONE);
		}
		
		mAdapter = new ConsigneeAddressAdapter(this, mHandler);
		
		loadDatas();
	}
	
	@Override
	public void loadDatas() {
		getMoccaApi().getAddressList(new Response.Listener<AddressInfos>() {
			
			@Override
			public void onResponse(AddressInfos response) {
				if (response.status == 1) {
					mAdapter.setDataSource(response.result);
					// Uses the same order-id test as the confirm button: type 2 with an order,
					// type 1 without.
					if (orderId != null && !"".equals(orderId)) {
						mAdapter.setType(2);
					}else{
						mAdapter.setType(1);
					}
					// The adapter is set again on every load, so a reload after adding an address
					// rebuilds the list.
					addressList.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A result of 20 on request 1 is passed on to this screen's caller as 20, then the screen
		// closes.
		if (requestCode == 1 && resultCode == 20) {
			Intent intent = new Intent();
			setResult(20, intent);
			finish();
		}
		// 21 is what AddAddressActivity returns after a successful save.
		if (requestCode == 1 && resultCode == 21) {
			loadDatas();
		}
	}
	
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				// msg.obj is cast to String, so the adapter must send the address id as a String.
				addressId = (String) msg.obj;
				break;
			}

		};
	};
	
	public void onClick(View v){
		
		switch (v.getId()) {
		case R.id.add_consignee_address:
			Intent addadr = new Intent(mActivity, AddAddressActivity.class);
			mActivity.startActivityForResult(addadr, 1);
			break;
		//确定
		case R.id.confirm_consignee_address:{
			if (mAdapter != null) {
				if (mAdapter.getDatas() != null && !mAdapter.getDatas().isEmpty()) {
					
					// If nothing was selected, the first listed address is used.
					if ("".equals(addressId)) {
						adrId = mAdapter.getDatas().get(0).id;
					}else{
						adrId = addressId;
					}
					
					getMoccaApi().confirmAddaress(orderId, adrId, new Response.Listener<BaseEntry>() {

						@Override
						public void onResponse(BaseEntry response) {
							// The message is always shown; the pay screen opens only on status 1.
							toast(response.msg);
							if (response.status != 1) {
								return;
							}
							// The broadcast is sent before the pay screen opens, and only when
							// isFlag is set.
							if (isFlag) {
								Intent intent = new Intent("gasstation_insurance_state_changed");
								intent.putExtra("type", 1);
								sendBroadcast(intent);
							}
							Intent intent = new Intent(mActivity, InsurancePayActivity.class);
							intent.putExtra("id", orderId);
							intent.putExtra("param_total", total);
							intent.putExtra("param_code", code);
							intent.putExtra("status", isFlag);
							startActivity(intent);
							finish();
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
						}
					});
					
				}
			}
			break;}
		}
	}
}
