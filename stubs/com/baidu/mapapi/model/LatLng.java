// Stand-in for the Baidu Map SDK's com.baidu.mapapi.model.LatLng: called members only.
package com.baidu.mapapi.model;

/**
 * A point in degrees (bd09ll in the real SDK; the stand-ins do no datum conversion).
 */
public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "latitude: " + latitude + ", longitude: " + longitude;
    }
}
