/*
 * ListView with a pull-down refresh header and a load-more footer. The header's inner content
 * grows as the user drags down from the first row, at 1/1.8 of the finger movement. Releasing past
 * 60dp calls onRefresh and holds the header open until stopRefresh; a shorter pull collapses it.
 * The footer is added on the first setAdapter and starts loading on a click or on release after an
 * upward drag of more than 10px at the last row; it stays busy until stopLoadMore. mFooterState
 * sets the footer text, and subclasses hook in through setFooterState.
 */
package com.dalritix.app.plugin.controls.listview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉（或点底部）加载更多的ListView
 */
public class XListView extends ListView {

	/** 刷新/加载更多的回调 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Drag damping: the header grows by finger movement divided by this value, e.g. 90px of drag
	 * adds 50px.
	 */
	private static final float OFFSET_RADIO = 1.8f;
	/**
	 * Footer states shared with subclasses. NO_MORE keeps the footer visible even with loading
	 * off, and it blocks further loads.
	 */
	protected static final int FOOTER_NORMAL = 0, FOOTER_READY = 1, FOOTER_LOADING = 2, FOOTER_NO_MORE = 3;

	private IXListViewListener mListener;
	/**
	 * Last raw y seen, or -1 when no gesture is being tracked.
	 */
	private float mLastY = -1;
	private final LinearLayout mHeaderView;
	private final LinearLayout mHeaderContent;
	private final TextView mHeaderHint, mHeaderTime;
	/**
	 * 60dp threshold: pulling past it arms a refresh, and a running refresh holds the header at
	 * this height.
	 */
	private final int mHeaderHeight;
	private boolean mEnablePullRefresh = true, mPullRefreshing = false;
	protected final TextView mFooterView;
	private final LinearLayout mFooterWrap;
	private boolean mEnablePullLoad = false, mPullLoading = false, mFooterAdded = false;
	protected int mFooterState = FOOTER_NORMAL;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = getResources().getDisplayMetrics().density;
		mHeaderHeight = (int) (60 * density);
		mHeaderView = new LinearLayout(context);
		mHeaderContent = new LinearLayout(context);
		mHeaderContent.setOrientation(LinearLayout.VERTICAL);
		mHeaderContent.setGravity(Gravity.CENTER);
		mHeaderHint = newText(context, "下拉刷新");
		mHeaderTime = newText(context, "");
		mHeaderTime.setTextSize(12);
		mHeaderTime.setVisibility(View.GONE);
		mHeaderContent.addView(mHeaderHint);
		mHeaderContent.addView(mHeaderTime);
		// The content starts at height 0, so the header takes no space until it is dragged.
		mHeaderView.addView(mHeaderContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addHeaderView(mHeaderView, null, false);
		mFooterView = newText(context, "");
		mFooterView.setPadding(0, (int) (12 * density), 0, (int) (12 * density));
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// 隐藏时外层高度为0
		mFooterWrap = new LinearLayout(context);
		// The text sits inside a wrapper, so hiding the text with GONE leaves the wrapper with
		// nothing to measure instead of a blank row.
		mFooterWrap.addView(mFooterView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private static TextView newText(Context context, String text) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.GRAY);
		tv.setText(text);
		return tv;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (!mFooterAdded) {
			// 底部只加一次，放在其他footer之前
			mFooterAdded = true;
			addFooterView(mFooterWrap, null, false);
			// Applies the stored state, so visibility and text match any setPullLoadEnable call
			// made before an adapter was set.
			setFooterState(mFooterState);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			// Disabling also collapses any header that is showing.
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Clears the loading flag, so a load in progress counts as finished without stopLoadMore.
		mPullLoading = false;
		// Enabling always resets to NORMAL. Disabling keeps NO_MORE so its text stays visible; any
		// other state becomes NORMAL and is hidden.
		setFooterState(enable ? FOOTER_NORMAL : mFooterState == FOOTER_NO_MORE ? FOOTER_NO_MORE : FOOTER_NORMAL);
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText("最近更新：" + time);
		mHeaderTime.setVisibility(View.VISIBLE);
	}

	/** 刷新结束，收起头部 */
	public void stopRefresh() {
		// Does nothing when no refresh is running.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderHeight(0);
		}
	}

	/** 加载更多结束 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(FOOTER_NORMAL);
		}
	}

	protected void setFooterState(int state) {
		mFooterState = state;
		// The footer shows when loading is enabled, or when in NO_MORE even with loading off.
		boolean show = mEnablePullLoad || state == FOOTER_NO_MORE;
		mFooterView.setVisibility(show ? View.VISIBLE : View.GONE);
		mFooterView.setText(state == FOOTER_READY ? "松开载入更多" : state == FOOTER_LOADING ? "正在加载..."
				: state == FOOTER_NO_MORE ? "没有更多了" : "查看更多");
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContent.getLayoutParams();
		// Negative heights from upward drags are clamped to 0.
		lp.height = Math.max(0, height);
		mHeaderContent.setLayoutParams(lp);
	}

	private int getHeaderHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	private void startLoadMore() {
		// Refuses to start while loading is disabled, already running, a refresh is running, or
		// there is nothing more to load.
		if (!mEnablePullLoad || mPullLoading || mPullRefreshing || mFooterState == FOOTER_NO_MORE) {
			return;
		}
		mPullLoading = true;
		setFooterState(FOOTER_LOADING);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A gesture whose ACTION_DOWN went elsewhere still gets a starting point from its first
		// event here.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Pulls only while the list is at the top. It keeps handling moves while the header is
			// open, even upward ones, so dragging back shrinks it.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RADIO));
				mHeaderHint.setText(getHeaderHeight() > mHeaderHeight ? "松开刷新数据" : "下拉刷新");
				// Pins the list to the first row and consumes the move without calling super, so
				// the list does not scroll while the header stretches.
				setSelection(0);
				return true;
			} else if (mEnablePullLoad && !mPullLoading && deltaY < 0 && getAdapter() != null
					&& getLastVisiblePosition() == getAdapter().getCount() - 1 && mFooterState != FOOTER_NO_MORE) {
				// Example: an upward move of 15px in one event sets READY, and a following 5px
				// move sets NORMAL again, because only the latest event's distance counts.
				setFooterState(-deltaY > 10 ? FOOTER_READY : FOOTER_NORMAL);
			}
			break;
		// Up, cancel and any other action end the gesture: tracking resets, and the header either
		// arms a refresh or collapses.
		default:
			mLastY = -1;
			if (getHeaderHeight() > 0 && !mPullRefreshing) {
				if (mEnablePullRefresh && getHeaderHeight() > mHeaderHeight) {
					mPullRefreshing = true;
					mHeaderHint.setText("正在加载...");
					// Snaps to exactly 60dp while the refresh runs.
					setHeaderHeight(mHeaderHeight);
					if (mListener != null) {
						mListener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			// A release while READY starts the load, subject to startLoadMore's checks.
			if (mFooterState == FOOTER_READY) {
				startLoadMore();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
