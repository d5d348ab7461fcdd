/*
 * Lists cities sorted by pinyin with an A–Z index bar and stores the tapped city as the current
 * city. The "type" intent extra decides what a pick does: with "1" there is no back button and the
 * screen replaces itself with MainActivity; otherwise it broadcasts a city change and returns the
 * name to its caller. The list arrives from getCityList in loadDatas, so both the item click and
 * the index bar rely on choiceCityAdapter, which exists only after a successful response.
 */
package com.dalritix.app.activity.tabIndex;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.activity.MainActivity;
import com.dalritix.app.adapter.tabIndex.ChoiceCityAdapter;
import com.dalritix.app.entry.CityInfos;
import com.dalritix.app.plugin.controls.letterorder.CharacterParser;
import com.dalritix.app.plugin.controls.letterorder.LetterOrderView;
import com.dalritix.app.plugin.controls.letterorder.PinYComparator;
import com.dalritix.app.utils.MoccaPreferences;

import java.util.Collections;
import java.util.List;

/**
 * 选择城市界面
 */
public class SelectCityActivity extends BaseActivity {

	private ListView sortListView;// 城市list
	private LetterOrderView letterOrderView;// 索引A~Z view
	/**
	 * This and mData end up referring to the same response list, so sorting one sorts the other.
	 */
	private List<CityInfos.CityInfo> mCityInfoAry = null;// 数据源集合
	private List<CityInfos.CityInfo> mData = null;
	private ChoiceCityAdapter choiceCityAdapter;// 城市list适配器
	private TextView dialog; // 字母显示
	private CharacterParser characterParser;// 汉字转换成拼音的类
	private PinYComparator pinyinComparator;// 根据拼音来排列ListView里面的数据类
	/**
	 * "1" marks the flow that opens MainActivity after a pick; any other value, including null,
	 * takes the return-result path.
	 */
	private String type;

	@Override
	protected int getContentViewRes() {
		return R.layout.activity_select_city;
	}

	@Override
	protected void initConfig() {
		type = getIntent().getStringExtra("type");

	}

	@Override
	protected void initViews() {
		super.initViews();
		setTopBarTitle(R.string.title_activity_select_city);
		ImageView back_btn = (ImageView)findViewById(R.id.common_control_left_button);
		if("1".equals(type)){
			 back_btn.setVisibility(View.GONE);
		}
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinYComparator();
		sortListView = (ListView) findViewById(R.id.city_list);
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							                 int position, long id) {
						// The item is read from the adapter, so the position follows the sorted
						// order shown on screen.
						CityInfos.CityInfo cityInfo = (CityInfos.CityInfo) choiceCityAdapter.getItem(position);
						String cityName = cityInfo.cityName;
						// The city is saved before either branch, so both the new main screen and
						// the caller can read it.
						MoccaPreferences.CURRENT_CHANGE_CITY.put(cityName);
						 
						if("1".equals(type)){
							startActivity(new Intent(mActivity,
									MainActivity.class));
							finish();
						}else{
							// Broadcasts "action_city_changed" for listeners, then hands the name
							// back with result code 1.
							Intent i = new Intent();   
					    	i.setAction("action_city_changed");   
					    	sendBroadcast(i);  
							Intent intent = new Intent();
							intent.putExtra("cityName", cityName);
							setResult(1, intent);
							finish();
						}
                       
					}
				});
		letterOrderView = (LetterOrderView) findViewById(R.id.letterorderview);
		dialog = (TextView) findViewById(R.id.dialog);
		letterOrderView.setTextView(dialog);
		letterOrderView.setOnTouchingLetterChangedListener(new LetterOrderView.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// The null check covers touches on the index bar before the city list has loaded.
				if (choiceCityAdapter != null) {
					// The adapter maps the touched letter's first character to a row; -1 means no
					// match and the list stays where it is.
					int position = choiceCityAdapter.getPositionForSection(s
							.charAt(0));
					if (position != -1) {
						sortListView.setSelection(position);
					}
				}
			}
		});

	}

	@Override
	protected void loadDatas() {
		super.loadDatas();
		getMoccaApi().getCityList(new Response.Listener<CityInfos>() {

			@Override
			public void onResponse(CityInfos response) {
				// Only status 1 fills the list; any other status leaves it empty and onDataArrived
				// is not called.
				if (response.status == 1) {
					mCityInfoAry = response.result;
					mData = response.result;
					
					// Sorted in place before the adapter is built, so rows appear in pinyin order.
					Collections.sort(mCityInfoAry, pinyinComparator);
					choiceCityAdapter = new ChoiceCityAdapter(getContext(),
							mCityInfoAry, mData);
					sortListView.setAdapter(choiceCityAdapter);
					onDataArrived(true);
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				 // Network errors report a failed load through onDataArrived(false).
				 onDataArrived(false);
			}
		});

	}

}
