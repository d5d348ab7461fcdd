/*
 * Vertical index strip of 27 labels (A-Z and "#") drawn in equal slices of the view height.
 * dispatchTouchEvent takes every touch event and maps its y position to a slice. It highlights
 * that slice, reports it to the listener only when it changes, and shows it in an optional
 * TextView. Lifting or cancelling the touch clears the highlight and hides that text.
 */
package com.dalritix.app.plugin.controls.letterorder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 右侧A-Z字母索引条：手指按住/滑动时回调所在字母，并在TextView里放大显示
 */
public class LetterOrderView extends View {
	public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private OnTouchingLetterChangedListener listener;
	private TextView mTextDialog;
	/**
	 * Index of the highlighted label, or -1 when no finger is down.
	 */
	private int choose = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LetterOrderView(Context context) {
		this(context, null);
	}

	public LetterOrderView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LetterOrderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint.setTextAlign(Paint.Align.CENTER);
		// Text size is 12sp, so it follows the user's font-scale setting.
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setTextView(TextView textDialog) {
		mTextDialog = textDialog;
		if (textDialog != null) {
			textDialog.setVisibility(View.INVISIBLE);
		}
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// Asks for 24dp of width and 18dp of height per label; resolveSize lets an exact or
		// smaller size from the parent win.
		setMeasuredDimension(resolveSize((int) (24 * density), widthMeasureSpec),
				resolveSize((int) (18 * density * LETTERS.length), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float singleHeight = (float) getHeight() / LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
			paint.setFakeBoldText(i == choose);
			// Centres each label in its slice: adding half a slice and subtracting the midpoint of
			// ascent and descent puts the glyph's vertical centre on the slice centre.
			canvas.drawText(LETTERS[i], getWidth() / 2f, singleHeight * i + singleHeight / 2
					- (paint.descent() + paint.ascent()) / 2, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Example: height 540 and y 100 give 100/540*27 = 5.0, which is label "F". An index
		// outside 0-26, as when the finger slides past the ends, is skipped below.
		int c = (int) (event.getY() / getHeight() * LETTERS.length);
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			setBackgroundColor(Color.TRANSPARENT);
			choose = -1;
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
		} else {
			setBackgroundColor(0x22000000);
			// The callback fires only on a change of slice, so sliding within one letter does not
			// repeat it.
			if (c != choose && c >= 0 && c < LETTERS.length) {
				if (listener != null) {
					listener.onTouchingLetterChanged(LETTERS[c]);
				}
				if (mTextDialog != null) {
					mTextDialog.setText(LETTERS[c]);
					mTextDialog.setVisibility(View.VISIBLE);
				}
				choose = c;
			}
		}
		invalidate();
		// Returning true claims the whole gesture, so moves and the final up still arrive after
		// the finger leaves the strip.
		return true;
	}
}
