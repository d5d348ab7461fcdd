/*
 * Collects a phone number and a verification code as the first step of a password reset. The
 * get-code view is enabled only while the phone text looks like a mobile number, and a successful
 * code request starts the same 60-step countdown through mHandler. Submitting a non-empty code
 * calls sendVerifyCode, and on status 1 the screen opens NewPasswordActivity with the phone number
 * and closes itself.
 */
package com.dalritix.app.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.entry.BaseEntry;
import com.dalritix.app.protocol.MoccaApi;

/**
 * 重置密码
 */
public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditText phonenum;
    private EditText verifynum;
    /**
     * Set to 1 after a successful code request.
     */
    private int state;

	@InjectView(R.id.tvGetVerifyCode)
	TextView tvGetVerifyCode;




    @Override
    protected int getContentViewRes() {
        return R.layout.activity_resetpassword;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTopBarTitle("验证码");

        phonenum = (EditText) findViewById(R.id.edtPhonenum);
        verifynum = (EditText) findViewById(R.id.et_verifynum_input);

		// tvGetVerifyCode must already be injected here, and it stays disabled until the phone
		// text passes the check below.
		tvGetVerifyCode.setEnabled(false);
		phonenum.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only the first character and the length are checked: "13812345678" enables the
				// view, while "23812345678" or a 10-character number disables it.
				if (String.valueOf(s).startsWith("1") && s.length() == 11){
					tvGetVerifyCode.setEnabled(true);
				}else {
					tvGetVerifyCode.setEnabled(false);
				}

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
    }



    @Override
    protected void initEvents() {
        super.initEvents();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
            	// An empty code does nothing and shows no toast; only the code is sent, and the
            	// phone number is forwarded to the next screen.
            	if(!TextUtils.isEmpty(verifynum.getText().toString())){
            		getMoccaApi().sendVerifyCode(
	            			verifynum.getText().toString(),
	     					new Response.Listener<BaseEntry>() {
	     						@Override
	     						public void onResponse(BaseEntry response) {

	     							toast(response.msg);
	     							if (response.getStatus() == 1) {
	     	                            Intent intent = new Intent();
	     	                            Bundle bundle = new Bundle();
	     	                            // The phone text is read when the response arrives, so
	     	                            // edits made while the request was pending reach the next
	     	                            // screen.
	     	                            bundle.putString("phone_num", phonenum.getText().toString());
	     	                            intent.putExtras(bundle);
	     	                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	     	                            intent.setClass(getContext(), NewPasswordActivity.class);
	     	                            startActivity(intent);
	     	                            finish();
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
        }
    }

	/**
	 *  获取验证码
	 */
	@OnClick(R.id.tvGetVerifyCode)
	public void onGetVerifyCode(){
		if (!TextUtils.isEmpty(phonenum.getText().toString())) {
			// Disabled while the request is pending so repeated taps send no duplicate requests,
			// then re-enabled on either response.
			tvGetVerifyCode.setEnabled(false);
			getMoccaApi().getVerifyCode(
					phonenum.getText().toString(),
					"YOUR_VERIFY_CODE_KEY",
					MoccaApi.VERIFYCODE.RESETPASSWORD.type,
					new Response.Listener<BaseEntry>() {
						@Override
						public void onResponse(BaseEntry response) {
							tvGetVerifyCode.setEnabled(true);
							toast(response.msg);
							if (response.status == 1) {
								// On status 1 the countdown then disables the view again almost at
								// once.
								state = response.status;
								tvGetVerifyCode.setTag(60);
								mHandler.sendEmptyMessage(0);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							tvGetVerifyCode.setEnabled(true);
							netErrorToast();
						}
					});
		} else {
			Toast.makeText(getContext(),"手机号不能为空",Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Same countdown as on the register screen: starting from tag 60 the view shows 60 down to 1,
	 * then resets its text and is enabled again on the message that reads 0.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A null tag means no countdown has started, and the message is ignored.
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



}
