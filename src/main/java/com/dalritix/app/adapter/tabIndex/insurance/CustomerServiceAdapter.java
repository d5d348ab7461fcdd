/*
 * Shows customer service rows with ServiceListAdapter's binding over a list that starts empty.
 */
package com.dalritix.app.adapter.tabIndex.insurance;

import android.app.Activity;

import com.dalritix.app.R;
import com.dalritix.app.adapter.tabIndex.claims.ServiceListAdapter;
import com.dalritix.app.entry.CustomerServiceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 定损理赔页的理赔客服列表，不分页；行的绑定与 ServiceListAdapter 相同
 */
public class CustomerServiceAdapter extends ServiceListAdapter {

	public CustomerServiceAdapter(Activity context) {
		// Passes Integer.MAX_VALUE as the page size and 0 for the loading and retry layouts.
		super(context, new ArrayList<CustomerServiceInfo>(), Integer.MAX_VALUE, R.layout.item_customer_service, 0, 0);
	}

	public void setDataSource(List<CustomerServiceInfo> list) {
		setInitData(list);
		notifyDataSetChanged();
	}
}
