/*
 * Registers an account from a phone number, an SMS verification code and a password. onCreate
 * starts a location service whose handler writes lat and lng, which the register request later
 * sends as they stand. Tapping tvGetVerifyCode requests a register code and, on success, starts a
 * countdown that mHandler drives by posting messages to itself. A successful register response
 * stores the user, hashes the safe code, trims the invitation money, broadcasts a login change,
 * starts push work and closes the screen.
 */
package com.dalritix.app.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.android.pushservice.PushManager;
import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.entry.BaseEntry;
import com.dalritix.app.entry.UserEntry;
import com.dalritix.app.protocol.MoccaApi;
import com.dalritix.app.utils.LocationService;
import com.dalritix.app.utils.UserManager;
import com.dalritix.app.utils.Window;
import com.dalritix.app.utils.baidu.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证码注册界面
 */
public class RegisterVerifyActivity extends BaseActivity implements View.OnClickListener {
   
	private EditText edtPhonenum;
	private EditText etVerifynum;
	private EditText etPassword;
	/**
	 * Filled by the generated ViewInjector, which writes this field directly, so it cannot be
	 * private.
	 */
	@InjectView(R.id.tvGetVerifyCode)
	TextView tvGetVerifyCode;


	private ToggleButton isencrypted;



	/**
	 * Both start empty and change only when a location message carries both keys; a register
	 * tapped before any fix sends empty strings.
	 */
	private String lat = "";
	private String lng = "";


	@Override
	protected int getContentViewRes() {
		return R.layout.activity_register_verify;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTopBarTitle(R.string.register_button);
		//启动定位
		LocationService mLocationService = new LocationService(getContext(), true);
		mLocationService.start(new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					// Only messages with what equal to 6 are read, and their obj is cast to a JSON
					// string.
					case 6:
						String json = (String) msg.obj;
						Log.e("注册定位====",json);
						try {
							JSONObject jo = new JSONObject(json);
							// If either key is missing, or the JSON fails to parse, lat and lng
							// keep their previous values.
							if (jo.has("latitude") && jo.has("longitude")){
								lat = jo.getString("latitude");
								lng = jo.getString("longitude");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
				}
			}
		});

