/*
 * Configures the shared order list for fuel orders. It supplies three type tabs and the
 * gas-station order broadcast action. It requests the first page for each type and builds an
 * OilOrderAdapter with the page size and the loading and retry rows.
 */
package com.dalritix.app.activity.tabMessage.gasstationorder;

import com.android.volley.Response;
import com.dalritix.app.R;
import com.dalritix.app.activity.tabMessage.OrderListFragment;
import com.dalritix.app.adapter.MengBaseAdapter;
import com.dalritix.app.adapter.tabMessage.OilOrderAdapter;
import com.dalritix.app.entry.OilOrderInfos;
import com.dalritix.app.utils.Constants;

import java.util.ArrayList;

/**
 * 加油订单列表：按订单类型分页，订单状态改变的广播到来时重新加载当前页签
 */
public class FragmentOilOrder extends OrderListFragment<OilOrderInfos, OilOrderInfos.OilOrderInfo> {

    // 页签名称和对应的请求 type（OilOrderAdapter 按 type 显示状态和按钮）
    public FragmentOilOrder() {
        // GoodsCommentActivity sends this action after a fuel order review and
        // GasStationPayActivity after payment, so both refresh this list.
        super(new String[]{"未完成", "待评价", "已完成"}, new int[]{1, 2, 3},
                Constants.ACTION_GASSTATION_ORDER_STATE);
    }

    @Override
    protected void request(int type, Response.Listener<OilOrderInfos> listener, Response.ErrorListener errorListener) {
        // Only the first page is requested, for the selected tab's type.
        getMoccaApi().getOilOrder(Constants.PAGE_FIRST, type, listener, errorListener);
    }

    @Override
    protected ArrayList<OilOrderInfos.OilOrderInfo> resultOf(OilOrderInfos response) {
        // May be null; OrderListFragment turns null into an empty list.
        return response.result;
    }

    @Override
    protected MengBaseAdapter<OilOrderInfos.OilOrderInfo> newAdapter(int type, ArrayList<OilOrderInfos.OilOrderInfo> list) {
        // The tab's type goes to the adapter as well, which uses it for the status and buttons it
        // shows.
        return new OilOrderAdapter(getActivity(), type, list, Constants.PAGE_SIZE,
                R.layout.list_item_oil_order, R.layout.item_loading, R.layout.item_retry);
    }
}
