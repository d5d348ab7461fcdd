/*
 * Wraps a Baidu LocationClient and registers this object as its listener. The caller hands a
 * Handler to start, and each fix is packed into JSON and posted to that Handler. With isOnce the
 * client stops after the first fix; otherwise fixes keep coming until stop. start and stop both
 * check isStarted, so repeated calls do nothing extra.
 */
package com.dalritix.app.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 百度定位封装：定位结果以JSON字符串（latitude、longitude、address、province、city、district，
 * 没有的值不放）通过Message(what=LOCATION_RESULT)发给start时传入的Handler
 */
public class LocationService implements BDLocationListener {
	public static final int LOCATION_RESULT = 6;

	private final LocationClient mClient;
	private final boolean mIsOnce;
	/**
	 * Set by start and read on each callback; fixes that arrive before start are dropped.
	 */
	private Handler mHandler;

	/**
	 * @param isOnce true：拿到第一次结果后停止定位
	 */
	public LocationService(Context context, boolean isOnce) {
		mIsOnce = isOnce;
		// Uses the application context, so the client does not keep an Activity alive.
		mClient = new LocationClient(context.getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// bd09ll asks for Baidu's own latitude/longitude coordinates, and "all" asks for the
		// address parts read below.
		option.setCoorType("bd09ll");
		option.setAddrType("all");
		mClient.setLocOption(option);
		mClient.registerLocationListener(this);
	}

	public void start(Handler handler) {
		// A later start swaps in the new Handler even if the client is already running.
		mHandler = handler;
		if (!mClient.isStarted()) {
			mClient.start();
		}
	}

	public void stop() {
		if (mClient.isStarted()) {
			mClient.stop();
		}
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		if (location == null || mHandler == null) {
			return;
		}
		// Stopping here ends further fixes for a one-shot service before the result is posted.
		if (mIsOnce) {
			stop();
		}
		JSONObject json = new JSONObject();
		try {
			// Coordinates are stored as strings, not numbers, so readers must parse them.
			json.put("latitude", String.valueOf(location.getLatitude()));
			json.put("longitude", String.valueOf(location.getLongitude()));
			json.put("address", location.getAddrStr());
			json.put("province", location.getProvince());
			json.put("city", location.getCity());
			json.put("district", location.getDistrict());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// obj carries the JSON text.
		Message msg = mHandler.obtainMessage(LOCATION_RESULT, json.toString());
		mHandler.sendMessage(msg);
	}
}
