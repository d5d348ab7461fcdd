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
import com.dalritix.app.adapter.tabMessage.GoodsOrderAdapter;
import com.dalritix.app.entry.GoodsOrderInfos;
import com.dalritix.app.utils.Constants;

import java.util.ArrayList;

/**
 * 车品购订单列表：按订单状态分页，订单状态改变的广播到来时重新加载当前页签
 */
public class FragmentGoodsOrder extends GeneralFragment {

    // 页签名称和对应的请求 type（与 GoodsOrderAdapter 的订单状态一致，0 为全部）
    private static final String[] TAB_NAMES = {"全部", "待付款", "待发货", "待收货", "已完成"};
    private static final int[] TAB_TYPES = {0, 1, 3, 2, 4};

    private int mType = TAB_TYPES[0];
    private ListView mListView;
    private boolean mRegistered;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadDatas();
        }
    };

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
        for (int i = 0; i < TAB_NAMES.length; i++) {
            final int type = TAB_TYPES[i];
            RadioButton button = (RadioButton) View.inflate(getActivity(), R.layout.item_order_tab, null);
            button.setText(TAB_NAMES[i]);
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
        getActivity().registerReceiver(mReceiver, new IntentFilter(Constants.ACTION_GOODS_ORDER_STATE));
        mRegistered = true;
    }

    @Override
    public void loadDatas() {
        final int type = mType;
        getMoccaApi().getGoodsOrder(Constants.PAGE_FIRST, type, new Response.Listener<GoodsOrderInfos>() {
            @Override
            public void onResponse(GoodsOrderInfos response) {
                // 请求期间切换了页签或页面已关闭时丢弃结果
                if (getActivity() == null || type != mType) {
                    return;
                }
                ArrayList<GoodsOrderInfos.GoodsOrderInfo> list = response.result == null
                        ? new ArrayList<GoodsOrderInfos.GoodsOrderInfo>() : response.result;
                mListView.setAdapter(new GoodsOrderAdapter(getActivity(), type, list, Constants.PAGE_SIZE,
                        R.layout.list_item_goods_order, R.layout.item_loading, R.layout.item_retry));
                onDataArrived(true);
                if (list.isEmpty()) {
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
        if (mRegistered && getActivity() != null) {
            getActivity().unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }
}
