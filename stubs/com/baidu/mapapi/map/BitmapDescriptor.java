// Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.BitmapDescriptor: called members only.
package com.baidu.mapapi.map;

import android.view.View;

/**
 * An image for a marker, location layer or info window (made by BitmapDescriptorFactory): a
 * drawable resource or a view. The plain map draws nothing, so it is only kept.
 */
public final class BitmapDescriptor {
    final int resourceId;
    final View view;

    BitmapDescriptor(int resourceId, View view) {
        this.resourceId = resourceId;
        this.view = view;
    }
}
