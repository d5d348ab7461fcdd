/*
 * Builds the home tab: an ad banner gallery on top and a grid of grab-order buttons below. onInit
 * picks the layout, measures the screen for the banner size and registers a receiver that
 * refreshes the grid on each grab broadcast. onRender then binds the banner views, fills the grid
 * and requests the banner pictures, whose response starts the gallery. Tapping the first grid cell
 * opens the grab list through the host activity.
 */
package com.dalritix.app.activity.maintainer.tabIndex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalritix.app.R;
import com.dalritix.app.activity.GeneralFragment;
import com.dalritix.app.adapter.tabIndex.IndexAdapter;
import com.dalritix.app.entry.BannerInfos;
import com.dalritix.app.entry.IndexEntry;
import com.dalritix.app.plugin.controls.gallery.AdGallery;
import com.dalritix.app.plugin.controls.gridview.NoScrollGridView;
import com.dalritix.app.utils.CommonParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */
public class FragmentHome extends GeneralFragment {
    /**
     * Banner image URLs, filled from the Pic response.
     */
    private String[] mUris = null;
    private AdGallery mGallery;
    private NoScrollGridView gridView = null;
    /**
     * Banner size: the height is 9/16 of the width. For example, a 1080-pixel-wide screen gives
     * (int)(1080 * 0.5625) = 607.
     */
    int screenWidth;
    int screenHeight;
    private IndexAdapter btnAdapter;
    private ViewPager vViewPager;
    private LinearLayout ovalLayout;
    //抢单改变广播接收者
    private GrabStateChangedReceiver mGrabStateChangedReceiver;
    // 图片封装为一个数组
    private final int[] skinIconID = {R.drawable.btn_repair_car,
            R.drawable.btn_customer_service, R.drawable.ic_launcher};
    private final String[] text = {"抢单", "抢单", "抢单"};


    @Override
    protected void onInit() {
        super.onInit();
        activityId = R.layout.main_tab_index;
        setLogin(false);
        DisplayMetrics dm = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = (int) (screenWidth * 0.5625);
        mGrabStateChangedReceiver = new GrabStateChangedReceiver();
        // Registered on the host activity and unregistered in onDestroy.
        this.getActivity().registerReceiver(mGrabStateChangedReceiver, new IntentFilter("action_receive_grab_info"));
    }

    /**
     * 抢单状态改变广播接收者
     */
    class GrabStateChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            btnAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Skips unregistering when onInit never created the receiver.
        if (mGrabStateChangedReceiver != null) {
            this.getActivity().unregisterReceiver(mGrabStateChangedReceiver);
        }
    }

    @Override
    protected void onRender() {
        super.onRender();
        // initBanner has to run before Pic, because the response callback uses mGallery and
        // ovalLayout.
        initBanner();
        initGridView();
        Pic();
    }

    private void initBanner() {
        mGallery = (AdGallery) this.findViewById(R.id.adgallery);
        ovalLayout = (LinearLayout) this.findViewById(R.id.ovalLayout);
        mGallery.setFadingEdgeLength(0);
    }

    public void initGridView() {
        gridView = (NoScrollGridView) this.findViewById(R.id.gv_contact_list);
        btnAdapter = new IndexAdapter(getContext());
        btnAdapter.setEntries(getItemList());
        gridView.setAdapter(btnAdapter);
        // 表格的列数
        gridView.setNumColumns(3);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {

                switch (position) {
                    case 0:
                        // Clears the shared unread counter before opening the list.
                        CommonParameter.unReadMessageCount = 0;
                        // Started on the host activity with request code 1, so the result reaches
                        // MaintainerActivity, which passes it to the current tab's fragment.
                        getActivity().startActivityForResult(new Intent(getActivity(), GrabListActivity.class), 1);
                        break;
                    case 1:

                        Toast.makeText(getActivity(), "抢单", Toast.LENGTH_LONG).show();
                        break;
                }

            }
        });
        btnAdapter.notifyDataSetChanged();
    }

    private List<IndexEntry> getItemList() {
        List<IndexEntry> list = new ArrayList<IndexEntry>();
        // Builds entries from the first two slots of skinIconID and text.
        for (int i = 0; i < 2; i++) {
            IndexEntry data = new IndexEntry();
            data.mImageViewID = skinIconID[i];
            data.mTextView = text[i];
            list.add(data);
        }
        return list;
    }

    public void Pic() {
        getMoccaApi().indexpic("", new Response.Listener<BannerInfos>() {
            @Override
            public void onResponse(BannerInfos response) {
                // Only status 1 starts the gallery; other statuses and network errors leave the
                // banner empty.
                if (response.status == 1) {
                    List<String> list = new ArrayList<>();
                    for (int i = 0; i < response.result.size(); i++) {
                        list.add(response.result.get(i).pic);
                    }
                    mUris = list.toArray(new String[list.size()]);
                    int[] imageId = new int[]{R.drawable.no_image_indexcarousel};
                    // With no pictures returned, the gallery shows the single placeholder
                    // drawable; otherwise it loads the URL array.
                    if (response.result.size() == 0) {
                        mGallery.start(getContext(), screenWidth, screenHeight,
                                null, imageId, 3000, ovalLayout,
                                R.drawable.dot_focused, R.drawable.dot_normal, myApplication);
                    } else {
                        mGallery.start(getContext(), screenWidth, screenHeight,
                                mUris, null, 3000, ovalLayout,
                                R.drawable.dot_focused, R.drawable.dot_normal, myApplication);
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }
}
