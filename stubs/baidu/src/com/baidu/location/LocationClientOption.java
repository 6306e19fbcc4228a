// Stand-in for the Baidu location SDK's com.baidu.location.LocationClientOption (settings of a
// LocationClient). The stand-in uses the mode, GPS switch and scan span; the other settings are
// kept only.
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        /** GPS and network. */
        Hight_Accuracy,
        /** Network only. */
        Battery_Saving,
        /** GPS only. */
        Device_Sensors
    }

    LocationMode locationMode = LocationMode.Hight_Accuracy;
    String coorType;
    int scanSpan;
    boolean openGps;
    boolean locationNotify;
    boolean ignoreCacheException;
    boolean enableSimulateGps;

    public void setLocationMode(LocationMode mode) {
        locationMode = mode;
    }

    /** Coordinate system of the results ("bd09ll" ...); the stand-in reports the device's own. */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /** Interval of repeated fixes in ms; below 1000 only one fix is reported per start(). */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setLocationNotify(boolean locationNotify) {
        this.locationNotify = locationNotify;
    }

    public void SetIgnoreCacheException(boolean ignore) {
        ignoreCacheException = ignore;
    }

    /**
     * Kept only: fixes from mock providers pass through unfiltered here, while the Baidu SDK drops
     * simulated GPS results unless this is set true.
     */
    public void setEnableSimulateGps(boolean enable) {
        enableSimulateGps = enable;
    }
}
