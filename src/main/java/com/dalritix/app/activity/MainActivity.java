/*
 * Hosts the app's five-tab main screen: initFragment builds the fragment list in a fixed order,
 * findViews binds the radio buttons and hands that list to a FragmentTabAdapter, and two listeners
 * on the adapter track the selected tab and guard the order tab. Two broadcast receivers,
 * registered in onCreate and unregistered in onDestroy, switch to the order tab after a purchase
 * or show a red dot on the last tab. onNewIntent and showTab select a tab by position,
 * onActivityResult forwards results to the selected fragment and updates the city label, and
 * ItemClickListener maps clicked view ids to screens or actions.
 */
package com.dalritix.app.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;

import com.baidu.android.pushservice.PushManager;
import com.dalritix.app.MyApplication;
import com.dalritix.app.R;
import com.dalritix.app.activity.shop.AccessoriesActivity;
import com.dalritix.app.activity.shop.ShopFragment;
import com.dalritix.app.activity.shop.carsupplies.CarSuppliesActivity;
import com.dalritix.app.activity.shop.hardware.HardwareActivity;
import com.dalritix.app.activity.shop.newcar.NewCarActivity;
import com.dalritix.app.activity.shop.usedcar.UsedCarActivity;
import com.dalritix.app.activity.tabForum.ForumFragment;
import com.dalritix.app.activity.tabIndex.AffiliateActivity;
import com.dalritix.app.activity.tabIndex.AgencyActivity;
import com.dalritix.app.activity.tabIndex.ExpertListActivity;
import com.dalritix.app.activity.tabIndex.FragmentIndex;
import com.dalritix.app.activity.tabIndex.MapWindow;
import com.dalritix.app.activity.tabIndex.MoreServiceActivity;
import com.dalritix.app.activity.tabIndex.SelectCityActivity;
import com.dalritix.app.activity.tabIndex.ServiceDetailActivity;
import com.dalritix.app.activity.tabIndex.ServiceStandardActivity;
import com.dalritix.app.activity.tabIndex.claims.ClaimsServiceActivity;
import com.dalritix.app.activity.tabIndex.insurance.InsuranceActivity;
import com.dalritix.app.activity.tabIndex.shop.SearchActivity;
import com.dalritix.app.activity.tabMessage.OrderFragment;
import com.dalritix.app.activity.tabMine.UserInfoFragment;
import com.dalritix.app.adapter.FragmentTabAdapter;
import com.dalritix.app.dialog.CompleteDataDialog;
import com.dalritix.app.protocol.MoccaApi;
import com.dalritix.app.utils.CommonHelper;
import com.dalritix.app.utils.CommonParameter;
import com.dalritix.app.utils.UserManager;
import com.dalritix.app.utils.Window;
import com.dalritix.app.utils.baidu.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {
	/**
	 * Set to the newest instance in onCreate; ItemClickListener and the insurance dialog use it as
	 * the context for starting screens.
	 */
	public static Activity mActivity;
	
	/**
	 * Time of the previous back press in milliseconds, starting at 0; onKeyDown compares against
	 * it so that exiting takes two quick presses.
	 */
	private long currentTime;
	private Context context;

	private RadioGroup rgs;
	/**
	 * 购买服务成功之后发送此广播，跳转到全部保单的界面
	 */
	public static final String CHANGE_TAB_INDEX = "changeIndex";
	BuyServiceSuccessBroadcastReceiver mBuyServiceSuccessBroadcastReceiver;
	/**
	 * Handles action_buy_service_success broadcasts, registered in onCreate.
	 */
	class BuyServiceSuccessBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(final Context context, Intent intent) {
			// Waits 1000 ms on the application handler, checks the order tab, then replaces the
			// adapter's after-change listener with an empty one, so from then on the login guard
			// and red-dot clearing set in bindFragment stop running.
			MyApplication.mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					taborder.setChecked(true);
					tabAdapter.setOnTabCheckedAfterChangedListener(new OnTabCheckedAfterChangedListener() {
						@Override
						public void onCheckedChanged(RadioGroup radioGroup, int checkedId, int index) {
						}
					});
				}
			}, 1000);
		}
	}
	
	private RewardsReceiver rewardsReceiver;
	public class RewardsReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Index 4 is UserInfoFragment in the fragments list; on any other tab the red dot is
			// shown, while on that tab only the shared flag is cleared, so onCreate will not show
			// the dot again.
			if (tabAdapter.getCurrentTab() != 4) { // 在个人中心的时候看后台推过来的红点
				tab_4_point.setVisibility(View.VISIBLE);
			} else {
				CommonParameter.sRedPointForTab = false;
			}
		}
	}
	
	/**
	 * Opens MainActivity from any context, including non-activity contexts, which is why
	 * FLAG_ACTIVITY_NEW_TASK is added. The tab index goes under "changeIndex", which onNewIntent
	 * reads.
	 */
	public static void start(Context context, int tabIndex) {
		Intent intent = new Intent(context, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(CHANGE_TAB_INDEX, tabIndex);
		context.startActivity(intent);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Assigned first so that checkUpdate and the push key lookup below already see this
		// instance.
		mActivity = this;
		setSwipeEnable(false);

		context = this;
		MyApplication.getInstance().putActivity(this);
		MyApplication.getInstance().mainActivity = this;
		MyApplication.getInstance().addTopActivity(this);
		// initFragment must run before findViews, because findViews calls bindFragment, which
		// passes the fragments list to the FragmentTabAdapter; run the other way round, the
		// adapter would receive an empty list.
		initFragment();
		findViews();

		// Registration here and unregistration in onDestroy are paired for both receivers.
		mBuyServiceSuccessBroadcastReceiver = new BuyServiceSuccessBroadcastReceiver();
		registerReceiver(mBuyServiceSuccessBroadcastReceiver, 
				new IntentFilter("action_buy_service_success"));
		
		rewardsReceiver = new RewardsReceiver();
		registerReceiver(rewardsReceiver, new IntentFilter("action_invite_rewards"));
		
		// Restores the red dot from the shared flag, which RewardsReceiver may have left set;
		// tab_4_point must already be bound by this point.
		if (CommonParameter.sRedPointForTab) {
			tab_4_point.setVisibility(View.VISIBLE);
		}
		
		CommonHelper.checkUpdate(mActivity);
		
		//如果用户没有登录则开启百度推送服务
		if (!UserManager.isLogged()){
			PushManager.startWork(getApplicationContext(), 0, Utils.getMetaValue(mActivity, "api_key"));
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBuyServiceSuccessBroadcastReceiver);
		unregisterReceiver(rewardsReceiver);
	}
	
	@Override
	protected void loadDatas() {
		super.loadDatas();
		
		// Adds a reward check to the loading done by the base class.
		CommonHelper.checkReward(this);
	}
	
	 @Override
	 protected void onNewIntent(Intent intent) {
		 super.onNewIntent(intent);
		 System.out.println("MainActivity -> method onNewIntent is called...");
		 // setIntent makes later getIntent calls return this intent instead of the one that first
		 // created the activity.
		 setIntent(intent);

		// The default of 2 is never used because the extra's presence is checked first; the value
		// is a position in fragments, e.g. 2 selects OrderFragment.
		if (intent.hasExtra("changeIndex")) {
			int index = intent.getIntExtra("changeIndex", 2);
			showTab(index);
		}
	 }
	
	/**
	 * Selects a tab by position: checks the radio group child at that position, then commits one
	 * transaction per fragment, showing the one at index and hiding the rest. For index 2,
	 * fragments 0, 1, 3 and 4 are hidden and OrderFragment is shown. index must be a valid child
	 * position of rgs, or getChildAt returns null and getId throws.
	 */
	private void showTab(int index) {
		// 如果有tab点击显示
		if (rgs != null) {
			View v = rgs.getChildAt(index);
			rgs.check(v.getId());
		}
		
		for (int i = 0; i < fragments.size(); i++) {
			Fragment fragment = fragments.get(i);
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			if (index == i) {
				ft.show(fragment);
			} else {
				ft.hide(fragment);
			}
			ft.commit();
		}
	}

	/**
	 * initFragment fixes the order, and other code relies on it by position: 0 FragmentIndex, 1
	 * ShopFragment, 2 OrderFragment, 3 ForumFragment, 4 UserInfoFragment.
	 */
	private final List<Fragment> fragments = new ArrayList<Fragment>(); // 存储Fragment容器

	public static final String INDEX_FRAGMENT = "index_fragment";
	public static final String SHOP_FRAGMENT = "shop_fragment";
	public static final String MSG_FRAGMENT = "msg_fragment";
	public static final String FORUM_FRAGMENT = "forum_fragment";
	public static final String MINE_FRAGMENT = "mine_fragment";

	/**
	 * Reused as a temporary while initFragment builds each fragment; afterwards it refers to the
	 * last one, UserInfoFragment.
	 */
	GeneralFragment f = null;

	/**
	 * 初始化Fragment集合
	 */
	public void initFragment() {
		f = new FragmentIndex();
		f.setFragmentTag(INDEX_FRAGMENT);
		f.setPageId(R.id.tab_rb_index);
		fragments.add(f);

		f = new ShopFragment();
		f.setFragmentTag(SHOP_FRAGMENT);
		f.setPageId(R.id.tab_rb_shop);
		fragments.add(f);

		f = new OrderFragment();
		f.setPageId(R.id.tab_rb_message);
		f.setFragmentTag(MSG_FRAGMENT);
		fragments.add(f);

		f = new ForumFragment();
		f.setPageId(R.id.tab_rb_forum);
		f.setFragmentTag(FORUM_FRAGMENT);
		fragments.add(f);

		f = new UserInfoFragment();
		f.setPageId(R.id.tab_rb_mine);
		f.setFragmentTag(MINE_FRAGMENT);
		fragments.add(f);
	}

	private FragmentTabAdapter tabAdapter;
	private RadioButton tabindex;
	private RadioButton taborder;
	private RadioButton tabshop;
	private RadioButton tabforum;
	private RadioButton tabmine;
   @InjectView(R.id.tab_4_point)
    View tab_4_point;

	@Override
	protected int getContentViewRes() {
		return R.layout.activity_main;
	}

	/**
	 * bindFragment is called last because it needs rgs and all five buttons assigned.
	 */
	private void findViews() {
		rgs = (RadioGroup) findViewById(R.id.tabs_rg);

		tabindex = (RadioButton) findViewById(R.id.tab_rb_index);
		tabshop = (RadioButton) findViewById(R.id.tab_rb_shop);
		taborder = (RadioButton) findViewById(R.id.tab_rb_message);
		tabforum = (RadioButton) findViewById(R.id.tab_rb_forum);
		tabmine = (RadioButton) findViewById(R.id.tab_rb_mine);

		bindFragment();
	}

	/**
	 * Base classes with empty callbacks; bindFragment and the click handlers override
	 * onCheckedChanged to react before or after a tab change.
	 */
	public static class OnTabCheckedBeforeChangedListener {
		public void onCheckedChanged(RadioGroup radioGroup, final int checkedId, final int index) {
		}
	}
	
	public static class OnTabCheckedAfterChangedListener {
		public void onCheckedChanged(RadioGroup radioGroup, final int checkedId, final int index) {
		}
	}

	/**
	 * The last tab chosen, as recorded by the before-change listener; checkedIndex selects the
	 * fragment that onActivityResult forwards to.
	 */
	public int checkedFragmentId = R.id.tab_rb_index;
	public int checkedIndex = 0;

	/**
	 * @Description:fragment 绑定
	 */
	private void bindFragment() {
		// 绑定fragment切换
		tabAdapter = new FragmentTabAdapter(this, fragments, R.id.tab_content, rgs);
		// Runs before the switch, so checkedIndex follows each tab selection the adapter reports.
		tabAdapter.setOnTabCheckedBeforeChangedListener(new OnTabCheckedBeforeChangedListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, final int checkedId, final int index) {

				checkedFragmentId = checkedId;
				checkedIndex = index;

			}
		});
		
		tabAdapter.setOnTabCheckedAfterChangedListener(new OnTabCheckedAfterChangedListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, final int checkedId, final int index) {
			
				// When a logged-out user picks the order tab, the previous tab is re-checked by
				// matching the current fragment against positions 0, 1 and 3; any other current
				// fragment re-checks nothing here.
				if (checkedId == R.id.tab_rb_message && !UserManager.isLogged(MainActivity.this)) {
					// 未登录时不切换到订单页，恢复当前所在的tab
					if (tabAdapter.getCurrentFragment().equals(fragments.get(0))) {
		                tabindex.setChecked(true);
		            } else if (tabAdapter.getCurrentFragment().equals(fragments.get(1))) {
		                tabshop.setChecked(true);
		            } else if (tabAdapter.getCurrentFragment().equals(fragments.get(3))) {
		                tabforum.setChecked(true);
		            }
				}
				
				// Opening the last tab hides its red dot and clears the shared flag, so onCreate
				// will not show it again.
				if (checkedId == R.id.tab_rb_mine) {
					tab_4_point.setVisibility(View.GONE);
					CommonParameter.sRedPointForTab = false;
				}

			}
		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Forwards every result to the fragment at checkedIndex; the cast assumes each entry
			// is a GeneralFragment, and any exception from the cast or the fragment is caught and
			// discarded.
			GeneralFragment fragment = (GeneralFragment) fragments.get(checkedIndex);
			if (fragment != null) {
				fragment.onActivityResult(requestCode, resultCode, data);
			}
		} catch (Exception e) {
		}

		// Any result with resultCode 1 whose extras contain cityName sets the city label,
		// whichever request produced it; the city picker is started with request code 1 in
		// ItemClickListener.
		if (resultCode == 1) {
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					if (bundle.containsKey("cityName")) {

						String cityName = bundle.getString("cityName");
						TextView tt = (TextView) findViewById(R.id.common_control_right_city);
						tt.setText(cityName);
					}
				}
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back needs two presses less than 2000 ms apart: a press at 10000 ms with currentTime 0
		// gives 10000, so a toast shows; a second press at 11500 gives 1500 and finishes. Other
		// keys return false, leaving them unhandled by this method.
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (System.currentTimeMillis() - currentTime < 2000) {
				finish();
			} else {
				Toast.makeText(context, R.string.warn_wether_to_exit, Toast.LENGTH_LONG).show();
			}
			currentTime = System.currentTimeMillis();
		} else {
			ret = false;
		}
		return ret;
	}

	/**
	 * Dispatches clicks by view id to screens or actions, ignoring ids not listed; most screens
	 * are started through the static mActivity.
	 */
	public void ItemClickListener(View v) {
		switch (v.getId()) {
		case R.id.quick_repair_layout:
			Window.redirectPage(getContext(), MapWindow.class);
			break;
		case R.id.common_control_right_city:
			Intent intent4 = new Intent(mActivity, SelectCityActivity.class);
			intent4.putExtra("type", "0");
			// Request code 1; the chosen city returns through onActivityResult.
			startActivityForResult(intent4, 1);

			break;
		case R.id.common_control_center_search:
			Intent search = new Intent(mActivity, SearchActivity.class);
			search.putExtra("id", "01");
			search.putExtra("type_value", "");
			mActivity.startActivity(search);
			break;
		case R.id.myorder:
			// Same as the purchase broadcast: checks the order tab, then swaps in an empty
			// after-change listener.
			taborder.setChecked(true);

			tabAdapter.setOnTabCheckedAfterChangedListener(new OnTabCheckedAfterChangedListener() {
				@Override
				public void onCheckedChanged(RadioGroup radioGroup, final int checkedId, final int index) {
				}
			});
			break;
		// Each shop entry passes a type string from 1 to 5 and an empty value.
		case R.id.shop_index_autoparts:
			Intent car_part = new Intent(mActivity, AccessoriesActivity.class);
			car_part.putExtra("type", "1");
			car_part.putExtra("value", "");

			mActivity.startActivity(car_part);
			break;
		case R.id.shop_index_newcar:
			Intent new_car = new Intent(mActivity, NewCarActivity.class);
			new_car.putExtra("type", "2");
			new_car.putExtra("value", "");

			mActivity.startActivity(new_car);
			break;
		case R.id.shop_index_usedcar_market:
			Intent used_car = new Intent(mActivity, UsedCarActivity.class);
			used_car.putExtra("type", "3");
			used_car.putExtra("value", "");

			mActivity.startActivity(used_car);
			break;
		case R.id.shop_index_carsupplies:
			Intent car_supplies = new Intent(mActivity, CarSuppliesActivity.class);
			car_supplies.putExtra("type", "4");
			car_supplies.putExtra("value", "");

			mActivity.startActivity(car_supplies);
			break;
		case R.id.shop_index_hardware:
			Intent hardward = new Intent(mActivity, HardwareActivity.class);
			hardward.putExtra("type", "5");
			hardward.putExtra("value", "");

			mActivity.startActivity(hardward);
			break;
		case R.id.index_insurance_layout:
			// Only logged-in users get further. A non-empty codeUser together with bankType or
			// pwdType equal to 2 shows a CompleteDataDialog with argument 1 instead. Otherwise an
			// analytics event is logged and the insurance screen opens.
			if (UserManager.isLogged(this)) {
				if (!TextUtils.isEmpty(UserManager.getUserInfo().codeUser) && (UserManager.getUserInfo().bankType == 2 || UserManager.getUserInfo().pwdType == 2)) {
					// 弹出提示对话框
					CompleteDataDialog dialog = new CompleteDataDialog(MainActivity.mActivity,1);
					dialog.show();
				} else {
					MobclickAgent.onEvent(getContext(), "carInsurance");
					Window.redirectPage(getContext(), InsuranceActivity.class);
				}
			}
			break;
		case R.id.query_violation_layout:
			Window.redirectPage(getContext(), ClaimsServiceActivity.class);
			break;
		case R.id.index_maintenance_layout: //保养
			Intent maintenance = new Intent(mActivity, ServiceDetailActivity.class);
			maintenance.putExtra("id", MoccaApi.SERVICE_TYPE.upkeep.type);
			mActivity.startActivity(maintenance);
			break;
		case R.id.emergency_layout:
			CommonHelper.callPhone(getContext(), "4001234567");
			break;
		// Opens the same screen with the same upkeep id as index_maintenance_layout.
		case R.id.btn_car_maintenance:
			 Intent intent1 = new Intent(mActivity, ServiceDetailActivity.class);
	         intent1.putExtra("id", MoccaApi.SERVICE_TYPE.upkeep.type);
	         mActivity.startActivity(intent1);
			break;
		case R.id.btn_car_sparring:
			Intent intent2 = new Intent(mActivity, AffiliateActivity.class);
			mActivity.startActivity(intent2);
			break;
		case R.id.btn_car_detect:
			Intent intent3 = new Intent(mActivity, AgencyActivity.class);
			mActivity.startActivity(intent3);
			break;
		// Opens the same insurance screen as index_insurance_layout, but with no login or profile
		// check.
		case R.id.btn_car_purifier:
			Window.redirectPage(getContext(), InsuranceActivity.class);
			break;
		case R.id.experts_more:
			Window.redirectPage(getContext(), ExpertListActivity.class);
			break;
		case R.id.more_service_layout:
			Window.redirectPage(getContext(), MoreServiceActivity.class);
			break;
		case R.id.service_standard_layout:
			Window.redirectPage(getContext(), ServiceStandardActivity.class);
			break;
		}
	}

}
