/*
 * Base fragment for the app's screens. It inflates the layout named by the static activityId right
 * after the onInit hook runs, then injects views with ButterKnife. Once the host activity exists
 * it runs onRender and, unless auto-load was turned off, starts one load: a frame animation plays
 * inside loading_view and the overridable loadDatas is called. Subclasses report the result
 * through onDataArrived or onDataEmpty, which switch between the data_is_null, loading_view and
 * net_error views and reset the loading flags. Further helpers cover the title bar, tool tip,
 * no-data tip, toasts and navigation.
 */
package com.dalritix.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.dalritix.app.MyApplication;
import com.dalritix.app.R;
import com.dalritix.app.activity.login.LoginActivity;
import com.dalritix.app.protocol.MoccaApi;
import com.dalritix.app.utils.UserManager;
import com.dalritix.app.utils.Window;
import com.tigerlee.libs.FasterAnimationsContainer;

/**
 * General fragment
 */
public class GeneralFragment extends Fragment {
	/**
	 * Static, so one value is shared by every instance of this class and its subclasses.
	 * onCreateView reads it after onInit as the layout to inflate; if it is null, unboxing throws,
	 * the exception is caught, and the fragment gets a null view.
	 */
	protected static Integer activityId;
	protected static Boolean isShowTitle = false;
	/**
	 * Frames of the loading animation, played in this order, with each held for
	 * ANIMATION_INTERVAL.
	 */
	private static final int IMAGE_RESOURCES[] = { R.drawable.loading_1,
			R.drawable.loading_2, R.drawable.loading_3, R.drawable.loading_4,
			R.drawable.loading_5, R.drawable.loading_6 };
	private static final int ANIMATION_INTERVAL = 100;
	/**
	 * Together with isLoading, this guards onLoadDatas so a load starts only when neither flag is
	 * set. onDataArrived clears isLoading and sets this flag only on success, so a failed load can
	 * be started again but a successful one is not repeated.
	 */
	private boolean isLoaded;
	private boolean isLoading;
	protected String fragmentTag = null;
	protected GeneralActivity.UIReceiver uiReceiver = null;
	protected IntentFilter broadcastFilter = null;

	protected int pageId = R.id.tab_index;
	protected ViewGroup pageFullTips = null;
	protected ViewGroup pageNormalTips = null;
	protected View pageTipLoading = null;
	protected View pageTipNoData = null;
	protected View pageTipLogin = null;
	FasterAnimationsContainer mFasterAnimationsContainer;
	/**
	 * Shared layout params that make the no-data tip fill pageNormalTips.
	 */
	private final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

	private boolean isLogin = true;
	/**
	 * Cleared through setAutoLoad; when false, onActivityCreated skips the first load and leaves
	 * it to the subclass.
	 */
	private boolean isAutoLoad = true;
	protected LinearLayout toolTip = null;

