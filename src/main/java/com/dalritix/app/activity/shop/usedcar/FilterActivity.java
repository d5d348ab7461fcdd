/*
 * Runs a used-car filter screen with four tabs: brand, price, mileage and vehicle age. Tapping a
 * tab marks it selected and swaps which of the four option layouts is visible. When a fragment
 * reports a pick, the matching string field and tab label are updated. All four current values are
 * then sent to the filter request, whose reply puts a match count on the confirm button. Reset
 * clears the four fields, the labels and each fragment's highlighted row. Confirm returns the four
 * values to the caller in a fixed order.
 */
package com.dalritix.app.activity.shop.usedcar;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalritix.app.Fragment.usedcar.BrandFragment;
import com.dalritix.app.Fragment.usedcar.MileageFragment;
import com.dalritix.app.Fragment.usedcar.PriceFragment;
import com.dalritix.app.Fragment.usedcar.YearFragment;
import com.dalritix.app.R;
import com.dalritix.app.entry.AccessoriesInfos;
import com.dalritix.app.protocol.MoccaApiImpl;

import java.util.ArrayList;

/**
 * Receives picks from the four option fragments through their listener interfaces, so each
 * fragment must be attached to this activity for its callbacks to arrive here.
 */
public class FilterActivity extends FragmentActivity implements
        BrandFragment.BrandListener, PriceFragment.PriceListener,
        MileageFragment.MileageListener, YearFragment.YearListener {
    /**
     * Only these two fragments are shown or hidden through transactions; the mileage and year
     * lists are switched only by their surrounding layouts' visibility.
     */
    private Fragment brand_fragment, price_fragment;
    private LinearLayout brand_layout, price_layout, mileage_layout,
            year_layout;
    private TextView filter_brand, filter_price, filter_mileage,
            filter_vehicle_age, btn_certain, btn_reset;
    /**
     * Each value stays empty until its fragment reports a pick, and is emptied again by reset.
     * Every request sends all four, so an earlier brand pick still applies when a price is chosen
     * later.
     */
    private String brand = "", price = "", mileage = "", year = "";

    BrandFragment brandFrag;
    PriceFragment priceFrag;
    MileageFragment mileageFrag;
    YearFragment filterFrag, yearFrag;

    FragmentTransaction ft;
    ColorStateList color_text;
    private LinearLayout tabContainer;

    /**
     * Filled only on confirm, in the order brand, price, mileage, year, so the receiving screen
     * can read the values by index.
     */
    public ArrayList<String> mList = new ArrayList<String>(); // 自定义的数据集合

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);

        findViewById(R.id.common_control_left_button)
                .setVisibility(View.GONE);
        findViewById(R.id.common_control_left_text).setVisibility(View.VISIBLE);
        findViewById(R.id.common_control_left_text).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

        // Selected tab labels take this colour state list, while the initial brand label and every
        // label restored by reset use plain black.
        color_text = getBaseContext().getResources().getColorStateList(
                R.color.color_text_selected);
        // Must run after setContentView, because every lookup in initView reads views from that
        // layout.
        initView();
    }

    /**
     * Caches the view references, then opens the screen on the brand tab. Each tab gets a click
     * handler that selects it and shows only its own layout.
     */
    protected void initView() {
        filter_brand = (TextView) findViewById(R.id.filter_brand);
        filter_price = (TextView) findViewById(R.id.filter_price);
        filter_mileage = (TextView) findViewById(R.id.filter_mileage);
        filter_vehicle_age = (TextView) findViewById(R.id.filter_vehicle_age);
        btn_certain = (TextView) findViewById(R.id.btn_certain);
        btn_reset = (TextView) findViewById(R.id.btn_reset);
        brand_layout = (LinearLayout) findViewById(R.id.brand_layout);
        price_layout = (LinearLayout) findViewById(R.id.price_layout);
        mileage_layout = (LinearLayout) findViewById(R.id.mileage_layout);
        year_layout = (LinearLayout) findViewById(R.id.year_layout);
        brand_layout.setVisibility(View.VISIBLE);

        FragmentManager fm = getSupportFragmentManager();
        // This first transaction shows the brand list and hides the price list, so the fragments
        // agree with the brand layout made visible above.
        ft = getSupportFragmentManager().beginTransaction();
        brand_fragment = fm.findFragmentById(R.id.brand_fragment);
        price_fragment = fm.findFragmentById(R.id.price_fragment);
        ft.show(brand_fragment);
        ft.hide(price_fragment);
        ft.commit();

        // These typed references are used by reset to clear each list's highlighted row. They rely
        // on the layout declaring fragments with these ids, or the casts and later calls fail.
        brandFrag = (BrandFragment) getSupportFragmentManager()
                .findFragmentById(R.id.brand_fragment);
        priceFrag = (PriceFragment) getSupportFragmentManager()
                .findFragmentById(R.id.price_fragment);
        mileageFrag = (MileageFragment) getSupportFragmentManager()
                .findFragmentById(R.id.mileage_fragment);
        yearFrag = (YearFragment) getSupportFragmentManager()
                .findFragmentById(R.id.year_fragment);
        tabContainer = (LinearLayout) findViewById(R.id.filter_common_tabs);

        // Marks the first tab selected so the tab bar agrees with the brand layout that is already
        // shown.
        tabContainer.getChildAt(0).setSelected(true);

        filter_brand.setTextColor(android.graphics.Color.BLACK);

        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            // The loop index is copied into a final local because the anonymous listener can only
            // capture final locals. Each listener then remembers its own tab position.
            final int temp = i;
            tabContainer.getChildAt(i).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // Updates the tab highlight first, then the branch for this position
                            // picks the layout. Tab 0 is brand, 1 price, 2 mileage and 3 year; any
                            // further child only gets the highlight.
                            reset(temp);
                            if (temp == 0) {
                                brand_layout.setVisibility(View.VISIBLE);
                                price_layout.setVisibility(View.GONE);
                                mileage_layout.setVisibility(View.GONE);
                                year_layout.setVisibility(View.GONE);

                                // A new transaction is needed on each click because a committed
                                // transaction cannot be committed again.
                                FragmentTransaction ft = getSupportFragmentManager()
                                        .beginTransaction();

                                ft.show(brand_fragment);
                                ft.hide(price_fragment);
                                ft.commit();
                            } else if(temp== 1){
                                brand_layout.setVisibility(View.GONE);
                                price_layout.setVisibility(View.VISIBLE);
                                mileage_layout.setVisibility(View.GONE);
                                year_layout.setVisibility(View.GONE);
                                
                                FragmentTransaction ft = getSupportFragmentManager()
                                        .beginTransaction();

                                ft.show(price_fragment);
                                ft.hide(brand_fragment);
                                ft.commit();
                            }else if(temp== 2){
                                brand_layout.setVisibility(View.GONE);
                                price_layout.setVisibility(View.GONE);
                                mileage_layout.setVisibility(View.VISIBLE);
                                year_layout.setVisibility(View.GONE);
                                
                                FragmentTransaction ft = getSupportFragmentManager()
                                        .beginTransaction();
                                
                                ft.show(price_fragment);
                                ft.hide(brand_fragment);
                                ft.commit();
                            }else if(temp== 3){
                                brand_layout.setVisibility(View.GONE);
                                price_layout.setVisibility(View.GONE);
                                mileage_layout.setVisibility(View.GONE);
                                year_layout.setVisibility(View.VISIBLE);
                                
                                FragmentTransaction ft = getSupportFragmentManager()
                                        .beginTransaction();
                                
                                ft.show(price_fragment);
                                ft.hide(brand_fragment);
                                ft.commit();
                            }
                        }
                    });
        }
    }

    /**
     * Leaves exactly one tab selected when position is a valid child index. An index outside the
     * range clears the selection from every tab. For example, position 2 among four tabs selects
     * the third tab and deselects the other three.
     */
    private void reset(int position) {
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            if (i == position) {
                tabContainer.getChildAt(i).setSelected(true);
            } else {
                tabContainer.getChildAt(i).setSelected(false);
            }

        }
    }

    /**
     * Called by the brand fragment when a row is picked. It shows the reset button, since a filter
     * is now active. It then stores and displays the value and requests a new count. The position
     * argument is not used here.
     */
    @Override
    public void onBrandSelected(int position, String value) {
        btn_reset.setVisibility(View.VISIBLE);
        brand = value;
        filter_brand.setText(value);
        filter_brand.setTextColor(color_text);
        // Logs all four current values at error level, so the combined filter is visible after
        // each pick.
        Log.e("参数===", brand + "; " + price + "; " + mileage + "; " + year);
        loadFilterData(brand,price,mileage,year);
    }

    /**
     * Same flow as the brand callback, for the price value and its tab label.
     */
    @Override
    public void onPriceSelected(int position, String value) {
        btn_reset.setVisibility(View.VISIBLE);
        price = value;
        filter_price.setText(value);
        filter_price.setTextColor(color_text);
        Log.e("参数===", brand + "; " + price + "; " + mileage + "; " + year);
        loadFilterData(brand,price,mileage,year);
    }

    /**
     * Same flow as the brand callback, for the mileage value and its tab label.
     */
    @Override
    public void onMileageSelected(int position, String value) {
        btn_reset.setVisibility(View.VISIBLE);
        mileage = value;
        filter_mileage.setText(value);
        filter_mileage.setTextColor(color_text);
        Log.e("参数===", brand + "; " + price + "; " + mileage + "; " + year);
        loadFilterData(brand,price,mileage,year);
    }

    /**
     * Same flow as the brand callback, for the vehicle-age value and its tab label.
     */
    @Override
    public void onYearSelected(int position, String value) {
        btn_reset.setVisibility(View.VISIBLE);
        year = value;
        filter_vehicle_age.setText(value);
        filter_vehicle_age.setTextColor(color_text);
        Log.e("参数===", brand + "; " + price + "; " + mileage + "; " + year);
        loadFilterData(brand,price,mileage,year);
    }

    /**
     * Dispatches on the clicked view's id, handling only the reset and confirm buttons and
     * ignoring any other view.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reset:
                // Restores each tab label to its default text and colour, undoing the text and
                // colour set by the selection callbacks.
                filter_brand.setText("品牌");
                filter_brand.setTextColor(Color.BLACK);
                filter_price.setText("价格");
                filter_price.setTextColor(Color.BLACK);
                filter_mileage.setText("里程");
                filter_mileage.setTextColor(Color.BLACK);
                filter_vehicle_age.setText("车龄");
                filter_vehicle_age.setTextColor(Color.BLACK);
                // Drops any match count shown on the confirm button, since the emptied filters no
                // longer match that result.
                btn_certain.setText("确定");
                btn_reset.setVisibility(View.GONE);
                // Clears the highlighted row in each list and empties the brand, price, mileage and
                // year fields.
                brand = price = mileage = year = "";
                brandFrag.clearPosition();
                priceFrag.clearPosition();
                mileageFrag.clearPosition();
                yearFrag.clearPosition();
                break;
            case R.id.btn_certain:
                // Appends to the same list each time, so the extra holds these four entries only
                // when confirm runs once before finish.
                mList.add(brand);
                mList.add(price);
                mList.add(mileage);
                mList.add(year);
                Intent intent = new Intent();
                intent.putExtra("entity", mList);
                // Returns with result code 20, so the calling screen must check for this code to
                // read the "entity" string list.
                this.setResult(20, intent);
                finish();
                break;

            default:
                break;
        }

    }
    /**
     * Sends an asynchronous filter request with the four values and a fixed leading argument of 1.
     * Each pick creates a new API object and a new request, so several requests can be in flight
     * at once. Whichever reply arrives last sets the button text.
     */
    public void loadFilterData(String car_brand, String car_price,
            String car_mileage, String car_year) {
        MoccaApiImpl mMoccaApi = new MoccaApiImpl();
        mMoccaApi.getFilterList(1, car_brand, car_price, car_mileage, car_year,
                new Response.Listener<AccessoriesInfos>() {

                    @Override
                    public void onResponse(AccessoriesInfos response) {

                        // A status of 1 means the reply carries a count. For example, countNum 12
                        // sets the button to "确定（12）"; any other status shows the plain label.
                        if(response.status == 1){
                            btn_certain.setText("确定（"+response.countNum+"）");
                        }else{
                            btn_certain.setText("确定");
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // On a network or server error only an empty line is printed, so the
                        // button keeps whatever text it had before.
                        System.out.println();
                    }
                });
    }
}
