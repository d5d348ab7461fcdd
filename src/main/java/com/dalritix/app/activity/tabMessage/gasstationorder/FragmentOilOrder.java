package com.dalritix.app.activity.tabMessage.gasstationorder;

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
import com.dalritix.app.adapter.tabMessage.OilOrderAdapter;
import com.dalritix.app.entry.OilOrderInfos;
import com.dalritix.app.utils.Constants;

import java.util.ArrayList;

/**
 * 加油订单列表：按订单类型分页，订单状态改变的广播到来时重新加载当前页签
 */
public class FragmentOilOrder extends GeneralFragment {

    // 页签名称和对应的请求 type（OilOrderAdapter 按 type 显示状态和按钮）
    private static final String[] TAB_NAMES = {"未完成", "待评价", "已完成"};
    private static final int[] TAB_TYPES = {1, 2, 3};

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
        getActivity().registerReceiver(mReceiver, new IntentFilter(Constants.ACTION_GASSTATION_ORDER_STATE));
        mRegistered = true;
    }

    @Override
    public void loadDatas() {
        final int type = mType;
        getMoccaApi().getOilOrder(Constants.PAGE_FIRST, type, new Response.Listener<OilOrderInfos>() {
            @Override
            public void onResponse(OilOrderInfos response) {
                // 请求期间切换了页签或页面已关闭时丢弃结果
                if (getActivity() == null || type != mType) {
                    return;
                }
                ArrayList<OilOrderInfos.OilOrderInfo> list = response.result == null
                        ? new ArrayList<OilOrderInfos.OilOrderInfo>() : response.result;
                mListView.setAdapter(new OilOrderAdapter(getActivity(), type, list, Constants.PAGE_SIZE,
                        R.layout.list_item_oil_order, R.layout.item_loading, R.layout.item_retry));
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
