/*
 * Decides where the app goes after the splash screen. initViews compares the app's version code
 * with the saved USE_VERSION. If they differ, it goes to WelcomeActivity. If they match and no
 * token is saved, it goes to SelectCityActivity when no city is saved, or to the main screen
 * otherwise. If a token is saved, gotoAutoLogin logs in with it, stores the returned user, and
 * then calls goMain. goMain and goGuide wait SPLASH_DELAY_MILLIS (1500 ms) on
 * MyApplication.mHandler before starting the next screen and finishing this one.
 */
package com.dalritix.app.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.android.pushservice.PushManager;
import com.dalritix.app.MyApplication;
import com.dalritix.app.R;
import com.dalritix.app.activity.login.LoginActivity;
import com.dalritix.app.activity.maintainer.MaintainerActivity;
import com.dalritix.app.activity.tabIndex.SelectCityActivity;
import com.dalritix.app.entry.UserEntry;
import com.dalritix.app.utils.CommonHelper;
import com.dalritix.app.utils.MoccaPreferences;
import com.dalritix.app.utils.UserManager;
import com.dalritix.app.utils.baidu.Utils;

/**
 * 
 * Function：欢迎activity
 * 
 */
public class SplashActivity extends BaseActivity
{
	boolean isFirstIn = false;

	public static void start(Context context)
	{
		Intent intent = new Intent(context, SplashActivity.class);
		// NEW_TASK lets start be called from a Context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);

	}

	@Override
	protected int getContentViewRes()
	{
		return R.layout.splash;
	}

	@Override
	protected void initConfig()
	{
		setSwipeEnable(false);// 不需要滑动结束activity
		if("http://203.0.113.1/index.php?s=/Home".equals("http://203.0.113.2/index.php?s=/Home")){
			toast("测试版本");
		}
	}

	@Override
	protected void initViews()
	{
		super.initViews();

		//判断版本是否更新
		if(CommonHelper.getVersionCode(mActivity) == MoccaPreferences.USE_VERSION.get()){ //不是第一次使用
			//判断是否保存过token，没有就直接跳转
			//否则自动登录
			if(TextUtils.isEmpty(MoccaPreferences.TOKEN.get())){
				//该设备没有上次选择的城市，跳转到选择城市
				if(TextUtils.isEmpty(MoccaPreferences.CURRENT_CHANGE_CITY.get())){
					// The city screen opens right away with "type" set to "1", without the splash
					// delay.
					Intent intent = new Intent(this, SelectCityActivity.class);
					intent.putExtra("type", "1");
					startActivity(intent);
					finish();
				}else{
					goMain();
				}
			}else{
				gotoAutoLogin();
			}
		}else{
			goGuide();
		}
	}

	/*
	 * 
	 * 跳转视界
	 */
	private void goMain()
	{
		// The switch runs on the application's handler after the delay, reading UserManager only
		// at that moment.
		MyApplication.mHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				// A repairer who logged in again with his saved token goes to the repairer's side
				boolean repairer = UserManager.getUserInfo() != null && UserManager.getUserInfo().m_id != UserEntry.USERTYPE.NORMAL.type;
				// A null user goes to MainActivity. Any m_id other than the NORMAL type goes to
				// MaintainerActivity.
				startActivity(new Intent(SplashActivity.this, repairer ? MaintainerActivity.class : MainActivity.class));
				finish();
			}
		}, SPLASH_DELAY_MILLIS);
	}

	private void goGuide()
	{
		MyApplication.mHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				startActivity(new Intent(SplashActivity.this, WelcomeActivity.class));
				finish();
			}
		}, SPLASH_DELAY_MILLIS);
	}

	private void goLogin()
	{
		startActivity(new Intent(this, LoginActivity.class));
		finish();
	}

	private static final long SPLASH_DELAY_MILLIS = 1500;

	/**
	 * 自动登录来获取用户信息
	 */
	private void gotoAutoLogin()
	{
		// Only the saved token and the fixed "3" are sent. The other login arguments are empty
		// strings.
		getMoccaApi().login("", "", MoccaPreferences.TOKEN.get(), "", "", "", "", "3", new Response.Listener<UserEntry>()
		{
			@Override
			public void onResponse(UserEntry response)
			{
				// Only status 1 stores the user. Other statuses skip that and still call goMain,
				// which then routes on whatever UserManager holds.
				if (response.status == 1)
				{
					// The returned token replaces the saved one, so the next launch logs in with
					// it.
					saveUserData(response.result);
					UserManager.setUserInfo(response.result);
					// setUserInfo must run first, since the safe code is set on that stored
					// object. The value is the MD5 of safeCode joined with the ENCRY_KEY meta
					// value.
					UserManager.getUserInfo().setSafeCode(Utils.MD5(response.result.safeCode + Utils.getMetaValue(mActivity, "ENCRY_KEY")));

					// 去掉小数点后面多余的位数
					if (response.result.invitationMoney.contains("."))
					{
						// This truncates and does not round: "12.3456" becomes "12.34", while
						// "12.3" and "12" are kept as they are.
						String[] substr = response.result.invitationMoney.split("\\.");
						if (substr[1].length() > 2)
						{
							UserManager.getUserInfo().setInvitationMoney(substr[0] + "." + substr[1].substring(0, 2));
						} else
						{
							UserManager.getUserInfo().setInvitationMoney(response.result.invitationMoney);
						}
					} else
					{
						UserManager.getUserInfo().setInvitationMoney(response.result.invitationMoney);
					}
					// Push work starts only after a successful login, using the api_key meta
					// value.
					PushManager.startWork(getApplicationContext(), 0, Utils.getMetaValue(mActivity, "api_key"));
				}
				goMain();
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				// On a network error the user is cleared and MainActivity opens right away,
				// without the splash delay.
				UserManager.setUserInfo(null);
				startActivity(new Intent(getBaseContext(), MainActivity.class));
				finish();
			}
		});
	}

	public void saveUserData(UserEntry.UserInfo result)
	{
		// Only the token is persisted. Other user data is kept in UserManager in memory.
		MoccaPreferences.TOKEN.put(result.getToken());
	}
}
