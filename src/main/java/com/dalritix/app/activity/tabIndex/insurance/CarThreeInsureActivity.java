/*
 * Collects the vehicle identification and engine numbers for a plate handed in by the previous
 * insurance page, and submits them with the user's safe code. start packs every extra and finishes
 * the calling page, and initConfig unpacks them under the same keys. The company and insurance
 * lists pass through untouched to InsuranceQuoteActivity.start once the server accepts the
 * numbers. A status of 99 opens login for result, and onActivityResult resubmits when login comes
 * back with result code 20.
 */
package com.dalritix.app.activity.tabIndex.insurance;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.activity.login.LoginActivity;
import com.dalritix.app.entry.BaseEntry;
import com.dalritix.app.entry.InsuranceCompanyInfo;
import com.dalritix.app.entry.InsuranceTypeInfo;
import com.dalritix.app.utils.AllCapTransformationMethod;
import com.dalritix.app.utils.UserManager;

import java.util.ArrayList;

/**
 * 车辆三项参数页面
 */
public class CarThreeInsureActivity extends BaseActivity {
	private TextView license_plate;
	private EditText vehicle_identification_number;
	private EditText engine_number;

	/**
	 * Not used on this page, only carried through to the quote page.
	 */
	private boolean isSelectThree;
	private String carNumber = "", carCity = "";
	private ArrayList<InsuranceCompanyInfo> companyInfoList;
	private ArrayList<InsuranceTypeInfo> mInfoList = null;
	private ArrayList<InsuranceTypeInfo> mHighList = null;
	/**
	 * The empty default is replaced in initConfig by the "vector" extra, which is null if that
	 * extra was absent.
	 */
	ArrayList<Boolean> flag_bs = new ArrayList<Boolean>();

	/**
	 * The extra keys written here must stay identical to those read in initConfig.
	 */
	public static void start(Activity mActivity, boolean isSelectThree, String carNumber, String carCity,
			ArrayList<InsuranceCompanyInfo> companyInfoList,ArrayList<InsuranceTypeInfo> totalList, ArrayList<Boolean> flag_vector, ArrayList<InsuranceTypeInfo> mHighList) {
		Intent intent = new Intent(mActivity, CarThreeInsureActivity.class);
		intent.putExtra("isSelectThree", isSelectThree);
		intent.putExtra("carNumber", carNumber);
		intent.putExtra("carCity", carCity);
		intent.putExtra("entry_info", companyInfoList);
		intent.putExtra("entity", totalList);
		intent.putExtra("vector", flag_vector);
		intent.putExtra("mHighList", mHighList);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mActivity.startActivity(intent);
		// The caller is closed, so going back from this page skips it.
		mActivity.finish();
	}

	@Override
	protected void initConfig() {
		super.initConfig();
		isSelectThree = getIntent().getBooleanExtra("isSelectThree", false);
		carNumber = getIntent().getStringExtra("carNumber");
		carCity = getIntent().getStringExtra("carCity");
		companyInfoList = (ArrayList<InsuranceCompanyInfo>) getIntent().getSerializableExtra("entry_info");
		mInfoList = (ArrayList<InsuranceTypeInfo>) getIntent().getSerializableExtra("entity");
		// Unchecked casts; a wrong element type would only fail later when an element is read.
		flag_bs = (ArrayList<Boolean>) getIntent().getSerializableExtra("vector");
		mHighList = (ArrayList<InsuranceTypeInfo>) getIntent().getSerializableExtra("mHighList");
	}

	@Override
	protected int getContentViewRes() {
		return R.layout.activity_car_three_insure;
	}

	@Override
	protected void initViews() {
		super.initViews();
		setTopBarTitle(R.string.title_activity_insurance);
		
		license_plate = (TextView) findViewById(R.id.license_plate);
		vehicle_identification_number = (EditText) findViewById(R.id.vehicle_identification_number);
		engine_number = (EditText) findViewById(R.id.engine_number);
		
		// Transformation methods change only what is displayed, so addCarNoForAll sends the text
		// exactly as typed, not upper-cased.
		vehicle_identification_number.setTransformationMethod(new AllCapTransformationMethod());
		engine_number.setTransformationMethod(new AllCapTransformationMethod());
		// The plate comes only from the extra and is not editable here, so an empty carNumber
		// blocks submission.
		license_plate.setText(carNumber);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches the login started in addCarNoForAll; result 20 makes the
		// submission run again with the fields as they are.
		if (requestCode == 1 && resultCode == 20) {
			addCarNoForAll();
		} 
	}

	/**
	 * All three fields must be non-empty to submit; otherwise a toast names the missing
	 * identification number first, then the engine number, and an empty plate alone shows nothing.
	 */
	public void addCarNoForAll() {
		if (!TextUtils.isEmpty(license_plate.getText().toString()) && !TextUtils.isEmpty(vehicle_identification_number.getText().toString()) && !TextUtils.isEmpty(engine_number.getText().toString())) {
			// Status 1 moves on to the quote page with the same extras this page was started with.
			// Status 99 opens login with request code 1 and keeps this page open; otherwise it finishes.
			getMoccaApi().addCarNoForAll(UserManager.getUserInfo().safeCode, license_plate.getText().toString(), vehicle_identification_number.getText().toString(),
					engine_number.getText().toString(), new Response.Listener<BaseEntry>() {
						@Override
						public void onResponse(BaseEntry response) {
							if (response.status == 1) {
								InsuranceQuoteActivity.start(mActivity, isSelectThree, carNumber, carCity, companyInfoList, mInfoList, flag_bs, mHighList);
							} else if(response.status == 99){
								Intent i = new Intent(getContext(), LoginActivity.class);
								mActivity.startActivityForResult(i, 1);
								// Skipping finish() keeps this page alive so it can receive the
								// login result in onActivityResult and retry.
								return;
							}
							finish();
						}
					}, new Response.ErrorListener() {
						// Network errors show nothing and leave the page open.
						@Override
						public void onErrorResponse(VolleyError error) {
						}
					});
		} else if(TextUtils.isEmpty(vehicle_identification_number.getText().toString())){
			toast("请填写车辆识别号");
		} else if(TextUtils.isEmpty(engine_number.getText().toString())){
			toast("请填写发动机号");
		}
	}

	/**
	 * Only btn_next is handled; other ids are ignored.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			addCarNoForAll();
			break;
		default:
			break;
		}
	}

}
