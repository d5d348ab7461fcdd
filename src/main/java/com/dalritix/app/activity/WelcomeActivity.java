/*
 * Shows a swipeable guide made of plain text pages read from a string array, and reveals the enter
 * button only on the last page. Tapping enter stores the current version code. It then opens one
 * of three screens: the splash screen when a login token is saved, city selection when no city is
 * stored, and the main screen otherwise. The guide then closes.
 */
package com.dalritix.app.activity;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalritix.app.R;
import com.dalritix.app.activity.tabIndex.SelectCityActivity;
import com.dalritix.app.utils.CommonHelper;
import com.dalritix.app.utils.MoccaPreferences;

/**
 * 引导页：首次使用（或版本更新后）显示，进入时记录当前版本
 */
public class WelcomeActivity extends BaseActivity implements View.OnClickListener
{
	private ViewPager mViewPager;
	private View btnEnter;

	@Override
	protected int getContentViewRes()
	{
		return R.layout.activity_welcome;
	}

	@Override
	protected void initConfig()
	{
		setSwipeEnable(false);
	}

	@Override
	protected void initViews()
	{
		super.initViews();
		final String[] pages = getResources().getStringArray(R.array.welcome_guide_pages);
		mViewPager = (ViewPager) findViewById(R.id.welcome_pager);
		btnEnter = findViewById(R.id.btn_enter);
		btnEnter.setOnClickListener(this);
		mViewPager.setAdapter(new PagerAdapter()
		{
			@Override
			public int getCount()
			{
				return pages.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object)
			{
				// Identity comparison works because instantiateItem returns the page view itself
				// as the key object.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position)
			{
				// Each page is a new centered TextView. destroyItem removes it again, so only the
				// pages the pager keeps alive exist.
				TextView page = new TextView(mActivity);
				page.setGravity(Gravity.CENTER);
				page.setTextSize(22);
				page.setText(pages[position]);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object)
			{
				container.removeView((View) object);
			}
		});
		// 只有最后一页显示进入按钮
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				btnEnter.setVisibility(position == pages.length - 1 ? View.VISIBLE : View.GONE);
			}
		});
		// onPageSelected does not fire for the first page shown, so the starting visibility is set
		// here. With one page (or none) the button shows at once. With 3 pages it stays hidden
		// until index 2 is selected.
		btnEnter.setVisibility(pages.length <= 1 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v)
	{
		// 记录版本，下次启动不再显示引导页
		MoccaPreferences.USE_VERSION.put(CommonHelper.getVersionCode(mActivity));
		// A saved token is checked before the city, so a user who is logged in skips city
		// selection.
		if (!TextUtils.isEmpty(MoccaPreferences.TOKEN.get()))
		{
			// 有保存的登录令牌（版本更新后），回到启动页自动登录
			startActivity(new Intent(this, SplashActivity.class));
		} else if (TextUtils.isEmpty(MoccaPreferences.CURRENT_CHANGE_CITY.get()))
		{
			Intent intent = new Intent(this, SelectCityActivity.class);
			intent.putExtra("type", "1");
			startActivity(intent);
		} else
		{
			startActivity(new Intent(this, MainActivity.class));
		}
		// Finishing removes the guide from the back stack.
		finish();
	}
}
