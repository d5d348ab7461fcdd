/*
 * A custom View that draws the items of a WheelAdapter around the selected one, fading them with
 * distance, and scrolls them with finger drags. A drag builds up a pixel offset. Each half item of
 * travel moves currentItem by one through setCurrentItem, which notifies listeners, and the rest
 * of the offset is carried over so the text follows the finger. Releasing resets the offset,
 * snapping to the selected item, and cyclic wheels wrap indices modulo the item count.
 */
package com.dalritix.app.utils.insurance;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：上下拖动切换当前项，松手后对齐到最近一项
 */
public class WheelView extends View {
	/** 文字大小(px)，WheelMain按屏幕高度设置 */
	public static int TEXT_SIZE = 0;
	/**
	 * Height in items; drawing also covers one extra row above and below for the scroll offset.
	 */
	private static final int VISIBLE_ITEMS = 5;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private boolean isCyclic = false;
	private String label;
	/**
	 * The items' pixel shift from their resting place, held within half an item after each move.
	 */
	private float scrollOffset = 0;
	private float lastTouchY;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// Keeps currentItem in range for a shorter adapter without notifying listeners: item 30
		// with 29 items becomes 28.
		if (adapter != null && currentItem >= adapter.getItemsCount()) {
			currentItem = Math.max(0, adapter.getItemsCount() - 1);
		}
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return;
			}
			// The wrap also works for negatives: -1 with 12 items gives (-1 % 12 + 12) % 12 = 11.
			index = (index % count + count) % count;
		}
		// Listeners fire only on a real change, after currentItem is updated.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener l : changingListeners) {
				l.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int textSize() {
		// The default is 18 sp in pixels, e.g. 54 px at a scaled density of 3.
		return TEXT_SIZE > 0 ? TEXT_SIZE : (int) (18 * getResources().getDisplayMetrics().scaledDensity);
	}

	private int itemHeight() {
		// Each row is twice the text size tall.
		return textSize() * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width is the longest item (at least 2 characters, or 4 without an adapter), plus the
		// label, plus 2 spare characters, each counted as one text size: years give 4 + 1 + 2 = 7,
		// and 7 × 57 = 399 px.
		int maxLength = adapter == null ? 4 : Math.max(adapter.getMaximumLength(), 2);
		int width = (maxLength + (label == null ? 0 : label.length()) + 2) * textSize();
		// resolveSize respects exact or at-most limits from the parent.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(itemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		int itemHeight = itemHeight();
		float centerX = getWidth() / 2f, centerY = getHeight() / 2f;
		paint.setTextSize(textSize());
		paint.setColor(0xFFDDDDDD);
		// Two lines mark the selection band, one item high, around the centre.
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
		// The mean of ascent and descent is the text's vertical centre offset; subtracting it
		// centres each text on y.
		float baseline = (paint.descent() + paint.ascent()) / 2;
		// i runs from -3 to 3: VISIBLE_ITEMS / 2 is 2 in integer division, plus one extra row on
		// each side.
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			int index = currentItem + i;
			if (isCyclic) {
				index = (index % count + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			float y = centerY + i * itemHeight + scrollOffset;
			// distance is 0 at the centre and reaches 1 three rows away; alpha is 255 × (1 −
			// distance), so farther rows fade out.
			float distance = Math.min(1f, Math.abs(y - centerY) / (itemHeight * (VISIBLE_ITEMS / 2 + 1)));
			paint.setColor(i == 0 ? Color.BLACK : Color.argb((int) (255 * (1 - distance)), 0x66, 0x66, 0x66));
			String text = adapter.getItem(index);
			// Only the selected row shows the label.
			if (i == 0 && label != null) {
				text = text + label;
			}
			canvas.drawText(text == null ? "" : text, centerX, y - baseline, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return false;
		}
		int itemHeight = itemHeight();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Stops scrolling parents from taking over the gesture.
			getParent().requestDisallowInterceptTouchEvent(true);
			lastTouchY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			scrollOffset += event.getY() - lastTouchY;
			lastTouchY = event.getY();
			// 向下拖动显示前面的项，向上拖动显示后面的项
			while (scrollOffset > itemHeight / 2f && (isCyclic || currentItem > 0)) {
				// Dragging down past half an item selects the previous item and moves the offset
				// back by a full item: offset 70 with item height 114 becomes -44.
				setCurrentItem(currentItem - 1);
				scrollOffset -= itemHeight;
			}
			// Non-cyclic wheels stop at either end, and the clamp below then holds the offset at
			// half an item.
			while (scrollOffset < -itemHeight / 2f && (isCyclic || currentItem < adapter.getItemsCount() - 1)) {
				setCurrentItem(currentItem + 1);
				scrollOffset += itemHeight;
			}
			scrollOffset = Math.max(-itemHeight / 2f, Math.min(itemHeight / 2f, scrollOffset));
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Release snaps back at once, with no animation.
			scrollOffset = 0;
			invalidate();
			break;
		}
		// Every event is consumed, so the rest of the gesture keeps arriving here.
		return true;
	}
}
