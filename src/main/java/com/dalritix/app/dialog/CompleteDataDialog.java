/*
 * Asks the user to complete their account data and, on confirm, opens the matching screen. type
 * picks the message shown. Any click closes the dialog first, and only confirm goes on to start an
 * activity. For TYPE_MEMBER_AUTHENTICATION that is member authentication. Otherwise the current
 * user's pwdType and bankType choose between the password screen and the user-info screen.
 */
package com.dalritix.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalritix.app.R;
import com.dalritix.app.activity.ChangePasswordActivity;
import com.dalritix.app.activity.CompleteUserInfoActivity;
import com.dalritix.app.entry.UserEntry;
import com.dalritix.app.utils.UserManager;

/**
 * 提示用户完善资料的对话框
 * <p/>
 * type 1：已是会员但资料不全（pwdType == 2 先完善密码，之后 ChangePasswordActivity 会接着去完善银行卡；
 * 只有 bankType == 2 时直接去完善银行卡）<br/>
 * type 2：还没有会员编码，去会员认证
 */
public class CompleteDataDialog extends Dialog implements View.OnClickListener {

	public static final int TYPE_COMPLETE_INFO = 1;
	public static final int TYPE_MEMBER_AUTHENTICATION = 2;

	private final int type;

	/**
	 * type is fixed for the dialog's life and is read in both onCreate and onClick.
	 */
	public CompleteDataDialog(Context context, int type) {
		super(context, R.style.Default_Dialog_Style);
		this.type = type;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the lookups that follow. The message then uses the member
		// authentication text only for type 2, and any other value, unknown ones included, gets
		// the complete-info text.
		setContentView(R.layout.dialog_complete_data);
		((TextView) findViewById(R.id.message)).setText(type == TYPE_MEMBER_AUTHENTICATION
				? R.string.complete_data_member_authentication : R.string.complete_data_info);
		findViewById(R.id.cancel).setOnClickListener(this);
		findViewById(R.id.confirm).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dismissed before the id check, so both cancel and confirm close the dialog.
		dismiss();
		if (v.getId() != R.id.confirm) {
			return;
		}
		if (type == TYPE_MEMBER_AUTHENTICATION) {
			CompleteUserInfoActivity.startMermberAuthentication(getContext());
			return;
		}
		// Only a known user whose pwdType is not 2 and whose bankType is 2 goes to
		// CompleteUserInfoActivity. For example, pwdType 2 with bankType 2 goes to
		// ChangePasswordActivity, as do a null user and any bankType other than 2.
		UserEntry.UserInfo user = UserManager.getUserInfo();
		if (user != null && user.pwdType != 2 && user.bankType == 2) {
			CompleteUserInfoActivity.start(getContext());
		} else {
			ChangePasswordActivity.start(getContext());
		}
	}
}
