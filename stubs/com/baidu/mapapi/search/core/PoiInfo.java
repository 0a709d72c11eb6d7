// Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.core.PoiInfo: called members only.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

/**
 * A place (point of interest).
 */
public class PoiInfo {
    public String uid;
    public String name;
    public String address;
    public String city;
    public LatLng location;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public LatLng getLocation() {
        return location;
    }
}
