/*
 * Configures AgencyActivity with this screen's layout, title, step view, step text array and
 * button, all passed through the constructor.
 */
package com.dalritix.app.activity.tabIndex.shop;

import com.dalritix.app.R;
import com.dalritix.app.activity.tabIndex.AgencyActivity;

/**
 * 年检委托：说明办理流程，委托办理走上门车检下单，或电话咨询
 */
public class CommissionActivity extends AgencyActivity {

	public CommissionActivity() {
		super(R.layout.activity_commission, R.string.commission_title, R.id.commission_steps, R.array.commission_steps, R.id.btn_commission);
	}
}
