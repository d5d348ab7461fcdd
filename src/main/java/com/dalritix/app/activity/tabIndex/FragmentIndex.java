/*
 * Home tab showing a banner carousel, a four-column grid of recommended shops and the current city
 * in the top bar. onInit starts a LocationService whose results arrive as message 6 on handler,
 * and the handler stores latitude and longitude in MoccaPreferences. onRender reads the city from
 * preferences, falling back to 北京, appends "市", and requests the banners and the recommendations
 * using the coordinates stored at that moment. IndexReceiver is registered for
 * "action_city_changed" in onActivityCreated and unregistered in onDestroy; it reloads the
 * recommendations for the newly stored city. picList is shared by the banner request and the
 * gallery click listener, which maps a tapped index back to its Pic.
 */
package com.dalritix.app.activity.tabIndex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalritix.app.R;
import com.dalritix.app.activity.GeneralFragment;
import com.dalritix.app.adapter.tabIndex.IndexAdapter;
import com.dalritix.app.entry.BannerInfos;
import com.dalritix.app.entry.Pic;
import com.dalritix.app.entry.RepairInfos;
import com.dalritix.app.plugin.controls.gallery.AdGallery;
import com.dalritix.app.plugin.controls.gridview.NoScrollGridView;
import com.dalritix.app.utils.CommonParameter;
import com.dalritix.app.utils.LocationService;
import com.dalritix.app.utils.MoccaPreferences;
import com.dalritix.app.utils.Window;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentIndex extends GeneralFragment {

    private String[] mUris = null;
    private AdGallery mGallery;
    private LinearLayout ovalLayout;// 标签栏布局
    private NoScrollGridView gridView = null; // 推荐列表
    private ViewPager vViewPager;
    private LinearLayout recommend_expert_layout;
    /**
     * Fallback banner shown when the banner list is empty or the request fails.
     */
    private final int[] imageId = new int[]{R.drawable.banner_default_img}; // 默认图片
    private final int[] skinIconID = new int[]{R.drawable.btn_repair_car, R.drawable.btn_customer_service, R.drawable.btn_repair_car, R.drawable.btn_customer_service};
    private final String[] text = new String[]{"一键修车", "电话客服", "一键修车", "电话客服"};
    private IndexReceiver mIndexReceiver;
    private IndexAdapter btnAdapter;

    @Override
    protected void onInit() {
        super.onInit();
        // Layout this fragment inflates.
        activityId = R.layout.main_tab_home;
        setLogin(false);
        LocationService locationService = new LocationService(getContext(), true);
        locationService.start(handler);
        DisplayMetrics dm1 = new DisplayMetrics();
        myApplication.mainActivity.getWindowManager().getDefaultDisplay().getMetrics(dm1);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mIndexReceiver = new IndexReceiver();
        // Paired with unregisterReceiver in onDestroy; a city change made on another screen
        // triggers a recommendation reload here.
        getActivity().registerReceiver(mIndexReceiver, new IntentFilter("action_city_changed"));
        setTopBarTitle("蓝鲸服务");
    }

    @Override
    protected void onRender() {
        super.onRender();
        setRight(R.string.app_name, R.drawable.city_change_icon);
        View childAt = findViewById(R.id.common_control_left_button);
        if (childAt != null) {
            childAt.setVisibility(View.GONE);
        }
        TextView change_txt = (TextView) findViewById(R.id.common_control_right_city);
        // Null or empty means no city has been chosen yet, so the label falls back to 北京.
        if (MoccaPreferences.CURRENT_CHANGE_CITY.get() != null && !"".equals(MoccaPreferences.CURRENT_CHANGE_CITY.get())) {
            change_txt.setText(MoccaPreferences.CURRENT_CHANGE_CITY.get());
        } else {
            change_txt.setText("北京");
        }
        change_txt.setVisibility(View.VISIBLE);
        initBanner();
        // The label text plus "市" is the city name sent to the server; for example, 北京 is
        // requested as 北京市.
        Pic(change_txt.getText().toString() + "市");
        recommend_expert_layout = (LinearLayout) findViewById(R.id.recommend_expert_layout);
        gridView = (NoScrollGridView) findViewById(R.id.recommend_expert_list);
        gridView.setNumColumns(4);
        getRecommend(MoccaPreferences.LNG.get(), MoccaPreferences.LAT.get(), change_txt.getText().toString() + "市");
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // btnAdapter exists only after getRecommend has answered; the tapped position
                // indexes its data, and the shop id goes to RepairInfoActivity as "repair_info".
                RepairInfos.RepairInfo repairInfo = (RepairInfos.RepairInfo) btnAdapter.getItem(position);
                Intent intent = new Intent(getActivity(),RepairInfoActivity.class);
                intent.putExtra("repair_info",repairInfo.id);
                startActivity(intent);
            }
        });
    }

    private void initBanner() {
        mGallery = (AdGallery) this.findViewById(R.id.adgallery);
        // Banner height keeps a 640:200 ratio to the screen width with integer division; for
        // example, a width of 1080 gives 1080 * 200 / 640 = 337 px.
        mGallery.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonParameter.getScreenWidth(getActivity()) * 200 / 640));
        ovalLayout = (LinearLayout) findViewById(R.id.ovalLayout);// 标签栏布局
        mGallery.setFadingEdgeLength(0);
        mGallery.setMyOnItemClickListener(new AdGallery.MyOnItemClickListener() {
            @Override
            public void onItemClick(int curIndex) {
                // Taps outside picList, such as on the default image, do nothing. Types 1, 3, 4 and 5
                // open info.url only when it is non-empty, type 2 opens the map window, and other
                // types do nothing.
                if (curIndex >= picList.size()) {
                    return;
                }
                Pic info = picList.get(curIndex);
                if (info.type == 1) {
                    if (!TextUtils.isEmpty(info.url)) {
                        String url = info.url;
                        WebActivity.start(getActivity(), url);
                    }
                } else if (info.type == 3) {
                    if (!TextUtils.isEmpty(info.url)) {
                        String url = info.url;
                        WebActivity.start(getActivity(), url);
                    }
                } else if (info.type == 2) {
                    Window.redirectPage(getActivity(), MapWindow.class);
                } else if (info.type == 4) {
                    if (!TextUtils.isEmpty(info.url)) {
                        String url = info.url;
                        WebActivity.start(getActivity(), url);
                    }
                } else if (info.type == 5) {
                    if (!TextUtils.isEmpty(info.url)) {
                        String url = info.url;
                        WebActivity.start(getActivity(), url);
                    }
                }
            }
        });
    }

    /**
     * Replaced by each banner response and read by the gallery click listener; it starts empty, so
     * taps before a response do nothing.
     */
    List<Pic> picList = new ArrayList<>();

    //轮播图Api连接
    public void Pic(String city) {
        final int screenWidth = CommonParameter.getScreenWidth(getActivity());
        // Same 640:200 formula as the gallery's layout height, so the images are sized to the
        // view.
        final int screenHeight = CommonParameter.getScreenWidth(getActivity()) * 200 / 640;
        getMoccaApi().indexpic(city, new Response.Listener<BannerInfos>() {
            @Override
            public void onResponse(BannerInfos response) {
                // picList is replaced before the status check, so the click listener uses the new
                // list even when status is not 1.
                picList = response.result;
                if (response.status == 1) {
                    List<String> list = new ArrayList<>();
                    for (int i = 0; i < response.result.size(); i++) {
                        list.add(response.result.get(i).pic);
                    }
                    mUris = list.toArray(new String[list.size()]);
                    // An empty list starts the gallery with the local default image instead of
                    // URIs; a non-empty one passes only the URIs.
                    if (response.result.size() == 0) {
                        mGallery.start(getContext(), screenWidth, screenHeight, null, imageId, 3000, ovalLayout, R.drawable.dot_focused, R.drawable.dot_normal, myApplication);
                    } else {
                        mGallery.start(getContext(), screenWidth, screenHeight, mUris, null, 3000, ovalLayout, R.drawable.dot_focused, R.drawable.dot_normal, myApplication);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the gallery still starts, showing the default image.
                mGallery.start(getContext(), screenWidth, screenHeight, null, imageId, 3000, ovalLayout, R.drawable.dot_focused, R.drawable.dot_normal, myApplication);
            }
        });
    }

    //推荐商家API
    public void getRecommend(String lng, String lat, String city) {
        // Each response builds a new adapter and replaces the grid's adapter, so a reload from
        // IndexReceiver rebuilds the whole grid.
        getMoccaApi().getRecommend("1", lng, lat, city, new Response.Listener<RepairInfos>() {
            @Override
            public void onResponse(RepairInfos response) {
                btnAdapter = new IndexAdapter(getContext());
                btnAdapter.setDataSource(response.result);
                gridView.setAdapter(btnAdapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(mIndexReceiver);
    }


    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message 6 carries the location result as a JSON string in msg.obj.
                case 6: // 定位结果
                    String strJson = (String) msg.obj;
                    Log.e("定位====", strJson);
                    try {
                        JSONObject object = new JSONObject(strJson);
                        // Latitude and longitude must both be present. getString throws
                        // JSONException for a missing address or city, and the catch then skips
                        // storing anything.
                        if (object.has("latitude") && object.has("longitude")) {
                            String latitude = object.getString("latitude");
                            String longitude = object.getString("longitude");
                            String address = object.getString("address");
                            object.getString("city");
                            if (address != null) {
                                // Only stored here; the recommendations already requested are not
                                // reloaded until onRender runs again or the city-change broadcast
                                // arrives.
                                MoccaPreferences.LAT.put(latitude);
                                MoccaPreferences.LNG.put(longitude);
                            } else {
                                recommend_expert_layout.setVisibility(View.GONE);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    //监听接收另一Activity状态刷新
    class IndexReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Uses the city stored in preferences plus "市", together with the last stored
            // coordinates.
            getRecommend(MoccaPreferences.LNG.get(), MoccaPreferences.LAT.get(), MoccaPreferences.CURRENT_CHANGE_CITY.get() + "市");
        }
    }
}
