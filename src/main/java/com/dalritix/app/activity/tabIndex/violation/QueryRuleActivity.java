/*
 * Shows a weather header and a list of the user's cars with their traffic-violation results. The
 * header city comes from a saved preference or, if none is saved, from a location lookup: the
 * result reaches handler and getTownInfo matches it against a bundled city list. loadWeather then
 * fills HeaderViewHolder from the weather response. loadDatas also fetches the cars and builds the
 * RuleAdapter. For each car with a city, it starts a background query and posts the parsed
 * violations back to refresh the list. initEvents uses the mListView that initViews sets, so
 * initViews must run first.
 */
package com.dalritix.app.activity.tabIndex.violation;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalritix.app.MyApplication;
import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.adapter.RuleAdapter;
import com.dalritix.app.entry.MyCarInfos;
import com.dalritix.app.entry.RuleProvinceInfos;
import com.dalritix.app.entry.WZInfos;
import com.dalritix.app.entry.WeatherInfo;
import com.dalritix.app.entry.WeatherProvinceInfos;
import com.dalritix.app.utils.CommonHelper;
import com.dalritix.app.utils.Constants;
import com.dalritix.app.utils.LocationService;
import com.dalritix.app.utils.MoccaPreferences;
import com.dalritix.app.utils.UserManager;
import com.cheshouye.api.client.WeizhangClient;
import com.cheshouye.api.client.WeizhangIntentService;
import com.cheshouye.api.client.json.CarInfo;
import com.cheshouye.api.client.json.WeizhangResponseJson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryRuleActivity extends BaseActivity implements View.OnClickListener {
	private RuleAdapter mRuleAdapter;
	private HeaderViewHolder mHeaderViewHolder;
	private ListView mListView;
	/**
	 * Addresses are matched against these names by substring. A match makes loadWeather use
	 * province-level fields and makes getTownInfo remap city and district.
	 */
	private final String[] mMunicipalities = new String[]{"北京", "上海", "天津", "重庆"};

	@Override
	protected int getContentViewRes() {
		return R.layout.activity_traffic_peccancy;
	}

	@Override
	protected void initConfig() {
		super.initConfig();
		// 启动违章查询IntentService
		Intent intent = new Intent(this, WeizhangIntentService.class);
		// The violation service is started here and stopped in onDestroy, so it lives as long as
		// the activity while loadDatas runs its queries.
		intent.putExtra("appId", 0);
		intent.putExtra("appKey",
				"YOUR_APP_KEY");
		startService(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 停止违章查询IntentService
		Intent intent = new Intent(this, WeizhangIntentService.class);
		stopService(intent);
	}

	@Override
	protected void initViews() {
		super.initViews();
		mListView = (ListView) findViewById(R.id.listview);
		// The header is added before any adapter is set and becomes list position 0. Its item data
		// is null, which is why the click listener skips null items.
		mListView.addHeaderView(getHeaderView());
		List<MyCarInfos.MyCarInfo> listarr = new ArrayList<>();
		for (int i = 0; i < 10; i++) listarr.add(null);
	}

	private View getHeaderView() {
		View headerView = View.inflate(mActivity, R.layout.list_header_rule, null);
		mHeaderViewHolder = new HeaderViewHolder();
		mHeaderViewHolder.temp = (TextView) headerView.findViewById(R.id.temp);
		mHeaderViewHolder.pmContainer = headerView.findViewById(R.id.pm_l);
		mHeaderViewHolder.pmValue = (TextView) headerView.findViewById(R.id.pm_value);
		mHeaderViewHolder.airQuality = (TextView) headerView.findViewById(R.id.air_quality);
		mHeaderViewHolder.weatherValue = (TextView) headerView.findViewById(R.id.weather_value);
		mHeaderViewHolder.washCarValue = (TextView) headerView.findViewById(R.id.wash_car_value);
		mHeaderViewHolder.trafficControlsLeft = (TextView) headerView.findViewById(R.id.traffic_controls_left);
		mHeaderViewHolder.trafficControlsRight = (TextView) headerView.findViewById(R.id.traffic_controls_right);
		mHeaderViewHolder.trafficControlsState = headerView.findViewById(R.id.traffic_controls_state);
		mHeaderViewHolder.trafficControlsStatus = (TextView) headerView.findViewById(R.id.traffic_controls_status);
		mHeaderViewHolder.time = (TextView) headerView.findViewById(R.id.time);
		mHeaderViewHolder.location = (TextView) headerView.findViewById(R.id.location);
		mHeaderViewHolder.todayTemp = (TextView) headerView.findViewById(R.id.today_temp);
		mHeaderViewHolder.tomorrowTemp = (TextView) headerView.findViewById(R.id.tomorrow_temp);
		// Request code 1 and select_city_mode 0 are what onActivityResult checks and what
		// ProvinceActivity receives.
		mHeaderViewHolder.location.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, ProvinceActivity.class);
				intent.putExtra("select_city_mode", 0);
				startActivityForResult(intent, 1);
			}
		});
		return headerView;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the city picker opened by the header is handled. The
		// choice is saved first, so the next loadDatas reuses it instead of locating.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			Serializable entryInfo = data.getSerializableExtra("entry_info");
			MoccaPreferences.CURRENT_CHOOSE_CITY.put(CommonHelper.stringToObj(entryInfo));
			loadWeather(entryInfo);
		}
	}

	@Override
	protected void initEvents() {
		super.initEvents();
		findViewById(R.id.add_car).setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// For the header row, the wrapping adapter returns the null data that
				// addHeaderView stored, so nothing happens on that tap.
				MyCarInfos.MyCarInfo entryInfo = (MyCarInfos.MyCarInfo) parent.getAdapter().getItem(position);
				if (entryInfo != null) {
					// A car whose violation query has not returned yet, or never started, opens
					// AddQueryActivity. Once wzInfos is set, the same tap shows the violations
					// instead.
					if (entryInfo.wzInfos == null) {
						Intent intent = new Intent(mActivity, AddQueryActivity.class);
						intent.putExtra("entry_info", entryInfo);
						startActivity(intent);
					} else {
						Intent intent = new Intent(mActivity, IllegalInfoActivity.class);
						intent.putExtra("wzInfos", entryInfo.wzInfos);
						startActivity(intent);
					}
				}
			}
		});
	}

	private Drawable getWeatherIcon(String name) {
		// getIdentifier returns 0 when no drawable has that name, for example an icon name the app
		// does not ship. Null is then returned and the text shows no icon.
		int id = getResources().getIdentifier(name, "drawable", getPackageName());
		return id == 0 ? null : getResources().getDrawable(id);
	}

	private boolean isMunicipalites(String address) {
		boolean isMunicipalites = false;
		for (String municipalite : mMunicipalities) {
			// This is a substring test, so a province such as a name followed by a suffix
			// character still matches its base name.
			if (address.contains(municipalite)) {
				isMunicipalites = true;
				break;
			}
		}
		return isMunicipalites;
	}

	private void loadWeather(Object entryInfo) {
		// Values stay null for any object that is neither TownInfo nor AreaInfo, and the request
		// is still sent with them. For a TownInfo with townCode T in a listed municipality, pinyin
		// is province_pinyin and town is "province-T". Otherwise town becomes "T-T".
		String code = null, area = null, pinyin = null, town = null;
		if (entryInfo instanceof WeatherProvinceInfos.TownInfo) {
			WeatherProvinceInfos.TownInfo townInfo = (WeatherProvinceInfos.TownInfo) entryInfo;
			area = townInfo.townCode;
			code = townInfo.code;
			if (isMunicipalites(townInfo.province)) {
				pinyin = townInfo.province_pinyin;
				town = townInfo.province + "-" + townInfo.townCode;
			} else {
				pinyin = townInfo.pinyin;
				town = townInfo.townCode + "-" + townInfo.townCode;
			}
		} else if (entryInfo instanceof WeatherProvinceInfos.AreaInfo) {
			WeatherProvinceInfos.AreaInfo areaInfo = (WeatherProvinceInfos.AreaInfo) entryInfo;
			area = areaInfo.areaCode;
			code = areaInfo.code;
			pinyin = areaInfo.town_pinyin;
			town = areaInfo.town + "-" + areaInfo.areaCode;
		}
		// The label shows the picked town or area code before the network reply arrives.
		mHeaderViewHolder.location.setText(area);
		getMoccaApi().getWeatherInfo(code, pinyin, town, new Response.Listener<WeatherInfo>() {
			@Override
			public void onResponse(WeatherInfo response) {
				// Each block below is guarded separately, so a reply missing one section still
				// fills the others.
				if (response.weatherInfo != null) {
					mHeaderViewHolder.time.setText(String.format("%s 实况天气", response.weatherSkTime));
					mHeaderViewHolder.temp.setText(TextUtils.isEmpty(response.weatherSk) ? "暂无数据" : response.weatherSk);
					mHeaderViewHolder.weatherValue.setText(String.format("℃\n%s", response.weatherInfo.weather1));
					mHeaderViewHolder.todayTemp.setText(String.format("%s~%s℃", response.weatherInfo.temp1, response.weatherInfo.temp2));
					mHeaderViewHolder.tomorrowTemp.setText(String.format("%s~%s℃", response.weatherInfo.temp3, response.weatherInfo.temp4));
					mHeaderViewHolder.todayTemp.setCompoundDrawablesWithIntrinsicBounds(null, null,
							getWeatherIcon(response.weatherInfo.img1), null);
					mHeaderViewHolder.tomorrowTemp.setCompoundDrawablesWithIntrinsicBounds(null, null,
							getWeatherIcon(response.weatherInfo.img3), null);
				}
				// The AQI panel is hidden both when aqiInfo is absent and when its aqi is the
				// literal text "null".
				if (response.aqiInfo != null && !response.aqiInfo.aqi.equals("null")) {
					mHeaderViewHolder.pmValue.setText(response.aqiInfo.aqi);
					mHeaderViewHolder.airQuality.setText(response.aqiInfo.aqiLevel);
					mHeaderViewHolder.pmContainer.setVisibility(View.VISIBLE);
				} else {
					mHeaderViewHolder.pmContainer.setVisibility(View.GONE);
				}
				if (response.weatherCarInfo != null) {
					mHeaderViewHolder.washCarValue.setText(String.format("%s洗车", response.weatherCarInfo.hint));

					//洗车建议状态图标
					int iconRes = R.drawable.wash_car_suitable;
					// Both suitable hints share one icon. A hint matching none of the four keys
					// keeps the default suitable icon set above.
					if (response.weatherCarInfo.hint.equals(Constants.WASH_CAR.suitable.key)
							|| response.weatherCarInfo.hint.equals(Constants.WASH_CAR.obvious_suitable.key)) {
						iconRes = Constants.WASH_CAR.suitable.iconRes;
					} else if (response.weatherCarInfo.hint.equals(Constants.WASH_CAR.obvious_no_suitable.key)) {
						iconRes = Constants.WASH_CAR.obvious_no_suitable.iconRes;
					} else if (response.weatherCarInfo.hint.equals(Constants.WASH_CAR.no_suitable.key)) {
						iconRes = Constants.WASH_CAR.no_suitable.iconRes;
					}
					mHeaderViewHolder.washCarValue.setCompoundDrawablesWithIntrinsicBounds(
							getResources().getDrawable(iconRes), null, null, null);
				}
				if (response.trafficInfo != null) {
					mHeaderViewHolder.trafficControlsState.setVisibility(View.VISIBLE);
					// A todayStatus of 0 shows dashes with the no-restriction label. Any other
					// value shows today_one and today_two with the restriction label.
					if (response.trafficInfo.todayStatus == 0) {
						mHeaderViewHolder.trafficControlsLeft.setText("-");
						mHeaderViewHolder.trafficControlsRight.setText("-");
						mHeaderViewHolder.trafficControlsStatus.setText("不限行");
					} else {
						mHeaderViewHolder.trafficControlsLeft.setText(response.trafficInfo.today_one);
						mHeaderViewHolder.trafficControlsRight.setText(response.trafficInfo.today_two);
						mHeaderViewHolder.trafficControlsStatus.setText("限行");
					}
				} else {
					mHeaderViewHolder.trafficControlsState.setVisibility(View.GONE);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

			}
		});

	}

	/**
	 * Parses the bundled weather_citys asset on every call. It returns the first AreaInfo whose
	 * code occurs in district, else the TownInfo matched by city, else null when the province or
	 * city has no match.
	 */
	private Object getTownInfo(String province, String city, String district) {
		String townInfoStr = CommonHelper.getAssertStr(mActivity, "weather_citys");
		List<WeatherProvinceInfos> datas = JSON.parseArray(townInfoStr, WeatherProvinceInfos.class);
		if (isMunicipalites(province)) {
			// For municipalities, the district stands in for the city so it can match a town
			// entry. The one listed district is blanked instead, so ordinary cities keep their
			// town match. An empty district matches only an empty areaCode.
			if (district.equals("东城区")) {
				district = "";
			} else {
				city = district;
			}
		}
		for (WeatherProvinceInfos provinceInfos : datas) {
			if (province.contains(provinceInfos.province)) {
				for (WeatherProvinceInfos.TownInfo townInfos : provinceInfos.town) {
					if (city.contains(townInfos.townCode)) {
						for (WeatherProvinceInfos.AreaInfo areaInfos : townInfos.area) {
							if (district.contains(areaInfos.areaCode)) {
								return areaInfos;
							}
						}
						return townInfos;
					}
				}
			}
		}
		return null;
	}

	@Override
	protected void loadDatas() {
		super.loadDatas();
		// A saved city skips location entirely. Otherwise LocationService reports to handler,
		// which saves the matched city and loads its weather.
		if (!TextUtils.isEmpty(MoccaPreferences.CURRENT_CHOOSE_CITY.get())) {
			loadWeather(CommonHelper.objToString(MoccaPreferences.CURRENT_CHOOSE_CITY.get()));
		} else {
			toast("定位中...");
			LocationService locationService = new LocationService(getContext(), true);
			locationService.start(handler);
		}
		getMoccaApi().getCarinfo(UserManager.getUserInfo().id,
				new Response.Listener<MyCarInfos>() {
					@Override
					public void onResponse(MyCarInfos response) {
						// Only status 1 builds the list. Any other status, or a network error,
						// leaves the list without an adapter.
						if (response.status == 1) {
							for (MyCarInfos.MyCarInfo entryInfo : response.result) {
								try {
									// A lastCity that fails to convert or cast is ignored, so that
									// car gets no violation query below.
									entryInfo.cityInfo = (RuleProvinceInfos.RuleCityInfo) CommonHelper.objToString(entryInfo.lastCity);
								} catch (Exception e) {
								}
							}
							// The adapter is given the live result list. Later changes to a car's
							// wzInfos show up after notifyDataSetChanged.
							mRuleAdapter = new RuleAdapter(mActivity, response.result, 10, R.layout.list_item_rule, R.layout.item_loading, R.layout.item_retry);
							mListView.setAdapter(mRuleAdapter);
							for (int i = 0; i < response.result.size(); i++) {
								final MyCarInfos.MyCarInfo entryInfo = response.result.get(i);
								if (entryInfo.cityInfo != null) {
									// One thread per car, because WeizhangClient.getWeizhang is a
									// blocking call that must stay off the UI thread.
									new Thread() {
										@Override
										public void run() {
											CarInfo carInfo = new CarInfo();

											carInfo.setChepai_no(String.format("%s%s", entryInfo.carhead, entryInfo.carnum));
											carInfo.setChejia_no(entryInfo.vin);
											carInfo.setEngine_no(entryInfo.engine);
											carInfo.setRegister_no("");
											// A non-numeric city_code throws here inside the
											// thread, so that car simply never gets wzInfos.
											carInfo.setCity_id(Integer.parseInt(entryInfo.cityInfo.city_code));

											final WeizhangResponseJson weizhangResponseJson = WeizhangClient.getWeizhang(carInfo);
											System.out.println(weizhangResponseJson.toJson());
											int status = weizhangResponseJson.getStatus();
											System.out.println(status);

											// The result is applied and the adapter notified
											// through MyApplication.mHandler, not from this worker
											// thread. This means wzInfos is written and read on
											// that handler's thread.
											MyApplication.mHandler.post(new Runnable() {
												@Override
												public void run() {
													entryInfo.wzInfos = JSON.parseObject(weizhangResponseJson.toJson(), WZInfos.class);
													mRuleAdapter.notifyDataSetChanged();
												}
											});
										}
									}.start();
								}
							}
						}
					}

				},

				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
	}

	/**
	 * Holds the header views found once in getHeaderView, so each weather reply updates them
	 * without repeated lookups.
	 */
	class HeaderViewHolder {
		TextView temp;
		TextView pmValue;
		TextView airQuality;
		TextView weatherValue;
		TextView washCarValue;
		TextView trafficControlsLeft;
		TextView trafficControlsRight;
		TextView time;
		TextView location;
		TextView todayTemp;
		TextView tomorrowTemp;
		TextView trafficControlsStatus;
		View trafficControlsState;
		View pmContainer;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.add_car:
				startActivity(new Intent(this, AddQueryActivity.class));
				break;
		}
	}

	/**
	 * Created with the activity, so its messages run on the main thread where toast and view
	 * updates are allowed.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// Message 6 carries the location result as a JSON string in obj.
				case 6:
					String str = (String) msg.obj;
					try {
						JSONObject object = new JSONObject(str);
						System.out.println(object.toString());
						// Results without city and district are ignored. A missing province,
						// address, city or district field throws JSONException, which is caught
						// below.
						if (object.has("city") && object.has("district")) {
							toast(object.getString("address"));
							Object townInfo = getTownInfo(object.getString("province"), object.getString("city"),
									object.getString("district"));
							if (townInfo != null) {
								MoccaPreferences.CURRENT_CHOOSE_CITY.put(CommonHelper.stringToObj(townInfo));
								loadWeather(CommonHelper.objToString(MoccaPreferences.CURRENT_CHOOSE_CITY.get()));
							} else {
								toast("当前城市不支持天气查询，请选择城市");
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
			}
		}

	};
}
