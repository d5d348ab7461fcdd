/*
 * Fetches insurance types with addBuyrate and lists them as plain text rows grouped by type. Each
 * row is prefixed with the matching insurance_kinds label in brackets. A status other than 1 or a
 * null result shows the server message and leaves the list empty.
 */
package com.dalritix.app.activity.tabIndex.insurance;

import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.entry.InsuranceRateInfos;
import com.dalritix.app.entry.InsuranceTypeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐保险：多数车主投保的险种组合（/Safe/getSafeType），按交强险、基本险、附加险列出
 */
public class RecommendedInsuranceActivity extends BaseActivity {

	private ListView mListView;

	@Override
	protected int getContentViewRes() {
		return R.layout.activity_recommended_insurance;
	}

	@Override
	protected void initViews() {
		super.initViews();
		setTopBarTitle(R.string.recommended_insurance_title);
		mListView = (ListView) findViewById(R.id.listview);
		mListView.setEmptyView(findViewById(R.id.empty_label));
	}

	@Override
	protected void loadDatas() {
		super.loadDatas();
		getMoccaApi().addBuyrate(new Response.Listener<InsuranceRateInfos>() {
			@Override
			public void onResponse(InsuranceRateInfos response) {
				onDataArrived(true);
				if (response.status != 1 || response.result == null) {
					toast(response.msg);
					return;
				}
				String[] kinds = getResources().getStringArray(R.array.insurance_kinds);
				List<String> rows = new ArrayList<String>();
				// 按类别 1 交强险、2 基本险、3 附加险 依次列出
				for (int kind = 1; kind <= kinds.length; kind++) {
					for (InsuranceTypeInfo info : response.result) {
						if (info.type == kind) {
							rows.add(String.format("【%s】%s", kinds[kind - 1], info.name));
						}
					}
				}
				mListView.setAdapter(new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1, rows));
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
