package com.dalritix.app.activity.tabIndex.shop;

import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.activity.tabIndex.ServiceDetailActivity;
import com.dalritix.app.protocol.MoccaApi;
import com.dalritix.app.utils.CommonHelper;

/**
 * 年检委托：说明办理流程，委托办理走上门车检下单，或电话咨询
 */
public class CommissionActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected int getContentViewRes() {
		return R.layout.activity_commission;
	}

	@Override
	protected void initViews() {
		super.initViews();
		setTopBarTitle(R.string.commission_title);
		ListView list = (ListView) findViewById(R.id.commission_steps);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.commission_steps)));
		findViewById(R.id.btn_commission).setOnClickListener(this);
		findViewById(R.id.btn_call).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_commission:
				Intent intent = new Intent(mActivity, ServiceDetailActivity.class);
				intent.putExtra("id", MoccaApi.SERVICE_TYPE.insurance.type);
				startActivity(intent);
				break;
			case R.id.btn_call:
				CommonHelper.callPhone(getContext(), getString(R.string.service_phone_number));
				break;
			default:
				break;
		}
	}
}
