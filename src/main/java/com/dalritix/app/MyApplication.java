/*
 * Holds app-wide state that onCreate sets up once: a static instance for getInstance, the cache
 * directory path, the image loader, a Volley request queue, the API object and the map SDK. It
 * also keeps three activity registries that activities must fill and empty themselves: a stack
 * whose head is the top activity, a class-name map used by closeAll and exit, and a set of
 * activities marked as needing no authentication. Image display options are built on demand and
 * cached under string keys in options, so repeat calls return the same instance.
 */
package com.dalritix.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.os.Environment;
import android.os.Handler;

import com.android.ex.tools.PreferenceFile;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.baidu.mapapi.SDKInitializer;
import com.dalritix.app.R;
import com.dalritix.app.activity.MainActivity;
import com.dalritix.app.protocol.MoccaApi;
import com.dalritix.app.protocol.MoccaApiImpl;
import com.dalritix.app.utils.CommonHelper;
import com.dalritix.app.utils.CommonParameter;
import com.loopj.android.http.AsyncHttpClient;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyApplication extends		Application{
	private final static String TAG = "MyApplication";
	
	/** 当前自身实例对象 */
    private static MyApplication mInstance;
    
    private RequestQueue mRequestQueue;
    
    private MoccaApi mMoccaApi;

    /** 当前自身Handler实例对象 */
    public static Handler mHandler = new Handler();
    
    /** 当前Application全局图片加载器 */
    public ImageLoader imageLoader;
    
    private DisplayImageOptions mDefaultUserIconImageOptions;
    
    public MainActivity mainActivity = null;

    /** 全局Application对象的单例 */
    public static MyApplication getInstance() {
        return mInstance;
    }

    /**
     * Created along with the Application object, so it exists even if onCreate fails.
     */
    private final AsyncHttpClient httpClient = new AsyncHttpClient();

    public AsyncHttpClient getHttpClient() {
        return httpClient;
    }

	@SuppressLint("NewApi")
	@Override
	public void onCreate() {
		super.onCreate();
		// Every setup step runs inside one try. If a step throws, the remaining steps are skipped
		// and only the message is printed, so getRequestQueue or getMoccaApi can then return null.
		try {
			// Set first, so getInstance works during the later steps; it is null before onCreate
			// runs.
			mInstance = this;
			
			PreferenceFile.init(this);
			
			// With external storage mounted the cache goes under
			// Android/data/<package>/cache/dalritix; otherwise it falls back to the internal cache
			// dir plus "dalritix". Either way sCACHE_FILE_PATH ends in "dalritix".
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				String cache = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator +"Android"+ File.separator +"data"+ File.separator +getPackageName()+ File.separator +"cache";
		        CommonHelper.mkFiledir(cache);
		        CommonParameter.sCACHE_FILE_PATH = cache + File.separator +"dalritix";
		        CommonHelper.mkFiledir(CommonParameter.sCACHE_FILE_PATH);
			}
	        else{
	        	CommonParameter.sCACHE_FILE_PATH = getCacheDir().getAbsolutePath()+File.separator+"dalritix";
			    CommonHelper.mkFiledir(CommonParameter.sCACHE_FILE_PATH);
	        }
			
	        System.out.println(CommonParameter.sCACHE_FILE_PATH);
	            
			setupImageLoaderConfig();
			
			mRequestQueue = Volley.newRequestQueue(mInstance);
			
			mMoccaApi = new MoccaApiImpl();
			//init baidu map
			SDKInitializer.initialize(this);
		}catch(Exception ex){
			System.out.println("Application 初始化失败："+ex.getMessage());
		}
	}
	
	public MoccaApi getMoccaApi(){
		return mMoccaApi;
	}
	
	public RequestQueue getRequestQueue(){
    	return mRequestQueue;
    }

	/**
	 * Stack of activities with the newest at index 0.
	 */
	private final List<Activity> topActivitys = new ArrayList<Activity>();
	
	public void addTopActivity(Activity activity) {
		// Inserting at the head makes getTopActivity return the most recently added activity.
		topActivitys.add(0, activity);
	}
	
	public void removeTopActivity(Activity activity) {
		// An activity is removed only when it is the current head. Removing one lower in the stack
		// does nothing, and it stays in the list.
		if (topActivitys.size() > 0 && topActivitys.get(0) == activity) {
			topActivitys.remove(0);
		}
	}
	
	/**
	 * Keyed by class name, so a second instance of the same activity class replaces the first, and
	 * closeAll finishes only the last one put.
	 */
	private final Map<String, Activity> openActivitys = new HashMap<String, Activity>();
	
	public void putActivity(Activity activity) {
		openActivitys.put(activity.getComponentName().getClassName(), activity);
	}
	
	public void removeActivity(Activity activity) {
		openActivitys.remove(activity.getComponentName().getClassName());
	}
	
	public Activity getActivity(String className) {
		return openActivitys.containsKey(className) ? openActivitys.get(className) : null;
	}
	
	public Activity getTopActivity(){
		return topActivitys.size() > 0 ? topActivitys.get(0) : null;
	}
	
	/**
	 * Used as a set: the value is always true and only the keys matter.
	 */
	private final Map<Activity, Boolean> noAuthentications = new HashMap<Activity, Boolean>();
	
	public void putNoAuthentication(Activity activity) {
		if (activity != null && !noAuthentications.containsKey(activity)) {
			noAuthentications.put(activity, true);
		}
	}
	
	public void removeNoAuthentication(Activity activity) {
		if (activity != null && noAuthentications.containsKey(activity)) {
			noAuthentications.remove(activity);
		}
	}
	
	/**
	 * A null activity gives false rather than an exception.
	 */
	public boolean isNoAuthentication(Activity activity) {
		return activity == null ? false : noAuthentications.containsKey(activity);
	}
	
	public void setupImageLoaderConfig() {
		// The guard means the global ImageLoader is configured only once, even if this method is
		// called again.
		if(imageLoader == null) {
			imageLoader = ImageLoader.getInstance();
			DisplayImageOptions option = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.no_image_small)
				.showImageForEmptyUri(R.drawable.no_image_small)
				.considerExifParams(true)
				.showImageOnFail(R.drawable.no_image_small)
				.cacheInMemory(true).cacheOnDisk(true).build();
			// LIFO order loads the most recently requested image first. Cached files are named by
			// the MD5 of the URI, and only one size of each image is kept in memory.
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this.getApplicationContext())
				.defaultDisplayImageOptions(option).threadPriority(Thread.NORM_PRIORITY)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs().build();
			imageLoader.init(config);
			
			// Registers the default options for getDefaultDispayImageOptions, which returns null
			// until this has run.
			options.put("default", option);
		}
	}
	
	/**
	 * Field initializers run when the object is constructed, before onCreate, so this map exists
	 * when setupImageLoaderConfig writes to it.
	 */
	public HashMap<String, DisplayImageOptions> options = new HashMap<String, DisplayImageOptions>();
	
	public DisplayImageOptions getDefaultDispayImageOptions() {
		return options.get("default");
	}
	
	public DisplayImageOptions getCustomDefaultDisplayImageOptions(int noResDefaultId) {
		DisplayImageOptions option;
		// One cache entry per placeholder id; for example, id 5 gives the key "custom_default5".
		// The first call builds and stores the options, and later calls reuse them.
		String key = "custom_default" + noResDefaultId;
		if(options.containsKey(key)) {
			option = options.get(key);
		}
		else {
			option = new DisplayImageOptions.Builder()
				.showImageOnLoading(noResDefaultId)
				.showImageForEmptyUri(noResDefaultId)
				.showImageOnFail(noResDefaultId)
				.cacheInMemory(true).cacheOnDisk(true).build();
			options.put(key, option);
		}
		return option;
	}
	
	public DisplayImageOptions getDefaultUserIconImageOptions() {
		// Built on the first call and reused afterwards.
		if(mDefaultUserIconImageOptions == null) {
			mDefaultUserIconImageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_user_icon)
				.showImageForEmptyUri(R.drawable.default_user_icon)
				.showImageOnFail(R.drawable.default_user_icon)
				.cacheInMemory(true).cacheOnDisk(true).build();
		}
		return mDefaultUserIconImageOptions;
	}
	
	public DisplayImageOptions getRoundDisplayImageOptions(int roundPixels) {
		DisplayImageOptions option;
		// For example, 8 pixels gives the key "round8". The options use no_image as the
		// placeholder and round the corners with RoundedBitmapDisplayer at that radius.
		String key = "round" + roundPixels;
		if(options.containsKey(key)) {
			option = options.get(key);
		}
		else {
			option = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.no_image)
				.showImageForEmptyUri(R.drawable.no_image)
				.showImageOnFail(R.drawable.no_image)
				.cacheInMemory(true).cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(roundPixels)).build();
			options.put(key, option);
		}
		return option;
	}
	
	public DisplayImageOptions getCustomDefaultDisplayImageOptions(int noResDefaultId, int roundPixels) {
		DisplayImageOptions option;
		// The key joins the id and the radius as text; for example, id 5 with 8 pixels gives
		// "custom_default58".
		String key = "custom_default" + noResDefaultId + roundPixels;
		if(options.containsKey(key)) {
			option = options.get(key);
		}
		else {
			option = new DisplayImageOptions.Builder()
				.showImageOnLoading(noResDefaultId)
				.showImageForEmptyUri(noResDefaultId)
				.showImageOnFail(noResDefaultId)
				.cacheInMemory(true).cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(roundPixels)).build();
			options.put(key, option);
		}
		return option;
	}
	
	/**
	 * Finishes every activity registered with putActivity. Activities that are only in the top
	 * stack are not touched.
	 */
	public void closeAll() {
		for (Activity act : openActivitys.values()) {
			act.finish();
		}
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
		exit();
	}
	
	/**
	 * Finishes the registered activities first, then ends the process with the given status code.
	 */
	public void exit(int code) {
		closeAll();
		System.exit(code);
	}
	
	public void exit() {
		exit(0);
	}

}
