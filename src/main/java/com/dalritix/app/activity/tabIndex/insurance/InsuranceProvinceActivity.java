/*
 * Province picker. It parses the insurance_address asset into OpenCityInfos, keeps each province
 * once in first-seen order and lists them. A tap opens InsuranceCityActivity for that province.
 * When that screen returns result code 20 with data, the same intent is passed up with code 20 and
 * this screen closes, so the caller receives the city screen's extras unchanged.
 */
package com.dalritix.app.activity.tabIndex.insurance;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.entry.OpenCityInfos;
import com.dalritix.app.utils.CommonHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the provinces of the bundled insurance_address asset; the picked one goes to
 * InsuranceCityActivity, whose "areaName" result (code 20) is handed back to the caller.
 */
public class InsuranceProvinceActivity extends BaseActivity {

    /**
     * Request code for the city screen; onActivityResult reacts only to this one.
     */
    private static final int REQUEST_CITY = 1;

    private final List<String> provinces = new ArrayList<String>();

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_insurance_province;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTopBarTitle(R.string.insurance_province_title);
        List<OpenCityInfos> infos = JSON.parseArray(CommonHelper.getAssertStr(mActivity, "insurance_address"), OpenCityInfos.class);
        for (OpenCityInfos info : infos) {
            // Deduplicates while keeping asset order; e.g. entries with provinces P, P, Q give [P,
            // Q].
            if (!provinces.contains(info.province)) {
                provinces.add(info.province);
            }
        }
        ListView arealistview = (ListView) findViewById(R.id.arealistview);
        arealistview.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, provinces));
        arealistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mActivity, InsuranceCityActivity.class);
                // provinces is the adapter's backing list, so the clicked position indexes it
                // directly.
                intent.putExtra("province", provinces.get(position));
                startActivityForResult(intent, REQUEST_CITY);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other outcome, such as backing out of the city screen, leaves this list open for
        // another pick.
        if (requestCode == REQUEST_CITY && resultCode == 20 && data != null) {
            setResult(20, data);
            finish();
        }
    }
}
