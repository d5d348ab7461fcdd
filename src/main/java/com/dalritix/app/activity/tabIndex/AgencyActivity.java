package com.dalritix.app.activity.tabIndex;

import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.protocol.MoccaApi;
import com.dalritix.app.utils.CommonHelper;

/**
 * 上门检测代办：列出代办项目，可预约上门检测或电话咨询
 */
public class AgencyActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected int getContentViewRes() {
		return R.layout.activity_agency;
	}

	@Override
	protected void initViews() {
		super.initViews();
		setTopBarTitle(R.string.agency_title);
		ListView list = (ListView) findViewById(R.id.agency_list);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.agency_items)));
		findViewById(R.id.btn_appointment).setOnClickListener(this);
		findViewById(R.id.btn_call).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_appointment:
				// 预约走上门车检的服务下单流程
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
