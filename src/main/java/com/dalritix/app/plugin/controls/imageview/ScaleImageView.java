/*
 * ImageView whose height follows an aspect ratio the caller supplies. Once both dimensions are
 * positive and the parent gives a bounded width, the height is that width times imageHeight over
 * imageWidth. Each setter requests a new layout, so the ratio applies at once.
 */
package com.dalritix.app.plugin.controls.imageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 按给定的图片宽高比显示：高度 = 实际宽度 * imageHeight / imageWidth
 */
public class ScaleImageView extends ImageView {
	private int imageWidth;
	private int imageHeight;

	public ScaleImageView(Context context) {
		super(context);
	}

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScaleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setImageWidth(int w) {
		imageWidth = w;
		requestLayout();
	}

	public void setImageHeight(int h) {
		imageHeight = h;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (imageWidth > 0 && imageHeight > 0 && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			// Example: a ratio of 640x360 at width 320 gives 320*360/640 = 180.
			setMeasuredDimension(width, width * imageHeight / imageWidth);
		} else {
			// Until both dimensions are set, or when the width is unspecified, normal ImageView
			// measuring applies.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
