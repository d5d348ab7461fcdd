/*
 * Shows the agreement page, with its title set in the top bar and the HTML agreement string
 * resource rendered into a TextView.
 */
package com.dalritix.app.activity.login;

import android.text.Html;
import android.widget.TextView;

import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;

/**
 * 用户协议
 */
public class AgreementActivity extends BaseActivity {

	@Override
	protected int getContentViewRes() {
		return R.layout.activity_agreement;
	}

	@Override
	protected void initViews() {
		super.initViews();
		setTopBarTitle(R.string.agreement_title);
		((TextView) findViewById(R.id.agreement_content)).setText(Html.fromHtml(getString(R.string.agreement_content)));
	}
}
