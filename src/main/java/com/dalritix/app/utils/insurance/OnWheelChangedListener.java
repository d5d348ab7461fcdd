package com.dalritix.app.utils.insurance;

/**
 *滑动变化监听器
 */
public interface OnWheelChangedListener {
	
	/**
	 * 方法回调
	 * @param wheel
	 * @param oldValue
	 * @param newValue
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
