/*
 * Lets the user pick a city and hands it back to the caller as the activity result under
 * "entry_info". The "select_city_mode" extra picks weather towns and areas (mode 0) or
 * violation-rule cities (mode 1), and loadDatas parses the matching JSON asset for that mode.
 * While the search box is empty, a hot-city grid is shown. Typing hides the grid and fills the
 * list with prefix matches on pinyin, initials and names. In mode 0 the grid's first cell starts a
 * location lookup, and the handler maps the reply back to a town or area from the asset.
 */
package com.dalritix.app.activity.tabIndex.violation;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.adapter.RuleCityAdapter;
import com.dalritix.app.adapter.RuleHotCityAdapter;
import com.dalritix.app.adapter.TownAdapter;
import com.dalritix.app.adapter.TownHotCityAdapter;
import com.dalritix.app.entry.RuleProvinceInfos;
import com.dalritix.app.entry.RuleProvinceInfos.RuleCityInfo;
import com.dalritix.app.entry.WeatherProvinceInfos;
import com.dalritix.app.entry.WeatherProvinceInfos.AreaInfo;
import com.dalritix.app.entry.WeatherProvinceInfos.TownInfo;
import com.dalritix.app.utils.CommonHelper;
import com.dalritix.app.utils.LocationService;
import com.dalritix.app.utils.MoccaPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProvinceActivity extends BaseActivity
{
	private View vHotCityContainer;

	private GridView vHotCityGridView;

	private ListView vListView;

	private EditText vEditText;

	private List<WeatherProvinceInfos> mProvinceInfos;
	
	private List<RuleProvinceInfos> mRuleProvinceInfos;
	
	/**
	 * 0 selects weather data and 1 selects rule data; any other value loads nothing and makes
	 * clicks and typing do nothing.
	 */
	private int mode;

	/**
	 * Checked by substring in isMunicipalites, so a located province such as "北京市" counts as one
	 * of these and getTownInfo then matches its district instead of its city.
	 */
	private final String[] mMunicipalities = new String[] { "北京", "上海", "天津",
			"重庆" };

	@Override
	protected int getContentViewRes()
	{
		return R.layout.activity_rule_province;
	}

	@Override
	protected void initConfig()
	{
		super.initConfig();

		// Defaults to 0 (weather) when the caller passes no mode.
		mode = getIntent().getIntExtra("select_city_mode", 0);
	}

	/**
	 * Only cities with hot == 1 go into the grid, in asset order, after the placeholder at index
	 * 0.
	 */
	private void initRuleCitys()
	{
		mRuleProvinceInfos = JSON.parseArray(
				CommonHelper.getAssertStr(mActivity, "violation_citys"),
				RuleProvinceInfos.class);
		List<RuleCityInfo> list = new ArrayList<RuleCityInfo>();
		// Because index 0 is null, a mode 1 grid click on it returns without setting a result, and
		// mode 0 treats position 0 as the location cell.
		list.add(null);// 给线上的定位加一个空的位置用于占位
		for (RuleProvinceInfos ruleProvinceInfos : mRuleProvinceInfos)
		{
			for (int i = 0; i < ruleProvinceInfos.citys.size(); i++)
			{
				if (ruleProvinceInfos.citys.get(i).hot == 1)
				{
					list.add(ruleProvinceInfos.citys.get(i));
				}
			}
		}
		vHotCityGridView.setAdapter(new RuleHotCityAdapter(mActivity, list,
				R.layout.grid_item_rule));
	}
	
	/**
	 * Keeps the parsed list in mProvinceInfos for parseWeatherCitys, and fills the grid the same
	 * way as initRuleCitys but with hot towns.
	 */
	private void initWeatherCitys()
	{
		mProvinceInfos = JSON.parseArray(
				CommonHelper.getAssertStr(mActivity, "weather_citys"),
				WeatherProvinceInfos.class);
		List<TownInfo> list = new ArrayList<WeatherProvinceInfos.TownInfo>();
		list.add(null);// 给线上的定位加一个空的位置用于占位
		for (WeatherProvinceInfos ruleProvinceInfos : mProvinceInfos)
		{
			for (int i = 0; i < ruleProvinceInfos.town.size(); i++)
			{
				if (ruleProvinceInfos.town.get(i).hot == 1)
				{
					list.add(ruleProvinceInfos.town.get(i));
				}
			}
		}
		vHotCityGridView.setAdapter(new TownHotCityAdapter(mActivity, list,
				R.layout.grid_item_rule));
	}

	@Override
	protected void initViews()
	{
		super.initViews();

		vListView = (ListView) findViewById(R.id.listview);

		vEditText = (EditText) findViewById(R.id.content);
		vHotCityGridView = (GridView) findViewById(R.id.gridview);
		vHotCityContainer = findViewById(R.id.hot_city);
	}

	@Override
	protected void initEvents()
	{
		super.initEvents();
		vListView.setOnItemClickListener(new OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				if (mode == 0)
				{
					Intent data = new Intent();
					// The search list mixes TownInfo and AreaInfo, so the type is tested; any
					// other item still finishes with RESULT_OK but with no extra.
					Object value = parent.getAdapter().getItem(position);
					if (value instanceof WeatherProvinceInfos.TownInfo)
					{
						WeatherProvinceInfos.TownInfo townInfo = (WeatherProvinceInfos.TownInfo) value;
						data.putExtra("entry_info", townInfo);
					} else if (value instanceof WeatherProvinceInfos.AreaInfo)
					{
						WeatherProvinceInfos.AreaInfo townInfo = (WeatherProvinceInfos.AreaInfo) value;
						data.putExtra("entry_info", townInfo);
					}
					setResult(Activity.RESULT_OK, data);
					finish();
				}
				else if (mode == 1)
				{
					Intent data = new Intent();
					// In mode 1 the list adapter only ever holds RuleCityInfo, which
					// parseRuleCitys builds.
					data.putExtra("entry_info", (RuleCityInfo) parent
							.getAdapter().getItem(position));
					setResult(Activity.RESULT_OK, data);
					finish();
				}
			}

		});
		vHotCityGridView.setOnItemClickListener(new OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				if (mode == 0)
				{
					if (position == 0)
					{
						toast("定位中...");
						LocationService locationService = new LocationService(
								getContext(), true);
						// A new LocationService is made on each tap, and its reply reaches the
						// handler field below.
						locationService.start(handler);// 定位SDK
					} else
					{
						Object value = parent.getAdapter().getItem(position);
						finishPage(value);
					}
				} else if (mode == 1)
				{
					if (parent.getAdapter().getItem(position) == null)
					{
						return;
					}
					Intent data = new Intent();
					data.putExtra("entry_info", (RuleCityInfo) parent
							.getAdapter().getItem(position));
					setResult(Activity.RESULT_OK, data);
					finish();
				}
			}

		});
		vEditText.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{
				// Clearing the text brings the grid back and hides the list; the list keeps its
				// last adapter until the next search.
				if (TextUtils.isEmpty(s))
				{
					vHotCityContainer.setVisibility(View.VISIBLE);
					vListView.setVisibility(View.GONE);

				} else
				{
					vHotCityContainer.setVisibility(View.GONE);
					if (mode == 0)
					{
						// Lower-casing only affects Latin input, which is then compared with the
						// pinyin and initials fields; Chinese characters pass through unchanged.
						parseWeatherCitys(String.valueOf(s).toLowerCase());
					}
					else if (mode == 1)
					{
						parseRuleCitys(String.valueOf(s).toLowerCase());
					}
					vListView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{

			}
		});
	}

	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);

			// Only message 6 is handled, and its obj must be a JSON string.
			switch (msg.what)
			{
			case 6:
				String address = (String) msg.obj;
				try
				{
					JSONObject object = new JSONObject(address);
					System.out.println(object.toString());
					// Without both keys, nothing happens and the page stays open. A missing
					// "address" or "province" throws a JSONException, which is caught here, so no
					// result is set either.
					if (object.has("city") && object.has("district"))
					{
						toast(object.getString("address"));
						Object townInfo = getTownInfo(
								object.getString("province"),
								object.getString("city"),
								object.getString("district"));
						if (townInfo != null)
						{
							// 切换城市时保存当前城市
							MoccaPreferences.CURRENT_CHOOSE_CITY
									.put(CommonHelper.stringToObj(townInfo));
							finishPage(townInfo);
						} else
						{
							toast("当前城市不支持天气查询，请选择城市");
						}

					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		}

	};

	/**
	 * Shared by the grid click and the location reply; it builds the same result that a mode 0
	 * list click does.
	 */
	private void finishPage(Object value)
	{
		Intent data = new Intent();
		if (value instanceof WeatherProvinceInfos.TownInfo)
		{
			WeatherProvinceInfos.TownInfo townInfo = (WeatherProvinceInfos.TownInfo) value;
			data.putExtra("entry_info", townInfo);
		} else if (value instanceof WeatherProvinceInfos.AreaInfo)
		{
			WeatherProvinceInfos.AreaInfo townInfo = (WeatherProvinceInfos.AreaInfo) value;
			data.putExtra("entry_info", townInfo);
		}
		setResult(Activity.RESULT_OK, data);
		finish();
	}

	/**
	 * Returns true when the name contains any of the four entries; for example, "上海市" contains
	 * "上海".
	 */
	private boolean isMunicipalites(String cityName)
	{
		boolean isConstrail = false;

		for (String key : mMunicipalities)
		{
			if (cityName.contains(key))
			{
				isConstrail = true;
				break;
			}
		}
		return isConstrail;
	}

	/**
	 * 根据定位的信息来查找在Assert文件中的对应的Code
	 * 
	 * @param provice
	 * @param city
	 * @param county
	 */
	private Object getTownInfo(String provice, String city, String county)
	{
		// Stays null and is returned when no province, town or area matches.
		TownInfo info = null;

		// Parses the asset again on each call instead of reusing mProvinceInfos.
		List<WeatherProvinceInfos> mWeatherProvinceInfos = JSON.parseArray(
				CommonHelper.getAssertStr(mActivity, "weather_citys"),
				WeatherProvinceInfos.class);

		if (isMunicipalites(provice))
		{
			// For this district the county is blanked, so usually only the town matches. Any other
			// district replaces the city, so a town whose townCode is a substring of the district
			// name can match.
			if (county.equals("东城区"))
			{
				county = "";// 匹配省
			} else
			{
				city = county;
			}
		}

		// Matching checks whether the asset name is contained in the located name, so "广东省"
		// matches a province "广东". The first hit wins: a contained areaCode returns that AreaInfo,
		// otherwise the town itself is returned.
		for (WeatherProvinceInfos weatherProvinceInfos : mWeatherProvinceInfos)
		{
			if (provice.contains(weatherProvinceInfos.province))
			{
				for (TownInfo townInfo : weatherProvinceInfos.town)
				{
					if (city.contains(townInfo.townCode))
					{
						// 区匹配县
						for (AreaInfo areaInfo : townInfo.area)
						{
							if (county.contains(areaInfo.areaCode))
							{
								return areaInfo;
							}
						}
						return townInfo;
					}
				}
			}
		}
		return info;
	}

	/**
	 * Builds one list across all provinces. Town and area matches are added first, then the whole
	 * town list is added when the province itself matches.
	 */
	private void parseWeatherCitys(String str)
	{
		if (mProvinceInfos != null)
		{
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < mProvinceInfos.size(); i++)
			{
				WeatherProvinceInfos provinceInfo = mProvinceInfos.get(i);
				List<Object> cityList = parseWeatherTownCityList(provinceInfo,
						str);
				boolean isSame = false;
				// isSame marks the case where the only hit is a town whose townCode equals its own
				// province name; that single hit is dropped so it is not listed alone.
				if (cityList.size() == 1)
				{
					Object obj = cityList.get(0);
					if (obj instanceof TownInfo)
					{
						TownInfo oo = (TownInfo) obj;
						isSame = oo.townCode.equals(oo.province);
					}
				}
				if (cityList.size() > 0 && !isSame)
				{
					// 有匹配就可以肯定上层则肯定存在匹配
					list.addAll(cityList);
					// 只添加跟输入相关的城市，其他的省底下的城市就不给添加了
				}
				if (provinceInfo.pinyin.startsWith(str)
						|| provinceInfo.shouzimu.startsWith(str)
						|| provinceInfo.province.startsWith(str))
				{
					// For example, input that prefixes a province's pinyin but no town or area
					// under it lists all of that province's towns.
					if (cityList.size() == 0)
					{
						// 上层匹配，下层都不匹配默认显示所有
						if (provinceInfo.town.size() > 0)
						{
							list.addAll(provinceInfo.town);
						}
					} else
					{
						if (isSame)
						{
							// 省跟市都是一样的，把底下的区县都显示出来
							if (provinceInfo.town.size() > 0)
							{
								list.addAll(provinceInfo.town);
							}
						}
					}
				}
			}
			vListView.setAdapter(new TownAdapter(mActivity, list,
					R.layout.list_item_town));
		}
	}

	/**
	 * @param provinceInfo
	 * @param str
	 * @return 返回跟当前key相匹配的城市
	 */
	private List<Object> parseWeatherTownCityList(
			WeatherProvinceInfos provinceInfo, String str)
	{
		// Adds a matching town together with all its areas only when none of its areas match. If
		// any area matches, only the matching areas are added and the town itself is left out.
		List<Object> list = new ArrayList<Object>();
		for (int j = 0; j < provinceInfo.town.size(); j++)
		{
			TownInfo townInfo = provinceInfo.town.get(j);
			List<Object> countyList = parseWeatherAreaCityList(townInfo, str);

			if (townInfo.pinyin.startsWith(str)
					|| townInfo.shouzimu.startsWith(str)
					|| townInfo.townCode.startsWith(str))
			{
				if (countyList.size() == 0)
				{
					// 上层匹配，下层都不匹配默认显示所有
					if (townInfo.area.size() > 0)
					{
						list.add(townInfo);// 默认添加城市，如果下面有区县需要展示就加上，不然默认刷选
						list.addAll(townInfo.area);
					} else
					{
						list.add(townInfo);
					}
				}
			}
			
			if (countyList.size() > 0)
			{
				list.addAll(countyList);
			}
		}
		return list;
	}

	/**
	 * Prefix match on pinyin, initials or areaCode; an empty area list gives an empty result.
	 */
	private List<Object> parseWeatherAreaCityList(TownInfo townInfo, String str)
	{
		List<Object> list = new ArrayList<Object>();
		for (AreaInfo areaInfo : townInfo.area)
		{
			if (areaInfo.pinyin.startsWith(str)
					|| areaInfo.shouzimu.startsWith(str)
					|| areaInfo.areaCode.startsWith(str))
			{
				// 有匹配就可以肯定上层则肯定存在匹配
				list.add(areaInfo);
			}
		}
		return list;
	}
	
	/**
	 * When the province matches, its matching cities are listed, or all of its cities if none
	 * match. Otherwise only the cities that match on their own are listed.
	 */
	private void parseRuleCitys(String str)
	{
		if (mRuleProvinceInfos != null)
		{
			List<RuleCityInfo> list = new ArrayList<RuleCityInfo>();
			for (int i = 0; i < mRuleProvinceInfos.size(); i++)
			{
				RuleProvinceInfos provinceInfo = mRuleProvinceInfos.get(i);
				List<RuleCityInfo> cityInfos = provinceInfo.citys;
				if (provinceInfo.pinyin.startsWith(str)
						|| provinceInfo.shouzimu.startsWith(str)
						|| provinceInfo.province.startsWith(str))
				{
					boolean isHave = false;
					for (int j = 0; j < cityInfos.size(); j++)
					{
						RuleCityInfo townInfo = cityInfos.get(j);
						if (parse(townInfo, str))
						{
							isHave = true;// 省城市中如果有一个匹配的就算省城市匹配到
							list.add(townInfo);
						}
					}
					if (!isHave)// 如果省城市没有匹配，则把匹配省城市下面所有城市加入到列表中
					{
						for (int j = 0; j < cityInfos.size(); j++)
						{
							RuleCityInfo townInfo = cityInfos.get(j);
							list.add(townInfo);
						}
					}
				} else
				{
					for (int j = 0; j < cityInfos.size(); j++)
					{
						RuleCityInfo townInfo = cityInfos.get(j);
						if (parse(townInfo, str))
						{
							list.add(townInfo);
						}
					}
				}
			}
			vListView.setAdapter(new RuleCityAdapter(mActivity, list,
					R.layout.list_item_town));
		}
	}

	/**
	 * True if any of the five fields starts with str; note that abbr and abbr_pinyin are compared
	 * in the same way.
	 */
	private boolean parse(RuleCityInfo townInfo, String str)
	{
		boolean isParse = false;
		if (townInfo.pinyin.startsWith(str)
				|| townInfo.shouzimu.startsWith(str)
				|| townInfo.city_name.startsWith(str)
				|| townInfo.abbr.startsWith(str)//车牌字母
				|| townInfo.abbr_pinyin.startsWith(str))//车牌字幕全拼
		{
			// 有匹配就可以肯定上层则肯定存在匹配
			isParse = true;
		}
		return isParse;
	}

	@Override
	protected void loadDatas()
	{
		super.loadDatas();

		// Only the list for the current mode is parsed; the other list stays null, which the null
		// checks in the parse methods rely on.
		if (mode == 0)
		{
			initWeatherCitys();
		}else if (mode == 1)
		{
			initRuleCitys();
		}

	}

}
