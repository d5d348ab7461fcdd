// Stand-in for the Baidu navigation SDK's BaiduNaviManager: there is no routing engine here.
// initEngine reports the LBS key check failed (there is no key server to check it) and the
// engine started, as the app goes on after a failed check; launchNavigator hands the route
// (start, end, straight-line distance, options) in a Bundle to onJumpToNavigator, which opens
// the navigation screen.
package com.baidu.navisdk;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;

public class BaiduNaviManager {

    public interface OnStartNavigationListener {
        void onJumpToNavigator(Bundle configParams);

        void onJumpToDownloader();
    }

    public static final String KEY_START_LAT = "start_lat", KEY_START_LNG = "start_lng", KEY_START_NAME = "start_name",
            KEY_END_LAT = "end_lat", KEY_END_LNG = "end_lng", KEY_END_NAME = "end_name",
            KEY_CALC_MODE = "calc_mode", KEY_REAL_NAVI = "real_navi", KEY_DISTANCE = "distance";

    private static final BaiduNaviManager sInstance = new BaiduNaviManager();

    public static BaiduNaviManager getInstance() {
        return sInstance;
    }

    public void initEngine(Activity activity, String sdcardDir, BNaviEngineManager.NaviEngineInitListener listener,
                           LBSAuthManagerListener authListener) {
        if (authListener != null) authListener.onAuthResult(1, "无法连接校验服务");
        if (listener != null) listener.engineInitStart();
        if (listener != null) listener.engineInitSuccess();
    }

    public void launchNavigator(Activity activity, double startLat, double startLng, String startName,
                                double endLat, double endLng, String endName, int calcMode, boolean realNavi,
                                int strategy, OnStartNavigationListener listener) {
        Bundle b = new Bundle();
        b.putDouble(KEY_START_LAT, startLat);
        b.putDouble(KEY_START_LNG, startLng);
        b.putString(KEY_START_NAME, startName);
        b.putDouble(KEY_END_LAT, endLat);
        b.putDouble(KEY_END_LNG, endLng);
        b.putString(KEY_END_NAME, endName);
        b.putInt(KEY_CALC_MODE, calcMode);
        b.putBoolean(KEY_REAL_NAVI, realNavi);
        b.putInt(KEY_DISTANCE, distance(startLat, startLng, endLat, endLng));
        listener.onJumpToNavigator(b);
    }

    /** Great-circle distance in metres. */
    static int distance(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(a)));
    }
}
