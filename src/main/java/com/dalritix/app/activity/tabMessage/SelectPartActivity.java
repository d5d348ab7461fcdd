/*
 * Lets the user pick a part from the category whose id the intent carries. loadDatas fetches the
 * product list and shows an empty message when it is null or empty. Otherwise it lists the part
 * names in a plain list, and tapping a row returns that part with RESULT_OK and closes the page.
 */
package com.dalritix.app.activity.tabMessage;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.entry.ProductInfos;
import com.dalritix.app.utils.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * 录入收费时选配件：列出某一类（id）下的配件，选中的配件作为 entry_info 以 RESULT_OK 返回
 */
public class SelectPartActivity extends BaseActivity {

    /**
     * Given an adapter and click listener only once the product list arrives.
     */
    private ListView mListView;

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_select_part;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTopBarTitle("选择配件");
        mListView = (ListView) findViewById(R.id.listview);
    }

    @Override
    protected void loadDatas() {
        super.loadDatas();
        getMoccaApi().getProductList(getIntent().getStringExtra("id"), new Response.Listener<ProductInfos>() {
            @Override
            public void onResponse(ProductInfos response) {
                // Final so the click listener can read it later.
                final List<ProductInfos.ProductInfo> parts = response.result;
                onDataArrived(true);
                if (parts == null || parts.isEmpty()) {
                    onDataEmpty("暂无配件", R.drawable.transaction_null_data_icon);
                    return;
                }
                // One name per part in the same order, so a row's position is also the index of
                // its part in parts.
                List<String> names = new ArrayList<String>();
                for (ProductInfos.ProductInfo part : parts) {
                    names.add(part.name);
                }
                mListView.setAdapter(new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1, names));
                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent data = new Intent();
                        // The whole part object goes back under entry_info.
                        data.putExtra(Constants.PARAM_ENTRY_INFO, parts.get(position));
                        setResult(RESULT_OK, data);
                        finish();
                    }
                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request shows the shared network error state and sets no result.
                onDataArrived(false);
            }
        });
    }
}
