/*
 * A generic paging list adapter: subclasses bind data rows through the abstract getView and fetch
 * later pages by overriding nextPage. While mHasLeft is true, getCount adds one footer row after
 * the data. Drawing that footer calls loadNextPage, which raises mStart and calls nextPage with a
 * callback. handleNextPage then appends the results and decides from their count whether more
 * pages remain. A null result turns the footer into a retry row whose click starts the load again.
 * isLoadingData keeps a second request from starting while one is pending.
 */
package com.dalritix.app.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalritix.app.MyApplication;
import com.dalritix.app.protocol.MoccaApi;

import java.util.List;

public abstract class MengBaseAdapter<T> extends BaseAdapter {
    /**
     * View-type ids: data rows use DATA, and the footer uses LOAD or MORE (retry); COUNT is the
     * number of types, so the list recycles views within each type.
     */
    public static final int VIEWTYPE_ID_DATA = 0;

    public static final int VIEWTYPE_ID_LOAD = 1;

    public static final int VIEWTYPE_ID_MORE = 2;

    public static final int VIEWTYPE_ID_COUNT = 3;

    public static final int DEFAULT_PAGE_SIZE = 20;

    private final LayoutInflater mInflater;

    /**
     * True while a footer row is counted and more pages may exist.
     */
    private boolean mHasLeft = true;

    private List<T> mResult = null;

    protected Activity mContext = null;

    /**
     * Number of the last requested page; initial data counts as page 1, so the first load asks for
     * page 2.
     */
    private int mStart = 1;

    private final int mPageSize;

    private final int mRes, mLoadingRes, mRetryRes;

    /**
     * Set when the last load returned null; the footer then uses the retry layout and its click
     * listener.
     */
    private boolean mIsFailLoad;


    /**
     * Set when a request starts and cleared in handleNextPage, so repeated draws of the footer do
     * not send duplicate requests.
     */
    private boolean isLoadingData = false;

    Handler mHandler = new Handler();

    public List<T> getResult() {
        return mResult;
    }


