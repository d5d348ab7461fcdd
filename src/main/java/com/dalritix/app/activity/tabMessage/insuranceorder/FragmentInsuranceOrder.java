/*
 * Lists insurance orders in tabs by status on top of OrderListFragment. The constructor supplies
 * the tab titles, their request types and the insurance order state broadcast action. The
 * overrides say how to request a tab, where the list sits in the response and which adapter
 * renders it. A payment started from this list with request code 1 that returns RESULT_OK reloads
 * the data.
 */
package com.dalritix.app.activity.tabMessage.insuranceorder;

import android.content.Intent;

import com.android.volley.Response;
import com.dalritix.app.R;
import com.dalritix.app.activity.tabMessage.OrderListFragment;
import com.dalritix.app.adapter.MengBaseAdapter;
import com.dalritix.app.adapter.tabMessage.InsuranceOrderAdapter;
import com.dalritix.app.entry.InsuredOrderListInfos;
import com.dalritix.app.utils.Constants;

import java.util.ArrayList;

/**
 * 保险订单列表：按订单状态分页，订单状态改变的广播到来时重新加载当前页签
 */
public class FragmentInsuranceOrder extends OrderListFragment<InsuredOrderListInfos, InsuredOrderListInfos.InsuredOrderListInfo> {

    // 页签名称和对应的请求 type（与 InsuranceOrderAdapter 的订单状态一致，0 为全部）
    public FragmentInsuranceOrder() {
        // Titles and types pair by index, so "待确认" requests type 4 and "待出单" type 2. The two
        // arrays must keep the same length and order.
        super(new String[]{"全部", "待支付", "待确认", "待出单", "已出单"}, new int[]{0, 1, 4, 2, 3},
                Constants.ACTION_INSURANCE_ORDER_STATE);
    }

    @Override
    protected void request(int type, Response.Listener<InsuredOrderListInfos> listener, Response.ErrorListener errorListener) {
        // Only the first page is requested here; the tab's type goes to the server as the status
        // filter.
        getMoccaApi().getInsuranceOrder(Constants.PAGE_FIRST, type, listener, errorListener);
    }

    @Override
    protected ArrayList<InsuredOrderListInfos.InsuredOrderListInfo> resultOf(InsuredOrderListInfos response) {
        // The result list is returned unchanged, null included.
        return response.result;
    }

    @Override
    protected MengBaseAdapter<InsuredOrderListInfos.InsuredOrderListInfo> newAdapter(int type,
            ArrayList<InsuredOrderListInfos.InsuredOrderListInfo> list) {
        // The adapter gets the tab type and PAGE_SIZE, along with the row, loading and retry
        // layouts.
        return new InsuranceOrderAdapter(getActivity(), type, list, Constants.PAGE_SIZE,
                R.layout.list_item_insurance_order, R.layout.item_loading, R.layout.item_retry);
    }

    /**
     * 列表里的支付页以请求码 1 打开，支付成功返回 RESULT_OK 后刷新
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == android.app.Activity.RESULT_OK) {
            // A successful payment reloads through the same path as the first load.
            loadDatas();
        }
    }
}
