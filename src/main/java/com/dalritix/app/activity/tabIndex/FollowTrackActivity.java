/*
 * Shows the device's own position and one repairman's position for an order on a Baidu map.
 * initViews builds the map, starts the location client, whose listener centres the map on the
 * first fix and marks it, and schedules a timer that posts message 1 to handler every SPACE_TIME
 * ms. The handler asks getMoccaApi() for the repairman coordinates of the order's w_id, and mark()
 * draws them. mark() keeps only the latest repairman marker through repairmanMarker, and tapping
 * any marker opens an info window with its title. mOrderInfo must be set before initViews
 * schedules the timer, because the first tick has no delay; onDestroy stops the location client
 * and cancels the timer.
 */
package com.dalritix.app.activity.tabIndex;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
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
import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.entry.LocationEntry;
import com.dalritix.app.entry.OrderInfos;
import com.dalritix.app.entry.RepairInfos;
import com.dalritix.app.entry.RepairmanLocation;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 实时跟踪页面
 */
public class FollowTrackActivity extends BaseActivity {
    // 地图相关
    private MapView mMapView = null; // 地图View
    /**
     * Map controller taken from mMapView; every overlay, info window and my-location update goes
     * through it.
     */
    private BaiduMap mBaiduMap;
    // UI相关
    private InfoWindow mInfoWindow;
    private LocationClient mLocClient;
    public MyLocationListener mMyLocationListener;
    private BitmapDescriptor mIconMaker;
    private BitmapDescriptor repairMaker;
    private View locationviewCache;
    private TextView popText; // 泡泡view
    private boolean isRequest = false;// 是否手动触发请求定位,还是自动每次启动地图请求定位
    private boolean isFirstLoc = true; // 是否首次定位
    private LocationEntry locationEntry;
    private OrderInfos.OrderInfo mOrderInfo;
    private ArrayList<RepairInfos.RepairInfo> mRepairInfos;
    private Marker repairmanMarker; // 当前维修工标注

