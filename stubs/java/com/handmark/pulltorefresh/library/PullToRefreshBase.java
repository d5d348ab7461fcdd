// Small replacement for the PullToRefresh library's PullToRefreshBase: a vertical layout around
// a refreshable view. Dragging down at the top (Mode.PULL_FROM_START) or up at the bottom
// (PULL_FROM_END) past a threshold shows a "refreshing" header and calls the OnRefreshListener;
// onRefreshComplete hides the header again.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * The stub's Mode has only these four values, while the library also has MANUAL_REFRESH_ONLY.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean allows(boolean fromStart) {
            return this == BOTH || this == (fromStart ? PULL_FROM_START : PULL_FROM_END);
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T mRefreshableView;
    private final TextView mHeader, mFooter;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> mListener;
    private boolean mRefreshing;
    private float mDownY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mRefreshableView = createRefreshableView(context, attrs);
        mHeader = indicator(context);
        mFooter = indicator(context);
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private static TextView indicator(Context context) {
        TextView v = new TextView(context);
        v.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        v.setPadding(0, pad, 0, pad);
        v.setText("正在刷新...");
        v.setVisibility(GONE);
        return v;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view shows its first (fromStart) or last item completely. */
    protected abstract boolean isReadyForPull(boolean fromStart);

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mListener = listener;
    }

    private void refresh(boolean fromStart) {
        if (mRefreshing) return;
        mRefreshing = true;
        (fromStart ? mHeader : mFooter).setVisibility(VISIBLE);
        if (mListener != null) mListener.onRefresh(this);
    }

    /**
     * The indicators are hidden at once, whereas the library scrolls its loading header back out
     * of view.
     */
    public final void onRefreshComplete() {
        mRefreshing = false;
        mHeader.setVisibility(GONE);
        mFooter.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) mDownY = ev.getY();
        return ev.getAction() == MotionEvent.ACTION_MOVE && pullDirection(ev) != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            return true;
        }
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            int dir = pullDirection(ev);
            // A refresh starts only on release after a pull of more than a fifth of the view's
            // height (161 px in an 800 px view), and the header appears only then, unlike the
            // library, whose loading layout follows the finger during the pull.
            if (dir != 0 && Math.abs(ev.getY() - mDownY) > getHeight() / 5f) refresh(dir > 0);
        }
        return ev.getAction() == MotionEvent.ACTION_MOVE || ev.getAction() == MotionEvent.ACTION_UP;
    }

    /** 1 for a pull down at the start, -1 for a pull up at the end, 0 when neither applies. */
    private int pullDirection(MotionEvent ev) {
        if (mRefreshing) return 0;
        float dy = ev.getY() - mDownY;
        if (dy > 0 && mMode.allows(true) && isReadyForPull(true)) return 1;
        if (dy < 0 && mMode.allows(false) && isReadyForPull(false)) return -1;
        return 0;
    }
}
