/*
 * Fills a tab area with a station's details: address, a navigation button, a phone button and a
 * list of the station's items. Each getInstance call builds a new layout, and its constructor
 * starts the navigation engine with the external storage path and toasts the key check result.
 * setGasInfo then loads the page and wires the buttons. The navigation button routes from the
 * coordinates saved in preferences to the station and opens the navigator screen with the bundle
 * the SDK provides. The phone button dials directly, or offers a choice when several numbers are
 * stored.
 */
package com.dalritix.app.activity.tabIndex.gasstation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;
import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.BaiduNaviManager;
import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.adapter.tabIndex.gasstation.OilTypeListAdapter;
import com.dalritix.app.entry.GasStationInfo;
import com.dalritix.app.plugin.controls.listview.CustomListView;
import com.dalritix.app.utils.CommonHelper;
import com.dalritix.app.utils.MoccaPreferences;
import com.dalritix.app.utils.Window;

/**
 * 加油站修理厂详细信息Layout
 */
public class GasStationDetailsLayout extends RelativeLayout {
    private static GasStationDetailsLayout mGasStationDetailsLayout = null;
    View page;
    static BaseActivity mActivity = null;
    private String[] phonelist;

    private GasStationDetailsLayout() {
        super(mActivity);
        // This runs on every construction, so each switch to the details tab repeats the engine
        // initialization and its authorization toast.
        BaiduNaviManager.getInstance().initEngine(mActivity, getSdcardDir(),
                mNaviEngineInitListener, new LBSAuthManagerListener() {
                    @Override
                    public void onAuthResult(int status, String msg) {
                        String str = null;
                        // Status 0 counts as success; any other status appends the SDK's message
                        // to the failure text.
                        if (0 == status) {
                            str = "key校验成功!";
                        } else {
                            str = "key校验失败, " + msg;
                        }
                        Toast.makeText(mActivity, str, Toast.LENGTH_LONG).show();
                    }
                });
    }

    public static GasStationDetailsLayout getInstance(BaseActivity activity) {
        // The static activity must be set first, because the private constructor passes it both to
        // super and to the engine.
        mActivity = activity;
        mGasStationDetailsLayout = new GasStationDetailsLayout();
        return mGasStationDetailsLayout;
    }
    private String getSdcardDir() {
        // Returns null when external storage is not mounted, and that null is passed straight to
        // initEngine.
        if (Environment.getExternalStorageState().equalsIgnoreCase(
                Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }

    private boolean mIsEngineInitSuccess = false;
    private BNaviEngineManager.NaviEngineInitListener mNaviEngineInitListener = new BNaviEngineManager.NaviEngineInitListener() {
        public void engineInitSuccess() {
            mIsEngineInitSuccess = true;

        }

        public void engineInitStart() {
        }

        public void engineInitFail() {
        }
    };


    public void setGasInfo(GasStationInfo mGasStationInfo, int type) {
        setViews(mGasStationInfo, type);
    }

    private void setViews(final GasStationInfo mGasStationInfo, final int type) {
        page = Window.loadPage(mActivity, R.id.view_gas_tab,
                R.layout.gasstationdetails_layout);
        TextView gasstation_address = (TextView) page.findViewById(R.id.gasstation_address);
        gasstation_address.setText(mGasStationInfo.addr);
        page.findViewById(R.id.navigation_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                launchNavigator(mGasStationInfo);
            }
        });
        page.findViewById(R.id.phone_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A semicolon marks several numbers: for example "a;b" yields a two-item picker,
                // and choosing the second item dials "b". A value without a semicolon is dialed as
                // it is.
                if (mGasStationInfo.tel.contains(";")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    builder.setIcon(R.drawable.ic_launcher);
                    builder.setTitle("选择一个号码");
                    //    指定下拉列表的显示数据
                    phonelist = mGasStationInfo.tel.split(";");
                    //    设置一个下拉的列表选择项
                    builder.setItems(phonelist, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            CommonHelper.callPhone(mActivity, phonelist[which]);
                        }
                    });
                    builder.show();
                } else {
                    CommonHelper.callPhone(mActivity, mGasStationInfo.tel);
                }
            }
        });
        CustomListView mList = (CustomListView) page.findViewById(R.id.oil_type_list);
        // The adapter gets the station type along with the entity's item list.
        OilTypeListAdapter oAdapter = new OilTypeListAdapter(mActivity,type);
        oAdapter.setDataSource(mGasStationInfo.items);
        mList.setAdapter(oAdapter);
    }

    /**
     * 导航发起
     */
    private void launchNavigator(GasStationInfo mInfo) {
        // Navigation needs both saved coordinates and does nothing if either is null or empty.
        // They must also parse as doubles, since Double.valueOf throws otherwise.
        if (TextUtils.isEmpty(MoccaPreferences.LAT.get()) || TextUtils.isEmpty(MoccaPreferences.LNG.get())) {
            return;
        }
        // Routes from the saved location to the station's lat and lng.
        BaiduNaviManager.getInstance().launchNavigator(mActivity,
                Double.valueOf(MoccaPreferences.LAT.get()),
                Double.valueOf(MoccaPreferences.LNG.get()), "",
                mInfo.lat, mInfo.lng,
                "",
                2,          // 算路方式
                true,       // 真实导航
                1,
                new BaiduNaviManager.OnStartNavigationListener() {
                    @Override
                    public void onJumpToNavigator(Bundle configParams) {
                        // The navigator screen receives the SDK's config bundle unchanged as its
                        // extras.
                        Intent intent = new Intent(mActivity, BNavigatorActivity.class);
                        intent.putExtras(configParams);
                        mActivity.startActivity(intent);
                    }

                    @Override
                    public void onJumpToDownloader() {
                    }
                });
    }
}
