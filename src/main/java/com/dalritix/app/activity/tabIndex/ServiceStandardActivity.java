/*
 * Lists the service standards from a string resource array and opens StandarDetailsActivity for
 * the tapped entry. The adapter and the click handler read the same array, so a list position maps
 * straight to an entry's title.
 */
package com.dalritix.app.activity.tabIndex;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.adapter.tabIndex.ServiceStandardAdapter;

/**
 * 服务标准
 */
public class ServiceStandardActivity extends BaseActivity {
	private ListView service_standar_list;
	private ServiceStandardAdapter mAdapter = null;

	@Override
	protected int getContentViewRes() {
		return R.layout.list_service_standar;
	}

	@Override
	protected void initViews() {
		super.initViews();
		setTopBarTitle(R.string.service_standard_title);
			service_standar_list = (ListView) findViewById(R.id.service_standar_list);
			mAdapter = new ServiceStandardAdapter(getContext(),
					getResources().getStringArray(R.array.service_standar_item));
			service_standar_list.setAdapter(mAdapter);
			service_standar_list.setOnItemClickListener(new OnItemClickListenerImpl());
	}

	private class OnItemClickListenerImpl implements
			android.widget.AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long id) {
			// Reads the same resource array the adapter was built from, indexed by the tapped
			// position.
			String dname=getResources().getStringArray(R.array.service_standar_item)[position];
			Intent intent = new Intent(mActivity, StandarDetailsActivity.class);
			intent.putExtra("standar_title", dname);
			// The position is sent as a String rather than an int, so the receiver must read it
			// with getStringExtra.
			intent.putExtra("position",String.valueOf(position));
			startActivity(intent);
		}
	}
}
