/*
 * Runs the maintainer's main screen: three tab pages (home, orders, mine) switched by a RadioGroup
 * through FTabAdapter. onCreate fills the fragment list first, then findViews trims the shared
 * layout and hands the list and the group to the adapter. The before-change listener records the
 * chosen tab, and that index is used later to route activity results. The after-change listener
 * sends a user with no stored login to the login page and falls back to the home tab. showTab uses
 * one index both as a fragment position and as a radio child position, and the back key only
 * finishes after two presses.
 */
package com.dalritix.app.activity.maintainer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.activity.GeneralFragment;
import com.dalritix.app.activity.login.LoginActivity;
import com.dalritix.app.activity.maintainer.tabIndex.FragmentHome;
import com.dalritix.app.activity.tabMessage.FragmentOrderList;
import com.dalritix.app.activity.tabMine.UserInfoFragment;
import com.dalritix.app.adapter.FTabAdapter;
import com.dalritix.app.utils.UserManager;
import com.dalritix.app.utils.Window;

import java.util.ArrayList;
import java.util.List;

/**
 * 主窗体
 */
public class MaintainerActivity extends BaseActivity {
	private FTabAdapter tabAdapter;
	private Context context;
	/**
	 * Time in milliseconds of the last back press; it starts at 0, so the first press always falls
	 * outside the 2-second window and only shows the toast.
	 */
	private long currentTime;
	public final static String INDEX_FRAGMENT = "index_fragment";
	public final static String MSG_FRAGMENT = "msg_fragment";
	public final static String MINE_FRAGMENT = "mine_fragment";
	/**
	 * Order is fixed by initFragment: 0 home, 1 orders, 2 mine; showTab and onActivityResult index
	 * into it directly.
	 */
	private final List<Fragment> fragments = new ArrayList<Fragment>();
	private RadioButton tabmine, tabindex, taborder;
	/**
	 * Kept in step with checkedIndex by the before-change listener; the defaults match the home
	 * tab at position 0.
	 */
	public int checkedFragmentId = R.id.tab_rb_index;
	public int checkedIndex = 0;
	/**
	 * Static reference to the most recently created instance, assigned in onCreate.
	 */
	public static Activity mActivity;
	private RadioGroup rgs;
	private GrabReceiver mGrabReceiver;
	/**
	 * Intent extra read by onNewIntent to pick the tab to show.
	 */
	public static final String CHANGE_TAB_INDEX = "changeIndex";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		setSwipeEnable(false);
		context = this;
		// Must come before findViews, because bindFragment hands the already filled list to the
		// adapter.
		initFragment();
		findViews();
		mGrabReceiver = new GrabReceiver();
		// Unregistered in onDestroy.
		registerReceiver(mGrabReceiver, new IntentFilter("action_receive_grab_info"));
	}

	/**
	 * 抢单广播接收者
	 */
	class GrabReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mGrabReceiver);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		System.out.println("MainActivity -> method onNewIntent is called...");
		// Replaces the stored intent so later getIntent calls see this one.
		setIntent(intent);
		if (intent.hasExtra(CHANGE_TAB_INDEX)) {
			int index = intent.getIntExtra(CHANGE_TAB_INDEX, 1);
			showTab(index);
		}
	}

	/**
	 * index must be a valid child position of the group, or getChildAt returns null. Example:
	 * index 2 checks the third radio child, then hides fragments 0 and 1 and shows fragment 2.
	 */
	private void showTab(int index) {
		if (rgs != null) {
			View v = rgs.getChildAt(index);
			rgs.check(v.getId());
		}

		for (int i = 0; i < fragments.size(); i++) {
			Fragment fragment = fragments.get(i);
			// Each fragment gets its own transaction, committed separately inside the loop.
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			if (index == i)
				ft.show(fragment);
			else {
				ft.hide(fragment);
			}
			ft.commit();
		}

	}

	public void initFragment() {
		GeneralFragment f = new FragmentHome();
		f.setFragmentTag(INDEX_FRAGMENT);
		f.setPageId(R.id.tab_rb_index);
		fragments.add(f);

		f = new FragmentOrderList();
		f.setPageId(R.id.tab_rb_message);
		f.setFragmentTag(MSG_FRAGMENT);
		fragments.add(f);

		f = new UserInfoFragment();
		f.setPageId(R.id.tab_rb_mine);
		f.setFragmentTag(MINE_FRAGMENT);
		fragments.add(f);
	}

	private void findViews() {
		rgs = (RadioGroup) findViewById(R.id.tabs_rg);
		// the shared main layout also has the shop and forum tabs, which the repairer's side has no pages for
		rgs.removeView(findViewById(R.id.tab_rb_shop));
		rgs.removeView(findViewById(R.id.tab_rb_forum));
		tabindex = (RadioButton) findViewById(R.id.tab_rb_index);
		taborder = (RadioButton) findViewById(R.id.tab_rb_message);
		tabmine = (RadioButton) findViewById(R.id.tab_rb_mine);
		bindFragment();
	}

	/**
	 * 绑定碎片
	 */
	private void bindFragment() {
		// The adapter receives the fragment list, the container that holds the pages and the group
		// whose checks drive switching.
		tabAdapter = new FTabAdapter(this, fragments, R.id.tab_content, rgs);
		tabAdapter
				.setOnTabCheckedBeforeChangedListener(new OnTabCheckedBeforeChangedListener() {

					@Override
					public void onCheckedChanged(RadioGroup radioGroup,
							int checkedId, int index) {
						// Saves the target tab before the switch so onActivityResult can find the
						// visible page.
						MaintainerActivity.this.checkedFragmentId = checkedId;
						MaintainerActivity.this.checkedIndex = index;
					}
				});

		tabAdapter
				.setOnTabCheckedAfterChangedListener(new OnTabCheckedAfterChangedListener() {

					@Override
					public void onCheckedChanged(RadioGroup radioGroup,
							int checkedId, int index) {
						// A guest choosing the orders or mine tab is sent to login and the check
						// is moved back to home.
						if (checkedId == R.id.tab_rb_message
								&& UserManager.getUserInfo() == null) {
							Window.redirectPage(getContext(), LoginActivity.class);
							tabindex.setChecked(true);
						}
						if (checkedId == R.id.tab_rb_mine
								&& UserManager.getUserInfo() == null) {
							Window.redirectPage(getContext(), LoginActivity.class);
							tabindex.setChecked(true);
						}
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			GeneralFragment fragment = (GeneralFragment) fragments
					.get(checkedIndex);
			if (fragment != null) {
				fragment.onActivityResult(requestCode, resultCode, data);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 捕获返回按键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 如果两次按键时间间隔大于2秒，则不退出
			if (System.currentTimeMillis() - currentTime < 2000) {
				// 两次按下返回键小于2秒时退出应用
				finish();
			} else {
				// 提示
				Toast.makeText(context, R.string.warn_wether_to_exit,
						Toast.LENGTH_LONG).show();
			}
			// 更新currentTime
			currentTime = System.currentTimeMillis();
			// Consumes the back key in both branches; any other key returns false.
			return true;
		}
		return false;
	}

	@Override
	protected int getContentViewRes() {
		return R.layout.activity_main;
	}

	/**
	 * Handles clicks on the myorder view. The orders tab is checked before the listener is
	 * swapped, so that check still goes through the listener set in bindFragment.
	 */
	public void ItemClickListener(View v) {
		switch (v.getId()) {
		case R.id.myorder:
			taborder.setChecked(true);
			// Replaces the after-change listener with one that still sends a guest to login for
			// the orders and mine tabs.
			this.tabAdapter.setOnTabCheckedAfterChangedListener(new OnTabCheckedAfterChangedListener() {

				@Override
				public void onCheckedChanged(RadioGroup radioGroup,
						int checkedId, int index) {
					if ((checkedId == R.id.tab_rb_message || checkedId == R.id.tab_rb_mine)
							&& UserManager.getUserInfo() == null) {
						Window.redirectPage(getContext(), LoginActivity.class);
						tabindex.setChecked(true);
					}

				}
			});
			break;

		default:
			break;
		}
	}
	/**
	 * No-op base classes; callers subclass them anonymously and override onCheckedChanged.
	 */
	public static class OnTabCheckedBeforeChangedListener {
		public void onCheckedChanged(RadioGroup radioGroup, int checkedId,
				int index) {

		}
	}

	public static class OnTabCheckedAfterChangedListener {
		public void onCheckedChanged(RadioGroup radioGroup, int checkedId,
				int index) {

		}
	}
}
