// Stand-in for the Baidu map SDK's BitmapDescriptor: names the drawable a marker would be drawn
// with; no bitmap is decoded, since the map stand-in draws nothing.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    private int mResId;

    BitmapDescriptor(int resId) {
        mResId = resId;
    }

    public int getResId() {
        return mResId;
    }

    /** Releases the icon: it no longer names a drawable. */
    public void recycle() {
        mResId = 0;
    }
}