    /**
     * Constructor without paging: page size MAX_VALUE and mHasLeft false mean no footer is
     * counted, so the loading and retry layouts are left as 0.
     */
    public MengBaseAdapter(Activity context, List<T> list, int res) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        this.mResult = list;
        this.mPageSize = Integer.MAX_VALUE;
        this.mRes = res;
        this.mLoadingRes = 0;
        this.mRetryRes = 0;
        this.mHasLeft = false;
    }


    public MengBaseAdapter(Activity context, List<T> list, int pageSize, int res, int loadingRes, int retryRes) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        this.mResult = list;
        this.mPageSize = pageSize;
        this.mRes = res;
        this.mLoadingRes = loadingRes;
        this.mRetryRes = retryRes;
        // Example with pageSize 20: 20 items keep the footer, and 19 items or none remove it.
        if (list.size() == 0 || list.size() < pageSize) {

            this.mHasLeft = false;
        } else {
            this.mHasLeft = true;
        }
    }

    public void addData(T t) {
        mResult.add(t);
    }

    public void addData(int position, T t) {
        mResult.add(position, t);
    }

    /**
     * Removes by index only and ignores t; nothing is redrawn until refresh is called.
     */
    public void delData(int position, T t) {
        mResult.remove(position);
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Replaces the list and restarts paging at page 1, recomputing mHasLeft from the new size; it
     * does not notify the list.
     */
    public void setInitData(List<T> iniData) {
        this.mResult = iniData;
        mStart = 1;
        if (mResult.size() < mPageSize) {
            this.mHasLeft = false;
        } else {
            this.mHasLeft = true;
        }

    }

    /**
     * Appends without changing mHasLeft or mStart, and without notifying.
     */
    public void addResult(List<T> iniData) {
        this.mResult.addAll(iniData);
    }

    /**
     * Swaps the list while keeping the page counter and footer state.
     */
    public void reSetResult(List<T> iniData) {
        this.mResult = iniData;
    }

    public void reSetDataStart() {
        mStart = 1;
    }

    @Override
    public int getCount() {
        // Example: 20 items with mHasLeft true give 21 rows, and position 20 is the footer.
        return this.mResult == null ? 0 : mHasLeft ? this.mResult.size() + 1 : this.mResult.size();
    }

    protected int getDataCount() {
        return this.mResult == null ? 0 : this.mResult.size();
    }

    @Override
    public int getViewTypeCount() {
        return VIEWTYPE_ID_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // Any position at or past the data count is the footer, shown as retry or loading
        // depending on mIsFailLoad.
        return (position >= getDataCount()) ? (mIsFailLoad ? VIEWTYPE_ID_MORE : VIEWTYPE_ID_LOAD) : VIEWTYPE_ID_DATA;
    }

    @Override
    public T getItem(int position) {
        // Returns null for the footer position.
        return position < mResult.size() ? this.mResult.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated only when nothing was recycled; for the footer, the layout
        // depends on the failure flag at that moment.
        if (convertView == null) {
            if (position == getDataCount() && mHasLeft) {
                if (mIsFailLoad) {
                    convertView = mInflater.inflate(mRetryRes, parent, false);
                } else {
                    convertView = mInflater.inflate(mLoadingRes, parent, false);
                }
            } else if (convertView == null && mRes != 0) {
                convertView = mInflater.inflate(mRes, parent, false);
            }
        }
        // The retry click listener is attached only while the load has failed.
        if (position == getDataCount() && mIsFailLoad) {
            convertView.setOnClickListener(mMoreClickListener);
        }
        // The footer is not passed to the subclass; drawing it starts the next load unless one is
        // pending or the last one failed.
        if ((position == getDataCount())) {
            if (!mIsFailLoad && !isLoadingData) { // 如果不是出错状态，需要再加载数据
                isLoadingData = true;
                loadNextPage();
            }
        } else {
            convertView = getView(position, convertView, parent, this.mResult.get(position));
        }

        return convertView;
    }

    protected abstract View getView(int position, View convertView, ViewGroup parent, T value);


    @Override
    public boolean isEnabled(int position) {

        // The footer is not selectable as a list item; a retry click goes through the view's own
        // listener.
        if (position == getDataCount()) {
            return false;
        }
        return super.isEnabled(position);
    }

    // 是否还有下一页数据
    protected boolean hasNextPage() {
        return mHasLeft;
    }


    /**
     * Does nothing by default. An override must call the callback once with a list or null, or
     * isLoadingData stays true and no later load starts.
     */
    public void nextPage(int start, int size,
                         final ILoadNextPageData<T> iLoadNextPageData) {
    }


    // 加载下一页数据
    private void loadNextPage() {
        // Pre-increments mStart: from 1 it asks for page 2, and on failure handleNextPage sets it
        // back to 1 so a retry asks for page 2 again.
        nextPage(++mStart, mPageSize, new ILoadNextPageData<T>() {
            @Override
            public void loadNextPageData(List<T> t) {
                handleNextPage(t);
            }
        });
    }

    private final View.OnClickListener mMoreClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!isLoadingData) {
                isLoadingData = true;
                // Clearing the failure flag before notifying makes the footer switch back to the
                // loading layout.
                mIsFailLoad = false;
                loadNextPage();
                notifyDataSetChanged(); // 要从错误状态切换回来
            }
        }
    };

    private void handleNextPage(List<T> tmps) {
        if (tmps == null) {
            mHasLeft = true;
            mIsFailLoad = true;
            mStart--; // 恢复加载页加的1页
        } else {
            // Example with pageSize 20: 7 returned items are appended and paging ends; 20 items
            // are appended and the footer stays.
            if (mPageSize > tmps.size()) {
                mIsFailLoad = false;
                mResult.addAll(tmps);
                mHasLeft = false; // 全部加载完毕
            } else {
                mHasLeft = true;
                mResult.addAll(tmps);
            }
        }
        // Cleared before notifying, so the next draw of the footer can start another load.
        isLoadingData = false;
        notifyDataSetChanged();
    }

    public final MoccaApi getMoccaApi() {
        return MyApplication.getInstance().getMoccaApi();
    }


    /**
     * Callback for a finished page load; null means the load failed.
     */
    public interface ILoadNextPageData<T> {
        void loadNextPageData(List<T> t);
    }
}