	public MyApplication myApplication;
	protected MainActivity mainActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = null;
		try {
			// The application is fetched before onInit, so the hook can already use it.
			myApplication = (MyApplication) getActivity().getApplication();
			// onInit runs before inflation, so it is the last point at which activityId can still
			// change the inflated layout.
			onInit();
			LayoutInflater factory = LayoutInflater.from(getActivity());
			rootView = factory.inflate(activityId, null);
			ButterKnife.inject(this, rootView);
		} catch (Exception ex) {
			rootView = null;
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		try {
			super.onActivityCreated(savedInstanceState);
			// onRender runs after the view exists and before the first load, so anything it sets
			// up is in place when loadDatas is called.
			onRender();
			initDefaultViews();
			if (isAutoLoad) {
				onLoadDatas();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 设置自动加载
	 * 
	 * @param value
	 *            自动加载
	 */
	protected final void setAutoLoad(boolean value) {
		isAutoLoad = value;
	}

	public final MoccaApi getMoccaApi() {
		return MyApplication.getInstance().getMoccaApi();
	}

	public boolean isLogin() {
		return isLogin;
	}

	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

	protected View findViewById(int id) {
		return getView().findViewById(id);
	}

	protected View findParentViewById(int id) {
		return getActivity().findViewById(id);
	}

	protected Context getContext() {
		return getActivity();
	}

	public int getPageId() {
		return pageId;
	}

	public void setPageId(int pageId) {
		this.pageId = pageId;
	}

	protected void onInit() {
	}

	protected void onRender() {
	}

	/**
	 * 打开本地网络设置窗口
	 * 
	 */
	public void wirelessSetting() {
		// Opens the system wireless settings screen through its action string rather than an
		// activity class.
		Intent intent = new Intent("android.settings.WIRELESS_SETTINGS");
		startActivity(intent);
	}

	/**
	 * 隐藏命令工具条
	 */
	protected void hideToolTip() {
		setToolTipStatus(false);
	}

	protected void showToolTip() {
		setToolTipStatus(true);
	}

	private void setToolTipStatus(Boolean isShow) {
		// The lookup is cached after it first succeeds. If the layout has no tool_tip view, the
		// lookup is repeated on every call and nothing is changed.
		if (toolTip == null) {
			toolTip = (LinearLayout) getView().findViewById(R.id.tool_tip);
		}
		if (toolTip != null) {
			toolTip.setVisibility(isShow == true ? View.VISIBLE : View.GONE);
		}
	}

	protected final void setRight(int rightTitleId, int rightTitleLogo) {
		TextView right_list = (TextView) findViewById(R.id.common_control_right_city);
		// Bounds must be set because setCompoundDrawables draws nothing without them; the
		// drawable's minimum width and height are used.
		Drawable navDownArrow = getResources().getDrawable(rightTitleLogo);
		navDownArrow.setBounds(0, 0, navDownArrow.getMinimumWidth(),
				navDownArrow.getMinimumHeight());
		right_list.setCompoundDrawables(null, null, navDownArrow, null);
		right_list.setVisibility(View.VISIBLE);
		right_list.setText(this.getString(rightTitleId));
	}

	/**
	 * 页面无数据提示
	 */
	protected void showPageNoData() {
		if (pageNormalTips != null) {
			// The tip is made on first use and then only shown again.
			if (pageTipNoData == null) {
				// The tip is a plain centered TextView added to pageNormalTips, and it is only
				// added when pageNormalTips was set.
				pageTipNoData = new TextView(getContext());
				((TextView) pageTipNoData).setText("暂无数据");
				((TextView) pageTipNoData).setGravity(Gravity.CENTER);
				pageNormalTips.addView(pageTipNoData, params);
			} else {
				pageTipNoData.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 隐藏页面无数据提示
	 */
	protected void hiddenPageNoData() {
		if (pageTipNoData != null) {
			pageTipNoData.setVisibility(View.GONE);
		}
	}

	protected void showPageLogin() {
		// Redirects to the login screen only when the current user's id equals the empty string;
		// any other id leaves the page as it is.
		if ("".equals(UserManager.getUserInfo().id)) {
			Window.redirectPage(getContext(), LoginActivity.class);
		}
	}

	protected int getWindowWidth() {
		return getActivity().getWindowManager().getDefaultDisplay().getWidth();
	}

	protected int getWindowHeight() {
		return getActivity().getWindowManager().getDefaultDisplay().getHeight();
	}

	public String getFragmentTag() {
		return fragmentTag;
	}

	public void setFragmentTag(String fragmentTag) {
		this.fragmentTag = fragmentTag;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (UserManager.getUserInfo() == null) {
		}
	}

	protected final void startActivity(Class<?> toActivityClz) {
		Intent i = new Intent(getActivity(), toActivityClz);
		startActivity(i);
	}

	/**
	 * 子类别tab resume
	 */
	protected void onTabResume() {
	}

	/**
	 * 设置标题
	 */
	protected void setTopBarTitle(int titleID) {
		setTopBarTitle(getString(titleID));
	}

	/**
	 * 设置标题
	 */
	protected void setTopBarTitle(String title) {
		TextView tvTitle = (TextView) findViewById(R.id.common_control_center_title);
		if (tvTitle != null) {
			tvTitle.setVisibility(View.VISIBLE);
			tvTitle.setText(title);
		}
	}

	protected final void initDefaultViews() {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mFasterAnimationsContainer != null) {
			mFasterAnimationsContainer.stop();
		}
	}

	private void onLoadDatas() {
		// For example, the first call (both flags false) starts a load, and a second call made
		// before onDataArrived returns at once because isLoading is true.
		if (getActivity() != null && !isLoaded && !isLoading) {
			isLoading = true;
			View loadingView = findViewById(R.id.loading_view);
			if (loadingView != null) {
				// Clears any click listener on the loading view while the animation plays.
				loadingView.setOnClickListener(null);
				ImageView imageView = (ImageView) findViewById(R.id.loading_image);
				// A new container is made for each load, and onDestroy stops only the most recent
				// one.
				mFasterAnimationsContainer = new FasterAnimationsContainer(
						imageView);
				mFasterAnimationsContainer.addAllFrames(IMAGE_RESOURCES,
						ANIMATION_INTERVAL);
				mFasterAnimationsContainer.start();
			}
			// loadDatas is called even when the layout has no loading_view, so the animation is
			// optional.
			loadDatas();
		}
	}

	public void loadDatas() {
	}

	/**
	 * A true value marks the data as loaded and hides all three state views; false allows another
	 * load and shows net_error. The views change only when all three exist in the layout.
	 */
	protected final void onDataArrived(boolean value) {
		if (getActivity() != null) {
			if (value) {
				isLoaded = true;
				isLoading = false;
				View dataIsNullView = getView().findViewById(R.id.data_is_null);
				View loadingView = getView().findViewById(R.id.loading_view);
				View netErrorView = getView().findViewById(R.id.net_error);
				if (dataIsNullView != null && loadingView != null
						&& netErrorView != null) {
					dataIsNullView.setVisibility(View.GONE);
					loadingView.setVisibility(View.GONE);
					netErrorView.setVisibility(View.GONE);
				}
			} else {
				isLoaded = false;
				isLoading = false;
				View dataIsNullView = getView().findViewById(R.id.data_is_null);
				View loadingView = getView().findViewById(R.id.loading_view);
				View netErrorView = getView().findViewById(R.id.net_error);
				if (dataIsNullView != null && loadingView != null
						&& netErrorView != null) {
					dataIsNullView.setVisibility(View.GONE);
					loadingView.setVisibility(View.GONE);
					netErrorView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	protected void onDataEmpty(String title, int icon) {
		if (getActivity() != null) {
			// Shows the empty state with the given text and icon. The loading flags are not
			// touched here, so the caller must still report through onDataArrived if another load
			// should be allowed.
			View dataIsNullView = getView().findViewById(R.id.data_is_null);
			View loadingView = getView().findViewById(R.id.loading_view);
			View netErrorView = getView().findViewById(R.id.net_error);
			if (dataIsNullView != null && loadingView != null
					&& netErrorView != null) {
				TextView dataIsNullLabel = (TextView) getView().findViewById(
						R.id.data_is_null_label);
				dataIsNullLabel.setText(title);
				// The icon is drawn above the label text at its intrinsic size.
				dataIsNullLabel.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(icon), null, null);
				dataIsNullView.setVisibility(View.VISIBLE);
				loadingView.setVisibility(View.GONE);
				netErrorView.setVisibility(View.GONE);
			}
		}
	}

	public final void netErrorToast() {
		if (getActivity() != null && getActivity() != null) {
			Toast.makeText(getActivity(), R.string.net_error,
					Toast.LENGTH_SHORT).show();
		}
	}

	protected final void toast(int strRes) {
		// Resolves the string resource and then shows it through the String overload.
		toast(getString(strRes));
	}

	public final void toast(String str) {
		if (getActivity() != null && getActivity() != null) {
			Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
		}
	}
}
