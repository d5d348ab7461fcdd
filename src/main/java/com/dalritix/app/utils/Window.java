/*
 * Static helpers for screens: capturing the window as a bitmap, fixing orientation, reading
 * display size, starting activities and swapping a container's content. Every redirect method
 * builds an explicit Intent for a target class. The JSON-based ones copy values through
 * getRedirectPage, and the Bundle-based ones copy extras unless the bundle is Bundle.EMPTY or
 * null. The loadPage overloads all end in the ViewGroup-and-View form, which clears the container
 * and adds the new view. Several methods cast the Context to Activity, so they need an Activity
 * passed in.
 */
package com.dalritix.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.util.Iterator;

import org.json.JSONObject;

public class Window {
	
	// 布局加载器mInflater(LayoutInflater类型)
	private static LayoutInflater mInflater = null;

	/** 截图当前界面. */
	public static  Bitmap screenShot(Context context) {
		// Forces the decor view to lay out at the full display size before its drawing cache is
		// enabled and read, then a bitmap is created from that cache.
		Activity activity = (Activity) context;
		// 获取屏幕
		View dView = activity.getWindow().getDecorView();
		Display display = activity.getWindowManager().getDefaultDisplay();
		dView.layout(0, 0, display.getWidth(), display.getHeight());
		
		// 设置缓存
		dView.setDrawingCacheEnabled(true);

		Bitmap bmp = Bitmap.createBitmap(dView.getDrawingCache());
		return bmp;
	}

