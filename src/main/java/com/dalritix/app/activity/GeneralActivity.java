/*
 * Base activity that registers itself with the MyApplication instance, sets up a broadcast
 * receiver and a content view, and offers helpers for intent extras, view lookup and a tool tip
 * bar. onCreate runs in a fixed order: register with the application, create the receiver and an
 * empty filter, call onInit, register the receiver, set the layout from activityId, hide the
 * keyboard, then call onRender. Broadcasts reach subclasses through onBroadcastReceiver. finish
 * and onDestroy undo the application's tracking, and onDestroy unregisters the receiver.
 */
package com.dalritix.app.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.dalritix.app.MyApplication;
import com.dalritix.app.R;

import java.io.Serializable;

public class GeneralActivity extends Activity {
    /**
     * Static, so it is shared by every subclass; whatever value it holds when onCreate runs
     * becomes that activity's layout.
     */
    protected static Integer activityId = R.layout.activity_main;
    private UIReceiver uiReceiver = null;
    protected IntentFilter broadcastFilter = null;
    /**
     * Starts true; setAuthentication keeps the application's no-authentication record in step with
     * it.
     */
    private boolean isAuthentication = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception from setup is rethrown wrapped in a RuntimeException, so creation fails
        // instead of continuing half set up.
        try {
            MyApplication.getInstance().putActivity(this);
            MyApplication.getInstance().addTopActivity(this);
            uiReceiver = new UIReceiver();
            broadcastFilter = new IntentFilter();
            // onInit runs before registerReceiver so subclasses can add actions to broadcastFilter
            // before the receiver is registered with it.
            onInit();
            registerReceiver(uiReceiver, broadcastFilter);
            setContentView(activityId);
            setSoftKeyboardStatus();
            // onRender comes after setContentView, so subclasses can look up views there.
            onRender();
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public boolean isAuthentication() {
        return isAuthentication;
    }

    public void setAuthentication(boolean isAuthentication) {
        this.isAuthentication = isAuthentication;
        if (!isAuthentication) {
            MyApplication.getInstance().putNoAuthentication(this);
        } else {
            // Removes only when the activity is recorded, so setting true on an already
            // authenticated activity leaves the record alone.
            if (MyApplication.getInstance().isNoAuthentication(this))
                MyApplication.getInstance().removeNoAuthentication(this);
        }
    }

    /**
     * 获取控件扩展方法
     *
     * @param parentView 父视图
     * @param view       已有的子视图，为空时从父视图中查找
     * @param id         子视图ID
     */
    protected View findViewById(View parentView, View view, int id) {
        // Looks up only when no view was passed, so callers can cache a view and pass it back. The
        // first call with null searches parentView; later calls return the cached view.
        if (view == null) {
            view = parentView.findViewById(id);
        }
        return view;
    }

    /**
     * 获取控件扩展方法
     *
     * @param view 已有的视图，为空时按ID查找
     * @param id   视图ID
     */
    protected View findViewById(View view, int id) {
        if (view == null) {
            view = findViewById(id);
        }
        return view;
    }

    /**
     * 绘制方法,在onCreate中setContentView之后执行
     */
    protected void onRender() {

    }

    /**
     * 设置按软键盘方式（隐藏软键盘）
     */
    protected void setSoftKeyboardStatus() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * 被UIReceiver调用方法，主要用于接收广播之后将相关的数据执行UI操作
     */
    protected void onBroadcastReceiver(Context context, Intent intent) {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later hasParameters and getParameters calls read the new
        // extras.
        setIntent(intent);
        MyApplication.getInstance().addTopActivity(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Leaves the top-activity tracking as soon as it finishes; onDestroy removes it again
        // together with the general tracking.
        MyApplication.getInstance().removeTopActivity(this);
    }

    /**
     * 初始化数据
     */
    protected void onInit() {

    }

    @Override
    public void onDestroy() {
        MyApplication.getInstance().removeActivity(this);
        MyApplication.getInstance().removeTopActivity(this);
        if (uiReceiver != null)
            unregisterReceiver(uiReceiver);
        super.onDestroy();
    }

    /**
     * 检查是否存在NAME的参数
     */
    protected Boolean hasParameters(String paramName) {
        Intent intent = getIntent();
        return intent.hasExtra(paramName);
    }

    /**
     * 获取Intent传递过来的String类型参数
     *
     * @param name Key
     * @return 参数值
     */
    protected String getParameters(String name) {
        Intent intent = getIntent();
        // A missing key gives null.
        if (intent.hasExtra(name))
            return intent.getStringExtra(name);
        return null;
    }

    /**
     * 获取Intent传递过来的参数
     *
     * @param name Key
     * @param paramType 取值的类型
     */
    protected Object getParameters(String name, Class<?> paramType) {
        // Only four types are handled; any other class gives null. Missing Boolean and Integer
        // extras give false and 0, so asking for Integer.class on an absent key returns 0, the
        // same as a stored 0.
        Intent intent = getIntent();
        Object val = null;
        if (paramType == String.class) {
            val = intent.getStringExtra(name);
        } else if (paramType == Boolean.class) {
            val = intent.getBooleanExtra(name, false);
        } else if (paramType == Integer.class) {
            val = intent.getIntExtra(name, 0);
        } else if (paramType == Serializable.class) {
            val = intent.getSerializableExtra(name);
        }
        return val;
    }

    /**
     * 隐藏消息
     */
    protected void hideToolTip() {
        setToolTipStatus(false);
    }

    /**
     * 显示消息
     */
    protected void showToolTip() {
        setToolTipStatus(true);
    }

    protected LinearLayout toolTip = null;

    /**
     * 设置信息栏的状态
     */
    private void setToolTipStatus(Boolean isShow) {
        // The bar is looked up once and cached in toolTip; a layout without R.id.tool_tip leaves
        // it null and the call does nothing.
        if (toolTip == null) {
            toolTip = (LinearLayout) findViewById(R.id.tool_tip);
        }
        if (toolTip != null)
            toolTip.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 创建一个WIFI设置的界面
     */
    public void wirelessSetting() {
        Intent intent = new Intent("android.settings.WIRELESS_SETTINGS");
        startActivity(intent);
    }

    /**
     * 显示或隐藏消息框
     */
    protected void showToolTip(Boolean isShow) {
        // Unlike setToolTipStatus, this looks the bar up on every call into a local, leaving the
        // toolTip field unchanged.
        LinearLayout toolTip = (LinearLayout) findViewById(R.id.tool_tip);
        if (toolTip != null)
            toolTip.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 按钮事件统一接收器
     */
    public void onClick(View v) {
    }

    /**
     * 返回按钮
     */
    public void onBackClick(View v){
        finish();
    }

    protected int getHeight() {
        return getWindowManager().getDefaultDisplay().getHeight();
    }

    protected int getWidth() {
        return getWindowManager().getDefaultDisplay().getWidth();
    }

    protected Context getContext() {
        return this;
    }

    /**
     * Inner class, so each received broadcast is handed to the owning activity's
     * onBroadcastReceiver.
     */
    public class UIReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
           onBroadcastReceiver(context, intent);
        }

    }
}
