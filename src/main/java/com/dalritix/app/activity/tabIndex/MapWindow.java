/*
 * Shows a Baidu map centred on the device's position, together with the repairers near it.
 * initViews sets the zoom and starts the location client, and each fix reaches MyLocationListener.
 * The listener updates the my-location layer and addr on every fix. On the first fix, or after a
 * manual request, it also builds locationEntry, drops a marker titled with the address and asks
 * the API for repairers. Each repairer marker carries its RepairInfo in the extra bundle, so one
 * marker-click listener opens either a repairer popup or the own-location popup. isClick blocks
 * further manual locates until that repairer request answers.
 */
package com.dalritix.app.activity.tabIndex;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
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
import com.dalritix.app.MyApplication;
import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.activity.login.LoginActivity;
import com.dalritix.app.entry.LocationEntry;
import com.dalritix.app.entry.RepairInfos;
import com.dalritix.app.entry.RepairInfos.RepairInfo;
import com.dalritix.app.utils.MoccaPreferences;
import com.dalritix.app.utils.UserManager;
import com.dalritix.app.utils.Window;

import java.util.ArrayList;
import java.util.List;

public class MapWindow extends BaseActivity{

	private MapView mMapView = null;
	private BaiduMap mBaiduMap;
	
	/**
	 * 定位相关
	 */
	private LocationClient mLocClient;
	public MyLocationListener mMyLocationListener;
	
	private LocationEntry locationEntry;
	
	private String addr;
	
	/**
	 * Set by requestLocation so that the next fix recentres and reloads the same way the first one
	 * does; cleared once that fix is handled.
	 */
	private boolean isRequest = false;//是否手动触发请求定位
	private boolean isFirstLoc = true;//是否首次定位
	/**
	 * Gate for the locate button: cleared when a manual locate starts, and set again when the
	 * repairer request answers or the fix arrives without an address.
	 */
	private boolean isClick = true;
	private BitmapDescriptor mIconMaker;
	private BitmapDescriptor repairMaker;
	
	/**
	 * 覆盖物
	 */
	private InfoWindow mInfoWindow;
	private View locationviewCache;
	private TextView popText;
	/**
	 * 自定义覆盖物
	 */
	private View viewCache;
	private LinearLayout location_ll;
	private TextView popnameText;
	private TextView popcompanyText;
	private RatingBar ratingBar;
	private ImageView headimg;
	
	@Override
	protected int getContentViewRes() {
		return R.layout.common_control_baidumap;
	}

