package com.dalritix.app.utils.insurance;

/**
 * 滑动开始及结束监听器
 */
public interface OnWheelScrollListener {
	/**
	 * 滑动开始
	 * @param wheel
	 */
    void onScrollingStarted(WheelView wheel);
	/**
	 * 滑动结束
	 * @param wheel
	 */
    void onScrollingFinished(WheelView wheel);
}
