/*
 * Base for the app's screens: it sets up the window, inflates the subclass layout, runs a fixed
 * startup sequence, then manages a shared loading, retry and empty-data state. onCreate asks
 * getContentViewRes for a layout, and setContentView then injects views, wires the back buttons
 * and calls initConfig, initViews, initEvents and onLoadDatas in that order, so each hook can use
 * the injected fields. onLoadDatas shows an animated loading view and calls loadDatas, and the
 * subclass answers with onDataArrived, which hides the loader or shows a retry view that starts
 * loading again.
 */
package com.dalritix.app.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.dalritix.app.MyApplication;
import com.dalritix.app.R;
import com.dalritix.app.protocol.MoccaApi;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tigerlee.libs.FasterAnimationsContainer;
import com.umeng.analytics.MobclickAgent;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

public abstract class BaseActivity extends FragmentActivity {

    /**
     * Set to this in onCreate so anonymous listeners in subclasses can reach the activity.
     */
    protected Activity mActivity;
    public MyApplication myApplication;

    private SwipeBackLayout mSwipeBackLayout;
    /**
     * Frame interval passed with every loading frame to the animation container.
     */
    private static final int ANIMATION_INTERVAL = 100;

    /**
     * 初始化设置
     */
    protected void initConfig() {

    }

    /**
     * 是否启用返回滑动
     */
    protected final void setSwipeEnable(boolean enable) {
    }

    /**
     * 设置Title
     */
    protected final void setTopBarTitle(int res) {
        setTopBarTitle(getString(res));
    }

    /**
     * Does nothing when the layout has no title view.
     */
    protected final void setTopBarTitle(String res) {
        TextView title = (TextView) findViewById(R.id.common_control_center_title);
        if (title != null) {
            title.setVisibility(View.VISIBLE);
            title.setText(res);
        }
    }

    /**
     * 设置右侧按钮的显示
     *
     * @param visibility
     */
    protected final void setVisible(int visibility) {
        // Unlike setTopBarTitle, this and the other right-side setters below have no null check,
        // so the layout must contain the view they look up.
        ImageView right_img = (ImageView) findViewById(R.id.common_control_right_button);
        right_img.setVisibility(visibility);
    }

