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
import com.dalritix.app.adapter.OrderAdapter;
import com.dalritix.app.entry.OrderInfos;
import com.dalritix.app.utils.Constants;

import java.util.ArrayList;

/**
 * 车服订单列表（用户和维修工共用）：按主状态分页，订单状态改变的广播到来时重新加载当前页签；
 * 订单详情删除订单后返回的 id 从列表中移除
 */
public class FragmentOrderList extends GeneralFragment {

    // 页签名称和对应的主状态（OrderAdapter.MainState），-1 表示不限
    private static final String[] TAB_NAMES = {"全部", "进行中", "已完成", "已关闭"};
    private static final int[] TAB_TYPES = {-1, 2, 1, 0};

    private int mType = TAB_TYPES[0];
    private ListView mListView;
    private boolean mRegistered;
    private OrderAdapter mAdapter;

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
        getActivity().registerReceiver(mReceiver, new IntentFilter(Constants.ACTION_ORDER_STATE_CHANGED));
        mRegistered = true;
    }

    @Override
    public void loadDatas() {
        final int type = mType;
        getMoccaApi().getMaintainerOrderList(type, -1, "", Constants.PAGE_SIZE, new Response.Listener<OrderInfos>() {
            @Override
            public void onResponse(OrderInfos response) {
                // 请求期间切换了页签或页面已关闭时丢弃结果
                if (getActivity() == null || type != mType) {
                    return;
                }
                ArrayList<OrderInfos.OrderInfo> list = response.result == null
                        ? new ArrayList<OrderInfos.OrderInfo>() : response.result;
                mAdapter = new OrderAdapter(getActivity(), type, -1, list, Constants.PAGE_SIZE,
                        R.layout.list_item_order, R.layout.item_loading, R.layout.item_retry);
                mListView.setAdapter(mAdapter);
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

    /**
     * OrderAdapter 以请求码 1 打开订单详情；详情里删除订单后带着 id 返回 RESULT_OK
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == android.app.Activity.RESULT_OK && data != null && mAdapter != null) {
            String id = data.getStringExtra("id");
            for (int i = 0; i < mAdapter.getResult().size(); i++) {
                if (mAdapter.getResult().get(i).id.equals(id)) {
                    mAdapter.getResult().remove(i);
                    mAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        if (mRegistered && getActivity() != null) {
            getActivity().unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }
}
