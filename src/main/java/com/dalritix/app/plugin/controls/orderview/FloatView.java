/*
 * Watches a ScrollView and reports when the scroll position reaches a given view's top, so a
 * pinned copy can be shown or hidden elsewhere. setStayView registers a scroll listener on the
 * ScrollView's ViewTreeObserver and runs it once straight away, so the listener learns the
 * starting state. After that it notifies only when the shown state flips.
 */
package com.dalritix.app.plugin.controls.orderview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

/**
 * 悬停头部：ScrollView滚过stayView的位置时通知显示悬停的副本，滚回来时通知隐藏
 */
public class FloatView extends View {

	public interface StayViewListener {
		void onStayViewShow();

		void onStayViewGone();
	}

	/**
	 * Boxed so that null means nothing has been reported yet, which makes the first check always
	 * notify.
	 */
	private Boolean mShowing;

	public FloatView(Context context) {
		super(context);
	}

	public FloatView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setStayView(final View stayView, final ScrollView scrollView, final StayViewListener listener) {
		ViewTreeObserver.OnScrollChangedListener check = new ViewTreeObserver.OnScrollChangedListener() {
			@Override
			public void onScrollChanged() {
				// A scroll position of 0 never counts as showing, even for a view at the very top.
				boolean show = scrollView.getScrollY() > 0 && scrollView.getScrollY() >= offsetIn(stayView, scrollView);
				if (mShowing == null || mShowing != show) {
					mShowing = show;
					if (show) {
						listener.onStayViewShow();
					} else {
						listener.onStayViewGone();
					}
				}
			}
		};
		scrollView.getViewTreeObserver().addOnScrollChangedListener(check);
		// The first call reports the current state; at scroll 0 that is always gone.
		check.onScrollChanged();
	}

	/** view在scrollView内容里的纵向位置 */
	private static int offsetIn(View view, ScrollView scrollView) {
		int top = 0;
		View v = view;
		// Adds up getTop along the parent chain up to the ScrollView; if the ScrollView is not an
		// ancestor, the walk ends at the root and the total is relative to that.
		while (v != null && v != scrollView) {
			top += v.getTop();
			ViewParent parent = v.getParent();
			v = parent instanceof View ? (View) parent : null;
		}
		return top;
	}
}
