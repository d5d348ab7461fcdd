/*
 * Derives height from width. If the layout params give a fixed width and height, the width is
 * capped at the available width and the height is scaled by the same ratio. Otherwise, with a
 * drawable of known size and a bounded width, it fills the available width and keeps the
 * drawable's aspect ratio. Any other case falls back to ImageView's own measuring.
 */
package com.dalritix.app.plugin.controls.imageview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 按比例定高的图片：布局参数给出宽高时，宽度超出可用宽度就按比例缩小高度；
 * 宽度不定时按图片的宽高比算高度
 */
public class ReHeightImageView extends ImageView {

	public ReHeightImageView(Context context) {
		super(context);
	}

	public ReHeightImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ReHeightImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		// An UNSPECIFIED width means no limit, marked here with Integer.MAX_VALUE.
		int available = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
				? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
		Drawable d = getDrawable();
		if (lp != null && lp.width > 0 && lp.height > 0) {
			int width = Math.min(lp.width, available);
			// Example: params of 400x200 with 300 available give 300 wide and 200*300/400 = 150
			// high; integer division rounds down.
			setMeasuredDimension(width, lp.height * width / lp.width);
		} else if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && available != Integer.MAX_VALUE) {
			setMeasuredDimension(available, available * d.getIntrinsicHeight() / d.getIntrinsicWidth());
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
