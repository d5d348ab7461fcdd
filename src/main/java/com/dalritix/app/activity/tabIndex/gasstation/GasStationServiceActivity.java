/*
 * Lets the user pick a fuel or charge item at one station, enter an amount and place an order,
 * then hands the order to the pay screen. The station and type (1, 2 or 3, which also choose the
 * title) come from the intent. The grid selection fills name, price and oldPrice, and the amount
 * field drives the totals shown. Submitting checks login, selection and a non-empty amount before
 * addOrder, which on success broadcasts the change and starts GasStationPayActivity for a result.
 */
package com.dalritix.app.activity.tabIndex.gasstation;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.activity.login.LoginActivity;
import com.dalritix.app.activity.tabMessage.gasstationorder.GasStationPayActivity;
import com.dalritix.app.adapter.tabIndex.gasstation.OilTypeAdapter;
import com.dalritix.app.entry.GasStationInfo;
import com.dalritix.app.entry.ShopOrderInfo;
import com.dalritix.app.utils.UserManager;

/**
 * 加油充电选择
 */
public class GasStationServiceActivity extends BaseActivity {

	private GasStationInfo mGasStationInfo;
	private int mType;

	private TextView total_price;
	private TextView coupon_use_num;
	private TextView coupon_value;
	private EditText oil_amount;
	private TextView oil_total_price;
	private GridView oil_type_list;
	private OilTypeAdapter mAdapter = null;
	private String name = "";
	private String oldPrice = "";
	private String price = "";

	@Override
	protected void initConfig() {
		super.initConfig();
		// Both extras must be set by the caller: initViews reads mGasStationInfo.items, and a
		// missing type leaves 0, so no title is set.
		mGasStationInfo = (GasStationInfo) getIntent().getSerializableExtra(
				"entity");
		mType = getIntent().getIntExtra("type", 0);
	}

	@Override
	protected int getContentViewRes() {
		return R.layout.activity_gas_station_service;
	}

	@Override
	protected void initViews() {
		super.initViews();
		if (mType == 1) {
			setTopBarTitle(R.string.title_activity_gas_station_service);
		} else if (mType == 2) {
			setTopBarTitle("快速加气");
		} else if (mType == 3) {
			setTopBarTitle("快速充电");
		}
		total_price = (TextView) findViewById(R.id.total_price);
		coupon_use_num = (TextView) findViewById(R.id.coupon_use_num);
		coupon_value = (TextView) findViewById(R.id.coupon_value);
		oil_amount = (EditText) findViewById(R.id.oil_amount);
		oil_total_price = (TextView) findViewById(R.id.oil_total_price);
		TextChange textChange = new TextChange();
		oil_amount.addTextChangedListener(textChange);

		oil_type_list = (GridView) findViewById(R.id.oil_type_list);

		oil_type_list.setNumColumns(2);

		mAdapter = new OilTypeAdapter(getContext());
		mAdapter.setDataSource(mGasStationInfo.items);
		oil_type_list.setAdapter(mAdapter);
		oil_type_list.setOnItemClickListener(new OnItemClickListenerImpl());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches the pay screen started in addOrder; when it returns result code
		// 20, this screen closes as well.
		if (requestCode == 1 && resultCode == 20)
			finish();
	}

	/**
	 * The total is the entered amount as a whole number, not scaled by price: "200" gives 200.
	 * Decimal or empty text makes Integer.valueOf throw NumberFormatException.
	 */
	private int getTotalPrice() {
		int totalPrice = 0;
		totalPrice += Integer.valueOf(oil_amount.getText().toString());
		return totalPrice;
	}

	public void addOrder() {
		final String total = String.valueOf(getTotalPrice());
		getMoccaApi().addGasStationOrder(mGasStationInfo.id, 0, mType, name,
				oldPrice, price, oil_amount.getText().toString(),
				total,
				new Response.Listener<ShopOrderInfo>() {
					@Override
					public void onResponse(ShopOrderInfo response) {
						toast(response.msg);
						// Only status 1 goes on to payment; the server message is toasted either
						// way.
						if (response.status != 1) return;
						// Notifies receivers of this action that an order changed, with type 1.
						Intent i = new Intent("gasstation_order_state_changed");
						i.putExtra("type", 1);
						sendBroadcast(i);
						Intent payIntent = new Intent(mActivity,
								GasStationPayActivity.class);
						payIntent.putExtra("id", response.orderId);
						// The total captured when the order was placed, so edits made while the
						// request was pending do not change the total sent to payment.
						payIntent.putExtra("param_total", total);
						payIntent.putExtra("entity", mGasStationInfo);
						payIntent.putExtra("type", mType);
						startActivityForResult(payIntent, 1);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						System.out.println();
					}
				});
	}

	private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> adapter, View view,
				int position, long id) {
			// The selection keeps the item's name and prices for the order; name stays empty until
			// a pick, which onClick checks.
			GasStationInfo.Items mInfo = (GasStationInfo.Items) mAdapter
					.getItem(position);
			name = mInfo.name;
			price = mInfo.price;
			oldPrice = mInfo.oldPrice;

			mAdapter.setSelectedPosition(position);
			// Invalidating makes the grid redraw, so the new selected position shows.
			mAdapter.notifyDataSetInvalidated();
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_order:
			if (UserManager.getUserInfo() == null) {
				Intent logon = new Intent(mActivity, LoginActivity.class);
				mActivity.startActivity(logon);
			} else if ("".equals(name) || name == null) {
				toast("请选择一种油品");
			} else if (!"".equals(oil_amount.getText().toString())) {
				addOrder();
			}
			break;
		case R.id.coupon_layout:// 选择优惠卷
			toast("没有可用的优惠券");
			break;
		}
	}

	class TextChange implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence cs, int start, int before,
				int count) {
			// Both labels show the typed amount as it is, e.g. typing 150 shows ￥150 and 150元, the
			// same value getTotalPrice sends.
			oil_total_price.setText(String.format("￥%s", oil_amount.getText()));
			total_price.setText(String.format("%s元", oil_amount.getText()));
		}

		@Override
		public void afterTextChanged(Editable edt) {
		}

	}
}
