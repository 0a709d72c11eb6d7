// Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.MapPoi: called members only.
package com.baidu.mapapi.map;

/**
 * A place label on the map (passed to OnMapClickListener.onMapPoiClick; the plain map has none).
 */
public final class MapPoi {
    MapPoi() {
    }
}
