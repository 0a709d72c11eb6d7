// Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.poi.PoiSortType: called members only.
package com.baidu.mapapi.search.poi;

public enum PoiSortType {
    comprehensive, distance_from_near_to_far
}
