/*
 * Process-wide static store of the last coordinates. setLocation updates them, and the getters
 * read them back along with the address fields.
 */
package com.bralefen.sdk.hjbase.location;

/**
 * Last known location of the user as the partner app passed it in (HJSDK.Live.startLive), sent
 * with live.start. The address parts stay "" until a location service fills them.
 */
public class Location {
    /**
     * Defaults to 0.0, which the getters return until setLocation has run.
     */
    private static double latitude;
    private static double longitude;
    /**
     * Nothing in this class assigns the address fields, so their getters always return the initial
     * empty string.
     */
    private static String province = "";
    private static String city = "";
    private static String district = "";
    private static String loc = "";

    public static void setLocation(double lat, double lng) {
        latitude = lat;
        longitude = lng;
    }

    public static double getLatitude() {
        return latitude;
    }

    public static double getLongtitude() {
        return longitude;
    }

    public static String getLocationProvince() {
        return province;
    }

    public static String getLocationCity() {
        return city;
    }

    public static String getLocationDistrict() {
        return district;
    }

    /** the place name shown with the live */
    public static String getLocationLoc() {
        return loc;
    }
}
