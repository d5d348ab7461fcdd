/*
 * Shows one station's header (name, rating, picture) and a tab area whose content comes from the
 * details, service and comment layouts. initConfig reads the station entity and the type from the
 * launching intent, and it must run before initViews reads them. initViews marks the first tab
 * selected, and loadDatas fills the area with the details layout. Each tab click moves the
 * selection and rebuilds the matching layout through getInstance, so a new layout instance is made
 * every time. Tapping the picture opens a viewer with that single image.
 */
package com.dalritix.app.activity.tabIndex.gasstation;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.activity.shop.PictureViewActivity;
import com.dalritix.app.entry.GasStationInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GasStationDetailsActivity extends BaseActivity {
    private LinearLayout vTabsContainer;
    private GasStationInfo mGasStationInfo;
    private int mType;// 1为加油充电，2为加气，3为充电
    private String[] mUris;

    @Override
    protected void initConfig() {
        super.initConfig();
        mGasStationInfo = (GasStationInfo) this.getIntent().getSerializableExtra("entity");
        // A missing type extra falls back to 1; the type picks the title and is passed on to the
        // details and service tabs.
        mType = this.getIntent().getIntExtra("type", 1);
    }

    @Override
    protected int getContentViewRes() {

        return R.layout.activity_gas_station_details;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // A type other than 1, 2 or 3 leaves the top-bar title untouched.
        if (mType == 1)
            this.setTopBarTitle(R.string.title_activity_gas_station_details);
        else if (mType == 2)
            this.setTopBarTitle("加气站主页");
        else if (mType == 3)
            this.setTopBarTitle("充电站主页");
        TextView name = (TextView) findViewById(R.id.name);
        name.setText(mGasStationInfo.realname);
        RatingBar rb = (RatingBar) findViewById(R.id.star);
        // starLevel feeds both the rating bar and the count text, so it must hold a value that
        // Float.valueOf accepts.
        rb.setRating(Float.valueOf(mGasStationInfo.starLevel));
        TextView star_count = (TextView) findViewById(R.id.star_count);
        star_count.setText(mGasStationInfo.starLevel);
        ImageLoader.getInstance().displayImage(mGasStationInfo.pic,
                (ImageView) findViewById(R.id.product_icon));
        TextView image_num = (TextView) findViewById(R.id.image_num);
        // Semi-transparent black backing (alpha 60 of 255) for the picture-count label.
        image_num.setBackgroundDrawable(new PaintDrawable(Color.argb(60, 0, 0, 0)));

        /**
         * 选项卡
         */
        vTabsContainer = (LinearLayout) findViewById(R.id.tabs);
        vTabsContainer.getChildAt(0).setSelected(true);
        for (int i = 0; i < vTabsContainer.getChildCount(); i++) {
            // The loop index is copied into a final local so that each listener keeps its own tab
            // position.
            final int temp = i;
            vTabsContainer.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The selection is updated before the content is rebuilt; children at index 3
                    // or above only change the selection.
                    reset(temp);
                    if (temp == 0) {
                        GasStationDetailsLayout.getInstance(GasStationDetailsActivity.this)
                                .setGasInfo(mGasStationInfo, mType);
                    } else if (temp == 1) {
                        GasStationServiceLayout.getInstance(GasStationDetailsActivity.this)
                                .setGasInfo(mGasStationInfo, mType);
                    } else if (temp == 2) {
                        GasStationCommentLayout.getInstance(GasStationDetailsActivity.this)
                                .setGasId(mGasStationInfo.id);
                    }
                }
            });
        }
    }

    /**
     * Selects exactly the child at position and clears all the others; a position outside the
     * children clears every tab.
     */
    private void reset(int position) {
        for (int i = 0; i < vTabsContainer.getChildCount(); i++) {
            if (i == position)
                vTabsContainer.getChildAt(i).setSelected(true);
            else
                vTabsContainer.getChildAt(i).setSelected(false);
        }
    }

    @Override
    public void loadDatas() {
        super.loadDatas();
        // Fills the tab area with the details tab, which matches tab 0 being preselected in
        // initViews.
        GasStationDetailsLayout.getInstance(this).setGasInfo(mGasStationInfo, mType);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_layout:
                // Null and empty picture paths are ignored, so the viewer never opens without an
                // image; equals is called on the literal, so a null pic does not throw there.
                if (!"".equals(mGasStationInfo.pic) && mGasStationInfo.pic != null) {
                    this.initPhotos(mGasStationInfo.pic);
                }
                break;
        }
    }

    /**
     * 预览图片
     */
    private void initPhotos(String pic) {
        List<String> list = new ArrayList<String>();
        list.add(pic);
        // The viewer takes an array of paths plus a start index, and here it always gets one path
        // at index 0.
        mUris = list.toArray(new String[list.size()]);
        final Intent intent = new Intent(this.getContext(), PictureViewActivity.class);
        intent.putExtra("photo_position", 0);
        intent.putExtra("photo_list", mUris);
        this.startActivity(intent);
    }

}
