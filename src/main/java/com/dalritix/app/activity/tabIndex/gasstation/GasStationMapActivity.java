/*
 * Shows the user's position on a Baidu map, with nearby stations of one kind (oil, gas or
 * electricity, picked by a radio group) as markers. A location fix reaches MyLocationListener. On
 * the first fix, or after a manual request, it recenters the map, marks the position and asks the
 * server for stations near it. The reply is drawn by addInfosOverlay, and each marker carries its
 * GasStationInfo in a Bundle under "info". Tapping a station marker opens a popup whose buttons
 * start Baidu navigation or open the station's details, while the type field, the
 * isRequest/isFirstLoc flags and the isClick guard are shared across these callbacks.
 */
package com.dalritix.app.activity.tabIndex.gasstation;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.lbsapi.auth.LBSAuthManagerListener;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.BaiduNaviManager;
import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.activity.tabIndex.PostMessageActivity;
import com.dalritix.app.entry.GasStationInfo;
import com.dalritix.app.entry.GasStationInfos;
import com.dalritix.app.entry.LocationEntry;
import com.dalritix.app.utils.MoccaPreferences;

import java.util.ArrayList;
import java.util.List;

public class GasStationMapActivity extends BaseActivity {

	private MapView mMapView = null;
	private BaiduMap mBaiduMap;
	private boolean isRequest = false;// 是否手动触发请求定位
	private boolean isFirstLoc = true;// 是否首次定位

	private LocationClient mLocClient;// 定位相关
	public MyLocationListener mMyLocationListener;
	private BitmapDescriptor mIconMaker;// 我的位置的点
	private InfoWindow mInfoWindow;// 弹出窗口
	private GasStationInfo info;
	private String addr;// 选择地址
	private View viewCache;// 泡泡视图
	private View locationviewCache;// 泡泡视图
	LinearLayout location_ll;

	/**
	 * Gate for the locate button: cleared when a manual locate starts, and set again when the
	 * station request answers or fails, or when a requested fix has no address.
	 */
	private boolean isClick = true;
	/**
	 * Holds the fix handled on the first or requested location, with its address; filled in
	 * onReceiveLocation and read by the popup built in showLocation.
	 */
	private LocationEntry locationEntry;
	/**
	 * Station kind used for the marker icons, the server query and the extras sent to the list and
	 * detail screens: 1 oil, 2 gas, 3 electricity, matching the radio buttons and icons.
	 */
	private int type = 1;
	private ArrayList<GasStationInfo> mGasStationInfos;
	private BitmapDescriptor oilMaker;
	private BitmapDescriptor gasMaker;
	private BitmapDescriptor powerMaker;

	private boolean mIsEngineInitSuccess = false;
	/**
	 * Only success is recorded, in mIsEngineInitSuccess; the start and fail callbacks do nothing.
	 */
	private BNaviEngineManager.NaviEngineInitListener mNaviEngineInitListener = new BNaviEngineManager.NaviEngineInitListener() {
		public void engineInitSuccess() {
			mIsEngineInitSuccess = true;
		}

		public void engineInitStart() {
		}

		public void engineInitFail() {
		}
	};

	@Override
	protected void initConfig() {
		super.initConfig();
	}

	@Override
	protected int getContentViewRes() {
		return R.layout.activity_gas_station_map;
	}