		// Sets the EditText fields that checkInput and the register request read, so it must run
		// before any click is handled.
		findView();
	}



	public void findView() {
		edtPhonenum = (EditText) findViewById(R.id.edtPhonenum);
	
		etVerifynum = (EditText) findViewById(R.id.et_verifynum_input);
		etPassword = (EditText) findViewById(R.id.password);
		isencrypted = (ToggleButton) findViewById(R.id.isEncrypted);
		TextView regetTV = (TextView) findViewById(R.id.isRead);
		regetTV.setText(Html.fromHtml("<font color=#1883f0><u>用户协议</u></font>"));
		findViewById(R.id.btRegisterverify).setOnClickListener(this);
	
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.btRegisterverify:

			// The request runs only once checkInput has passed, and deviceid is always sent empty.
			if(checkInput() ){
				String deviceid = "";
				getMoccaApi().verifyCode(
						deviceid,
						edtPhonenum.getText().toString(),
						etVerifynum.getText().toString(),
						etPassword.getText().toString(), "3",
						"", lng,  lat,
						new Response.Listener<UserEntry>() {
							@Override
							public void onResponse(UserEntry response) {

								toast(response.msg);
								// Only status 1 counts as success; any other status shows just the
								// server message.
								if (response.status == 1) {
									UserManager.setUserInfo(response.result);
									// The stored safe code becomes the MD5 of the returned
									// safeCode followed by the ENCRY_KEY meta value.
									UserManager.getUserInfo().setSafeCode(Utils.MD5(response.result.safeCode + Utils.getMetaValue(RegisterVerifyActivity.this.mActivity,"ENCRY_KEY")));
									// Cuts the fraction to two digits without rounding: "12.3456"
									// is stored as "12.34", while "12.3" and "12" are stored
									// unchanged.
									if (response.result.invitationMoney.contains(".")){
										String [] substr = response.result.invitationMoney.split("\\.");
										if (substr[1].length()>2){
											UserManager.getUserInfo().setInvitationMoney(substr[0] + "." +substr[1].substring(0,2));
										}else {
											UserManager.getUserInfo().setInvitationMoney(response.result.invitationMoney);
										}
									}else {
										UserManager.getUserInfo().setInvitationMoney(response.result.invitationMoney);
									}
									// Other components hear of the login by this broadcast, and
									// push work then starts with the api_key meta value before the
									// screen closes.
									sendBroadcast(new Intent("action_login_status_changed"));
									PushManager.startWork(getApplicationContext(), 0,
											Utils.getMetaValue(RegisterVerifyActivity.this.mActivity, "api_key"));
									RegisterVerifyActivity.this.finish();
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								netErrorToast();
							}
						});
			}
			break;
		case R.id.isRead:
			Window.redirectPage(getContext(), AgreementActivity.class);
			break;
		case R.id.isEncrypted:
			if(isencrypted.isChecked()){
				// The password is shown while checked and masked again when unchecked.
				etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			}else{
				etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 验证手机号码输入框是否为空
     */
	private boolean checkPhoneInput(){
		// Empty phone text shows a toast and returns false; onGetVerifyCode uses it so that no
		// code is requested without a number.
		boolean isPass = false;
		if(TextUtils.isEmpty(edtPhonenum.getText().toString())){
			Toast.makeText(mActivity,R.string.input_phone_null, Toast.LENGTH_SHORT).show();
		} else {
			isPass = true;
		}
		return isPass;
	}

	/**
	 *  获取验证码
     */
	@OnClick(R.id.tvGetVerifyCode)
	public void onGetVerifyCode(){
		// On status 1 the tag is set to 60 and one message starts the countdown in mHandler.
		if (checkPhoneInput()) {
			getMoccaApi().getVerifyCode(
					edtPhonenum.getText().toString(),
					"YOUR_VERIFY_CODE_KEY",
					MoccaApi.VERIFYCODE.REGISTER.type,
					new Response.Listener<BaseEntry>() {
						@Override
						public void onResponse(BaseEntry response) {
							toast(response.getMsg());
							if (response.status == 1) {
								tvGetVerifyCode.setTag(60);
								mHandler.sendEmptyMessage(0);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							netErrorToast();
						}
					});
		}
	}


	/**
	 * Counts down with the tag on tvGetVerifyCode: each message shows the tag, decrements it and
	 * reposts after 1000 ms while the result is at least 0. From 60 the view shows 60 down to 1,
	 * then on the message that reads 0 the tag becomes -1 and the text is reset at once, so the
	 * wait lasts about 60 seconds.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A null tag means no countdown was ever started, and the message is ignored.
			if (tvGetVerifyCode.getTag() != null) {
				int time = Integer.parseInt(tvGetVerifyCode.getTag()
						.toString());
				tvGetVerifyCode.setText(String.format("%s秒后重试", time));
				time--;
				tvGetVerifyCode.setTag(time);
				if (time >= 0) {
					tvGetVerifyCode.setEnabled(false);
					tvGetVerifyCode.setBackgroundResource(R.drawable.btn_send_verifycode_bg_unable);
					mHandler.sendEmptyMessageDelayed(0, 1000);
				} else {
					tvGetVerifyCode.setBackgroundResource(R.drawable.user_info_exit);
					tvGetVerifyCode.setEnabled(true);
					tvGetVerifyCode.setText("获取验证码");
				}
			}
		}
	};


	/**
	 *  验证输入框不能为空
     */
	private boolean checkInput() {
		// Checks phone, code and password in that order; only the first empty field gets a toast.
		boolean isPass = false;
		if(TextUtils.isEmpty(edtPhonenum.getText().toString())){
			toast(R.string.input_phone_null);
		} else if(TextUtils.isEmpty(etVerifynum.getText().toString())){
			toast(R.string.input_verify_code_null);
		}else if(TextUtils.isEmpty(etPassword.getText().toString())){
			toast(R.string.input_password_null);
		} else {
			isPass = true;
		}
		return isPass;
	}

}
