/*
 * Checks that the phone and password are filled in and sends them to the login API with the stored
 * longitude and latitude. On status 1 it saves the phone and token, stores the user with a derived
 * safe code and a truncated invitation amount, starts push, and broadcasts the login change. It
 * then opens the maintainer screen for non-normal users and returns RESULT_LOGIN. Register and
 * forgot-password links open their own screens.
 */
package com.dalritix.app.activity.login;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.android.pushservice.PushManager;
import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.activity.maintainer.MaintainerActivity;
import com.dalritix.app.entry.UserEntry;
import com.dalritix.app.utils.Constants;
import com.dalritix.app.utils.MoccaPreferences;
import com.dalritix.app.utils.UserManager;
import com.dalritix.app.utils.Window;
import com.dalritix.app.utils.baidu.Utils;

/**
 * 登录界面：成功后返回结果码20
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Set only after a successful login. Leaving any other way keeps the default canceled result.
	 */
	public static final int RESULT_LOGIN = 20;

	private EditText edtPhonenum;
	private EditText etPassword;
	private View btnLogin;

	@Override
	protected int getContentViewRes() {
		return R.layout.activity_login;
	}

	@Override
	protected void initViews() {
		super.initViews();
		setTopBarTitle(R.string.login_title);
		edtPhonenum = (EditText) findViewById(R.id.edtPhonenum);
		etPassword = (EditText) findViewById(R.id.password);
		btnLogin = findViewById(R.id.btn_login);
		// Prefilled with the phone saved by the last successful login.
		edtPhonenum.setText(MoccaPreferences.USERNAME.get());
	}

	@Override
	protected void initEvents() {
		super.initEvents();
		btnLogin.setOnClickListener(this);
		findViewById(R.id.tv_register).setOnClickListener(this);
		findViewById(R.id.tv_forget_password).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_login:
				login();
				break;
			case R.id.tv_register:
				Window.redirectPage(getContext(), RegisterVerifyActivity.class);
				break;
			case R.id.tv_forget_password:
				Window.redirectPage(getContext(), ResetPasswordActivity.class);
				break;
			default:
				break;
		}
	}

	private void login() {
		// The phone is trimmed but the password is not, so spaces in a password are sent as typed.
		final String phone = edtPhonenum.getText().toString().trim();
		String pwd = etPassword.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			toast(R.string.input_phone_null);
			return;
		}
		if (TextUtils.isEmpty(pwd)) {
			toast(R.string.input_password_null);
			return;
		}
		hideInputSoft();
		// 请求期间禁用按钮，防止重复提交
		btnLogin.setEnabled(false);
		getMoccaApi().login(phone, pwd, "", "", "", MoccaPreferences.LNG.get(), MoccaPreferences.LAT.get(), "3",
				new Response.Listener<UserEntry>() {
					@Override
					public void onResponse(UserEntry response) {
						// Re-enabled on every answer, including a non-1 status, so the user can
						// try again. The server message is shown in either case.
						btnLogin.setEnabled(true);
						toast(response.msg);
						if (response.status == 1) {
							MoccaPreferences.USERNAME.put(phone);
							MoccaPreferences.TOKEN.put(response.result.getToken());
							UserManager.setUserInfo(response.result);
							// The safe code kept on the user is the MD5 of the server's safeCode
							// followed by the ENCRY_KEY meta-data value.
							UserManager.getUserInfo().setSafeCode(Utils.MD5(response.result.safeCode + Utils.getMetaValue(mActivity, "ENCRY_KEY")));
							// 去掉小数点后面多余的位数（不四舍五入）
							String money = response.result.invitationMoney;
							// Extra decimals are cut, not rounded. For example, "12.3456" becomes
							// "12.34". "12.3", "12" and null are left unchanged.
							if (money != null && money.contains(".")) {
								String[] substr = money.split("\\.");
								if (substr.length > 1 && substr[1].length() > 2) {
									money = substr[0] + "." + substr[1].substring(0, 2);
								}
							}
							UserManager.getUserInfo().setInvitationMoney(money);
							// Push registration uses the api_key meta-data value and starts only
							// after a successful login.
							PushManager.startWork(getApplicationContext(), 0, Utils.getMetaValue(mActivity, "api_key"));
							sendBroadcast(new Intent(Constants.ACTION_LOGIN_STATUS_CHANGED));
							// 维修工登录后进入维修工端
							if (response.result.m_id != UserEntry.USERTYPE.NORMAL.type) startActivity(new Intent(mActivity, MaintainerActivity.class));
							setResult(RESULT_LOGIN);
							finish();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						btnLogin.setEnabled(true);
						netErrorToast();
					}
				});
	}
}
