/*
 * Static helpers that extend the photo helper class. They cover the installed version and the
 * update prompt, a logged-in check for invite rewards that sets red-point flags, time-string
 * parsing, reading asset text, connectivity, dp-to-pixel conversion, and round-tripping objects
 * through Base64 text. The two network checks go through the app's getMoccaApi. They act only on a
 * status-1 answer and ignore network errors. The parsing and reading helpers return 0, "" or null
 * instead of throwing.
 */
package com.dalritix.app.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalritix.app.MyApplication;
import com.dalritix.app.entry.RewardTypeInfos;
import com.dalritix.app.entry.VersionInfos;
import com.dalritix.app.utils.update.download.DownLoadUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 通用类（mkFiledir、callPhone、formatTime等见photos.CommonHelper）
 */
public class CommonHelper extends com.dalritix.app.utils.photos.CommonHelper {

	/** 当前安装包的versionCode */
	public static int getVersionCode(Context context) {
		try {
			// A NameNotFoundException gives 0. In that case checkUpdate treats any positive server
			// versionCode as newer.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/** 检查新版本，有更新时提示下载 */
	public static void checkUpdate(final Activity activity) {
		MyApplication.getInstance().getMoccaApi().newVersion(new Response.Listener<VersionInfos>() {
			@Override
			public void onResponse(final VersionInfos response) {
				// Any one of these conditions skips the dialog. For example, with 12 installed, a
				// server versionCode of 12 shows nothing and 13 shows the prompt. The isFinishing
				// check keeps the dialog off an activity that is closing.
				if (response.status != 1 || response.result == null
						|| response.result.versionCode <= getVersionCode(activity) || activity.isFinishing()) {
					return;
				}
				new AlertDialog.Builder(activity).setTitle("发现新版本 " + response.result.versionName)
						.setMessage(response.result.notice)
						.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The download URL comes from the same captured response that
								// passed the version check.
								DownLoadUtils.download(activity, response.result.downUrl);
							}
						}).setNegativeButton("以后再说", null).show();
			}
		}, new Response.ErrorListener() {
			// Failed update checks are dropped silently, with no retry and no message.
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}

	/** 查询是否有新的邀请奖励（type为1），有则显示红点 */
	public static void checkReward(final Context context) {
		// Guests never send the reward query, so their red-point flags stay as they are.
		if (!UserManager.isLogged()) {
			return;
		}
		MyApplication.getInstance().getMoccaApi().selectRewardType(new Response.Listener<RewardTypeInfos>() {
			@Override
			public void onResponse(RewardTypeInfos response) {
				if (response.status == 1 && response.result != null && response.result.type == 1) {
					// Both static flags are set before the broadcast, so receivers that read them
					// on "action_invite_rewards" see true.
					CommonParameter.sRedPointForREWARDS = true;
					CommonParameter.sRedPointForTab = true;
					context.sendBroadcast(new Intent("action_invite_rewards"));
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}

	/** "yyyy-MM-dd HH:mm:ss"转毫秒，解析失败返回0 */
	public static long formatTimeStringToLong(String time) {
		try {
			// A new formatter is built on each call and uses the default time zone. An unparsable
			// string such as "abc" gives 0, and so does null, through the NullPointerException
			// branch.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
		} catch (ParseException e) {
			return 0;
		} catch (NullPointerException e) {
			return 0;
		}
	}

	/** 读取assets下的文本文件 */
	public static String getAssertStr(Context context, String fileName) {
		try {
			InputStream in = context.getAssets().open(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// read returns -1 at end of stream, which ends the loop. Each chunk of up to 4096
			// bytes is copied in full.
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			in.close();
			// Any failure gives "", so callers cannot tell a missing asset from an empty one.
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/** 网络是否可用 */
	public static boolean isOpenNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service and no active network both count as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static int dp2px(Context context, float dp) {
		// Adding 0.5 rounds to the nearest pixel. At density 1.5, 3 dp gives 4.5 + 0.5 = 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 对象序列化为Base64字符串（用于保存到SharedPreferences） */
	public static String stringToObj(Object obj) {
		// The object and everything it refers to must be Serializable; otherwise the exception
		// gives "".
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(obj);
			// Closing flushes the object stream, so toByteArray sees every byte that was written.
			oos.close();
			return Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/** stringToObj的逆过程，失败返回null */
	public static Object objToString(String str) {
		try {
			// Decoding uses the same DEFAULT flags as stringToObj, so its output, line breaks
			// included, reads back.
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(str, Base64.DEFAULT)));
			Object obj = ois.readObject();
			ois.close();
			return obj;
		} catch (Exception e) {
			// Null or bad Base64, a broken stream and an unknown class all end here as null.
			e.printStackTrace();
			return null;
		}
	}
}
