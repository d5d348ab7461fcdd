// Stand-in for the Baidu map SDK's BaiduMap: keeps the overlays and the info window that the code
// sets, and calls the marker click listener when a marker is clicked (clickMarker). Nothing is
// drawn except the info window's view, which the MapView shows, so the my-location layer, centre
// and zoom are taken and not kept.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView mView;
    private final List<Overlay> mOverlays = new ArrayList<>();
    private OnMarkerClickListener mMarkerClickListener;
    private InfoWindow mInfoWindow;

    BaiduMap(MapView view) {
        mView = view;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.newOverlay();
        mOverlays.add(overlay);
        overlay.mMap = this;
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        mOverlays.remove(overlay);
    }

    /** The markers on the map, in the order they were added. */
    public List<Marker> getMarkers() {
        List<Marker> markers = new ArrayList<>();
        for (Overlay o : mOverlays) if (o instanceof Marker) markers.add((Marker) o);
        return markers;
    }

    public void clear() {
        mOverlays.clear();
        hideInfoWindow();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    /** A tap on a marker: passes it to the click listener; false when none handles it. */
    public boolean clickMarker(Marker marker) {
        if (!mOverlays.contains(marker)) throw new IllegalArgumentException("marker is not on this map");
        return mMarkerClickListener != null && mMarkerClickListener.onMarkerClick(marker);
    }

    public void showInfoWindow(InfoWindow infoWindow) {
        hideInfoWindow();
        mInfoWindow = infoWindow;
        mView.showInfoView(infoWindow.mView, infoWindow.mYOffset);
    }

    public void hideInfoWindow() {
        if (mInfoWindow != null) mView.removeView(mInfoWindow.mView);
        mInfoWindow = null;
    }

    public InfoWindow getInfoWindow() {
        return mInfoWindow;
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setMyLocationData(MyLocationData data) {
    }

    public void setMapStatus(MapStatusUpdate update) {
    }

    public void animateMapStatus(MapStatusUpdate update) {
    }
}
