/*
 * Service menu page: applies a bundled font to one text view and, through onClick, sends each
 * service entry to its own activity. The violation query opens only when UserManager.isLogged
 * returns true. The gas station and repair shop entries go through Window.redirectPage, while the
 * accident and inspection entries build intents and start them on mActivity.
 */
package com.dalritix.app.activity.tabIndex;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.activity.tabIndex.gasstation.GasStationMapActivity;
import com.dalritix.app.activity.tabIndex.shop.CommissionActivity;
import com.dalritix.app.activity.tabIndex.shop.ShopActivity;
import com.dalritix.app.activity.tabIndex.violation.QueryRuleActivity;
import com.dalritix.app.utils.UserManager;
import com.dalritix.app.utils.Window;

public class MoreServiceActivity extends BaseActivity {


	@Override
	protected int getContentViewRes() {
		return R.layout.activity_more_service;
	}

	@Override
	protected void initViews() {
		super.initViews();
		setTopBarTitle(R.string.title_activity_more_service);
		
		 // createFromAsset throws if the font file is missing from assets.
		 Typeface fontFace = Typeface.createFromAsset(getAssets(),"fzltxh.TTF");
		 TextView text =(TextView) findViewById(R.id.ttf);
		 text.setTypeface(fontFace);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.car_gasstation_layout:
			Window.redirectPage(getContext(),GasStationMapActivity.class);
			break;
		case R.id.car_accident_layout:
			Intent intent = new Intent(mActivity, AgencyActivity.class);
			mActivity.startActivity(intent);
			break;
		case R.id.car_inspection_layout:
			Intent i = new Intent(mActivity,CommissionActivity.class);
			mActivity.startActivity(i);
			break;
		case R.id.car_violation_layout:
			// When isLogged returns false, this branch starts nothing.
			if (UserManager.isLogged(this)) Window.redirectPage(getContext(), QueryRuleActivity.class);
			break;
		case R.id.car_repair_layout:
			Window.redirectPage(getContext(), ShopActivity.class);
			break;
		
		}
	}

}
