/*
 * Lists the towns of one province, read from a bundled JSON asset, and returns the picked one to
 * the caller. The province comes from the "province" intent extra. initCitys filters the asset's
 * province records down to that province's towns, and a tap sends "province townCode" back with
 * result code 20 before closing.
 */
package com.dalritix.app.activity.tabIndex.insurance;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.adapter.tabIndex.insurance.InsuranceCityAdapter;
import com.dalritix.app.entry.OpenCityInfos;
import com.dalritix.app.entry.TownInfo;
import com.dalritix.app.utils.CommonHelper;

import java.util.ArrayList;
import java.util.List;

public class InsuranceCityActivity extends BaseActivity {

    private ListView arealistview;
    private InsuranceCityAdapter mAdapter;
    private List<TownInfo> list;
    private List<OpenCityInfos> mProvinceInfos;
    private String province;

    /**
     * Reads the extra before initViews calls initCitys, which compares against it, so the caller
     * must supply "province" or that comparison fails.
     */
    @Override
    protected void initConfig() {
        province = getIntent().getStringExtra("province");
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_insurance_province;
    }

    @Override
    protected void initViews() {
        super.initViews();
        arealistview = (ListView) findViewById(R.id.arealistview);
        initCitys();
    }


    private void initCitys() {
        mProvinceInfos = JSON.parseArray(CommonHelper.getAssertStr(mActivity, "insurance_address"), com.dalritix.app.entry.OpenCityInfos.class);
        list = new ArrayList<TownInfo>();
        // Every record whose province matches contributes its towns, so duplicate province entries
        // in the asset add to one list.
        for (com.dalritix.app.entry.OpenCityInfos mCityInfos : mProvinceInfos) {
            if (province.equals(mCityInfos.province)) {
                for (com.dalritix.app.entry.TownInfo townInfo : mCityInfos.town) {
                    list.add(townInfo);
                }
            }
        }
        mAdapter = new InsuranceCityAdapter(mActivity, list);
        arealistview.setAdapter(mAdapter);
        arealistview.setOnItemClickListener(new OnItemClickListenerImpl());
    }

    private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            TownInfo Info = mAdapter.getItem(position);
            // The returned text uses the town code, not a name. With province "P" and townCode 3,
            // the result is "P 3".
            String areaName = String.valueOf(Info.townCode);
            Intent intent = new Intent();
            intent.putExtra("areaName", province + " " + areaName);
            // The caller tells this result apart from others by result code 20.
            setResult(20, intent);
            finish();
        }
    }
}