	/** 设置屏幕方向：1为横屏，其他为竖屏. */
	public static  void screenOrientation(Context context, int status) {
		Activity activity = (Activity) context;
		// Only 1 selects landscape. Zero, negatives and every other value give portrait.
		if (status == 1) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	 public static String getScreenDpi(Context context) {
		 Activity activity = (Activity) context;
		 DisplayMetrics dm = new DisplayMetrics();
		 activity.getWindowManager().getDefaultDisplay().getMetrics(dm); 
		 // Width and height in pixels joined by a fixed two-character separator. For example, 1080
		 // by 1920 gives "1080", the separator, then "1920".
		 return dm.widthPixels +"\ufffd\ufffd"+ dm.heightPixels;
	 }

	public static  Screen getScreenPix(Context context) {

		DisplayMetrics dm = new DisplayMetrics();
		
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay()
                .getMetrics(dm);

		return new Screen(dm.widthPixels,dm.heightPixels);
	}

	
	/**
	 * Plain pixel-size holder. toString gives, for example, "(480,800)".
	 */
	public static class Screen{
		public int widthPixels;// 屏幕宽（像素，如：480px）
		public int heightPixels;// 屏幕高（像素，如：800p）
		public Screen(){}
		public Screen(int w,int h){
			this.widthPixels = w;
			this.heightPixels = h;
		}
		@Override
		public  String toString() {
			return "("+widthPixels+","+heightPixels+")";
		}
		
	}

	public static void redirectPage(Context context, Class<?> redirectPage,
			JSONObject parameters) {
		Intent intent = getRedirectPage(context, redirectPage, parameters);
		context.startActivity(intent);
	}

	public static void redirectPage(Context context, String className,
			JSONObject parameters) {
		try {
			// Any failure, such as an unknown class name, is swallowed, and no activity starts.
			Class<?> invokeClass = Class.forName(className);
			redirectPage(context, invokeClass, parameters);
		} catch (Exception e) {
		}
	}

	public static void redirectPage(Context context, Class<?> redirectPage) {
		// Bundle.EMPTY marks no extras, and the four-argument form skips putExtras for it.
		redirectPage(context, redirectPage, Bundle.EMPTY);
	}

	public static void redirectPage(Context context, Class<?> redirectPage,
                                    Integer flags) {
		redirectPage(context, redirectPage, Bundle.EMPTY, flags);
	}

	public static void redirectPage(Context context, Class<?> redirectPage,
			Bundle extras) {
		redirectPage(context, redirectPage, extras, null);
	}

	public static void redirectPage(Context context, Class<?> redirectPage,
                                    Bundle extras, Integer flags) {
		Intent intent = new Intent();
		intent.setClass(context, redirectPage);
		// Compared by identity, so only the shared Bundle.EMPTY instance or null is skipped. An
		// empty bundle that is a different instance is still added.
		if (extras != null && extras != Bundle.EMPTY) {
			intent.putExtras(extras);
		}
		// Null keeps the Intent's default flags. A value replaces all flags through setFlags.
		if (flags != null) {
			intent.setFlags(flags);
		}
		context.startActivity(intent);
	}

	public static void redirectPageForResult(Context context,
                                             Class<?> redirectPage, Bundle extras, Integer requestCode) {
		Intent intent = new Intent();
		// A Context that is not an Activity fails this cast with ClassCastException.
		Activity activity = (Activity) context;
		intent.setClass(context, redirectPage);
		if (extras != null && extras != Bundle.EMPTY) {
			intent.putExtras(extras);
		}
		activity.startActivityForResult(intent, requestCode);
	}

	public static void redirectPageForResult(Fragment context,
			Class<?> redirectPage, JSONObject parameters, Integer requestCode) {
		Intent intent = getRedirectPage(context.getActivity(), redirectPage,
				parameters);
		// Started from the Fragment, so the result is delivered to that Fragment's
		// onActivityResult.
		context.startActivityForResult(intent, requestCode);
	}

	public static void redirectPageForResult(Context context,
			Class<?> redirectPage, JSONObject parameters, Integer requestCode) {
		Intent intent = getRedirectPage(context, redirectPage, parameters);
		Activity activity = (Activity) context;
		activity.startActivityForResult(intent, requestCode);
	}

	public static Intent getRedirectPage(Context context,
			Class<?> redirectPage, JSONObject parameters) {
		Intent intent = new Intent();
		try {
			intent.setClass(context, redirectPage);
			// Only Boolean, String, Integer, Long, Double and Float values become extras under
			// their key. Nested objects, arrays and JSONObject.NULL are skipped without notice.
			// Any exception ends the copying, and the Intent built so far is still returned.
			if (parameters != null) {
				Iterator<?> it = parameters.keys();
				while (it.hasNext()) {
					String key = (String) it.next();
					Object obj = parameters.get(key);
					if (obj instanceof Boolean) {
						intent.putExtra(key, (Boolean) obj);
						continue;
					}
					if (obj instanceof String) {
						intent.putExtra(key, (String) obj);
						continue;
					}
					if (obj instanceof Integer) {
						intent.putExtra(key, (Integer) obj);
						continue;
					}
					if (obj instanceof Long) {
						intent.putExtra(key, (Long) obj);
						continue;
					}
					if (obj instanceof Double) {
						intent.putExtra(key, (Double) obj);
						continue;
					}
					if (obj instanceof Float) {
						intent.putExtra(key, (Float) obj);
						continue;
					}
				}
			}
		} catch (Exception e) {

		}
		return intent;
	}

	public static View loadPage(Context context, Integer sourceLayoutId,
			Integer sourceContainerId, Integer targetLayoutId) {
		// The container is found in a freshly inflated copy of sourceLayoutId, not in any view
		// already on screen.
		ViewGroup viewGroup = (ViewGroup) getView(context, sourceLayoutId,
				sourceContainerId);
		return loadPage(context, viewGroup, targetLayoutId);
	}

	public static View loadPage(Context context, Integer sourceLayoutId,
			Integer sourceContainerId, View viewLayout) {
		ViewGroup viewGroup = (ViewGroup) getView(context, sourceLayoutId,
				sourceContainerId);
		return loadPage(context, viewGroup, viewLayout);
	}

	public static View loadPage(Context context, Integer containerId,
			Integer layoutId) {
		Activity activity = (Activity) context;
		// Looks up the container in the Activity's current content view. findViewById gives null
		// if the id is absent there.
		ViewGroup viewGroup = (ViewGroup) activity.findViewById(containerId);
		return loadPage(context, viewGroup, layoutId);
	}

	public static View loadPage(Context context, ViewGroup viewGroup,
			Integer layoutId) {
		View messageView = getView(context, layoutId);

		return loadPage(context, viewGroup, messageView);
	}

	public static View loadPage(Context context, ViewGroup viewGroup,
			View viewContent) {
		// Removes every existing child first, so the container ends up holding only viewContent. A
		// view that already has a parent makes addView throw.
		viewGroup.removeAllViews();
		viewGroup.addView(viewContent);
		return viewContent;
	}

	public static View getView(Context context, Integer layoutId,
			Integer viewId) {
		View v = getView(context, layoutId);
		// Returns null when viewId is not in the freshly inflated layout.
		return v.findViewById(viewId);
	}

	public static View getView(Context context, Integer layoutId) {
		mInflater = LayoutInflater.from(context);
		// Inflating with a null root means the root's layout_ attributes are not turned into
		// layout parameters, so addView later gives it the container's defaults.
		View page = mInflater.inflate(layoutId, null);
		return page;
	}
}
