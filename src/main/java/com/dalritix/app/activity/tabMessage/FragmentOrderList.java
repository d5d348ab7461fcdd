/*
 * Configures the shared order list for service orders. It supplies four main-state tabs, the
 * order-state broadcast action, a request per main state and an OrderAdapter per tab. It also
 * drops an order from the current list when the details page, opened with request code 1, returns
 * that order's id with RESULT_OK.
 */
package com.dalritix.app.activity.tabMessage;

import android.content.Intent;

import com.android.volley.Response;
import com.dalritix.app.R;
import com.dalritix.app.adapter.MengBaseAdapter;
import com.dalritix.app.adapter.OrderAdapter;
import com.dalritix.app.entry.OrderInfos;
import com.dalritix.app.utils.Constants;

import java.util.ArrayList;

/**
 * 车服订单列表（用户和维修工共用）：按主状态分页，订单状态改变的广播到来时重新加载当前页签；
 * 订单详情删除订单后返回的 id 从列表中移除
 */
public class FragmentOrderList extends OrderListFragment<OrderInfos, OrderInfos.OrderInfo> {

    // 页签名称和对应的主状态（OrderAdapter.MainState），-1 表示不限
    public FragmentOrderList() {
        super(new String[]{"全部", "进行中", "已完成", "已关闭"}, new int[]{-1, 2, 1, 0},
                Constants.ACTION_ORDER_STATE_CHANGED);
    }

    @Override
    protected void request(int type, Response.Listener<OrderInfos> listener, Response.ErrorListener errorListener) {
        // type is the tab's main state, -1 for the all tab.
        getMoccaApi().getMaintainerOrderList(type, -1, "", Constants.PAGE_SIZE, listener, errorListener);
    }

    @Override
    protected ArrayList<OrderInfos.OrderInfo> resultOf(OrderInfos response) {
        return response.result;
    }

    @Override
    protected MengBaseAdapter<OrderInfos.OrderInfo> newAdapter(int type, ArrayList<OrderInfos.OrderInfo> list) {
        // The second argument is passed as -1 for every tab.
        return new OrderAdapter(getActivity(), type, -1, list, Constants.PAGE_SIZE,
                R.layout.list_item_order, R.layout.item_loading, R.layout.item_retry);
    }

    /**
     * OrderAdapter 以请求码 1 打开订单详情；详情里删除订单后带着 id 返回 RESULT_OK
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // mAdapter stays null until the first successful load, so a result that arrives before
        // then is ignored.
        if (requestCode == 1 && resultCode == android.app.Activity.RESULT_OK && data != null && mAdapter != null) {
            String id = data.getStringExtra("id");
            // Searches the adapter's own backing list; when no item's id equals the returned one,
            // nothing changes.
            for (int i = 0; i < mAdapter.getResult().size(); i++) {
                if (mAdapter.getResult().get(i).id.equals(id)) {
                    // The item is removed from the list the adapter reads, then the adapter is
                    // notified. The loop breaks at once because removal shifts every later index.
                    mAdapter.getResult().remove(i);
                    mAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }
}
