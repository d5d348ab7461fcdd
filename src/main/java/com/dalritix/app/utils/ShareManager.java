/*
 * Builds an invitation text from the app's label, adds the code of a logged-in user who has one,
 * and sends the text through the system share chooser.
 */
package com.dalritix.app.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

/**
 * 邀请好友分享：用系统分享面板发送邀请文字（登录后带上自己的邀请码）
 */
public class ShareManager {
	private final Activity mActivity;

	public ShareManager(Activity activity) {
		mActivity = activity;
	}

	/** 分享内容 */
	public String getShareContent() {
		String appName = mActivity.getApplicationInfo().loadLabel(mActivity.getPackageManager()).toString();
		String content = "我在用" + appName + "，买车险、修车保养都方便，推荐你也试试！";
		// The chain checks for a logged-in user, a user object and a non-empty code before the
		// code is appended.
		if (UserManager.isLogged() && UserManager.getUserInfo() != null
				&& !TextUtils.isEmpty(UserManager.getUserInfo().codeUser)) {
			content += "注册时填写我的邀请码：" + UserManager.getUserInfo().codeUser;
		}
		return content;
	}

	/** 打开分享面板 */
	public void openShare() {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, getShareContent());
		// createChooser always shows the picker instead of going straight to a default app.
		mActivity.startActivity(Intent.createChooser(send, "邀请好友"));
	}
}
