/*
 * Collects a consignee's name, phone, district and street address, either blank or prefilled from
 * an AddressInfo passed as the "entity" extra, and submits them through getMoccaApi().addAddress.
 * The contact picker and the district screen are both started with request code 1, so
 * onActivityResult tells them apart by result code: RESULT_OK for a picked contact, 20 for a
 * chosen district. One shared TextChange watcher enables the confirm button only while all four
 * fields are non-empty. When the server answers with status 1, the activity returns result code 21
 * and closes.
 */
package com.dalritix.app.activity.shop;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.activity.tabIndex.insurance.InsuranceProvinceActivity;
import com.dalritix.app.entry.AddressInfos;
import com.dalritix.app.entry.BaseEntry;

/**新增地址*/
public class AddAddressActivity extends BaseActivity {
	private TextView consignee_district;
	private EditText consignee_name,consignee_phone,consignee_address;
	private Button add_consignee_address;
	private ImageView default_address_switch;
	/**
	 * True means the next tap on the switch turns it on (type 1). Each tap flips this flag.
	 */
	private boolean isDefaultAddressSwitch = true;
	private AddressInfos.AddressInfo mAddressInfo;
	/**
	 * Sent to the server as the type argument. It stays 1 unless an edited entry's first field is
	 * not "1".
	 */
	private int addressType = 1;//1为默认  2为非默认
	/**
	 * Empty for a new address. Holds the edited entry's id so the same request updates that entry.
	 */
	private String addressid = "";
	
	@Override
	protected void initConfig() {
		super.initConfig();
		// The extra may be absent, which leaves mAddressInfo null and the form empty.
		mAddressInfo = (AddressInfos.AddressInfo) getIntent().getSerializableExtra("entity");
	}
	
	@Override
	protected int getContentViewRes() {
		return R.layout.activity_add_address;
	}

	@Override
	protected void initViews() {
		super.initViews();
		setTopBarTitle(R.string.title_activity_add_address);
		
		add_consignee_address = (Button) findViewById(R.id.add_consignee_address);
		consignee_name = (EditText) findViewById(R.id.consignee_name);
		consignee_phone = (EditText) findViewById(R.id.consignee_phone);
		consignee_district = (TextView) findViewById(R.id.consignee_district);
		consignee_address = (EditText) findViewById(R.id.consignee_address);
		default_address_switch = (ImageView) findViewById(R.id.default_address_switch);
		
		consignee_name.setSelection(consignee_name.length());
		consignee_phone.setSelection(consignee_phone.length());
		consignee_address.setSelection(consignee_address.length());
		
		// A single watcher serves all four fields because every change re-checks all of them
		// together.
		TextChange textChange = new TextChange();
		consignee_name.addTextChangedListener(textChange);
		consignee_phone.addTextChangedListener(textChange);
		consignee_district.addTextChangedListener(textChange);
		consignee_address.addTextChangedListener(textChange);
		
		// The watcher is already attached, so filling the fields here runs onTextChanged and
		// enables the button when the stored entry has all four values.
		if (mAddressInfo!=null) {
			consignee_name.setText(mAddressInfo.name);
			consignee_phone.setText(mAddressInfo.phone);
			consignee_district.setText(mAddressInfo.city);
			consignee_address.setText(mAddressInfo.info);
			// "1" marks the stored default. Any other value shows the closed switch and sends type
			// 2.
			if ("1".equals(mAddressInfo.first)) {
				default_address_switch.setBackgroundResource(R.drawable.switch_open);
			}else{
				default_address_switch.setBackgroundResource(R.drawable.switch_close);
				addressType = 2;
			}
			addressid = mAddressInfo.id;
		}
	}
	
	private String username;
	private String usernumber;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		Activity mActivity = this.mActivity;
		
		// RESULT_OK comes from the contact picker. The district screen answers with 20 instead.
		if (resultCode == Activity.RESULT_OK) {
			
			ContentResolver reContentResolverol = getContentResolver();
			
			Uri contactData = data.getData();
			
			@SuppressWarnings("deprecation")
			Cursor cursor = managedQuery(contactData, null, null, null, null);
			cursor.moveToFirst();
			username = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
			String contactId = cursor.getString(cursor
					.getColumnIndex(ContactsContract.Contacts._ID));
			Cursor phone = reContentResolverol.query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId,
					null, null);
			
