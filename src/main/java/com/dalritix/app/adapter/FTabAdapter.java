/*
 * Connects the tab-switch hooks of FragmentTabAdapter to listener types declared by
 * MaintainerActivity. Each hook passes its group, checked id and page index to the matching
 * listener if one is set, and does nothing otherwise.
 */
package com.dalritix.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.RadioGroup;

import com.dalritix.app.activity.maintainer.MaintainerActivity;

import java.util.List;

/**
 * 维修师傅端的tab切换，监听用 MaintainerActivity 定义的类型
 */
public class FTabAdapter extends FragmentTabAdapter {
	/**
	 * onBeforeChanged and onAfterChanged are overridden here. Listeners passed to the inherited
	 * MainActivity-typed setters are stored but never called, so use the setters below.
	 */
	private MaintainerActivity.OnTabCheckedBeforeChangedListener beforeListener;
	private MaintainerActivity.OnTabCheckedAfterChangedListener afterListener;

	public FTabAdapter(FragmentActivity fragmentActivity, List<Fragment> fragments, int fragmentContentId, RadioGroup rgs) {
		super(fragmentActivity, fragments, fragmentContentId, rgs);
	}

	@Override
	protected void onBeforeChanged(RadioGroup radioGroup, int checkedId, int index) {
		if (beforeListener != null) {
			beforeListener.onCheckedChanged(radioGroup, checkedId, index);
		}
	}

	@Override
	protected void onAfterChanged(RadioGroup radioGroup, int checkedId, int index) {
		if (afterListener != null) {
			afterListener.onCheckedChanged(radioGroup, checkedId, index);
		}
	}

	public void setOnTabCheckedBeforeChangedListener(MaintainerActivity.OnTabCheckedBeforeChangedListener listener) {
		this.beforeListener = listener;
	}

	public void setOnTabCheckedAfterChangedListener(MaintainerActivity.OnTabCheckedAfterChangedListener listener) {
		this.afterListener = listener;
	}
}