	@Override
	protected void initViews() {
		super.initViews();
		setTopBarTitle(R.string.repair_car);
		setRight(R.string.list, R.drawable.btn_right_list);
		setSwipeEnable(false);
		
		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapView.setClickable(true);
		mBaiduMap = mMapView.getMap();
		
		mIconMaker = BitmapDescriptorFactory.fromResource(R.drawable.navi_map_gps_locked);
		repairMaker = BitmapDescriptorFactory.fromResource(R.drawable.location_marker);
		
		// Zoom 13 is set before any fix arrives; onReceiveLocation only moves the centre, so this
		// zoom level stays.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(13.0f);
		mBaiduMap.setMapStatus(msu);
		initLocation();
		initMarkerClickEvent();
	}

	
	/**
	 * 初始化位置
	 */
	public void initLocation(){
		
		// Each call stops any previous client, then creates and starts a new client and listener.
		if (mLocClient != null) {
			mLocClient.stop();
		}
		mLocClient = new LocationClient(this);
		mMyLocationListener = new MyLocationListener();
		mLocClient.registerLocationListener(mMyLocationListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// bd09ll fixes match the map's own coordinates, so the listener passes them straight to
		// LatLng; the "all" address type asks for the address text that the listener needs before
		// it marks and loads repairers.
		option.setCoorType("bd09ll");
		option.setAddrType("all");
		mLocClient.setLocOption(option);
		mLocClient.start();
		// Registers the marker listener again after the new client is set up; initViews also calls
		// it directly.
		initMarkerClickEvent();
	}
	
	@Override
	protected void initEvents() {
		super.initEvents();
	}
	
	private void mark(double latitude,double longitude,String title){
		
        LatLng point = new LatLng(latitude, longitude);
        // 构建MarkerOption，用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions()
            .position(point)
            .icon(mIconMaker);
        // 在地图上添加Marker，并显示
        Marker marker = (Marker) mBaiduMap.addOverlay(option);
        // The address is stored as the title so that showLocation can put it into the own-location
        // popup.
        marker.setTitle(title);
        Bundle bundle = new Bundle();
        // The empty bundle makes getExtraInfo().get("info") return null for this marker, which
        // sends its clicks to showLocation instead of the repairer popup.
        marker.setExtraInfo(bundle);
	}
	
	/**
	 * 添加维修员维修信息覆盖物
	 * @param result
	 */
	public void addInfosOverlay(List<RepairInfo> result) {
        // result must be non-null, and lat and lng are numeric strings; a value that does not
        // parse throws NumberFormatException from the loop.
        for(RepairInfo repairinfo : result){
            //位置
            LatLng latLng = new LatLng(Double.parseDouble(repairinfo
                    .lat), Double.parseDouble(repairinfo.lng));
            //图标
            OverlayOptions overlayOptions = new MarkerOptions()
                    .position(latLng).icon(repairMaker).zIndex(5);
            Marker marker = (Marker) (mBaiduMap
                    .addOverlay(overlayOptions));
            //绑定详细信息
            Bundle bundle = new Bundle();
            // Key "info" is what the marker-click listener reads to tell repairer markers from the
            // own-position marker.
            bundle.putSerializable("info", repairinfo);
            marker.setExtraInfo(bundle);
        }
	}
	
	/**
	 * 手动定位请求
	 */
	public void requestLocation(){
		// The flag is set before the client restarts, so the next fix is treated like the first
		// one and recentres the map and reloads repairers.
		isRequest = true;
		if (mLocClient != null && mLocClient.isStarted()) {
			toast("正在定位......");
			if(mMapView.getMap() != null){
				// Clearing removes the old own-position marker and all repairer markers; the next
				// fix and the repairer response draw them again.
				mMapView.getMap().clear();
			}
			
			initLocation();
		} else {
			Log.d("LocSDK3", "locClient is null or not started");
		}
	}
	@Override
	protected void onStop() {
		// Location updates stop while the activity is hidden; onRestart starts the same client
		// again.
		mBaiduMap.setMyLocationEnabled(false);
		mLocClient.stop();
		super.onStop();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// isFirstLoc and isRequest are left unchanged here, so after a restart a fix only
		// refreshes the my-location layer and addr, unless no address had been received before.
		mLocClient.start();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
		mIconMaker.recycle();
		// With mMapView null, any fix that arrives late returns early in onReceiveLocation.
		mMapView = null;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		 case R.id.btLocation:
			// Ignores taps while a locate is still running; isClick comes back in getRepairman's
			// callbacks or in a fix that has no address.
			if(isClick){
			isClick = false;
			requestLocation();
			}
			break;
			
		case R.id.btreserve:
			// Booking needs a logged-in user, so a user who is not logged in goes to the login
			// page instead.
			if(UserManager.getUserInfo()==null){
				Window.redirectPage(getContext(),LoginActivity.class);
				return;
			}
			// Needs both a fix object and a non-empty address, so the booking page always gets
			// coordinates plus a readable address.
			if(locationEntry!=null && addr!=null && "".equals(addr)!=true){
				 
				Intent intent = new Intent(getBaseContext(),PostMessageActivity.class);
				
				intent.putExtra("latitude", String.valueOf(locationEntry.getLatitude()));
				intent.putExtra("longitude", String.valueOf(locationEntry.getLongitude()));
				intent.putExtra("addr", locationEntry.getAddrStr());
				startActivity(intent);
			}else{
				toast("没有获取到位置信息，请重新定位");
			}
			 
			break;
		 case R.id.common_control_right_list:
			 
			 // A non-empty addr means a fix has arrived, and the first fix always builds
			 // locationEntry, so the list page receives a location.
			 if(addr!=null && "".equals(addr)!=true){
				 Intent intent = new Intent(getContext(),MapWindowList.class);
				 // Holds the last successful repairer result, or null if no response has succeeded
				 // yet.
				 intent.putExtra("repair_info", mRepairInfos);
				 intent.putExtra("location_info", locationEntry);
				 startActivity(intent);
			 }else{
				 toast("没有获取到位置信息，请重新定位");
			 }
			 
			 break;
		case R.id.common_control_left_button:
			finish();
			break;
		}
	}
	
	/**
	 * 当前维修员
	 */
	private RepairInfo info;
	
