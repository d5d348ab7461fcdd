/*
 * Collects a cardholder name, a bank chosen on a bank list screen and a card number, then submits
 * them. Without the key_type extra it saves them as a bank card; with it, it runs member
 * verification, which also sends an invitation code. key_type decides the title and whether the
 * invitation rows show in initViews, and again which validator and API call onNextClick uses. The
 * bank picked in onActivityResult is kept as tvBankName's text and tag plus bankUrl. On status 1
 * the card details are copied into the user info held by UserManager and the screen finishes.
 */
package com.dalritix.app.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalritix.app.R;
import com.dalritix.app.entry.BankInfos;
import com.dalritix.app.entry.BaseEntry;
import com.dalritix.app.entry.MemebeEvidenceInfos;
import com.dalritix.app.utils.UserManager;

public class CompleteUserInfoActivity extends BaseActivity{

	@InjectView(R.id.tvBankName)
	TextView tvBankName;
	@InjectView(R.id.etUserName)
	EditText etUserName;
	@InjectView(R.id.etBankCardNumber)
	EditText etBankCardNumber;
	@InjectView(R.id.etInvitationCode)
	EditText etInvitationCode;
	@InjectView(R.id.llInvitationCode)
	View llInvitationCode;
	@InjectView(R.id.llInviteLabel)
	View llInviteLabel;
	// the logo of the bank picked, kept with its name once the card is bound
	private String bankUrl;

	/**
	 * Without key_type the screen runs the bank-card save flow. FLAG_ACTIVITY_NEW_TASK lets the
	 * caller pass a non-activity context.
	 */
	public static void start(Context mActivity) {
		Intent intent = new Intent(mActivity, CompleteUserInfoActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mActivity.startActivity(intent);
	}

	/**
	 * Only the presence of key_type is checked later, so the value 1 itself does not change
	 * behaviour here.
	 */
	public static void startMermberAuthentication(Context mActivity) {
		Intent intent = new Intent(mActivity, CompleteUserInfoActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("key_type", 1);
		mActivity.startActivity(intent);
	}

	@Override
	protected int getContentViewRes() {
		return R.layout.activity_completeuserinfo;
	}

	@Override
	protected void initViews() {
		super.initViews();
		// The invitation rows show only in the verification flow; the other flow uses GONE so they
		// take no space.
		if (getIntent().hasExtra("key_type")) {
			setTopBarTitle("会员认证");
			llInvitationCode.setVisibility(View.VISIBLE);
			llInviteLabel.setVisibility(View.VISIBLE);
		} else {
			setTopBarTitle("完善信息");
			llInvitationCode.setVisibility(View.GONE);
			llInviteLabel.setVisibility(View.GONE);
		}
	}

	@OnClick(R.id.tvNext)
	public void onNextClick() {
		if (getIntent().hasExtra("key_type")) {
			if (checkInvitationCodeInput()) {
				// The card number is read before the request, so the success callback stores the
				// number that was sent even if the field is edited meanwhile.
				final String bankCode = etBankCardNumber.getText().toString();
				// Arguments go as invitation code, bank name from the tag, card number, then
				// cardholder name; saveBankInfo below takes a different order.
				getMoccaApi().memebeEvidence(
						etInvitationCode.getText().toString(),
						tvBankName.getTag().toString(), bankCode,
						etUserName.getText().toString(),
						new Response.Listener<MemebeEvidenceInfos>() {
							@Override
							public void onResponse(
									MemebeEvidenceInfos memebeEvidenceInfos) {
								// The server message is shown whatever the status; only status 1
								// counts as success.
								toast(memebeEvidenceInfos.msg);
								if (memebeEvidenceInfos.status == 1) {
									// Besides the fields the save flow writes, verification also
									// stores the returned result as codeUser.
									UserManager.getUserInfo().codeUser = memebeEvidenceInfos.result;
									UserManager.getUserInfo().bankType = 1;
									UserManager.getUserInfo().bankCode = bankCode;
									UserManager.getUserInfo().bankName = tvBankName.getTag().toString();
									UserManager.getUserInfo().bankUrl = bankUrl;
									finish();

								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError volleyError) {

							}
						});

			}
		} else {
			if (checkInput()) {
				final String bankCode = etBankCardNumber.getText().toString();
				getMoccaApi().saveBankInfo(etUserName.getText().toString(),
						bankCode, tvBankName.getTag().toString(),
						new Response.Listener<BaseEntry>() {
							@Override
							public void onResponse(BaseEntry baseEntry) {
								toast(baseEntry.msg);
								if (baseEntry.status == 1) {
									UserManager.getUserInfo().bankType = 1;
									UserManager.getUserInfo().bankCode = bankCode;
									UserManager.getUserInfo().bankName = tvBankName.getTag().toString();
									UserManager.getUserInfo().bankUrl = bankUrl;
									finish();
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError volleyError) {
								netErrorToast();
							}
						});
			}
		}

	}

	/**
	 * Runs the same checks in the same order as checkInput, but requires at least 16 card number
	 * characters instead of 14. The first failing check shows its message and returns false. For
	 * example, a 15-digit number passes checkInput but fails here. Only a minimum length is
	 * checked.
	 */
	private boolean checkInvitationCodeInput() {
		boolean isCheck = false;
		if (TextUtils.isEmpty(etUserName.getText().toString())) {
			toast("持卡人不能为空");
		} else if (tvBankName.getTag() == null) {
			toast("请选择您的开户行");
		} else if (TextUtils.isEmpty(etBankCardNumber.getText().toString())) {
			toast("卡号不能为空");
		} else if (etBankCardNumber.getText().toString().length() < 16) {
			toast("卡号长度为16-19位");
		} else {
			isCheck = true;
		}
		return isCheck;
	}

	private boolean checkInput() {
		boolean isCheck = false;
		if (TextUtils.isEmpty(etUserName.getText().toString())) {
			toast("持卡人不能为空");
		} else if (tvBankName.getTag() == null) {
			toast("请选择您的开户行");
		} else if (TextUtils.isEmpty(etBankCardNumber.getText().toString())) {
			toast("卡号不能为空");
		} else if (etBankCardNumber.getText().toString().length() < 14) {
			toast("卡号长度为14-21位");
		} else {
			isCheck = true;
		}
		return isCheck;
	}

	@OnClick(R.id.tvBankName)
	public void onBankNameClick() {
		// Request code 1 is the one onActivityResult matches to read the chosen bank.
		BankListActivity.start(mActivity, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick leaves the previous bank choice untouched.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 1:
					BankInfos.BankInfo bankInfo = (BankInfos.BankInfo) data.getSerializableExtra("key_entity");
					tvBankName.setText(bankInfo.bankName);
					// The tag marks that a bank was chosen: both validators test it for null, and
					// both submit calls read the bank name from it.
					tvBankName.setTag(bankInfo.bankName);
					bankUrl = bankInfo.bankUrl;
					break;
			}
		}
	}
}
