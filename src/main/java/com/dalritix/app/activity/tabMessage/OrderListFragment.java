/*
 * Shared base for the order list tabs. It builds a radio button per tab, loads the selected tab's
 * first page through the subclass's request, and shows a fresh adapter, an empty message or the
 * network error view. Clicking a tab sets mType and reloads, tapping the error view retries, and a
 * broadcast with the subclass's action reloads the current tab. Each load keeps the type it was
 * started for and drops a response that arrives after the tab changed or the fragment left its
 * activity, so only the selected tab's orders reach the list.
 */
package com.dalritix.app.activity.tabMessage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalritix.app.R;
import com.dalritix.app.activity.GeneralFragment;
import com.dalritix.app.adapter.MengBaseAdapter;
import com.dalritix.app.entry.BaseEntry;

import java.util.ArrayList;

/**
 * 订单列表的公共部分：顶部状态页签、加载第一页（空列表和网络错误提示）、点网络错误重试，
 * 订单状态改变的广播到来时重新加载当前页签。子类给出页签、广播 action、请求和适配器。
 *
 * @param <T> 接口返回的类型
 * @param <I> 列表里一条订单的类型
 */
public abstract class OrderListFragment<T extends BaseEntry, I> extends GeneralFragment {

    /**
     * Index i of mTabNames goes with index i of mTabTypes, so the two arrays must have the same
     * length.
     */
    private final String[] mTabNames;
    private final int[] mTabTypes;
    private final String mAction;

    /**
     * The selected tab's type. It starts as tabTypes[0], so a load before any click matches the
     * first button, which onRender checks.
     */
    private int mType;
    private ListView mListView;
    /**
     * Set only once onRender has registered the receiver, so onDestroy never unregisters a
     * receiver that was never added.
     */
    private boolean mRegistered;
    /**
     * A new adapter replaces it on each successful load; FragmentOrderList reads it to remove
     * deleted orders.
     */
    protected MengBaseAdapter<I> mAdapter;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any page that sends the subclass's action, such as a review or payment page,
            // triggers a reload of the current tab.
            loadDatas();
        }
    };

    /**
     * @param tabNames 页签名称
     * @param tabTypes 页签对应的请求 type，第一个页签默认选中
     * @param action   订单状态改变的广播
     */
    protected OrderListFragment(String[] tabNames, int[] tabTypes, String action) {
        mTabNames = tabNames;
        mTabTypes = tabTypes;
        mAction = action;
        // tabTypes needs at least one entry; an empty array throws ArrayIndexOutOfBoundsException
        // here.
        mType = tabTypes[0];
    }

    /** 请求 type 页签的第一页 */
    protected abstract void request(int type, Response.Listener<T> listener, Response.ErrorListener errorListener);

    /** 返回里的订单列表，可能为 null */
    protected abstract ArrayList<I> resultOf(T response);

    /** type 页签的列表适配器 */
    protected abstract MengBaseAdapter<I> newAdapter(int type, ArrayList<I> list);

    @Override
    protected void onInit() {
        super.onInit();
        activityId = R.layout.fragment_order_list;
    }

    @Override
    protected void onRender() {
        super.onRender();
        mListView = (ListView) findViewById(R.id.order_list);
        RadioGroup group = (RadioGroup) findViewById(R.id.order_type_group);
        for (int i = 0; i < mTabNames.length; i++) {
            // A final copy for the click listener, so each button sets its own type.
            final int type = mTabTypes[i];
            RadioButton button = (RadioButton) View.inflate(getActivity(), R.layout.item_order_tab, null);
            button.setText(mTabNames[i]);
            // Width 0 with weight 1 makes all tabs share the group's width equally.
            group.addView(button, new RadioGroup.LayoutParams(0, RadioGroup.LayoutParams.WRAP_CONTENT, 1));
            button.setChecked(i == 0);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mType = type;
                    loadDatas();
                }
            });
        }
        findViewById(R.id.net_error).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDatas();
            }
        });
        // The receiver is registered on the host activity, so onDestroy must unregister it from
        // that same activity.
        getActivity().registerReceiver(mReceiver, new IntentFilter(mAction));
        mRegistered = true;
    }

    @Override
    public void loadDatas() {
        // A snapshot of the tab at request time; the response is compared against it.
        final int type = mType;
        request(type, new Response.Listener<T>() {
            @Override
            public void onResponse(T response) {
                // 请求期间切换了页签或页面已关闭时丢弃结果
                if (getActivity() == null || type != mType) {
                    return;
                }
                ArrayList<I> list = resultOf(response);
                // A null result becomes an empty list, so the adapter and the isEmpty check below
                // both work.
                if (list == null) {
                    list = new ArrayList<I>();
                }
                mAdapter = newAdapter(type, list);
                mListView.setAdapter(mAdapter);
                onDataArrived(true);
                if (list.isEmpty()) {
                    // Status 1 with no orders shows the generic no-orders text; any other status
                    // shows the server's message.
                    onDataEmpty(response.status == 1 ? "暂无订单" : response.msg, R.drawable.transaction_null_data_icon);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onDataArrived(false);
            }
        });
    }

    @Override
    public void onDestroy() {
        // getActivity is null once the fragment is detached, so the unregister is skipped in that
        // case.
        if (mRegistered && getActivity() != null) {
            getActivity().unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }
}
