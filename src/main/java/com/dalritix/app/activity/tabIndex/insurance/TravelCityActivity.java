/*
 * Loads the opened cities, sorts them by sortKey of cityUpper and lists their names. mNames is
 * both the adapter's data and what a tap reads, so a position maps to the name shown. The chosen
 * name goes back as "entry_info" with result code 21, and the screen finishes.
 */
package com.dalritix.app.activity.tabIndex.insurance;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.entry.CityInfos;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 行驶城市：车险已开通的城市，按拼音首字母排序；选中后以结果码21返回城市名（entry_info）
 */
public class TravelCityActivity extends BaseActivity {

	private ListView mListView;
	private final List<String> mNames = new ArrayList<String>();

	@Override
	protected int getContentViewRes() {
		return R.layout.activity_travel_city;
	}

	@Override
	protected void initViews() {
		super.initViews();
		setTopBarTitle(R.string.travel_city_title);
		mListView = (ListView) findViewById(R.id.listview);
		mListView.setEmptyView(findViewById(R.id.empty_label));
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				data.putExtra("entry_info", mNames.get(position));
				setResult(21, data);
				finish();
			}
		});
	}

	@Override
	protected void loadDatas() {
		super.loadDatas();
		getMoccaApi().getOpenedCity(new Response.Listener<CityInfos>() {
			@Override
			public void onResponse(CityInfos response) {
				onDataArrived(true);
				if (response.status != 1 || response.result == null) {
					toast(response.msg);
					return;
				}
				// Sorting a copy leaves response.result itself in server order.
				List<CityInfos.CityInfo> citys = new ArrayList<CityInfos.CityInfo>(response.result);
				// "@"（热门）排最前，"#"（其他）排最后，其余按字母
				Collections.sort(citys, new Comparator<CityInfos.CityInfo>() {
					@Override
					public int compare(CityInfos.CityInfo a, CityInfos.CityInfo b) {
						return sortKey(a.cityUpper).compareTo(sortKey(b.cityUpper));
					}
				});
				// Cleared before refilling, so a repeated load replaces the names instead of
				// appending a second copy.
				mNames.clear();
				for (CityInfos.CityInfo city : citys) {
					mNames.add(city.cityName);
				}
				mListView.setAdapter(new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1, mNames));
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onDataArrived(false);
				netErrorToast();
			}
		});
	}

	/**
	 * Maps "@" to the empty string, which sorts before every letter. Null, empty or "#" map to
	 * "~", which String.compareTo puts after the letters. Other keys compare as themselves, giving
	 * the order "@" < "A" < "Z" < "#".
	 */
	private static String sortKey(String upper) {
		if (upper == null || upper.length() == 0 || "#".equals(upper)) {
			return "~";
		}
		return "@".equals(upper) ? "" : upper;
	}
}
