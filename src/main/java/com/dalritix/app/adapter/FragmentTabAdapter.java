/*
 * Keeps a RadioGroup and a list of Fragments in step, using one fragment transaction per switch
 * and currentTab to remember the page last shown. onCheckedChanged turns the checked id into an
 * index, runs the before and after hooks, and checks the group again before it shows a page.
 * Subclasses override the two hooks so they can use their own listener types.
 */
package com.dalritix.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.dalritix.app.activity.MainActivity;

import java.util.List;

/**
 * 底部tab切换：RadioGroup 第 i 个子控件对应 fragments 第 i 个 Fragment，
 * Fragment 第一次选中时才加入 fragmentContentId，之后只做 show/hide。
 * <p/>
 * 选中改变时先回调 before，再回调 after，然后才切换页面；after 里若把选中改回别的按钮，
 * 本次切换就不再进行（此时 getCurrentFragment 仍是原来显示的页面）。
 */
public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {
	private final List<Fragment> fragments;
	private final RadioGroup rgs;
	private final FragmentActivity fragmentActivity;
	private final int fragmentContentId;
	private int currentTab = -1;
	private MainActivity.OnTabCheckedBeforeChangedListener beforeListener;
	private MainActivity.OnTabCheckedAfterChangedListener afterListener;

	public FragmentTabAdapter(FragmentActivity fragmentActivity, List<Fragment> fragments, int fragmentContentId, RadioGroup rgs) {
		this.fragments = fragments;
		this.rgs = rgs;
		this.fragmentActivity = fragmentActivity;
		this.fragmentContentId = fragmentContentId;
		// 默认显示已选中按钮对应的页面，没有选中的按钮时选中并显示第一页
		int index = indexOf(rgs.getCheckedRadioButtonId());
		if (index < 0 && rgs.getChildCount() > 0) {
			// The group is checked before this adapter becomes its listener, so the first
			// selection fires neither hook.
			rgs.check(rgs.getChildAt(0).getId());
		}
		// If no button is checked, page 0 is shown even when the group has no children. A checked
		// id that matches the third child gives index 2.
		showTab(index < 0 ? 0 : index);
		rgs.setOnCheckedChangeListener(this);
	}

	private int indexOf(int checkedId) {
		// Both bounds apply. A button past the last fragment, an unknown id, or -1 for "nothing
		// checked" all give -1, which onCheckedChanged ignores.
		for (int i = 0; i < rgs.getChildCount() && i < fragments.size(); i++) {
			if (rgs.getChildAt(i).getId() == checkedId) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		int index = indexOf(checkedId);
		if (index < 0) {
			return;
		}
		onBeforeChanged(radioGroup, checkedId, index);
		onAfterChanged(radioGroup, checkedId, index);
		// after 监听里改选了别的tab（如未登录），不再切到这一页
		if (radioGroup.getCheckedRadioButtonId() == checkedId) {
			showTab(index);
		}
	}

	protected void onBeforeChanged(RadioGroup radioGroup, int checkedId, int index) {
		if (beforeListener != null) {
			beforeListener.onCheckedChanged(radioGroup, checkedId, index);
		}
	}

	protected void onAfterChanged(RadioGroup radioGroup, int checkedId, int index) {
		if (afterListener != null) {
			afterListener.onCheckedChanged(radioGroup, checkedId, index);
		}
	}

	/**
	 * 显示第 index 页，隐藏其余已加入的页面
	 */
	private void showTab(int index) {
		// Pages that are not chosen are hidden, not removed, so their views and state survive each
		// switch.
		FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.size(); i++) {
			Fragment fragment = fragments.get(i);
			if (i == index) {
				if (!fragment.isAdded()) {
					ft.add(fragmentContentId, fragment);
				}
				ft.show(fragment);
			} else if (fragment.isAdded()) {
				ft.hide(fragment);
			}
		}
		// commit() schedules the transaction, but currentTab is updated at once, before the page
		// is actually on screen.
		ft.commit();
		currentTab = index;
	}

	public int getCurrentTab() {
		return currentTab;
	}

	public Fragment getCurrentFragment() {
		// The constructor always calls showTab, so currentTab is never -1 here; it holds the index
		// last passed to showTab.
		return fragments.get(currentTab);
	}

	public void setOnTabCheckedBeforeChangedListener(MainActivity.OnTabCheckedBeforeChangedListener listener) {
		this.beforeListener = listener;
	}

	public void setOnTabCheckedAfterChangedListener(MainActivity.OnTabCheckedAfterChangedListener listener) {
		this.afterListener = listener;
	}
}
