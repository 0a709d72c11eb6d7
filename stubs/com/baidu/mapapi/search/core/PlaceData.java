// Stand-in helper (no such class in the Baidu SDK): the places the geocoder and POI search stand-ins
// answer from. They come from a small JSON file: the system property "baidu.places", else
// stubs/com/baidu/mapapi/search/places.json under the working directory (the project root).
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class PlaceData {
    public static final String DEFAULT_FILE = "stubs/com/baidu/mapapi/search/places.json";

    /** One entry of the file. */
    private static class Place {
        String uid;
        String name;
        String address;
        String city;
        double latitude;
        double longitude;
    }

    private static List<Place> places;

    private PlaceData() {
    }

    private static synchronized List<Place> places() {
        if (places == null) {
            List<Place> list = new ArrayList<>();
            File file = new File(System.getProperty("baidu.places", DEFAULT_FILE));
            try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                Place[] read = new Gson().fromJson(reader, Place[].class);
                if (read != null) {
                    Collections.addAll(list, read);
                }
            } catch (Exception e) {
                // no data file: every search finds nothing
            }
            places = list;
        }
        return places;
    }

    /**
     * Great-circle distance in metres.
     */
    public static double distance(LatLng a, LatLng b) {
        double lat1 = Math.toRadians(a.latitude);
        double lat2 = Math.toRadians(b.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /**
     * The places within radius metres of center whose name or address contains keyword (any place
     * for an empty keyword), in file order or nearest first.
     */
    public static List<PoiInfo> search(final LatLng center, int radius, String keyword, boolean nearestFirst) {
        List<PoiInfo> found = new ArrayList<>();
        String key = keyword == null ? "" : keyword.trim().toLowerCase();
        for (Place place : places()) {
            PoiInfo info = toPoi(place);
            boolean matches = key.isEmpty()
                    || (place.name != null && place.name.toLowerCase().contains(key))
                    || (place.address != null && place.address.toLowerCase().contains(key));
            if (matches && distance(center, info.location) <= radius) {
                found.add(info);
            }
        }
        if (nearestFirst) {
            Collections.sort(found, new Comparator<PoiInfo>() {
                @Override
                public int compare(PoiInfo a, PoiInfo b) {
                    return Double.compare(distance(center, a.location), distance(center, b.location));
                }
            });
        }
        return found;
    }

    /**
     * The place nearest to point, or null when there are no places.
     */
    public static PoiInfo nearest(LatLng point) {
        PoiInfo best = null;
        for (Place place : places()) {
            PoiInfo info = toPoi(place);
            if (best == null || distance(point, info.location) < distance(point, best.location)) {
                best = info;
            }
        }
        return best;
    }

    private static PoiInfo toPoi(Place place) {
        PoiInfo info = new PoiInfo();
        info.uid = place.uid;
        info.name = place.name;
        info.address = place.address;
        info.city = place.city;
        info.location = new LatLng(place.latitude, place.longitude);
        return info;
    }
}
