// Stand-in for the Baidu Location SDK's com.baidu.location.BDLocation: called members only.
package com.baidu.location;

/**
 * One location fix (made by LocationClient).
 */
public class BDLocation {
    private final double latitude;
    private final double longitude;

    BDLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
