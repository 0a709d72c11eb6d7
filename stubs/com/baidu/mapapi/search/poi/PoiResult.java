// Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.poi.PoiResult: called members only.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

/**
 * One page of a place search; getAllPoi() is null when nothing was found.
 */
public class PoiResult extends SearchResult {
    List<PoiInfo> allPoi;

    public List<PoiInfo> getAllPoi() {
        return allPoi;
    }
}
