/*
 * Keeps the signed-in user in one static field shared by the whole process. A non-null value means
 * logged in, and setUserInfo(null) logs out.
 */
package com.dalritix.app.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.dalritix.app.activity.login.LoginActivity;
import com.dalritix.app.entry.UserEntry;

public class UserManager {
	private static UserEntry.UserInfo mUserInfo;
	public static boolean isLogged(){
		return mUserInfo != null;
	}
	
	public static void setUserInfo(UserEntry.UserInfo userInfo){
		mUserInfo = userInfo;
	}
	public static UserEntry.UserInfo getUserInfo(){
		return mUserInfo;
	}
	public static String getUserId() {
		// Reads mUserInfo.id directly, so a user must be set first. A null or empty id gives "".
		return TextUtils.isEmpty(mUserInfo.id) ? "" : mUserInfo.id;
	}
	
	
	/**
	 * Unlike the no-argument form, this shows a toast and opens LoginActivity when no user is set,
	 * then returns false.
	 */
	public static boolean isLogged(Context context) {
		boolean result = true;
		if (!UserManager.isLogged()) {
			result = false;
			Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
			context.startActivity(new Intent(context,LoginActivity.class));
			
		}
		return result;
	}

}
