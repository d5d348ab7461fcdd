/*
 * Shows one car-insurance product. initConfig reads the product from the "entry_info" extra and
 * registers a receiver for "action_back_homepage". loadDatas then fills a photo carousel, the
 * title, the description and a text image from that product, so it relies on initConfig having run
 * first. The phone-consult button dials a fixed number. The offer button opens the car screen for
 * this product, but only for a logged-in user. The receiver is unregistered in onDestroy, and any
 * broadcast it gets before then closes the screen.
 */
package com.dalritix.app.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.dalritix.app.R;
import com.dalritix.app.activity.tabMine.MyCarActivity;
import com.dalritix.app.entry.Imgs;
import com.dalritix.app.entry.InsuranceInfos;
import com.dalritix.app.plugin.controls.gallery.AdGallery;
import com.dalritix.app.utils.CommonHelper;
import com.dalritix.app.utils.CommonParameter;
import com.dalritix.app.utils.UserManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 车险详情
 *
 */
public class CarInsuranceDetailActivity extends BaseActivity {

    /**
     * The product is stored under "entry_info", the same key initConfig reads back with
     * getSerializableExtra.
     */
    public static void startCarInsuranceDetail(Activity activity, InsuranceInfos.InsuranceInfo insuranceInfo) {
        Intent intent = new Intent(activity, CarInsuranceDetailActivity.class);
        intent.putExtra("entry_info", insuranceInfo);

        activity.startActivity(intent);
    }

    @InjectView(R.id.phoneConsult)
    View phoneConsult;

    @InjectView(R.id.offer)
    View offer;
    @InjectView(R.id.adGallery)
    AdGallery adGallery;
    @InjectView(R.id.ovalLayout)
    LinearLayout ovalLayout;
    @InjectView(R.id.title)
    TextView title;
    @InjectView(R.id.content)
    TextView content;
    @InjectView(R.id.textImg)
    ImageView textImg;

    private InsuranceInfos.InsuranceInfo insuranceInfo;

    /**
     * These two values give the photo aspect ratio. The carousel height is the screen width times
     * 466 divided by 640, so a 1080-pixel-wide screen gives 1080*466/640 = 786 after integer
     * division.
     */
    private final int PHOTO_HEIGHT = 466;
    private final int PHOTO_WIDTH = 640;

    private BackReceiver backReceiver;

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_car_insurance_detail;
    }

    @Override
    protected void initConfig() {
        super.initConfig();
        insuranceInfo = (InsuranceInfos.InsuranceInfo) getIntent().
                getSerializableExtra("entry_info");

        backReceiver = new BackReceiver();
        // This registration is paired with unregisterReceiver in onDestroy; dropping either side
        // leaves the receiver leaked or the unregister call failing.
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
        // If the screen was opened without the "entry_info" extra, insuranceInfo is null and this
        // line throws.
        initPhotos(insuranceInfo.imgs);

        title.setText(insuranceInfo.name);
        content.setText(insuranceInfo.description);
        ImageLoader.getInstance().displayImage(insuranceInfo.textImg, textImg);
    }

    private void initPhotos(List<Imgs> pics) {

        //设置无渐变效果
        adGallery.setFadingEdgeLength(0);

        // Copies each image's pic URL, in list order, into the array handed to the carousel.
        String[] mUris = new String[pics.size()];
        for (int i = 0; i < mUris.length; i++) {
            mUris[i] = pics.get(i).pic;
        }

        int[] imageId = new int[]{
                R.drawable.no_image_indexcarousel,
        };

        // The multiplication runs before the division so the integer result keeps its precision.
        int photoHeight = CommonParameter.getScreenWidth(this) * PHOTO_HEIGHT / PHOTO_WIDTH;

        // With no images, the carousel gets null URLs and the single placeholder drawable.
        // Otherwise it gets the URLs and null drawable ids, so exactly one of the two sources is
        // always set.
        if (pics.size() == 0) {
            adGallery.start(getContext(), CommonParameter.getScreenWidth(this), photoHeight,
                    null, imageId,
                    3000, ovalLayout,
                    R.drawable.dot_focused, R.drawable.dot_normal, myApplication);
        } else {
            adGallery.start(getContext(), CommonParameter.getScreenWidth(this), photoHeight,
                    mUris, null,
                    3000, ovalLayout,
                    R.drawable.dot_focused, R.drawable.dot_normal, myApplication);
        }
    }

    @OnClick(R.id.phoneConsult)
    public void phoneConsult() {
        CommonHelper.callPhone(this, "4000000001");
    }

    @OnClick(R.id.offer)
    public void offer() {
        // When nobody is logged in, the click does nothing here.
        if (UserManager.isLogged(this)) {
            MyCarActivity.startMyCar(this, 2,
                    insuranceInfo.id);
        }
    }

    /**
     * Any broadcast matching the filter registered in initConfig finishes the activity held in
     * mActivity.
     */
    class BackReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            mActivity.finish();
        }
    };
}
