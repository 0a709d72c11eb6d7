// Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.poi.PoiSearch: called members only.
// A small working replacement: answers come from the place data file (PlaceData).
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PlaceData;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

/**
 * Nearby search: the known places within the radius whose name or address contains the keyword,
 * in the asked order, cut into pages. The page arrives on the main thread; RESULT_NOT_FOUND (and
 * no list) when the page is empty or there is no center.
 */
public class PoiSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;
    private boolean destroyed;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        if (destroyed || option == null) {
            return false;
        }
        final PoiResult result = new PoiResult();
        List<PoiInfo> page = null;
        if (option.location != null && option.pageCapacity > 0 && option.pageNum >= 0) {
            List<PoiInfo> all = PlaceData.search(option.location, option.radius, option.keyword,
                    option.sortType == PoiSortType.distance_from_near_to_far);
            int from = option.pageNum * option.pageCapacity;
            if (from < all.size()) {
                page = all.subList(from, Math.min(all.size(), from + option.pageCapacity));
            }
        }
        if (page == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.allPoi = page;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetPoiResult(result);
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
