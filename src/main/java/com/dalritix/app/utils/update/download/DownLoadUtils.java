package com.dalritix.app.utils.update.download;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;

/**
 * apk下载工具
 * 
 */
public class DownLoadUtils {
	/**
	 * Computed once when the class loads and always ends with a separator, so subfolder names are
	 * appended directly.
	 */
	public static String sdPath = Environment.getExternalStorageDirectory()
			.getAbsolutePath()
			+ File.separator;

	public static boolean isuseable() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	public static boolean isExists(File path) {
		return path.exists();
	}

	/**
	 * mkdirs returns false both when the directory already exists and when creation fails.
	 */
	public static boolean creatPath(File path) {
		return path.mkdirs();
	}

	/**
	 * 判断当前网络是否可用
	 */
	public boolean isNetAvailable(Context context) {
		// True only when an active network exists and reports itself available. Unlike the other
		// helpers this is an instance method.
		boolean isNetAvailable = false;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null) {
			boolean isNetUse = info.isAvailable();
			if (isNetUse) {
				isNetAvailable = true;
			}
		}
		return isNetAvailable;
	}

	/**
	 * Queues an APK download over Wi-Fi or mobile data into a fixed folder on external storage. It
	 * saves the download id, folder and file name in the "dalritix" preferences so later code can
	 * find the file.
	 */
	@SuppressLint("NewApi")
	public static void download(Context context, String url) {
		// 获取下载服务
		DownloadManager dm = (DownloadManager) context
				.getSystemService(Context.DOWNLOAD_SERVICE);
		Uri uri = Uri.parse(url);
		DownloadManager.Request request = new DownloadManager.Request(uri);
		// 指定网络下载
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
				| DownloadManager.Request.NETWORK_MOBILE);
		// 指定在通知栏显示下载信息
		request.setNotificationVisibility(0);
		// 不在系统下载界面中显示
		request.setVisibleInDownloadsUi(false);
		// Without mounted external storage nothing is queued and only a toast is shown.
		if (isuseable()) {
			// 如果这个路径不存在就创建一个这个路径
			File filepath = new File(sdPath + "dalritix/apk");
			// A missing folder is created. Otherwise only the fixed name dalritix.apk is deleted,
			// not a file named after the current URL.
			if (!isExists(filepath)) {
				creatPath(filepath);
			} else {
				// 如果路径存在就删除之前下载的安装包
				File apkPath = new File(sdPath + "dalritix/apk/dalritix.apk");
				if (isExists(apkPath)) {
					apkPath.delete();
				}
			}
			// The file name is whatever follows the URL's last slash, so "a/b/app.apk" gives
			// "app.apk". A URL with no slash uses the whole string, since -1 + 1 is 0.
			String filepathName = sdPath + "dalritix/apk";
			// 截取文件名
			String filename = url.substring(url.lastIndexOf("/") + 1);
			// 安装包文件
			File file = new File(filepathName + "/" + filename);
			// 由文件创建Uri对象
			Uri dpath = Uri.fromFile(file);
			// 指定路径
			request.setDestinationUri(dpath);
			// 把这个请求放在队列
			long id = dm.enqueue(request);
			// 写入被下载的apk的id
			SharedPreferences spf = context.getSharedPreferences("dalritix",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = spf.edit();
			// The id is stored as a string. commit writes synchronously and returns only once the
			// values are saved.
			editor.putString("download_id", id + "");
			editor.putString("download_path", filepathName);
			editor.putString("download_filename", filename);
			editor.commit();
		} else {
			Toast.makeText(context, "请确认sd卡已安装。", Toast.LENGTH_SHORT).show();
		}
	}

}
