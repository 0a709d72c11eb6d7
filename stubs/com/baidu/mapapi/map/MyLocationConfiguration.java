// Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.MyLocationConfiguration: called members only.
package com.baidu.mapapi.map;

/**
 * How the location layer shows the user's position; in FOLLOWING mode the map centers on each new position.
 */
public class MyLocationConfiguration {

    public enum LocationMode {
        NORMAL, FOLLOWING, COMPASS
    }

    final LocationMode locationMode;
    final boolean enableDirection;
    final BitmapDescriptor customMarker;

    public MyLocationConfiguration(LocationMode locationMode, boolean enableDirection, BitmapDescriptor customMarker) {
        this.locationMode = locationMode;
        this.enableDirection = enableDirection;
        this.customMarker = customMarker;
    }
}
