// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.BaiduMap (the map behind a MapView).
// Nothing is drawn here: the map keeps what it is given (overlays, info window, map status,
// my-location settings) and returns it; an info window made from a view is shown on the MapView.
package com.baidu.mapapi.map;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final List<Overlay> mOverlays = new ArrayList<Overlay>();
    private InfoWindow mInfoWindow;
    private MapStatus mMapStatus = new MapStatus.Builder().build();
    private OnMarkerClickListener mOnMarkerClickListener;
    private boolean mMyLocationEnabled;
    private MyLocationConfiguration mMyLocationConfiguration;
    private MyLocationData mMyLocationData;

    private final MapView mMapView;

    BaiduMap(MapView mapView) {
        mMapView = mapView;
    }

    /** Adds an overlay (a marker) and returns it. */
    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        mOverlays.add(overlay);
        return overlay;
    }

    /** Removes all overlays and the info window. */
    public void clear() {
        mOverlays.clear();
        showInfoWindow(null);
    }

    /** Shows the info window's view (made from a view) over the map in place of the one before. */
    public void showInfoWindow(InfoWindow infoWindow) {
        if (mInfoWindow != null && mInfoWindow.mBitmap.mView != null) {
            mMapView.removeView(mInfoWindow.mBitmap.mView);
        }
        mInfoWindow = infoWindow;
        View view = infoWindow == null ? null : infoWindow.mBitmap.mView;
        if (view != null) {
            if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
            mMapView.addView(view);
        }
    }

    /** Moves the map to the new status (at once: there is no animation here). */
    public void animateMapStatus(MapStatusUpdate update) {
        if (update != null && update.mapStatus != null) {
            mMapStatus = update.mapStatus;
        }
    }

    /**
     * The listener is kept but never called, since nothing is drawn to tap; the Baidu SDK calls it
     * when a marker is tapped.
     */
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    /**
     * These three settings are only kept and no my-location layer is drawn, unlike the Baidu SDK,
     * which shows the point with the given configuration.
     */
    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        mMyLocationConfiguration = configuration;
    }

    public void setMyLocationData(MyLocationData data) {
        mMyLocationData = data;
    }
}
