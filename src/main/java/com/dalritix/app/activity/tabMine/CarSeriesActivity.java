/*
 * Lists the car series of one brand and is the middle step of a brand, series and model picker.
 * The brand id and name arrive as extras, and the id drives the series request. A tapped row opens
 * CarModelActivity with request code 1, carrying the series id, the brand id and a combined
 * display name. When that screen answers with result code 20, the four car fields are copied into
 * a new result with the same code and this screen finishes as well, so the choice travels back to
 * whoever opened it.
 */
package com.dalritix.app.activity.tabMine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.adapter.tabMine.CarSeriesAdapter;
import com.dalritix.app.entry.CarSeriesInfos;

public class CarSeriesActivity extends BaseActivity{
    private ListView mListView;
    /**
     * Created only once a series reply with status 1 arrives; until then the list has no adapter,
     * so no row can be tapped.
     */
    private CarSeriesAdapter carseriesAdapter;
    /**
     * Read from the extras in initViews and sent with the series request, so loadDatas uses
     * whatever value initViews stored, or null if none was stored.
     */
    private String carbrandId;
    private String carbrandName;
    @Override
    protected int getContentViewRes() {
        return R.layout.activity_car_series;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTopBarTitle(R.string.user_info_choice_carseries);
        // Either key may be missing; the matching field then stays null.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            if (bundle.containsKey("carbrandId")) {
                carbrandId = bundle.getString("carbrandId");
            }
            if (bundle.containsKey("carbrandName")) {
                carbrandName = bundle.getString("carbrandName");
            }
        }
        mListView = (ListView) findViewById(R.id.car_series_list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CarSeriesInfos.CarSeriesInfo carseriesInfo = carseriesAdapter.getItem(position);
                // A null item is skipped, so tapping such a row does nothing.
                if (carseriesInfo != null) {
                    String carseriesId = String.valueOf(carseriesInfo.getId()) ;
                    String carseriesName = carseriesInfo.getName();
                    Intent intent = new Intent(getBaseContext(), CarModelActivity.class);
                    intent.putExtra("carseriesId", carseriesId);
                    intent.putExtra("carbrandId", carbrandId);
                    // Brand and series names are joined by one space, e.g. brand "X" and series
                    // "Y" give "X Y".
                    intent.putExtra("carseriesName", carbrandName+" "+carseriesName);
                    startActivityForResult(intent, 1);
                }
            }
        });
    }

    @Override
    protected void loadDatas() {
        super.loadDatas();
        getMoccaApi().getCarseries(carbrandId, new Response.Listener<CarSeriesInfos>() {
            @Override
            public void onResponse(CarSeriesInfos response) {
                // Only status 1 builds the adapter; any other status leaves the list without one.
                if (response.status == 1) {
                    carseriesAdapter = new CarSeriesAdapter(mActivity, response.result, 10, R.layout.list_item_system_notice, R.layout.item_loading, R.layout.item_retry);
                    mListView.setAdapter(carseriesAdapter);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the one used when opening CarModelActivity, and 20 is also the result
        // code this screen hands back to its own caller.
        if(requestCode == 1 && resultCode == 20){
            String carName = "";
            // This local carbrandId shadows the field, so the result carries the brand id returned
            // by the model screen, not the one this screen received.
            String carbrandId = "";
            String carseriesId = "";
            String carmodelId = "";
            // With no data or no extras, nothing is set and the screen stays open; any missing key
            // is passed on as an empty string.
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    if (bundle.containsKey("carName")) {
                        carName = bundle.getString("carName");
                    }
                    if (bundle.containsKey("carbrandId")) {
                        carbrandId = bundle.getString("carbrandId");
                    }
                    if (bundle.containsKey("carseriesId")) {
                        carseriesId = bundle.getString("carseriesId");
                    }
                    if (bundle.containsKey("carmodelId")) {
                        carmodelId = bundle.getString("carmodelId");
                    }
                    Intent intent = new Intent();
                    intent.putExtra("carName", carName);
                    intent.putExtra("carbrandId", carbrandId);
                    intent.putExtra("carseriesId", carseriesId);
                    intent.putExtra("carmodelId", carmodelId);
                    setResult(20, intent);
                    finish();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
