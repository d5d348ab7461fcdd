// Stand-in for the Baidu map SDK's Overlay: something placed on a BaiduMap, with its extra data.
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {
    private Bundle mExtraInfo;
    BaiduMap mMap;

    public void setExtraInfo(Bundle extraInfo) {
        mExtraInfo = extraInfo;
    }

    public Bundle getExtraInfo() {
        return mExtraInfo;
    }

    /** Takes this overlay off the map it was added to. */
    public void remove() {
        if (mMap != null) mMap.removeOverlay(this);
        mMap = null;
    }
}
