/*
 * Loads recommended repairmen for the stored longitude, latitude and selected city with "市"
 * appended. Results are shown through ExpertListAdapter, with an empty label when there are none.
 * Tapping a row opens RepairInfoActivity with that repairman's id.
 */
package com.dalritix.app.activity.tabIndex;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.adapter.tabIndex.ExpertListAdapter;
import com.dalritix.app.entry.RepairInfos;
import com.dalritix.app.utils.MoccaPreferences;

/**
 * 推荐专家（全部推荐修理工），点击进入维修详情
 */
public class ExpertListActivity extends BaseActivity {

	private ListView mListView;

	@Override
	protected int getContentViewRes() {
		return R.layout.activity_expert_list;
	}

	@Override
	protected void initViews() {
		super.initViews();
		setTopBarTitle(R.string.expert_list_title);
		mListView = (ListView) findViewById(R.id.listview);
		// setEmptyView shows the label while the list has no adapter or an empty one, so it also
		// shows before and after a failed load.
		mListView.setEmptyView(findViewById(R.id.empty_label));
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows come from the adapter as RepairInfo. A null item opens nothing.
				RepairInfos.RepairInfo info = (RepairInfos.RepairInfo) parent.getAdapter().getItem(position);
				if (info != null) {
					Intent intent = new Intent(mActivity, RepairInfoActivity.class);
					intent.putExtra("repair_info", info.id);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void loadDatas() {
		super.loadDatas();
		// 与首页推荐相同的条件：当前位置与所选城市
		getMoccaApi().getRecommend("1", MoccaPreferences.LNG.get(), MoccaPreferences.LAT.get(),
				MoccaPreferences.CURRENT_CHANGE_CITY.get() + "市", new Response.Listener<RepairInfos>() {
					@Override
					public void onResponse(RepairInfos response) {
						// Reported as arrived on any answer, even a non-1 status. false is passed
						// only on a network error.
						onDataArrived(true);
						if (response.status == 1 && response.result != null) {
							// A new adapter is set on every load, replacing the old rows.
							mListView.setAdapter(new ExpertListAdapter(mActivity, response.result));
						} else {
							toast(response.msg);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						onDataArrived(false);
						netErrorToast();
					}
				});
	}
}
