// Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.BaiduMap: called members only.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * The map of a MapView. There are no tiles: the map keeps its status (center, zoom), the user's
 * location, markers and the info window, and tells the listeners as the real one does. Moves
 * report start/change/finish (animated moves after the current main-loop message); in FOLLOWING
 * mode new location data centers the map; the loaded callback comes right after it is set;
 * snapshot() gives the MapView as drawn.
 */
public class BaiduMap {
    private final MapView mapView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MapStatus mapStatus = new MapStatus(new LatLng(39.915, 116.404), 12f);
    private boolean myLocationEnabled;
    private MyLocationConfiguration myLocationConfiguration;
    private MyLocationData myLocationData;
    private final List<Marker> markers = new ArrayList<>();
    private InfoWindow infoWindow;
    private OnMapStatusChangeListener statusChangeListener;
    private OnMapTouchListener touchListener;
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    public MapStatus getMapStatus() {
        return mapStatus;
    }

    public void setMapStatus(MapStatusUpdate update) {
        moveTo(update.applyTo(mapStatus));
    }

    public void animateMapStatus(MapStatusUpdate update) {
        final MapStatusUpdate u = update;
        handler.post(new Runnable() {
            @Override
            public void run() {
                moveTo(u.applyTo(mapStatus));
            }
        });
    }

    private void moveTo(MapStatus status) {
        OnMapStatusChangeListener listener = statusChangeListener;
        if (listener != null) {
            listener.onMapStatusChangeStart(mapStatus);
            listener.onMapStatusChangeStart(mapStatus, OnMapStatusChangeListener.REASON_DEVELOPER_ANIMATION);
        }
        mapStatus = status;
        if (listener != null) {
            listener.onMapStatusChange(status);
            listener.onMapStatusChangeFinish(status);
        }
    }

    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
    }

    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
        this.myLocationConfiguration = configuration;
    }

    public void setMyLocationData(MyLocationData data) {
        this.myLocationData = data;
        if (myLocationEnabled && data != null && myLocationConfiguration != null
                && myLocationConfiguration.locationMode != MyLocationConfiguration.LocationMode.NORMAL) {
            animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(data.latitude, data.longitude)));
        }
    }

    /**
     * Adds a marker (other overlays are not kept).
     */
    public void addOverlay(OverlayOptions options) {
        // Only markers are kept and nothing is drawn; unlike the SDK, no Overlay is returned to
        // the caller.
        if (options instanceof MarkerOptions) {
            markers.add(new Marker(((MarkerOptions) options).position));
        }
    }

    public void showInfoWindow(InfoWindow infoWindow) {
        this.infoWindow = infoWindow;
    }

    public void hideInfoWindow() {
        this.infoWindow = null;
    }

    /**
     * Delivers the map view's current drawing on the main thread.
     */
    public void snapshot(final SnapshotReadyCallback callback) {
        // Draws the MapView itself rather than rendered map tiles; a view not yet laid out gives a
        // 1-by-1 bitmap.
        handler.post(new Runnable() {
            @Override
            public void run() {
                int w = Math.max(1, mapView.getWidth());
                int h = Math.max(1, mapView.getHeight());
                Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                mapView.draw(new Canvas(bitmap));
                callback.onSnapshotReady(bitmap);
            }
        });
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        this.statusChangeListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        this.touchListener = listener;
    }

    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        if (callback != null) {
            // Posted at once rather than after tiles finish loading, since there are none to load.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onMapLoaded();
                }
            });
        }
    }

    /**
     * Stored but never called, as this stub sees no taps on markers or the map, unlike the SDK.
     */
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        this.mapClickListener = listener;
    }

    void onTouch(MotionEvent event) {
        if (touchListener != null) {
            touchListener.onTouch(event);
        }
    }

    public interface OnMapStatusChangeListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onMapStatusChangeStart(MapStatus mapStatus);

        void onMapStatusChangeStart(MapStatus mapStatus, int reason);

        void onMapStatusChange(MapStatus mapStatus);

        void onMapStatusChangeFinish(MapStatus mapStatus);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        boolean onMapPoiClick(MapPoi mapPoi);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap bitmap);
    }
}
