/*
 * Form for adding or editing a car for violation queries. initConfig reads an optional
 * "entry_info" car; when it is present, initViews fills the fields and shows the edit title. The
 * query city comes back from ProvinceActivity with RESULT_OK and sets both mCityInfo and the
 * engine and VIN hints. save validates the input and sends addCarinfo with the city passed through
 * CommonHelper.stringToObj. On success it deletes the old record by id when editing, then closes.
 */
package com.dalritix.app.activity.tabIndex.violation;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.entry.MyCarInfos;
import com.dalritix.app.entry.RuleProvinceInfos;
import com.dalritix.app.utils.AllCapTransformationMethod;
import com.dalritix.app.utils.CommonHelper;
import com.dalritix.app.utils.UserManager;

/**
 * 添加（或修改）违章查询车辆：车牌、查询城市（ProvinceActivity 模式1）、发动机号、车架号。
 * 传入 entry_info 时为修改：保存新记录后删除旧记录。
 */
public class AddQueryActivity extends BaseActivity implements View.OnClickListener {

	private static final int REQUEST_CITY = 1;

	private MyCarInfos.MyCarInfo mCarInfo;
	/**
	 * Rules of the selected city. It stays null until a city is set, and save refuses to submit
	 * while it is null.
	 */
	private RuleProvinceInfos.RuleCityInfo mCityInfo;
	private EditText etPlate, etEngine, etVin;
	private TextView tvCity;
	private View btnSave;

	@Override
	protected int getContentViewRes() {
		return R.layout.activity_add_query;
	}

	@Override
	protected void initConfig() {
		super.initConfig();
		mCarInfo = (MyCarInfos.MyCarInfo) getIntent().getSerializableExtra("entry_info");
	}

	@Override
	protected void initViews() {
		super.initViews();
		setTopBarTitle(mCarInfo == null ? R.string.add_query_title : R.string.edit_query_title);
		etPlate = (EditText) findViewById(R.id.plate_number);
		etEngine = (EditText) findViewById(R.id.engine_number);
		etVin = (EditText) findViewById(R.id.vin_number);
		tvCity = (TextView) findViewById(R.id.query_city);
		btnSave = findViewById(R.id.submit);
		// A TransformationMethod changes only the displayed text, not getText(), which is why save
		// uppercases the input again.
		etPlate.setTransformationMethod(new AllCapTransformationMethod());
		etEngine.setTransformationMethod(new AllCapTransformationMethod());
		etVin.setTransformationMethod(new AllCapTransformationMethod());
		tvCity.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		if (mCarInfo != null) {
			// The stored carhead and carnum are joined into one plate string, which save splits
			// again at its first character.
			etPlate.setText(mCarInfo.carhead + mCarInfo.carnum);
			etEngine.setText(mCarInfo.engine);
			etVin.setText(mCarInfo.vin);
			// A city stored on the car restores both the city label and the number hints.
			if (mCarInfo.cityInfo != null) {
				setCity(mCarInfo.cityInfo);
			}
		}
	}

	private void setCity(RuleProvinceInfos.RuleCityInfo cityInfo) {
		mCityInfo = cityInfo;
		tvCity.setText(cityInfo.city_name);
		// 城市要求的发动机号、车架号位数（0 为全部）作为提示
		etEngine.setHint(cityInfo.engine == 1 ? numberHint(R.string.add_query_engine, cityInfo.engineno) : getString(R.string.add_query_optional, getString(R.string.add_query_engine)));
		// classa and classno drive the VIN hint the same way engine and engineno drive the engine
		// hint. A flag other than 1 marks the field optional.
		etVin.setHint(cityInfo.classa == 1 ? numberHint(R.string.add_query_vin, cityInfo.classno) : getString(R.string.add_query_optional, getString(R.string.add_query_vin)));
	}

	private String numberHint(int label, String digits) {
		// Zero or empty digits ask for the full number. E.g. engineno "6" gives the add_query_last
		// text with "6".
		return "0".equals(digits) || TextUtils.isEmpty(digits) ? getString(R.string.add_query_full, getString(label))
				: getString(R.string.add_query_last, getString(label), digits);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.query_city:
				Intent intent = new Intent(this, ProvinceActivity.class);
				intent.putExtra("select_city_mode", 1);
				startActivityForResult(intent, REQUEST_CITY);
				break;
			case R.id.submit:
				save();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK with data counts; a cancelled pick keeps the current city.
		if (requestCode == REQUEST_CITY && resultCode == RESULT_OK && data != null) {
			setCity((RuleProvinceInfos.RuleCityInfo) data.getSerializableExtra("entry_info"));
		}
	}

	private void save() {
		if (!UserManager.isLogged(getContext())) {
			return;
		}
		// Inputs are trimmed and uppercased, so " abc12 " is sent as "ABC12".
		String plate = etPlate.getText().toString().trim().toUpperCase();
		String engine = etEngine.getText().toString().trim().toUpperCase();
		String vin = etVin.getText().toString().trim().toUpperCase();
		// Plates shorter than 7 characters are rejected. This also guarantees that the substring
		// calls below have a first character.
		if (plate.length() < 7) {
			toast(R.string.add_query_plate_error);
			return;
		}
		if (mCityInfo == null) {
			toast(R.string.add_query_city_null);
			return;
		}
		// A number is required only when the city flags it with 1; otherwise it may be sent empty.
		if ((mCityInfo.engine == 1 && TextUtils.isEmpty(engine)) || (mCityInfo.classa == 1 && TextUtils.isEmpty(vin))) {
			toast(R.string.add_query_number_null);
			return;
		}
		// The button stays disabled until a reply or error arrives, so a second tap cannot submit
		// twice.
		btnSave.setEnabled(false);
		boolean edit = mCarInfo != null;
		// The plate is split into its first character and the rest; e.g. a seven-character plate
		// gives 1 + 6. Car details outside the form are copied from the edited car, or sent as
		// empty strings when adding.
		getMoccaApi().addCarinfo(UserManager.getUserId(), plate.substring(0, 1), plate.substring(1),
				edit ? mCarInfo.cartime : "", edit ? mCarInfo.carbrand : "", edit ? mCarInfo.carseries : "",
				edit ? mCarInfo.carstyle : "", engine, vin, CommonHelper.stringToObj(mCityInfo),
				new Response.Listener<MyCarInfos>() {
					@Override
					public void onResponse(MyCarInfos response) {
						btnSave.setEnabled(true);
						toast(response.msg);
						if (response.status == 1) {
							// Editing saves the new record first and only then deletes the old
							// one, so a failed save leaves the old record in place.
							if (mCarInfo != null) {
								removeOld(mCarInfo.id);
							}
							// finish does not wait for removeOld's reply.
							finish();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						btnSave.setEnabled(true);
						netErrorToast();
					}
				});
	}

	/**
	 * Sends the delete and ignores both its reply and any error.
	 */
	private void removeOld(String id) {
		getMoccaApi().delCarlist(id, new Response.Listener<MyCarInfos>() {
			@Override
			public void onResponse(MyCarInfos response) {
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}
}
