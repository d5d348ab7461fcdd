// Stand-in for the Baidu map SDK's MarkerOptions: position and icon of a marker to add (the
// z-index is taken but unused: the map stand-in draws nothing).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {
    private LatLng mPosition;
    private BitmapDescriptor mIcon;

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        mIcon = icon;
        return this;
    }

    public MarkerOptions zIndex(int zIndex) {
        return this;
    }

    @Override
    Overlay newOverlay() {
        if (mPosition == null || mIcon == null) throw new IllegalArgumentException("marker needs a position and an icon");
        return new Marker(mPosition);
    }
}
