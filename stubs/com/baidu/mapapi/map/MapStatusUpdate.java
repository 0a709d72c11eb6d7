// Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.MapStatusUpdate: called members only.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * A change of the map status: a new center, a zoom level, or a zoom step (made by MapStatusUpdateFactory).
 */
public final class MapStatusUpdate {
    final LatLng target;
    final Float zoom;
    final float zoomBy;

    MapStatusUpdate(LatLng target, Float zoom, float zoomBy) {
        this.target = target;
        this.zoom = zoom;
        this.zoomBy = zoomBy;
    }

    MapStatus applyTo(MapStatus status) {
        float z = zoom != null ? zoom : status.zoom + zoomBy;
        // the real map keeps levels 4..21
        z = Math.max(4f, Math.min(21f, z));
        return new MapStatus(target != null ? target : status.target, z);
    }
}
