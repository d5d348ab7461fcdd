/*
 * Lists the models of one car series given by carseriesId and returns the tapped model to the
 * caller with result code 20. The brand id, series id and series name come from the intent and are
 * passed back unchanged, together with the chosen model's id and a combined display name. The list
 * is built in loadDatas and rows exist only after it arrives.
 */
package com.dalritix.app.activity.tabMine;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.adapter.tabShop.CarModelAdapter;
import com.dalritix.app.entry.CarModelInfos;
import com.dalritix.app.entry.CarTypeInfos;

/**
 * 选车的第三步：一个车系下的车型。选中后以 20 返回车名（车系名加车型名）和品牌、车系、车型 id
 */
public class CarModelActivity extends BaseActivity {

    private ListView mListView;
    private CarModelAdapter mAdapter;
    private String carseriesId;
    private String carbrandId;
    /**
     * The series name is used both as the title and as the prefix of the returned car name.
     */
    private String carseriesName;

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_car_model;
    }

    @Override
    protected void initViews() {
        super.initViews();
        carseriesId = getIntent().getStringExtra("carseriesId");
        carbrandId = getIntent().getStringExtra("carbrandId");
        carseriesName = getIntent().getStringExtra("carseriesName");
        // The title falls back to "选择车型" when no series name is passed.
        setTopBarTitle(carseriesName == null ? "选择车型" : carseriesName);
        mListView = (ListView) findViewById(R.id.listview);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // mAdapter exists whenever a row can be tapped, because the rows come from it.
                CarTypeInfos.CarTypeInfo model = mAdapter.getItem(position);
                if (model != null) {
                    Intent intent = new Intent();
                    // The name is the series name, a space and the model name; for example, series
                    // "S" with model "M" gives "S M".
                    intent.putExtra("carName", carseriesName + " " + model.getName());
                    intent.putExtra("carbrandId", carbrandId);
                    intent.putExtra("carseriesId", carseriesId);
                    // The model id is sent as a String, like the brand and series ids.
                    intent.putExtra("carmodelId", String.valueOf(model.getId()));
                    // The caller must test for result code 20 rather than RESULT_OK.
                    setResult(20, intent);
                    finish();
                }
            }
        });
    }

    @Override
    protected void loadDatas() {
        super.loadDatas();
        // style 1：按车系取车型
        getMoccaApi().getCarmodel(carseriesId, "1", new Response.Listener<CarModelInfos>() {
            @Override
            public void onResponse(CarModelInfos response) {
                // Arrival is reported before the contents are checked. A non-1 status, a null
                // result or an empty list all show "暂无车型".
                onDataArrived(true);
                if (response.status == 1 && response.result != null && !response.result.isEmpty()) {
                    // Integer.MAX_VALUE is passed as the size argument, where the paged order list
                    // passes PAGE_SIZE.
                    mAdapter = new CarModelAdapter(mActivity, response.result, Integer.MAX_VALUE,
                            R.layout.list_item_system_notice, R.layout.item_loading, R.layout.item_retry);
                    mListView.setAdapter(mAdapter);
                } else {
                    onDataEmpty("暂无车型", R.drawable.transaction_null_data_icon);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure is reported to the base class as a failed load.
                onDataArrived(false);
            }
        });
    }
}