    /**
     * 隐藏左侧按钮
     */
    protected final void hideLeftBtn() {
        View leftView = findViewById(R.id.common_control_left_button);
        if (leftView != null) {
            leftView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置右边确认按钮的显示
     *
     * @param visibility
     */
    protected final void setRightConfirm(int visibility) {
        ImageView right_img = (ImageView) findViewById(R.id.common_right_confirm_button);
        right_img.setVisibility(visibility);
    }

    /**
     * 设置右边搜索按钮的显示
     *
     * @param visibility
     */
    protected final void setRightSearch(int visibility) {
        ImageView right_img = (ImageView) findViewById(R.id.common_control_right_search);
        right_img.setVisibility(visibility);
    }

    /**
     * 设置右边发送按钮的显示
     *
     * @param visibility
     */
    protected final void setRightBtnVisible(int visibility) {
        ImageView right_img = (ImageView) findViewById(R.id.common_control_right_btn);
        // The send background is applied on every call, also when hiding the button.
        right_img.setBackgroundResource(R.drawable.btn_send);
        right_img.setVisibility(visibility);
    }


    /**
     * 设置论坛右边按钮的显示
     *
     * @param visibility
     */
    protected final void setRightForumVisible(int visibility) {
        TextView right_img = (TextView) findViewById(R.id.common_control_right_forum);
        right_img.setVisibility(visibility);
    }

    /**
     * 设置右侧按钮为文字的时候
     *
     * @param str
     */
    protected final void setRightText(int str) {
        TextView right_text = (TextView) findViewById(R.id.common_control_right_text);
        right_text.setVisibility(View.VISIBLE);
        right_text.setText(getString(str));
    }

    protected final void setRight(int str, int draw) {
        TextView right_list = (TextView) findViewById(R.id.common_control_right_list);
        Drawable drawable = getResources().getDrawable(draw);
        // 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable
                .getMinimumHeight());
        right_list.setCompoundDrawables(drawable, null, null, null);
        right_list.setVisibility(View.VISIBLE);
        right_list.setText(getString(str));
    }

    /**
     * Either back button, under either id, finishes the activity; a layout may contain neither.
     */
    protected final void initDefaultViews() {
        View view = findViewById(R.id.common_control_left_button);
        View view1 = findViewById(R.id.shop_leftButton);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    finish();
                }
            });
        }
        if (view1 != null) {
            view1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    finish();
                }
            });
        }
    }

    protected void initViews() {

    }

    protected final ImageView getRightImageView() {
        return (ImageView) findViewById(R.id.common_control_right_button);
    }

    protected final ImageView getLeftImageView() {
        return (ImageView) findViewById(R.id.common_control_left_button);
    }

    protected void initEvents() {

    }

    /**
     * Looks the API up through the application singleton on each call.
     */
    public final MoccaApi getMoccaApi() {
        return MyApplication.getInstance().getMoccaApi();
    }

    protected final void toast(int res) {
        toast(getString(res));
    }

    public final void toast(String res) {
        Toast.makeText(getBaseContext(), res, Toast.LENGTH_SHORT).show();
    }

    protected final Context getContext() {
        return this;
    }

    public final void netErrorToast() {
        // No toast once the activity is finishing, since a network callback may arrive after the
        // user has left the screen.
        if (!isFinishing()) {
            Toast.makeText(getBaseContext(), R.string.net_error, Toast.LENGTH_SHORT).show();
        }
    }

    protected abstract int getContentViewRes();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, which happens just below, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mActivity = this;
        myApplication = (MyApplication) getApplication();
        // A subclass returning 0 gets no layout and therefore none of the startup hooks, because
        // they run from setContentView.
        if (getContentViewRes() != 0) {
            setContentView(getContentViewRes());
        }
        // Plays the enter animation; onPause plays the reverse pair.
        overridePendingTransition();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

        // Injection runs first so every hook after it can use the annotated fields; a required
        // view missing from the layout fails here.
        ButterKnife.inject(this);
        initDefaultViews();
        initConfig();

        initViews();
        initEvents();
        // Loading starts as soon as the layout is set, that is, still inside onCreate.
        onLoadDatas();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Applied on every pause, not only on finish, so it also runs when another activity opens
        // over this one.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
    }

    /**
     * 默认的跳转方式
     */
    protected final void overridePendingTransition() {
        overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
    }

    /**
     * 隐藏软件盘
     */
    public final void hideInputSoft() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * 显示软键盘
     */
    @SuppressWarnings("deprecation")
    public final void showInputSoft() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(getCurrentFocus(), 0);
    }

    /**
     * Guards for onLoadDatas: isLoading blocks a second request while one runs, isLoaded blocks
     * reloading after success, and only a failure clears both so retry can start again.
     */
    private boolean isLoaded = false;
    private boolean isLoading = false;
    /**
     * Frames of the loading animation, played in this order.
     */
    private static final int[] IMAGE_RESOURCES = {
            R.drawable.loading_1,
            R.drawable.loading_2,
            R.drawable.loading_3,
            R.drawable.loading_4,
            R.drawable.loading_5,
            R.drawable.loading_6
    };
    FasterAnimationsContainer mFasterAnimationsContainer;

    @Override
    protected void onDestroy() {
        // Empties the image loader's memory cache whenever any screen built on this class is
        // destroyed.
        ImageLoader.getInstance().clearMemoryCache();
        super.onDestroy();
        // Null when the layout lacks any of the three state views, because the container is only
        // created in onLoadDatas under that check.
        if (mFasterAnimationsContainer != null) {
            mFasterAnimationsContainer.stop();
        }
    }

    protected void loadDatas() {

    }

    protected final void onLoadDatas() {
        // The state views are only touched when the layout has all three; loadDatas is called
        // either way.
        if (!isLoaded && !isLoading) {
            isLoading = true;
            View data_is_null = findViewById(R.id.data_is_null);
            View loadingView = findViewById(R.id.loading_view);
            View retry = findViewById(R.id.net_error);
            if (data_is_null != null && loadingView != null && retry != null) {
                data_is_null.setVisibility(View.GONE);
                // Clears any earlier click listener so tapping the loader does nothing.
                loadingView.setOnClickListener(null);
                loadingView.setVisibility(View.VISIBLE);
                retry.setVisibility(View.GONE);
                // loading_image is not checked for null, so a layout with the three state views
                // must also contain it.
                ImageView imageView = (ImageView) findViewById(R.id.loading_image);

                mFasterAnimationsContainer = new FasterAnimationsContainer(imageView);
                mFasterAnimationsContainer.addAllFrames(IMAGE_RESOURCES, ANIMATION_INTERVAL);

                mFasterAnimationsContainer.start();
            }
            loadDatas();
        }
    }

    /**
     * Success marks the data loaded, so later onLoadDatas calls do nothing; failure clears both
     * flags so loading can run again.
     */
    protected final void onDataArrived(boolean status) {
        if (status) {
            isLoaded = true;
            isLoading = false;
            View data_is_null = findViewById(R.id.data_is_null);
            View loadingView = findViewById(R.id.loading_view);
            View retry = findViewById(R.id.net_error);
            if (data_is_null != null && loadingView != null && retry != null) {
                // Relies on onLoadDatas having created the animation under the same three-view
                // check.
                mFasterAnimationsContainer.stop();
                data_is_null.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                retry.setVisibility(View.GONE);
            }
        } else {
            isLoaded = false;
            isLoading = false;
            View data_is_null = findViewById(R.id.data_is_null);
            View loadingView = findViewById(R.id.loading_view);
            View retry = findViewById(R.id.net_error);
            if (data_is_null != null && loadingView != null && retry != null) {
                mFasterAnimationsContainer.stop();
                data_is_null.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                retry.setVisibility(View.VISIBLE);
                // Retry goes back through onLoadDatas, which proceeds because both flags were just
                // cleared.
                retry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onLoadDatas();
                    }
                });
            }
        }
    }

    /**
     * Shows the empty view with the given text and a drawable above it; isLoaded and isLoading are
     * left as they are.
     */
    protected void onDataEmpty(String title, int drawableRes) {
        View data_is_null = findViewById(R.id.data_is_null);
        View loadingView = findViewById(R.id.loading_view);
        View retry = findViewById(R.id.net_error);
        if (data_is_null != null && loadingView != null && retry != null) {
            TextView dataIsNullLabel = (TextView) findViewById(R.id.data_is_null_label);
            dataIsNullLabel.setText(title);
            dataIsNullLabel.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(drawableRes), null, null);
            data_is_null.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            retry.setVisibility(View.GONE);
        }
    }
}
