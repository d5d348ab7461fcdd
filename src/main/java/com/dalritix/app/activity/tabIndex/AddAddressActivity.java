/*
 * Lets the user build a service address. The area comes from AreaSelectionActivity or from a
 * location fix, and the detail is typed in. Location fixes arrive as JSON strings on mHandler,
 * which fills both fields. The LocationService created by the locate button is kept in a field so
 * onDestroy can stop it. Submit checks both fields and returns the joined address plus the area
 * with result code 20.
 */
package com.dalritix.app.activity.tabIndex;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.utils.LocationService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务地点：选择地区（或定位）并填写详细地址，结果码20返回 address 与 area
 */
public class AddAddressActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Matched in onActivityResult together with result code 20, which AreaSelectionActivity sets
	 * when an area is chosen.
	 */
	private static final int REQUEST_AREA = 1;

	private TextView tvArea;
	private EditText etDetail;
	private LocationService mLocationService;

	@Override
	protected int getContentViewRes() {
		return R.layout.activity_service_address;
	}

	@Override
	protected void initViews() {
		super.initViews();
		setTopBarTitle(R.string.service_address_title);
		tvArea = (TextView) findViewById(R.id.area);
		etDetail = (EditText) findViewById(R.id.address_detail);
		tvArea.setOnClickListener(this);
		findViewById(R.id.btn_location).setOnClickListener(this);
		findViewById(R.id.submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.area:
				startActivityForResult(new Intent(this, AreaSelectionActivity.class), REQUEST_AREA);
				break;
			case R.id.btn_location:
				toast(R.string.service_address_locating);
				// Each tap creates a new service and replaces the field, so onDestroy stops the
				// latest one.
				mLocationService = new LocationService(getContext(), true);
				mLocationService.start(mHandler);
				break;
			case R.id.submit:
				String area = tvArea.getText().toString();
				String detail = etDetail.getText().toString().trim();
				if (TextUtils.isEmpty(area)) {
					toast(R.string.service_address_area_null);
				} else if (TextUtils.isEmpty(detail)) {
					toast(R.string.service_address_detail_null);
				} else {
					Intent data = new Intent();
					// The area's spaces are removed before the detail is appended. Area "A B C"
					// with detail "D" gives address "ABCD", while area keeps "A B C".
					data.putExtra("address", area.replace(" ", "") + detail);
					data.putExtra("area", area);
					setResult(20, data);
					finish();
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_AREA && resultCode == 20 && data != null) {
			// areaName holds the chosen levels separated by spaces.
			tvArea.setText(data.getStringExtra("areaName"));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mLocationService != null) {
			mLocationService.stop();
		}
	}

	/**
	 * 定位结果（消息6，JSON 字符串）：地区取省市区，详细地址取去掉省市区后的部分
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Messages other than location results are ignored.
			if (msg.what != LocationService.LOCATION_RESULT) {
				return;
			}
			try {
				JSONObject jo = new JSONObject((String) msg.obj);
				String province = jo.optString("province");
				String city = jo.optString("city");
				String district = jo.optString("district");
				String address = jo.optString("address");
				// The city is dropped when it equals the province. Runs of spaces are then
				// collapsed and the ends trimmed. Province "P", city "P", district "D" gives "P
				// D", which becomes "P D". Missing keys read as empty strings.
				String area = (province + " " + (city.equals(province) ? "" : city) + " " + district).replaceAll(" +", " ").trim();
				tvArea.setText(area);
				String prefix = area.replace(" ", "");
				// The area without spaces is cut from the front of the address when it matches.
				// Area "P D" gives prefix "PD", so "PDRoad1" becomes "Road1". Otherwise the full
				// address is kept.
				etDetail.setText(address.startsWith(prefix) ? address.substring(prefix.length()) : address);
			} catch (JSONException e) {
				// Malformed JSON leaves both fields unchanged.
				e.printStackTrace();
			}
		}
	};
}
