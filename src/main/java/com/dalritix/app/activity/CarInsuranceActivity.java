/*
 * Shows the car insurance home screen: a banner gallery in a list header, a list of insurance
 * products for the current city, and a footer that opens a quote screen. loadDatas adds the header
 * and footer first, then starts two independent requests, one filling the gallery and one setting
 * the list adapter; errors from either are ignored. A broadcast with action "action_back_homepage"
 * finishes the screen, with the receiver registered in initConfig and unregistered in onDestroy.
 */
package com.dalritix.app.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalritix.app.R;
import com.dalritix.app.adapter.MengBaseAdapter;
import com.dalritix.app.entry.Imgs;
import com.dalritix.app.entry.InsuranceBannerInfos;
import com.dalritix.app.entry.InsuranceInfos;
import com.dalritix.app.plugin.controls.gallery.AdGallery;
import com.dalritix.app.utils.CommonParameter;
import com.dalritix.app.utils.MoccaPreferences;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CarInsuranceActivity extends BaseActivity {

    private BackReceiver backReceiver;

    @InjectView(R.id.recyclerView)
    ListView recyclerView;

    /**
     * Banner aspect ratio: the gallery height is the screen width scaled by 200/640.
     */
    private final int PHOTO_HEIGHT = 200;
    private final int PHOTO_WIDTH = 640;

    public static void start(Activity startActivity) {
        Intent intent = new Intent(startActivity, CarInsuranceActivity.class);
        startActivity.startActivity(intent);
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_car_insurance;
    }

    @Override
    protected void initConfig() {
        super.initConfig();
        setTopBarTitle("车保险");
        backReceiver = new BackReceiver();
        // Registered during setContentView, so it exists by the time onDestroy unregisters it.
        registerReceiver(backReceiver, new IntentFilter("action_back_homepage"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(backReceiver);
    }

    @Override
    protected void loadDatas() {
        super.loadDatas();

        final View headerView = View.inflate(mActivity, R.layout.listview_item_top_image, null);
        // Header and footer are added before either response below sets an adapter.
        recyclerView.addHeaderView(headerView);

        View footerView = View.inflate(mActivity, R.layout.list_footer_car_insurance, null);
        // The footer is not selectable as a list item; taps reach it through its own click
        // listener.
        recyclerView.addFooterView(footerView, null, false);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FastQuotationActivity.start(mActivity);
            }
        });

        getMoccaApi().getCarInsuranceBanners(new Response.Listener<InsuranceBannerInfos>() {
            @Override
            public void onResponse(InsuranceBannerInfos response) {
                initPhotos((AdGallery) headerView.findViewById(R.id.adGallery), (LinearLayout) headerView.findViewById(R.id.ovalLayout), response.result);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        // The stored city name gets a "市" suffix before it is sent with the request.
        getMoccaApi().getCarInsurances(MoccaPreferences.CURRENT_CHANGE_CITY.get() + "市", new Response.Listener<InsuranceInfos>() {
            @Override
            public void onResponse(InsuranceInfos response) {
                recyclerView.setAdapter(new BannerAdapter(mActivity, response.result, R.layout.listview_item_car_insurance_home_page));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    class BackReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            mActivity.finish();
        }
    }

    @SuppressWarnings("SameParameterValue")
    private void initPhotos(AdGallery adGallery, LinearLayout ovalLayout, List<Imgs> pics) {
        adGallery.setFadingEdgeLength(0);
        // Copies each banner's picture URL; an empty result uses the single placeholder image
        // below instead.
        String[] mUris = new String[pics.size()];
        for (int i = 0; i < mUris.length; i++) {
            mUris[i] = pics.get(i).pic;
        }
        int[] imageId = {R.drawable.no_image_indexcarousel,};
        // For example, a screen 1080 pixels wide gives 1080 * 200 / 640 = 337 with integer
        // division.
        int photoHeight = CommonParameter.getScreenWidth(this) * PHOTO_HEIGHT / PHOTO_WIDTH;
        // With no banners the gallery gets the placeholder resource and null URLs; otherwise it
        // gets the URLs and no resources.
        if (pics.size() == 0) {
            adGallery.start(getContext(), CommonParameter.getScreenWidth(this), photoHeight, null, imageId, 3000, ovalLayout, R.drawable.dot_focused, R.drawable.dot_normal, myApplication);
        } else {
            adGallery.start(getContext(), CommonParameter.getScreenWidth(this), photoHeight, mUris, null, 3000, ovalLayout, R.drawable.dot_focused, R.drawable.dot_normal, myApplication);
        }
    }

    class BannerAdapter extends MengBaseAdapter<InsuranceInfos.InsuranceInfo> {

        public BannerAdapter(Activity context, List<InsuranceInfos.InsuranceInfo> list, int res) {
            super(context, list, res);
        }

        @Override
        protected View getView(int position, View convertView, ViewGroup parent, final InsuranceInfos.InsuranceInfo info) {
            BannerViewHolder bannerViewHolder = (BannerViewHolder) convertView.getTag();
            if (bannerViewHolder == null) {
                bannerViewHolder = new BannerViewHolder(convertView);
                convertView.setTag(bannerViewHolder);
            }

            bannerViewHolder.title.setText(info.name);

            bannerViewHolder.content.setText(info.title);
            // bgcolor picks one of four backgrounds; any other value sets none, so a recycled row
            // keeps the background it had before.
            if (info.bgcolor == 1) {
                bannerViewHolder.container.setBackgroundResource(R.drawable.ins_bg_1);
            } else if (info.bgcolor == 2) {
                bannerViewHolder.container.setBackgroundResource(R.drawable.ins_bg_2);
            } else if (info.bgcolor == 3) {
                bannerViewHolder.container.setBackgroundResource(R.drawable.ins_bg_3);
            } else if (info.bgcolor == 4) {
                bannerViewHolder.container.setBackgroundResource(R.drawable.ins_bg_4);
            }
            ImageLoader.getInstance().displayImage(info.logo, bannerViewHolder.icon);

            // The listener is set again on each bind, so a recycled row opens the detail for the
            // item it now shows.
            bannerViewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CarInsuranceDetailActivity.startCarInsuranceDetail(mActivity, info);
                }
            });
            return convertView;
        }
    }

    /**
     * Static so it holds no reference to the activity; ButterKnife fills its fields from the row
     * view in the constructor.
     */
    static class BannerViewHolder {
        @InjectView(R.id.icon)
        ImageView icon;
        @InjectView(R.id.title)
        TextView title;
        @InjectView(R.id.content)
        TextView content;
        @InjectView(R.id.container)
        View container;

        public BannerViewHolder(View itemView) {
            ButterKnife.inject(this, itemView);
        }
    }
}
