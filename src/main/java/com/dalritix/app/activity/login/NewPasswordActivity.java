/*
 * Sets a new password for the phone number handed over by the previous step. The input must be
 * non-empty, at least 6 characters long and equal to the confirmation field before it is sent. The
 * screen closes on status 1.
 */
package com.dalritix.app.activity.login;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.entry.BaseEntry;

/**
 * 设置新密码（找回密码第二步），手机号由上一步以 phone_num 传入
 */
public class NewPasswordActivity extends BaseActivity implements View.OnClickListener {

	private String phone;
	private EditText etPassword;
	private EditText etConfirm;

	@Override
	protected int getContentViewRes() {
		return R.layout.activity_new_password;
	}

	@Override
	protected void initConfig() {
		super.initConfig();
		// getStringExtra gives null when the extra is absent, and that null is passed to the API
		// as is.
		phone = getIntent().getStringExtra("phone_num");
	}

	@Override
	protected void initViews() {
		super.initViews();
		setTopBarTitle(R.string.new_password_title);
		etPassword = (EditText) findViewById(R.id.password);
		etConfirm = (EditText) findViewById(R.id.password_confirm);
		findViewById(R.id.submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String pwd = etPassword.getText().toString();
		if (TextUtils.isEmpty(pwd)) {
			toast(R.string.input_password_null);
		} else if (pwd.length() < 6) {
			toast(R.string.password_too_short);
		} else if (!pwd.equals(etConfirm.getText().toString())) {
			toast(R.string.password_not_same);
		} else {
			// The button stays disabled until an answer or error arrives, and both listeners
			// enable it again.
			v.setEnabled(false);
			// The listener needs a final reference to the clicked view to enable it again.
			final View submit = v;
			getMoccaApi().settingNewPwd(phone, pwd, new Response.Listener<BaseEntry>() {
				@Override
				public void onResponse(BaseEntry response) {
					submit.setEnabled(true);
					toast(response.msg);
					if (response.status == 1) {
						finish();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					submit.setEnabled(true);
					netErrorToast();
				}
			});
		}
	}
}
