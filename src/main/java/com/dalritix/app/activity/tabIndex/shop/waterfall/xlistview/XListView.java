/*
 * Subclass of the plugin XListView that lays out any adapter two items per row. setAdapter wraps
 * the given adapter in ColumnAdapter. ColumnAdapter reports half the item count rounded up, builds
 * each row from the inner adapter's views, and forwards the inner adapter's change notifications
 * so the rows refresh with it.
 */
package com.dalritix.app.activity.tabIndex.shop.waterfall.xlistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 瀑布流列表：把adapter的条目两个一行排成两列，带下拉刷新/加载更多（见plugin的XListView）
 */
public class XListView extends com.dalritix.app.plugin.controls.listview.XListView {
	private static final int COLUMNS = 2;

	public XListView(Context context) {
		super(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 列表顶部的头部（在两列内容之上） */
	public void addTopView(View view) {
		addHeaderView(view);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter == null ? null : new ColumnAdapter(adapter));
	}

	/** 每行放COLUMNS个原adapter的条目 */
	private static class ColumnAdapter extends BaseAdapter {
		private final ListAdapter mInner;

		ColumnAdapter(ListAdapter inner) {
			mInner = inner;
			inner.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		public int getCount() {
			// Rounds up so an odd last item still gets a row; e.g. 5 items give (5 + 1) / 2 = 3
			// rows.
			return (mInner.getCount() + COLUMNS - 1) / COLUMNS;
		}

		public Object getItem(int position) {
			// A row's item is the inner item in its first column.
			return mInner.getItem(position * COLUMNS);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout row = new LinearLayout(parent.getContext());
			for (int i = 0; i < COLUMNS; i++) {
				int index = position * COLUMNS + i;
				// Inner views are created with a null convertView. A blank View fills the second
				// cell of a short last row, so both cells keep equal weight.
				View cell = index < mInner.getCount() ? mInner.getView(index, null, row) : new View(parent.getContext());
				// Width 0 with weight 1 splits each row evenly between the columns.
				row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			}
			return row;
		}
	}
}
