// Stand-in for the Baidu map SDK's BaiduMap: keeps the overlays, the info window, the
// my-location data, centre and zoom that the code sets, and calls the marker click listener when
// a marker is clicked (clickMarker). Nothing is drawn except the info window's view, which the
// MapView shows.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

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
    private MyLocationData mLocationData;
    private boolean mMyLocationEnabled;
    private LatLng mTarget;
    private float mZoom = 12f;

    BaiduMap(MapView view) {
        mView = view;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.newOverlay(this);
        mOverlays.add(overlay);
        return overlay;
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
        mMyLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return mMyLocationEnabled;
    }

    public void setMyLocationData(MyLocationData data) {
        mLocationData = data;
    }

    public MyLocationData getLocationData() {
        return mLocationData;
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update.target != null) mTarget = update.target;
        if (!Float.isNaN(update.zoom)) mZoom = update.zoom;
    }

    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public LatLng getTarget() {
        return mTarget;
    }

    public float getZoom() {
        return mZoom;
    }
}
