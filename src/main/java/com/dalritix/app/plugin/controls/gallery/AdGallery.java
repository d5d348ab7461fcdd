/*
 * Auto-rotating banner built on Gallery. start() installs an adapter over either remote URIs or
 * local resource ids and fakes endless scrolling: it reports Integer.MAX_VALUE items, maps each
 * position back by modulo of the real count, and jumps to a middle position. A main-thread Handler
 * reposts mSwitchTask to advance one item per interval; touch down, detaching and restarting
 * cancel it, and touch up schedules it again. onItemSelected keeps mCurIndex and the dot indicator
 * in step, and onItemClick reports the real index to MyOnItemClickListener.
 */
package com.dalritix.app.plugin.controls.gallery;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalritix.app.MyApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 广告轮播：网络图片(uris)或本地图片(ids)二选一，定时切换，无限循环，ovalLayout里显示圆点指示
 */
@SuppressWarnings("deprecation")
public class AdGallery extends Gallery implements AdapterView.OnItemClickListener,
		AdapterView.OnItemSelectedListener {

	public interface MyOnItemClickListener {
		/** @param curIndex 当前图片的下标 */
		void onItemClick(int curIndex);
	}

	/**
	 * Bound to the main looper, so the switch task always runs on the UI thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private MyOnItemClickListener mMyOnItemClickListener;
	private LinearLayout mOvalLayout;
	/**
	 * mCount is the real number of images; mCurIndex is the selected position reduced modulo
	 * mCount, starting at 0.
	 */
	private int mFocusedId, mNormalId, mSwitchTime, mCount, mCurIndex;
	private final Runnable mSwitchTask = new Runnable() {
		@Override
		public void run() {
			// Checked on each run, so with fewer than two images the task ends without
			// rescheduling.
			if (mCount > 1) {
				setSelection(getSelectedItemPosition() + 1, true);
				// Reposts itself, so rotation goes on until stopTimer removes the callback.
				mHandler.postDelayed(this, mSwitchTime);
			}
		}
	};

	public AdGallery(Context context) {
		super(context);
	}

	public AdGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AdGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * @param uris       网络图片地址，为null时用ids
	 * @param ids        本地图片资源
	 * @param switchTime 自动切换间隔(ms)，0为不切换
	 * @param ovalLayout 圆点容器，可为null
	 */
	public void start(Context context, final int width, final int height, final String[] uris, final int[] ids,
					  int switchTime, LinearLayout ovalLayout, int focusedId, int normalId, final MyApplication app) {
		// Cancels any pending switch before the fields change, so a queued task never runs against
		// a half-set-up state.
		stopTimer();
		mSwitchTime = switchTime;
		mOvalLayout = ovalLayout;
		mFocusedId = focusedId;
		mNormalId = normalId;
		// uris take priority: when both arrays are given, ids is ignored; when both are null the
		// count is 0 and the adapter is empty.
		mCount = uris != null ? uris.length : (ids != null ? ids.length : 0);
		mCurIndex = 0;
		setSpacing(0);
		setAdapter(new BaseAdapter() {
			public int getCount() {
				// Two or more images report Integer.MAX_VALUE rows for endless swiping; a single
				// image reports 1, so it cannot be swiped.
				return mCount > 1 ? Integer.MAX_VALUE : mCount;
			}

			public Object getItem(int position) {
				return position % mCount;
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled ImageView may come from another position, so scale type and size are
				// set again on each call.
				ImageView iv = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				iv.setLayoutParams(new Gallery.LayoutParams(width, height));
				int index = position % mCount;
				if (uris != null) {
					// Uses the app's loader when both app and its loader are set; otherwise it
					// uses the library singleton.
					ImageLoader loader = app != null && app.imageLoader != null ? app.imageLoader : ImageLoader.getInstance();
					loader.displayImage(uris[index], iv, app != null ? app.getDefaultDispayImageOptions() : null);
				} else {
					iv.setImageResource(ids[index]);
				}
				return iv;
			}
		});
		setOnItemClickListener(this);
		setOnItemSelectedListener(this);
		initOvalLayout();
		// Example with 4 images: half of Integer.MAX_VALUE is 1073741823; subtracting its
		// remainder 3 gives 1073741820, a multiple of 4, so the first item shown is index 0.
		if (mCount > 1) {
			// 从中间开始，左右都能无限滑动
			setSelection(Integer.MAX_VALUE / 2 - (Integer.MAX_VALUE / 2) % mCount);
		}
		startTimer();
	}

	private void initOvalLayout() {
		if (mOvalLayout == null) {
			return;
		}
		mOvalLayout.removeAllViews();
		// With one image or none the container is only cleared, and no dots are added.
		if (mCount < 2) {
			return;
		}
		// A dot is 8dp converted to pixels, with half that as its left and right margins.
		int size = (int) (8 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < mCount; i++) {
			ImageView dot = new ImageView(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.setMargins(size / 2, 0, size / 2, 0);
			dot.setBackgroundResource(i == mCurIndex ? mFocusedId : mNormalId);
			mOvalLayout.addView(dot, lp);
		}
	}

	public void setMyOnItemClickListener(MyOnItemClickListener listener) {
		mMyOnItemClickListener = listener;
	}

	public void startTimer() {
		stopTimer();
		// An interval of zero or less, or fewer than two images, leaves auto-switching off.
		if (mSwitchTime > 0 && mCount > 1) {
			mHandler.postDelayed(mSwitchTask, mSwitchTime);
		}
	}

	public void stopTimer() {
		mHandler.removeCallbacks(mSwitchTask);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 手指按住时暂停自动切换
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			stopTimer();
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			startTimer();
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// 一次只翻一页
		int position = getSelectedItemPosition() + (velocityX > 0 ? -1 : 1);
		// Example: at position 100, a rightward fling (positive velocity) targets 99 and a
		// leftward one targets 101; negative targets are refused. Returning true consumes the
		// fling, so Gallery's own momentum scroll never runs.
		if (mCount > 1 && position >= 0) {
			setSelection(position, true);
		}
		return true;
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removes the pending task before detaching, so the Handler stops switching and no longer
		// holds this view.
		stopTimer();
		super.onDetachedFromWindow();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mMyOnItemClickListener != null && mCount > 0) {
			// The virtual position is reduced modulo mCount, so the listener gets a 0-based image
			// index.
			mMyOnItemClickListener.onItemClick(position % mCount);
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (mCount == 0) {
			return;
		}
		mCurIndex = position % mCount;
		// Dots are repainted only when the container holds exactly one per image, which
		// initOvalLayout sets up for two or more images.
		if (mOvalLayout != null && mOvalLayout.getChildCount() == mCount) {
			for (int i = 0; i < mCount; i++) {
				mOvalLayout.getChildAt(i).setBackgroundResource(i == mCurIndex ? mFocusedId : mNormalId);
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