	private void initMarkerClickEvent(){
		
		mBaiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {
			//地图标注被点击触发事件
			public boolean onMarkerClick(Marker marker) {
				// Repairer markers carry a RepairInfo under "info"; the own-position marker's
				// empty bundle yields null and goes to showLocation.
				info = (RepairInfo) marker.getExtraInfo().get("info");
                if (info != null){
                    viewCache = LayoutInflater.from(
                            getApplicationContext()).inflate(
                                    R.layout.map_custom_pop, null);
                    location_ll = (LinearLayout) viewCache.findViewById(R.id.location_ll);
                    popnameText = (TextView) viewCache.findViewById(R.id.car_name);
                    popcompanyText = (TextView) viewCache.findViewById(R.id.car_company);
                    ratingBar = (RatingBar) viewCache.findViewById(R.id.ratingBar1);
                    headimg = (ImageView) viewCache.findViewById(R.id.headimg);
                    
                    popnameText.setText(info.realname);
                    popcompanyText.setText(info.jobage + "年维修工");
                    ratingBar.setRating(info.star);
                    MyApplication.getInstance().imageLoader.displayImage(info.pic, headimg, MyApplication.getInstance().getCustomDefaultDisplayImageOptions(R.drawable.ic_launcher));
                    
                    LatLng ll = marker.getPosition();
                    viewCache.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(MapWindow.this,RepairInfoActivity.class);
							// The info field is read when the popup is tapped, so it gives the id
							// from the most recent marker click.
							intent.putExtra("repair_info", info.id);
							startActivity(intent);
						}
					});
                    
                    InfoWindow mInfoWindow = new InfoWindow(viewCache,ll , -47);
                    
                    mBaiduMap.showInfoWindow(mInfoWindow);
                }else{
                	showLocation(marker);
                }
				return true;
			}
		});
		
	}
	
	private void showLocation(Marker marker){
		
        double latitude = marker.getPosition().latitude;  
        double longitude = marker.getPosition().longitude;
        
        locationviewCache = LayoutInflater.from(MapWindow.this)
                .inflate(R.layout.pop_layout, null);
        popText = (TextView) locationviewCache
                .findViewById(R.id.location_tips);

        LatLng pt = new LatLng(latitude, longitude);
        // The marker title, which is the address from the fix, is embedded in the HTML text of the
        // popup.
        popText.setText(Html.fromHtml("我在<font size=20><b><tt>"
                + marker.getTitle()
                + "</tt></b></font>\n <font color=blue><b><tt>我要修车></tt></b></font>"));
        
        locationviewCache.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The booking intent takes its coordinates and address from locationEntry, not
                // from the clicked marker's position.
                Intent intent = new Intent(MapWindow.this.getBaseContext(),PostMessageActivity.class);
                
                intent.putExtra("latitude", String.valueOf(locationEntry.getLatitude()));
                intent.putExtra("longitude", String.valueOf(locationEntry.getLongitude()));
                intent.putExtra("addr", locationEntry.getAddrStr());
                startActivity(intent);
            }
        });
        
        mInfoWindow = new InfoWindow(locationviewCache,pt , -47);
        mBaiduMap.showInfoWindow(mInfoWindow);
	}
	
	protected void getRepairman(String lon, String lat){
		// Passes the saved city with "市" appended, longitude before latitude, and an empty sort
		// type.
		getMoccaApi().getRepairman(MoccaPreferences.CURRENT_CHANGE_CITY.get() + "市", lon, lat,"", new Response.Listener<RepairInfos>(){
			
			@Override
			public void onResponse(RepairInfos response) {
				// Only status 1 stores the result and draws markers; every outcome, errors
				// included, re-enables the locate button.
				if(response.status==1){
					isClick = true;
					mRepairInfos = response.result;
					addInfosOverlay(response.result);
				}else{
					isClick = true;
				}
				
			}
		}, new Response.ErrorListener(){
			
			@Override
			public void onErrorResponse(VolleyError error) {
				isClick = true;
				
			}
		}
		);
	}
	private ArrayList<RepairInfo> mRepairInfos;
	
	/**
	 * 实现实位回调监听
	 *
	 */
	public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // mMapView is null after onDestroy, so fixes that arrive afterwards are dropped.
            if (location == null || mMapView == null)
                return;
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            
            // addr is overwritten on every fix, including with null, and the button handlers check
            // it before opening other pages.
            addr = location.getAddrStr();
            
            // Example: the first fix with an address recentres, marks and loads repairers; later
            // fixes skip this block until requestLocation sets isRequest.
            if (isFirstLoc || isRequest) {
            	
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                
                MapStatusUpdate u = MapStatusUpdateFactory
                        .newLatLng(ll);
                mBaiduMap.animateMapStatus(u);
                
                locationEntry = new LocationEntry();
				locationEntry.setAddrStr(location.getAddrStr());
				locationEntry.setLatitude(location.getLatitude());
				locationEntry.setLongitude(location.getLongitude());
				Log.e("经纬度====", String.valueOf(location.getLatitude())+";" + String.valueOf(location.getLongitude()) + location.getAddrStr());
				if(location.getAddrStr()!=null){
					
			        mark(location.getLatitude(), location.getLongitude(),location.getAddrStr());
			        getRepairman(String.valueOf(location.getLongitude()), String.valueOf(location.getLatitude()));
				}else{
					// Without an address no repairer request is sent, so the locate button is
					// re-enabled here.
					isClick = true;
				}
               
                isRequest = false;
            }

            // Cleared once a fix with an address has loaded the repairers; until then each fix is
            // handled as the first.
            if (location.getAddrStr() != null) {
                isFirstLoc = false;
            }
        }
        
    }
}
