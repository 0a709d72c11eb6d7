// Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.geocode.GeoCodeResult: called members only.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Result of an address-to-point search (the stand-in geocoder only does point-to-address).
 */
public class GeoCodeResult extends SearchResult {
}
