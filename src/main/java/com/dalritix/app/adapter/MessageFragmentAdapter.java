/*
 * Connects the tab-switch hooks of FragmentTabAdapter to listener types declared by OrderFragment.
 * Each hook passes its group, checked id and page index to the matching listener if one is set,
 * and does nothing otherwise.
 */
package com.dalritix.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.RadioGroup;

import com.dalritix.app.activity.tabMessage.OrderFragment;

import java.util.List;

/**
 * 消息页四种订单的tab切换，监听用 OrderFragment 定义的类型
 */
public class MessageFragmentAdapter extends FragmentTabAdapter {
	/**
	 * onBeforeChanged and onAfterChanged are overridden here. Listeners passed to the inherited
	 * MainActivity-typed setters are stored but never called, so use the setters below.
	 */
	private OrderFragment.OnTabCheckedBeforeChangedListener beforeListener;
	private OrderFragment.OnTabCheckedAfterChangedListener afterListener;

	public MessageFragmentAdapter(FragmentActivity fragmentActivity, List<Fragment> fragments, int fragmentContentId, RadioGroup rgs) {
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

	public void setOnTabCheckedBeforeChangedListener(OrderFragment.OnTabCheckedBeforeChangedListener listener) {
		this.beforeListener = listener;
	}

	public void setOnTabCheckedAfterChangedListener(OrderFragment.OnTabCheckedAfterChangedListener listener) {
		this.afterListener = listener;
	}
}
