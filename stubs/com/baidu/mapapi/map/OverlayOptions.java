// Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.OverlayOptions: called members only.
package com.baidu.mapapi.map;

/**
 * What to add to the map with BaiduMap.addOverlay.
 */
public abstract class OverlayOptions {
}
