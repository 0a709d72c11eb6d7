// Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.Marker: called members only.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * A marker on the map (passed to OnMarkerClickListener).
 */
public final class Marker {
    final LatLng position;

    Marker(LatLng position) {
        this.position = position;
    }
}
