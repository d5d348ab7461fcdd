/*
 * Shows the customer service list on the loss claims screen. loadDatas requests the list through
 * getMoccaApi(). A status of 1 fills the adapter created in initViews and shows the list, and any
 * other status shows the empty-data view instead.
 */
package com.dalritix.app.activity.tabIndex.insurance;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.adapter.tabIndex.insurance.CustomerServiceAdapter;
import com.dalritix.app.entry.CustomerServiceInfos;

public class LossClaimsActivity extends BaseActivity {
	private ListView mList;
	private RelativeLayout data_is_null,net_error; 
	private CustomerServiceAdapter mAdapter = null;
	
	@Override
	protected int getContentViewRes() {
		return R.layout.activity_loss_claims;
	}

	@Override
	protected void initViews() {
		super.initViews();
		setTopBarTitle(R.string.title_activity_loss_claims);
		data_is_null = (RelativeLayout) findViewById(R.id.data_is_null);
		mList = (ListView) findViewById(R.id.customer_service_list);
		mAdapter = new CustomerServiceAdapter(mActivity);
	}
	
	@Override
	protected void loadDatas() {
		super.loadDatas();
		getMoccaApi().getCustomerServiceList(new Response.Listener<CustomerServiceInfos>() {

			@Override
			public void onResponse(CustomerServiceInfos results) {
				// Visibility is swapped so that one of the list and the empty view shows. A
				// request error leaves both as the layout set them.
				if (results.status == 1) {
					data_is_null.setVisibility(View.GONE);
					mList.setVisibility(View.VISIBLE);
					mAdapter.setDataSource(results.result);
					mList.setAdapter(mAdapter);
				} else {
					mList.setVisibility(View.GONE);
					data_is_null.setVisibility(View.VISIBLE);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
			}
		});
	}
}
