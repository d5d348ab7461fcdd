/*
 * Three-level picker for province, town and area, parsed from the weather_citys asset text.
 * mProvince and mTown hold the choices made so far, with null meaning not yet chosen. One list and
 * adapter show whichever level is current. A click goes one level down, or finishes with the
 * chosen names joined by spaces when the next level is empty or the last level was clicked. Back
 * moves up one level before leaving.
 */
package com.dalritix.app.activity.tabIndex;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.entry.WeatherProvinceInfos;
import com.dalritix.app.utils.CommonHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 地区选择：省 -> 市 -> 区县（weather_citys 资源），结果码20返回 areaName
 */
public class AreaSelectionActivity extends BaseActivity {

	private ListView mListView;
	private List<WeatherProvinceInfos> mProvinces;
	private WeatherProvinceInfos mProvince;
	private WeatherProvinceInfos.TownInfo mTown;
	/**
	 * Backing list shared with mAdapter. showLevel clears and refills it in place and then
	 * notifies the adapter.
	 */
	private final List<String> mNames = new ArrayList<String>();
	private ArrayAdapter<String> mAdapter;

	@Override
	protected int getContentViewRes() {
		return R.layout.activity_area_selection;
	}

	@Override
	protected void initViews() {
		super.initViews();
		setTopBarTitle(R.string.area_selection_title);
		mProvinces = JSON.parseArray(CommonHelper.getAssertStr(mActivity, "weather_citys"), WeatherProvinceInfos.class);
		mListView = (ListView) findViewById(R.id.arealistview);
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mNames);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mProvince == null) {
					mProvince = mProvinces.get(position);
					// A province with no towns finishes at once with just its name.
					if (mProvince.town.isEmpty()) {
						finishWith(mProvince.province);
					}
				} else if (mTown == null) {
					mTown = mProvince.town.get(position);
					if (mTown.area.isEmpty()) {
						// A town with no areas finishes with "province town". A full choice gives
						// "province town area".
						finishWith(mProvince.province + " " + mTown.townCode);
					}
				} else {
					finishWith(mProvince.province + " " + mTown.townCode + " " + mTown.area.get(position).areaCode);
				}
				// Runs after each click so the list shows the children of the level just chosen.
				showLevel();
			}
		});
		showLevel();
	}

	/**
	 * 按当前层级填充列表
	 */
	private void showLevel() {
		mNames.clear();
		if (mProvince == null) {
			for (WeatherProvinceInfos info : mProvinces) {
				mNames.add(info.province);
			}
		} else if (mTown == null) {
			for (WeatherProvinceInfos.TownInfo town : mProvince.town) {
				mNames.add(town.townCode);
			}
		} else {
			for (WeatherProvinceInfos.AreaInfo area : mTown.area) {
				mNames.add(area.areaCode);
			}
		}
		mAdapter.notifyDataSetChanged();
		// Each level starts scrolled to the top.
		mListView.setSelection(0);
	}

	private void finishWith(String areaName) {
		Intent data = new Intent();
		data.putExtra("areaName", areaName);
		setResult(20, data);
		finish();
	}

	@Override
	public void onBackPressed() {
		// 返回键先回到上一级
		if (mTown != null) {
			mTown = null;
			showLevel();
		} else if (mProvince != null) {
			mProvince = null;
			showLevel();
		} else {
			super.onBackPressed();
		}
	}
}