	@Override
	protected void initViews() {
		super.initViews();
		setTopBarTitle(R.string.title_activity_gas_station_map);
		setRight(R.string.list, R.drawable.btn_right_list);
		// The engine gets the external storage path as its directory, or null when storage is not
		// mounted (see getSdcardDir).
		BaiduNaviManager.getInstance().initEngine(this, getSdcardDir(),
				mNaviEngineInitListener, new LBSAuthManagerListener() {
					@Override
					public void onAuthResult(int status, String msg) {
						if (status != 0) {
							String str = "key校验失败, " + msg;
						}
					}
				});

		RadioGroup group = (RadioGroup) findViewById(R.id.gasbottomRGrp);
		// Each change of the checked button sets type and runs requestLocation, which clears every
		// overlay and relocates, so stations are fetched again for the new kind.
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (group.getCheckedRadioButtonId() == R.id.tab_rb_oil) {
					type = 1;
				} else if (group.getCheckedRadioButtonId() == R.id.tab_rb_gas) {
					type = 2;
				} else if (group.getCheckedRadioButtonId() == R.id.tab_rb_electricity) {
					type = 3;
				}
				requestLocation();
			}
		});

		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapView.setClickable(true);
		mBaiduMap = mMapView.getMap();
		mIconMaker = BitmapDescriptorFactory
				.fromResource(R.drawable.navi_map_gps_locked);

		oilMaker = BitmapDescriptorFactory
				.fromResource(R.drawable.map_location_oil);
		gasMaker = BitmapDescriptorFactory
				.fromResource(R.drawable.map_location_gas);
		powerMaker = BitmapDescriptorFactory
				.fromResource(R.drawable.map_location_electricity);
		// 设置默认缩放大小
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(13.0f);
		mBaiduMap.setMapStatus(msu);

		// Location starts only after the map and icons exist, since the listener writes to
		// mBaiduMap and mark uses mIconMaker.
		initLocation();
		initMarkerClickEvent();
	}

	/**
	 * Returns the external storage root when it is mounted, otherwise null.
	 */
	private String getSdcardDir() {
		if (Environment.getExternalStorageState().equalsIgnoreCase(
				Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}

	/**
	 * 初始化定位
	 */
	public void initLocation() {
		// Each call stops the previous client, then builds and starts a new client with a new
		// listener; requestLocation calls this on every manual refresh.
		if (mLocClient != null) {
			mLocClient.unRegisterLocationListener(mMyLocationListener);
			mLocClient.stop();
		}
		mLocClient = new LocationClient(this);
		mMyLocationListener = new MyLocationListener();
		mLocClient.registerLocationListener(mMyLocationListener);
		// Coordinates come as bd09ll, the map's own coordinate type, and addresses with "all", so
		// getAddrStr can be non-null; without an address no station search runs.
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 设置是否打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setAddrType("all");
		mLocClient.setLocOption(option);
		mLocClient.start();
		// The marker click listener is set again here, and again after every batch of station
		// markers.
		initMarkerClickEvent();
	}

	// 添加标识
	private void mark(double latitude, double longitude, String title) {
		// Marks the user's position with mIconMaker. The empty Bundle has no "info" entry, so the
		// click handler reads null and opens no popup for this marker.
		LatLng point = new LatLng(latitude, longitude);
		OverlayOptions option = new MarkerOptions().position(point).icon(
				mIconMaker);
		Marker marker = (Marker) mBaiduMap.addOverlay(option);
		marker.setTitle(title);

		Bundle bundle = new Bundle();
		marker.setExtraInfo(bundle);

	}

	/**
	 * Adds one marker per station at zIndex 5, with the icon picked by the current type (type 2
	 * uses gasMaker). The GasStationInfo stored under "info" is what onMarkerClick reads back, and
	 * markers are added on top of whatever requestLocation left after clearing.
	 */
	public void addInfosOverlay(List<GasStationInfo> result) {
		OverlayOptions overlayOptions = null;
		for (GasStationInfo gasstationInfo : result) {
			LatLng latLng2 = new LatLng(gasstationInfo.lat, gasstationInfo.lng);
			if (type == 1) {
				overlayOptions = new MarkerOptions().position(latLng2)
						.icon(oilMaker).zIndex(5);
			} else if (type == 2) {
				overlayOptions = new MarkerOptions().position(latLng2)
						.icon(gasMaker).zIndex(5);
			} else if (type == 3) {
				overlayOptions = new MarkerOptions().position(latLng2)
						.icon(powerMaker).zIndex(5);
			}

			Marker marker = (Marker) (mBaiduMap.addOverlay(overlayOptions));

			Bundle bundle = new Bundle();
			bundle.putSerializable("info", gasstationInfo);
			marker.setExtraInfo(bundle);
		}
		initMarkerClickEvent();
	}

	/**
	 * 手动请求定位
	 */
	public void requestLocation() {
		// Set before relocating, so the next fix is handled like the first one: recentered, marked
		// and searched.
		isRequest = true;
		if (mLocClient != null) {
			if (mMapView.getMap() != null) {
				// Removes the old position and station markers, so markers of a previous type do
				// not remain.
				mMapView.getMap().clear();
			}
			initLocation();
		} else {
			// Without a client nothing restarts; initViews creates one through initLocation, so
			// this branch covers calls before that.
			Log.d("LocSDK3", "locClient is null or not started");
		}

	}

	@Override
	protected void onStop() {
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mLocClient.stop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
		mMapView.onDestroy();
		// 回收 bitmap 资源
		mIconMaker.recycle();
		// The location callback checks mMapView for null, so fixes arriving after this point are
		// dropped.
		mMapView = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
		mMapView.onPause();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// isClick blocks further taps until the current search finishes or fails, so overlapping
		// locate requests are not started.
		case R.id.btLocation:
			if (isClick) {
				isClick = false;
				toast("正在定位......");
				requestLocation();
			}
			break;
		case R.id.common_control_right_list:
			// The list screen receives the current type, so it shows the same kind of station.
			Intent intent = new Intent(getContext(), GasStationListActivity.class);
			intent.putExtra("type", type);
			startActivity(intent);
			break;
		}
	}

	/**
	 * 定位结果回调
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null) {
				return;
			}
			// 构造定位数据
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			// 设置定位数据
			mBaiduMap.setMyLocationData(locData);
			addr = location.getAddrStr();
			// Recentering and the search happen only on the first fix or right after
			// requestLocation; any later fix just moves the location dot. For example, a first fix
			// with an address adds the position marker and queries stations around it, and the
			// next fix changes nothing else.
			if (isFirstLoc || isRequest) {
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
				locationEntry = new LocationEntry();
				locationEntry.setAddrStr(location.getAddrStr());
				locationEntry.setLatitude(location.getLatitude());
				locationEntry.setLongitude(location.getLongitude());
				Log.e("经纬度====",
						String.valueOf(location.getLatitude()) + ";"
								+ String.valueOf(location.getLongitude())
								+ location.getAddrStr());
				if (location.getAddrStr() != null) {
					mark(location.getLatitude(), location.getLongitude(),
							location.getAddrStr());
					// Longitude goes first, matching getGasStationList(lng, lat).
					getGasStationList(String.valueOf(location.getLongitude()),
							String.valueOf(location.getLatitude()));
				} else {
					// No address means no search, so the locate button is re-enabled here instead
					// of in the response callbacks.
					isClick = true;
				}
				isRequest = false;
			}
			isFirstLoc = false;

		}
	}

	/**
	 * 初始化加油站Marker的点击事件
	 */
	private void initMarkerClickEvent() {
		// 对Marker的点击
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// 获得marker中的数据
				info = (GasStationInfo) marker.getExtraInfo()
						.get("info");

				// 生成一个View用于在地图中显示InfoWindow
				if (info != null) {
					viewCache = LayoutInflater.from(getApplicationContext())
							.inflate(R.layout.map_gasstation_pop, null);
					location_ll = (LinearLayout) viewCache
							.findViewById(R.id.location_ll);
					LinearLayout map_pop_close_layout = (LinearLayout) viewCache
							.findViewById(R.id.map_pop_close_layout);
					ImageView map_pop_close = (ImageView) viewCache
							.findViewById(R.id.map_pop_close);
					TextView gasstation_name = (TextView) viewCache
							.findViewById(R.id.gasstation_name);
					TextView promotions_desc = (TextView) viewCache
							.findViewById(R.id.promotions_desc);
					TextView gasstation_adr = (TextView) viewCache
							.findViewById(R.id.gasstation_adr);
					RelativeLayout navigation_layout = (RelativeLayout) viewCache
							.findViewById(R.id.navigation_layout);
					RelativeLayout details_layout = (RelativeLayout) viewCache
							.findViewById(R.id.details_layout);
					// realname, introduction and addr must all be non-null, as trim() is called on
					// each.
					gasstation_name.setText(info.realname.trim());
					promotions_desc.setText(info.introduction.trim());
					gasstation_adr.setText(info.addr.trim());

					final LatLng ll = marker.getPosition();
					// Copied to a final local so the buttons keep this station even after info is
					// overwritten by a later marker tap.
					final GasStationInfo station = info;

					map_pop_close_layout
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									mBaiduMap.hideInfoWindow();
								}
							});

					navigation_layout.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The buttons act on the station this popup was opened for.
							launchNavigator(station);
						}
					});
					details_layout.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Intent intent1 = new Intent(GasStationMapActivity.this,
									GasStationDetailsActivity.class);
							intent1.putExtra("entity", station);
							intent1.putExtra("type", type);
							startActivity(intent1);
							mBaiduMap.hideInfoWindow();
						}
					});

					// 定义用于显示该InfoWindow的坐标点
					// 创建InfoWindow , 传入 view， 地理坐标， y 轴偏移量
					InfoWindow popWindow = new InfoWindow(viewCache, ll, -47);

					// 显示InfoWindow
					mBaiduMap.showInfoWindow(popWindow);
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
					mBaiduMap.animateMapStatus(u);
				}
				// Returning true consumes the tap for every marker, including the position marker
				// that shows nothing.
				return true;
			}
		});
	}

	/**
	 * Popup for the user's own position. Its click opens PostMessageActivity with the coordinates
	 * and address from locationEntry, so a fix must have been handled by the listener first.
	 */
	private void showLocation(Marker marker) {
		double latitude = marker.getPosition().latitude;
		double longitude = marker.getPosition().longitude;
		locationviewCache = LayoutInflater.from(this).inflate(
				R.layout.pop_layout, null);
		TextView popText = (TextView) locationviewCache
				.findViewById(R.id.location_tips);
		LatLng pt = new LatLng(latitude, longitude);

		popText.setText(Html.fromHtml("我在<font size=20><b><tt>"
				+ marker.getTitle() + "</tt></b></font>\n "
				+ "<font color=blue><b><tt>我要修车></tt></b></font>"));

		// 给弹出窗口设置点击监听
		locationviewCache.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getBaseContext(),
						PostMessageActivity.class);
				intent.putExtra("latitude", locationEntry.getLatitude());
				intent.putExtra("longitude", locationEntry.getLongitude());
				intent.putExtra("addr", locationEntry.getAddrStr());
				startActivity(intent);
			}
		});

		// 显示弹出窗口
		mInfoWindow = new InfoWindow(locationviewCache, pt, -47);
		mBaiduMap.showInfoWindow(mInfoWindow);

	}

	protected void getGasStationList(String lng, String lat) {
		// The request filters by the current type. Success, a non-1 status and a network error all
		// re-enable the locate button, but only status 1 draws markers and keeps the list in
		// mGasStationInfos.
		getMoccaApi().getGasStationList(1, 1, lng, lat, type, 0, 1,
				new Response.Listener<GasStationInfos>() {
					@Override
					public void onResponse(GasStationInfos response) {
						if (response.status == 1) {
							isClick = true;
							mGasStationInfos = response.result;
							addInfosOverlay(response.result);
						} else {
							isClick = true;

						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						isClick = true;

					}
				});
	}

	private void launchNavigator(GasStationInfo mInfo) {
		// The start point is read from preferences, not from the latest fix here; without saved
		// coordinates navigation does not start.
		if (TextUtils.isEmpty(MoccaPreferences.LAT.get()) || TextUtils.isEmpty(MoccaPreferences.LNG.get())) {
			return;
		}
		// The route runs from the saved point to the station's lat and lng; Double.valueOf throws
		// NumberFormatException if a saved coordinate is not numeric.
		BaiduNaviManager.getInstance().launchNavigator(
				this,
				Double.valueOf(MoccaPreferences.LAT.get()),
				Double.valueOf(MoccaPreferences.LNG.get()),
				"",
				mInfo.lat,
				mInfo.lng,
				"", // 终点
				2, // 算路方式
				true, // 真实导航
				1, // 在离线策略
				new BaiduNaviManager.OnStartNavigationListener() { // 跳转监听

					@Override
					public void onJumpToNavigator(Bundle configParams) {
						// The SDK hands over its parameters in configParams, which are passed
						// whole to BNavigatorActivity.
						Intent intent = new Intent(GasStationMapActivity.this,
								BNavigatorActivity.class);
						intent.putExtras(configParams);
						startActivity(intent);
					}

					@Override
					public void onJumpToDownloader() {
					}
				});
	}
}
