// Small replacement for the PullToRefresh library's PullToRefreshListView: a PullToRefreshBase
// around a real ListView, inflatable from XML; setAdapter goes to it.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // The XML attributes are not passed to this ListView, unlike the library's, so ListView
        // attributes set in a layout have no effect here.
        ListView list = new ListView(context);
        return list;
    }

    @Override
    protected boolean isReadyForPull(boolean fromStart) {
        ListView list = getRefreshableView();
        if (list.getChildCount() == 0) return true;
        if (fromStart) return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
        View last = list.getChildAt(list.getChildCount() - 1);
        return list.getLastVisiblePosition() == list.getCount() - 1 && last.getBottom() <= list.getHeight() - list.getPaddingBottom();
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }
}
