/*
 * Configures the shared order list for shop orders. It supplies five status tabs and the
 * goods-order-state broadcast action. It requests the first page for each status type and builds a
 * GoodsOrderAdapter with the page size and the loading and retry row layouts.
 */
package com.dalritix.app.activity.tabMessage;

import com.android.volley.Response;
import com.dalritix.app.R;
import com.dalritix.app.adapter.MengBaseAdapter;
import com.dalritix.app.adapter.tabMessage.GoodsOrderAdapter;
import com.dalritix.app.entry.GoodsOrderInfos;
import com.dalritix.app.utils.Constants;

import java.util.ArrayList;

/**
 * 车品购订单列表：按订单状态分页，订单状态改变的广播到来时重新加载当前页签
 */
public class FragmentGoodsOrder extends OrderListFragment<GoodsOrderInfos, GoodsOrderInfos.GoodsOrderInfo> {

    // 页签名称和对应的请求 type（与 GoodsOrderAdapter 的订单状态一致，0 为全部）
    public FragmentGoodsOrder() {
        // Tab order is not type order: the third tab (awaiting shipment) maps to type 3 and the
        // fourth (awaiting receipt) to type 2. This matches GoodsOrderDetailsActivity, where 2
        // means awaiting receipt and 3 awaiting shipment.
        super(new String[]{"全部", "待付款", "待发货", "待收货", "已完成"}, new int[]{0, 1, 3, 2, 4},
                Constants.ACTION_GOODS_ORDER_STATE);
    }

    @Override
    protected void request(int type, Response.Listener<GoodsOrderInfos> listener, Response.ErrorListener errorListener) {
        // Only the first page is requested; type is the selected tab's value from the constructor.
        getMoccaApi().getGoodsOrder(Constants.PAGE_FIRST, type, listener, errorListener);
    }

    @Override
    protected ArrayList<GoodsOrderInfos.GoodsOrderInfo> resultOf(GoodsOrderInfos response) {
        // May be null; OrderListFragment turns null into an empty list.
        return response.result;
    }

    @Override
    protected MengBaseAdapter<GoodsOrderInfos.GoodsOrderInfo> newAdapter(int type, ArrayList<GoodsOrderInfos.GoodsOrderInfo> list) {
        return new GoodsOrderAdapter(getActivity(), type, list, Constants.PAGE_SIZE,
                R.layout.list_item_goods_order, R.layout.item_loading, R.layout.item_retry);
    }
}
