package com.dalritix.app.weight;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ViewPager that pages forward on its own every DEFAULT_INTERVAL milliseconds and keeps an
 * optional row of indicator views in step with the current page. Scrolling runs through one
 * repeating handler message: startAutoScroll posts it, each delivery advances one page and
 * re-posts it, and stopAutoScroll removes it. Touch pauses the cycle on press and resumes it on
 * release or cancel. The handler is created on the thread that builds the view, which runs the
 * scroll callbacks.
 */
public class AutoRollViewPager extends ViewPager {

	public static final int SCROLL_WHAT = 0;
	public static final int DEFAULT_INTERVAL = 3000;

	private final long interval = DEFAULT_INTERVAL;
	private View[] mPointViews;

	@SuppressLint("HandlerLeak")
	private final Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case SCROLL_WHAT :
					scrollOnce();
					sendScrollMessage(DEFAULT_INTERVAL);
					break;

				default :
					break;
			}
		};

	};

	public AutoRollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoRollViewPager(Context context) {
		super(context);
	}

	/**
	 * Indicator i is treated as belonging to page i.
	 */
	public void addPointViews(View[] pointViews) {
		mPointViews = pointViews;
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		super.setAdapter(adapter);
		// Resyncs the indicators right away, since a new adapter may change the current page.
		switchPoint(getCurrentItem());
	}

	/**
	 * 此处开启及停止自动滚动
	 */
	public boolean onTouchEvent(MotionEvent event) {
		// Press pauses scrolling, and release, outside or cancel restarts it after the full
		// default delay. The event is still passed to ViewPager for normal swiping.
		if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
			stopAutoScroll();
		} else if (event.getAction() == android.view.MotionEvent.ACTION_UP || event.getAction() == android.view.MotionEvent.ACTION_OUTSIDE || event.getAction() == android.view.MotionEvent.ACTION_CANCEL) {
			startAutoScroll();
		}
		System.out.println(event.getAction());
		return super.onTouchEvent(event);
	}

	/**
	 * 开始滚动
	 */
	public void startAutoScroll() {
		sendScrollMessage(DEFAULT_INTERVAL);
	}

	/**
	 * 开始滚动
	 * 
	 * @param delayTimeInMills 滚动间隔时间
	 */
	public void startAutoScroll(int delayTimeInMills) {
		sendScrollMessage(delayTimeInMills);
	}

	/**
	 * 停止滚动
	 */
	public void stopAutoScroll() {
		// Removing the pending message ends the repeating cycle, then the indicators are set to
		// the page shown.
		handler.removeMessages(SCROLL_WHAT);
		switchPoint(getCurrentItem());
	}

	/**
	 * 点的切换
	 */
	private void switchPoint(int point) {
		// A null array is skipped. If no index matches the page, every indicator ends up
		// unselected.
		if (mPointViews != null) {
			for (int i = 0; i < mPointViews.length; i++) {
				if (point == i) {
					mPointViews[i].setSelected(true);
				} else {
					mPointViews[i].setSelected(false);
				}
			}
		}
	}

	/**
	 * 延时滚动方法
	 * 
	 * @param delayTimeInMills 滚动间隔时间
	 */
	private void sendScrollMessage(long delayTimeInMills) {
		// Clearing first ensures at most one pending scroll message, so repeated start calls do
		// not speed up paging.
		handler.removeMessages(SCROLL_WHAT);
		handler.sendEmptyMessageDelayed(SCROLL_WHAT, delayTimeInMills);
	}

	/**
	 * 滚动一次方法
	 */
	public void scrollOnce() {
		PagerAdapter adapter = getAdapter();
		int currentItem = getCurrentItem();
		int totalCount;
		// With no adapter or at most one page nothing moves, but the handler still reschedules, so
		// the cycle keeps polling.
		if (adapter == null || (totalCount = adapter.getCount()) <= 1) {
			return;
		}

		// With 3 pages and current item 2, the next item is 3, which equals the count, so it wraps
		// to page 0.
		int nextItem = ++currentItem;

		if (nextItem < 0) {
			setCurrentItem(totalCount - 1, true);
		} else if (nextItem == totalCount) {
			setCurrentItem(0, true);
		} else {
			setCurrentItem(nextItem, true);
		}
		switchPoint(getCurrentItem());
	}
}
