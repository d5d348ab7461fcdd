// Stand-in for the Baidu navigation SDK's guidance screen: a plain Activity that shows the route
// that BaiduNaviManager.launchNavigator handed it (start, end, straight-line distance) as text.
package com.dalritix.app.activity.tabIndex.gasstation;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.baidu.navisdk.BaiduNaviManager;

public class BNavigatorActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        TextView view = new TextView(this);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setTextSize(18);
        view.setText(String.format("导航\n起点：%s (%.6f, %.6f)\n终点：%s (%.6f, %.6f)\n直线距离：%.1f公里",
                name(b.getString(BaiduNaviManager.KEY_START_NAME), "我的位置"),
                b.getDouble(BaiduNaviManager.KEY_START_LAT), b.getDouble(BaiduNaviManager.KEY_START_LNG),
                name(b.getString(BaiduNaviManager.KEY_END_NAME), "目的地"),
                b.getDouble(BaiduNaviManager.KEY_END_LAT), b.getDouble(BaiduNaviManager.KEY_END_LNG),
                b.getInt(BaiduNaviManager.KEY_DISTANCE) / 1000.0));
        setContentView(view);
    }

    private static String name(String s, String def) {
        return s == null || s.isEmpty() ? def : s;
    }
}
