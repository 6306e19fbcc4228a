// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MyLocationConfiguration (how the
// my-location layer is shown: mode, direction arrow, marker image).
package com.baidu.mapapi.map;

public class MyLocationConfiguration {

    public enum LocationMode {
        NORMAL,
        FOLLOWING,
        COMPASS
    }

    private final LocationMode mMode;
    private final boolean mEnableDirection;
    private final BitmapDescriptor mCustomMarker;

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
        mMode = mode;
        mEnableDirection = enableDirection;
        mCustomMarker = customMarker;
    }
}