    @Override
    protected void initConfig() {
        super.initConfig();
        // Read from the "entry_info" extra; the handler reads mOrderInfo.w_id on every timer tick,
        // so the starting intent is expected to carry an OrderInfo here.
        mOrderInfo = (OrderInfos.OrderInfo) getIntent().getSerializableExtra("entry_info");

    }

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_follow_track;
    }


    @Override
    protected void initViews() {
        super.initViews();
        setTopBarTitle(R.string.title_activity_follow_track);
        setSwipeEnable(false); // 关闭滑动返回
        // 获取到地图的操作视图
        mMapView = (MapView) findViewById(R.id.mapView);
        mMapView.setClickable(true);
        mBaiduMap = mMapView.getMap();

        // 定位图标
        mIconMaker = BitmapDescriptorFactory.fromResource(R.drawable.navi_map_gps_locked);
        repairMaker = BitmapDescriptorFactory.fromResource(R.drawable.location_marker);
        // 地图初始化
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(13.0f); //设定地图层级
        // Starts at zoom level 13 until the first location fix recentres the map.
        mBaiduMap.setMapStatus(msu);

        initLocation();
        initMarkerClickEvent();
        // The Timer runs the task on its own background thread. The task only posts a message, so
        // the network request and the marker changes run on the thread that created handler.
        timer.schedule(task, 0, SPACE_TIME);//立即开启定时器，之后每70秒获取一次维修工的坐标
    }

    /**
     * 定位初始化
     */
    public void initLocation() {
        mLocClient = new LocationClient(this);
        mMyLocationListener = new MyLocationListener();
        mLocClient.registerLocationListener(mMyLocationListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        // Asks for bd09ll coordinates so that fixes can be placed on the map as LatLng without
        // conversion.
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setAddrType("all");
        mLocClient.setLocOption(option);
        // From now on, fixes arrive in MyLocationListener.onReceiveLocation.
        mLocClient.start();
    }


    @Override
    protected void initEvents() {
        super.initEvents();
    }

    /**
     * 标注点
     */
    private void mark(double lat, double lon, String tip, int index) {
        LatLng point = new LatLng(lat, lon);
        OverlayOptions option = null;
        // Index 1 means the device's own position and uses the locked-GPS icon; any other value is
        // treated as the repairman and uses the location marker icon.
        if (index == 1) {
            option = new MarkerOptions().position(point).icon(mIconMaker);//向地图上添加Marker
        } else {
            option = new MarkerOptions().position(point).icon(repairMaker);//向地图上添加Marker
        }

        // Each call adds a new marker. A new repairman marker replaces the previous one, so
        // only the latest repairman position stays on the map.
        if (index != 1 && repairmanMarker != null) {
            repairmanMarker.remove();
        }
        Marker marker = (Marker) mBaiduMap.addOverlay(option);
        if (index != 1) {
            repairmanMarker = marker;
        }
        // The title is the text showLocation later puts in the info window when the marker is
        // tapped.
        marker.setTitle(tip);
        Bundle bundle = new Bundle();
        marker.setExtraInfo(bundle);
    }

    /**
     * Marker点推送
     */
    private void initMarkerClickEvent() {
        // 对Marker的点击
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                showLocation(marker); // 显示信息
                // Returning true tells the map the click is handled.
                return true;
            }
        });

    }

    private void showLocation(Marker marker) {
        double latitude = marker.getPosition().latitude;
        double longitude = marker.getPosition().longitude;
        // A fresh pop_layout view is inflated on every tap, and its text is set from the tapped
        // marker's title.
        locationviewCache = LayoutInflater.from(this).inflate(R.layout.pop_layout, null);
        popText = (TextView) locationviewCache.findViewById(R.id.location_tips);
        LatLng pt = new LatLng(latitude, longitude);
        popText.setTextSize(18.0f);
        popText.setText(marker.getTitle());
        // The window is anchored at the marker's position, with -47 as its vertical offset.
        mInfoWindow = new InfoWindow(locationviewCache, pt, -47);
        mBaiduMap.showInfoWindow(mInfoWindow);
    }


    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        if (mLocClient != null) mLocClient.stop();
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Only the top bar's left button does anything here: it closes the screen.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_control_left_button:
                finish();
                break;
            default:
                break;
        }
    }


    //百度定位监听
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null) return;
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            // Every fix updates the my-location layer, whether or not the map is recentred.
            mBaiduMap.setMyLocationData(locData);
            if (isFirstLoc || isRequest) {
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                mBaiduMap.animateMapStatus(u);
                locationEntry = new LocationEntry();
                locationEntry.setAddrStr(location.getAddrStr());
                locationEntry.setLatitude(location.getLatitude());
                locationEntry.setLongitude(location.getLongitude());
                Log.e("经纬度====", String.valueOf(location.getLatitude()) + ";" + String.valueOf(location.getLongitude()) + location.getAddrStr());
                // The own-position marker is added only when the fix carries an address string.
                if (location.getAddrStr() != null) {
                    mark(location.getLatitude(), location.getLongitude(), "我的位置", 1);
                }
                // Resets the one-shot request so that the next fix does not recentre again.
                isRequest = false;
            }
            isFirstLoc = false;
        }
    }

    Timer timer = new Timer();

    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    };
    /**
     * Created as a field while the activity is constructed, so its messages are handled on the
     * main thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                //根据id获取维修工经纬度
                getRepairman(mOrderInfo.w_id);
            }
            super.handleMessage(msg);
        }
    };

    /**
     * A status of 1 counts as success: the lat and lng strings are parsed with Double.valueOf and
     * mark() replaces the repairman marker. Other statuses and errors leave the last marker in
     * place until the next tick.
     */
    protected void getRepairman(String w_id) {
        getMoccaApi().getLnglat(w_id, new Response.Listener<RepairmanLocation>() {
            @Override
            public void onResponse(RepairmanLocation response) {
                if (response.status == 1) {
                    mark(Double.valueOf(response.result.lat), Double.valueOf(response.result.lng), "维修工位置", 2);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

    }

    /**
     * 70 * 1000 = 70000 ms, so the repairman's position is polled every 70 seconds.
     */
    public final static int SPACE_TIME = 70 * 1000;
}
