/*
 * Static helper methods for an activity or context: sizing a banner gallery to the screen,
 * creating directories, turning an array into a list, starting a phone call, sending an SMS and
 * formatting a seconds timestamp as a date. None of the methods keep state between calls, so they
 * can be called in any order.
 */
package com.dalritix.app.utils.photos;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.dalritix.app.entry.Pic;
import com.dalritix.app.plugin.controls.gallery.AdGallery;
import com.dalritix.app.utils.CommonParameter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 通用类
 * 
 */
public class CommonHelper {
	
    
	@SuppressWarnings("unused")
	public static void initBanners(Activity	mActivity,List<Pic> pics,AdGallery gyAdGallery,LinearLayout llPoint,final int BANNER_WIDTH,int BANNER_HEIGHT,int[] imageId) {
		// 设置banner
		int screenWidth;
		screenWidth = CommonParameter.getScreenWidth(mActivity);
		
		// Height keeps the banner's aspect ratio at full screen width, multiplying before the
		// integer division; a 1080 screen with a 750 by 300 banner gives 1080 * 300 / 750 = 432. A
		// BANNER_WIDTH of zero throws ArithmeticException.
		int height = CommonParameter.getScreenWidth(mActivity) * BANNER_HEIGHT / BANNER_WIDTH;
		
		LinearLayout.LayoutParams rllp = new LinearLayout.LayoutParams(screenWidth, height);
		gyAdGallery.setLayoutParams(rllp);

		gyAdGallery.setFadingEdgeLength(0);

		gyAdGallery.setMyOnItemClickListener(new AdGallery.MyOnItemClickListener() {
			@Override
			public void onItemClick(int curIndex) {
			}

		});

		String[] strs=new String[0];
		// A null list leaves the empty array, so the loop below runs zero times.
		if(pics !=null){
			strs = new String[pics.size()];
		}
		
		
		for (int i = 0; i < strs.length; i++) {
			strs[i] = pics.get(i).pic;
		}
	}

	/**
	 * Returns true only when the path did not exist and mkdirs created it; an existing path, even
	 * an existing directory, gives false.
	 */
	public static boolean mkFiledir(String filePath) {
		File file = new File(filePath);
		if (!file.exists())
			return file.mkdirs();
		return false;
	}

	public static List<String> arrayConvert(String[] array) {
		List<String> list = new ArrayList<String>();
		for (String clz : array) {
			list.add(clz);
		}
		return list;
	}

	public static void callPhone(Context mContext, String phoneNumber) {
		// ACTION_CALL places the call directly rather than opening the dialer, which on Android
		// requires the CALL_PHONE permission.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
				+ phoneNumber));
		mContext.startActivity(intent);
	}

	/**
	 * 发送短信，超过70字时拆分发送
	 */
	public static void smsPhone(String phone_number, String sms_content) {
		// An empty or null number sends nothing; a null sms_content with a non-empty number throws
		// at the length check.
		if (!TextUtils.isEmpty(phone_number)) {
			SmsManager smsManager = SmsManager.getDefault();

			if (sms_content.length() > 70) {
				List<String> contents = smsManager.divideMessage(sms_content);
				for (String sms : contents) {
					smsManager.sendTextMessage(phone_number, null, sms, null,
							null);
				}
			} else {
				smsManager.sendTextMessage(phone_number, null, sms_content,
						null, null);
			}
		}
	}

	@SuppressLint("SimpleDateFormat")
	public static String formatTime(long timestamp) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
		// The timestamp is taken as seconds and multiplied by 1000 for Date, then formatted in the
		// device's default time zone.
		return dateFormat.format(new Date(timestamp * 1000L));
	}
}
