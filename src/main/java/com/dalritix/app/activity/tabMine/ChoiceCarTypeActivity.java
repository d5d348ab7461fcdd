/*
 * Shows all car brands sorted by pinyin, with a letter sidebar, and starts the brand, series and
 * model choice. Brands are fetched in loadDatas, sorted with PinyinComparator and handed to
 * ChoiceCarTypeAdapter. The sidebar jumps the list to the first row of a touched letter through
 * the adapter's section lookup. A tapped brand opens CarSeriesActivity with request code 1. When
 * result code 20 comes back, its four car extras are repackaged under the same code and this
 * screen finishes, ending the chain at its caller.
 */
package com.dalritix.app.activity.tabMine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.adapter.tabMine.ChoiceCarTypeAdapter;
import com.dalritix.app.entry.CarTypeInfos;
import com.dalritix.app.plugin.controls.letterorder.CharacterParser;
import com.dalritix.app.plugin.controls.letterorder.LetterOrderView;
import com.dalritix.app.plugin.controls.letterorder.PinyinComparator;

import java.util.Collections;
import java.util.List;

public class ChoiceCarTypeActivity extends BaseActivity {


    private List<CarTypeInfos.CarTypeInfo> mCarTypeInfoAry = null;

    private ChoiceCarTypeAdapter choiceCarTypeAdapter;
    private LetterOrderView letterOrderView;
    private TextView dialog;

    private ListView sortListView;

    /**
     * 汉字转换成拼音的类
     */
    private CharacterParser characterParser;
    private List<CarTypeInfos.CarTypeInfo> mData = null;


    private PinyinComparator pinyinComparator;

    @Override
    protected int getContentViewRes() {
        return R.layout.car_choice;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTopBarTitle(R.string.user_info_choice_cartype);
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        sortListView = (ListView)findViewById(R.id.car_type_list);
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //这里要利用adapter.getItem(position)来获取当前position所对应的对象
                CarTypeInfos.CarTypeInfo carTypeInfo = (CarTypeInfos.CarTypeInfo) choiceCarTypeAdapter.getItem(position);
                // The id is sent as a String because CarSeriesActivity reads it with
                // Bundle.getString, which does not return an int extra.
                String carbrandId = String.valueOf(carTypeInfo.getId());
                String carbrandName = carTypeInfo.getName();

                // Request code 1 is what onActivityResult checks for the answer from the series
                // screen.
                Intent intent = new Intent(getBaseContext(), CarSeriesActivity.class);
                intent.putExtra("carbrandId", carbrandId);
                intent.putExtra("carbrandName", carbrandName);
                startActivityForResult(intent, 1);
            }
        });

        letterOrderView = (LetterOrderView)findViewById(R.id.letterorderview);
        dialog = (TextView) findViewById(R.id.dialog);

        letterOrderView.setTextView(dialog);


        letterOrderView
                .setOnTouchingLetterChangedListener(new LetterOrderView.OnTouchingLetterChangedListener() {

                    public void onTouchingLetterChanged(String s) {
                        // Before the brand list arrives the adapter is null, and touches on the
                        // sidebar are ignored.
                        if (choiceCarTypeAdapter != null) {
                            //该字母首次出现的位置
                            int position = choiceCarTypeAdapter.getPositionForSection(s
                                    .charAt(0));
                            // -1 means no brand falls under that letter, and the list keeps its
                            // scroll position; if rows 0 to 2 start with A and row 3 with B,
                            // touching B selects row 3.
                            if (position != -1) {
                                sortListView.setSelection(position);
                            }
                        }

                    }
                });
    }

    @Override
    protected void initEvents() {
        super.initEvents();
    }

    @Override
    protected void loadDatas() {
        super.loadDatas();
        getMoccaApi().getCartype(new Response.Listener<CarTypeInfos>() {
            @Override
            public void onResponse(CarTypeInfos response) {
                // Only status 1 fills the list; any other status or a network error leaves it
                // empty and onDataArrived is not called.
                if (response.status == 1) {

                    mCarTypeInfoAry = response.result;
                    // Both fields now hold the same list object, so the sort below also reorders
                    // mData and the adapter receives one sorted list under two parameters.
                    mData = response.result;
                    // 根据a-z进行排序源数据
                    Collections.sort(mCarTypeInfoAry, pinyinComparator);
                    choiceCarTypeAdapter = new ChoiceCarTypeAdapter(getContext(), mCarTypeInfoAry, mData);
                    sortListView.setAdapter(choiceCarTypeAdapter);

                    onDataArrived(true);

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
        // This is the same hand-back as in CarSeriesActivity: only request 1 with result 20 is
        // forwarded, missing keys become empty strings, and a missing data intent or missing
        // extras leave this screen open.
        if(requestCode == 1 && resultCode == 20){
            String carName = "";
            String carbrandId = "";
            String carseriesId = "";
            String carmodelId = "";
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

    /**
     * Only the view with id common_control_right_button reacts, by showing a long toast with fixed
     * text; no result is set and the screen stays open.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_control_right_button:{
                Toast.makeText(getContext(), "确定", Toast.LENGTH_LONG).show();
                break;
            }
        }
    }
}
