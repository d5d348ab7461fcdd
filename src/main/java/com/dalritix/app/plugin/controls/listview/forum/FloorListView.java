/*
 * XListView variant with two additions. Its load-more setter also takes a state code, and 2
 * switches the footer to the no-more state. setTouch(false) stops a drag from ever putting the
 * footer in READY, so release never starts a load.
 */
package com.dalritix.app.plugin.controls.listview.forum;

import android.content.Context;
import android.util.AttributeSet;

import com.dalritix.app.plugin.controls.listview.XListView;

/**
 * 楼层回复列表：加载更多分状态（1可加载、2没有更多），并可禁止上拉
 */
public class FloorListView extends XListView {
	/**
	 * Defaults to true, which allows READY as in the base class.
	 */
	private boolean mTouch = true;

	public FloorListView(Context context) {
		super(context);
	}

	public FloorListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param state 1：可以加载更多；2：没有更多数据
	 */
	public void setPullLoadEnable(boolean enable, int state) {
		setPullLoadEnable(enable);
		// Runs after the base call, because enabling there resets the footer to NORMAL.
		if (enable && state == 2) {
			setFooterState(FOOTER_NO_MORE);
		}
	}

	/** 是否可以上拉加载更多 */
	public void setTouch(boolean touch) {
		mTouch = touch;
	}

	@Override
	protected void setFooterState(int state) {
		super.setFooterState(!mTouch && state == FOOTER_READY ? FOOTER_NORMAL : state);
	}
}
