// Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.geocode.GeoCoder: called members only.
// A small working replacement: answers come from the place data file (PlaceData).
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PlaceData;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

/**
 * Reverse geocoding: the address and city are those of the nearest known place, the place list
 * holds the places within NEARBY_RADIUS metres, nearest first (at most MAX_POIS). Results arrive
 * on the main thread; RESULT_NOT_FOUND when there is no point or no place data.
 */
public class GeoCoder {
    static final int NEARBY_RADIUS = 1000;
    static final int MAX_POIS = 10;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (destroyed || option == null) {
            return false;
        }
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        result.location = option.location;
        PoiInfo nearest = option.location == null ? null : PlaceData.nearest(option.location);
        if (nearest == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.address = nearest.address;
            result.addressDetail.city = nearest.city;
            List<PoiInfo> around = PlaceData.search(option.location, NEARBY_RADIUS, null, true);
            result.poiList = around.size() > MAX_POIS ? around.subList(0, MAX_POIS) : around;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
