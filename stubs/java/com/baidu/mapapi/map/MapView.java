// Stand-in for the Baidu map SDK's MapView: a plain view group that draws no map (there are no
// tiles here) but can be inflated from XML, holds the BaiduMap that keeps markers and listeners,
// and shows the map's info window view as its child.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final BaiduMap mMap = new BaiduMap(this);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return mMap;
    }

    void showInfoView(View view, int yOffset) {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        lp.bottomMargin = -2 * yOffset;
        addView(view, lp);
    }

    // The SDK ties its renderer to the activity's lifecycle; this stand-in renders nothing, so
    // only destroy has work to do.
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        mMap.clear();
    }
}
