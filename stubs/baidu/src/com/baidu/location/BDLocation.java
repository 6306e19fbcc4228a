// Stand-in for the Baidu location SDK's com.baidu.location.BDLocation (one location fix as the
// LocationClient stand-in reports it: the device's own location from Android's LocationManager).
package com.baidu.location;

/**
 * Only the location type, point, accuracy, heading and the two address texts are kept here; the
 * Baidu SDK's class also offers city, province, street and further fields.
 */
public class BDLocation {

    /** Fix from the GPS provider. */
    public static final int TypeGpsLocation = 61;
    /** Fix from the network (cell/Wi-Fi) or another non-GPS provider. */
    public static final int TypeNetWorkLocation = 161;

    int locType;
    double latitude;
    double longitude;
    float radius;
    float direction;
    String addrStr;
    String locationDescribe;

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Accuracy radius in metres. */
    public float getRadius() {
        return radius;
    }

    /** Heading in degrees. */
    public float getDirection() {
        return direction;
    }

    /** Full address, null when the fix failed. */
    public String getAddrStr() {
        return addrStr;
    }

    /** Short description of the place, null when the fix failed. */
    public String getLocationDescribe() {
        return locationDescribe;
    }
}
