/*
 * Shows a list of items from a string array. The booking button opens ServiceDetailActivity with
 * the insurance service type id, and the call button dials the service number. The layout, title,
 * list, items and booking button are fields set by the constructor, so a subclass can reuse the
 * same flow with other resources through the protected constructor.
 */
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

	/**
	 * Resource ids fixed at construction and read in getContentViewRes and initViews.
	 */
	private final int mLayout, mTitle, mListId, mItems, mBookId;

	public AgencyActivity() {
		// Android creates activities through the public no-argument constructor, so a subclass
		// needs its own one that calls the protected constructor.
		this(R.layout.activity_agency, R.string.agency_title, R.id.agency_list, R.array.agency_items, R.id.btn_appointment);
	}

	/** 同样做法的页面（年检委托）只换布局、标题、列表及其内容和下单按钮 */
	protected AgencyActivity(int layout, int title, int listId, int items, int bookId) {
		mLayout = layout;
		mTitle = title;
		mListId = listId;
		mItems = items;
		mBookId = bookId;
	}

	@Override
	protected int getContentViewRes() {
		return mLayout;
	}

	@Override
	protected void initViews() {
		super.initViews();
		setTopBarTitle(mTitle);
		ListView list = (ListView) findViewById(mListId);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				getResources().getStringArray(mItems)));
		findViewById(mBookId).setOnClickListener(this);
		// The call button id is not a parameter, so every layout used must contain R.id.btn_call.
		findViewById(R.id.btn_call).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// mBookId is a field, not a constant, so it is compared with if rather than used in a
		// switch.
		if (v.getId() == mBookId) {
			// 预约走上门车检的服务下单流程
			Intent intent = new Intent(mActivity, ServiceDetailActivity.class);
			intent.putExtra("id", MoccaApi.SERVICE_TYPE.insurance.type);
			startActivity(intent);
		} else if (v.getId() == R.id.btn_call) {
			CommonHelper.callPhone(getContext(), getString(R.string.service_phone_number));
		}
	}
}
