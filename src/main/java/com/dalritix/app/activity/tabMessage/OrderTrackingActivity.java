/*
 * Shows shipment tracking for one goods order that arrives in the intent extra "entity".
 * initConfig reads that order before initViews uses its fields. The courier name and waybill
 * number are filled in only when expressId is non-empty. The list shows the order's expInfo
 * entries, or a single placeholder row when there are none.
 */
package com.dalritix.app.activity.tabMessage;

import android.widget.TextView;

import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.adapter.tabMessage.OrderTrackingAdapter;
import com.dalritix.app.entry.GoodsOrderInfos;
import com.dalritix.app.entry.OrderTrackingInfo;
import com.dalritix.app.plugin.controls.listview.CustomListView;

import java.util.ArrayList;

public class OrderTrackingActivity extends BaseActivity{

    private CustomListView waybill_list;
    private OrderTrackingAdapter mAdapter;
    private GoodsOrderInfos.GoodsOrderInfo mGoodsOrderInfo;

    @Override
    protected void initConfig() {
        super.initConfig();
        // initViews reads fields of this object without a null check, so the starting intent must
        // carry a GoodsOrderInfo under "entity".
        mGoodsOrderInfo = (GoodsOrderInfos.GoodsOrderInfo)getIntent().getSerializableExtra("entity");
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_order_tracking;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTopBarTitle(R.string.title_activity_order_tracking);
        // The test is on expressId, but expressName and expressCode are what get shown; when
        // expressId is null or "", both TextViews keep their layout text.
        if(!(mGoodsOrderInfo.expressId==null) && !("".equals(mGoodsOrderInfo.expressId))){
            ((TextView)findViewById(R.id.express_name)).setText(String.format(mGoodsOrderInfo.expressName));
            ((TextView)findViewById(R.id.waybill_number)).setText(String.format("运单编号：%s", mGoodsOrderInfo.expressCode));
        }
        waybill_list = (CustomListView)findViewById(R.id.waybill_list);
        // A height of 0 hides the dividers between tracking rows.
        waybill_list.setDividerHeight(0);
        // Null and empty expInfo are treated alike, so the list always has at least one row.
        if(mGoodsOrderInfo.expInfo==null || mGoodsOrderInfo.expInfo.size()==0 ){
            mAdapter = new OrderTrackingAdapter(this,getData());
        }else {
            mAdapter = new OrderTrackingAdapter(this,mGoodsOrderInfo.expInfo);
        }
        waybill_list.setAdapter(mAdapter);
    }

    /**
     * Builds a one-row list whose text says no logistics information is available yet, with an
     * empty time.
     */
    private ArrayList<OrderTrackingInfo> getData(){
        ArrayList<OrderTrackingInfo> mList = new ArrayList<OrderTrackingInfo>();
        OrderTrackingInfo mInfo = new OrderTrackingInfo();
        mInfo.setVal("暂无物流信息");
        mInfo.setTime("");
        mList.add(mInfo);
        return mList;
    }

}