			// Every phone row is checked, and each 11-character number overwrites the fields, so
			// the last match wins. For example, "138 0013 8000" is 11 characters once its spaces
			// are removed, so it is accepted.
			while (phone.moveToNext()) {
				usernumber = phone.getString(phone
						.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				if (usernumber.replace(" ", "").length() == 11) {

					consignee_name.setText(username);
					consignee_phone.setText(usernumber);

				} else {
					// The toast appears only while the phone field is still empty. A rejected
					// number after an accepted one shows nothing.
					if ("".equals(consignee_phone.getText().toString())) {
						toast("请输入11位正确手机号码");
					}
				}

			}
		} else if (resultCode == 20) {

			if (data != null) {
				Bundle bundle = data.getExtras();
				// The district screen returns the chosen area under the "areaName" key.
				if (bundle != null && bundle.containsKey("areaName")) {
					consignee_district.setText(bundle.getString("areaName"));
				}
			}
		}
	}
	
	public void addAddress(int type, String addressId){
		
		String name = consignee_name.getText().toString();
		
		String phone = consignee_phone.getText().toString();
		
		String district = consignee_district.getText().toString();
		
		String address = consignee_address.getText().toString();
		
		getMoccaApi().addAddress(name, phone, district, address, addressId, type, new Response.Listener<BaseEntry>() {

			@Override
			public void onResponse(BaseEntry response) {
				toast(response.msg);
				if(response.status == 1){
					Intent intent = new Intent();
					// Result 21 tells ConsigneeAddressActivity to reload its list.
					setResult(21, intent);
					finish();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {				
			}
		});
	}
	
	public void onClick(View v){
		
		switch (v.getId()) {
		//联系人
		case R.id.select_contacts_layout:{
			Intent intent = new Intent(
					Intent.ACTION_PICK,
					ContactsContract.Contacts.CONTENT_URI);
			// Both launches use request code 1, and the callee's result code identifies which one
			// answered.
			startActivityForResult(intent, 1);
			break;}
		//地址
		case R.id.consignee_district_layout:{
			Intent intent = new Intent(getContext(), InsuranceProvinceActivity.class);
			startActivityForResult(intent, 1);
			break;
		}
		//设为默认地址
		case R.id.default_address_switch:{
			if (isDefaultAddressSwitch) {
				addressType = 1;
				findViewById(R.id.default_address_switch).setBackgroundResource(R.drawable.switch_open);
				isDefaultAddressSwitch = false;
			}else{
				addressType = 2;
				findViewById(R.id.default_address_switch).setBackgroundResource(R.drawable.switch_close);
				isDefaultAddressSwitch = true;
			}
			break;
		}
		//确定
		case R.id.add_consignee_address:{
			// trim removes only leading and trailing spaces. For example, " 13800138000 " passes,
			// but inner spaces still count toward the 11.
			if (consignee_phone.getText().toString().trim().length() == 11) {
				addAddress(addressType, addressid);
			}else{
				toast("手机号码输入错误");
			}
			break;
		}
		}
	}

	class TextChange implements TextWatcher {

		public void afterTextChanged(Editable editable) {
		}

		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			boolean Sign1;
			if (consignee_name.getText().length() > 0) {
				Sign1 = true;
			} else {
				Sign1 = false;
			}
			boolean Sign2;
			if (consignee_phone.getText().length() > 0) {
				Sign2 = true;
			} else {
				Sign2 = false;
			}
			boolean Sign3;
			if (consignee_district.getText().length() > 0) {
				Sign3 = true;
			} else {
				Sign3 = false;
			}
			
			boolean Sign4;
			if (consignee_address.getText().length() > 0) {
				Sign4 = true;
			} else {
				Sign4 = false;
			}

			// Each flag is true when its field is non-empty. The button is enabled only if all
			// four are non-empty.
			if (Sign1 & Sign2 & Sign3 & Sign4) {
				add_consignee_address.setBackgroundResource(R.drawable.btn_reserve);
				add_consignee_address.setEnabled(true);
			} else {
				add_consignee_address.setBackgroundResource(R.drawable.btn_gray_bg);
				add_consignee_address.setEnabled(false);
			}
		}
	}
}
