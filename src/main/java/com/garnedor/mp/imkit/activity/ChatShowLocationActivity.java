/*
 * Shows a shared chat location on a Baidu map. The "lat,lng" string from the intent becomes a
 * marker, and the camera moves to it. Tapping the marker opens a bubble with the place
 * description. When the navigation extra is true, the screen also asks for fine location
 * permission and fills the name and detail texts. It then starts a high-accuracy location client
 * and, on the first fix, draws the user's own position and recenters on the shared point. The
 * parsed point and the first fix (latLng) are shared by the back-to-me button, the recenter helper
 * and the map-app chooser popup.
 */
package com.garnedor.mp.imkit.activity;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.garnedor.mp.imkit.R;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.uicore.base.ToolbarStyle;
import com.garnedor.mp.uicore.callback.AfterPermissiom;
import com.garnedor.mp.uicore.customview.imageedit.editimage.utils.DensityUtil;
import com.garnedor.mp.uicore.customview.popupwindow.MapSelectPopWin;
import com.garnedor.mp.uicore.util.AppDialogUtil;

import java.util.List;

/**
 * Reached by route path; callers pass "location", "locationDescribe", "detail" and the boolean
 * "navigation" as intent extras, which getExras reads.
 */
@Route(path = "/im/ShowLocationActivity")
public class ChatShowLocationActivity extends ChatBaseActivity {
    private MapView mapView;
    private BaiduMap mBaiduMap;
    /**
     * Guards the location listener so only the first non-null fix is stored and drawn; every later
     * fix is ignored.
     */
    private boolean isFirstLocation = true;
    private LocationClient mLocationClient;
    /**
     * Raw "latitude,longitude" string from the intent, parsed separately in initMap and in the
     * marker click listener.
     */
    private String location;
    /**
     * User's own position from the first fix; it stays null until then, and while null both
     * moveToCenter and the back button show a failure toast instead of moving.
     */
    private LatLng latLng;
    private String locationDescribe;
    private InfoWindow mInfoWindow;
    private ImageView backImg, naviImg;
    private LinearLayout naviParent;
    private TextView name, detail;
    private boolean navigaiton;
    /**
     * Shared point parsed by initMap; stays null when the string is empty, has no comma or fails
     * to parse, in which case no marker is drawn and the chooser popup gets 0,0.
     */
    private LatLng point;
    private MapSelectPopWin mapSelectPopWin;
    private String detailString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setToolbarStyle(ToolbarStyle.TITLE_MIDDLE);
        super.onCreate(savedInstanceState);
        setTitle("位置信息");
        // Depends on the navigation flag that getExras fills from the intent; when false, no
        // permission is requested, no location client exists and the name and detail texts are
        // left untouched.
        if (navigaiton) {
            initPermission();
            initTxt();

        }
        // Runs in both modes, so the shared marker appears even without navigation.
        initMap();
    }

    private void initPermission() {
        // On grant, initLocation creates the client first so the null check passes, then it is set
        // to high accuracy with GPS and bd09ll coordinates and started; on denial a toast is shown
        // and the screen closes.
        requestRuntimePermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new AfterPermissiom() {
            @Override
            public void afterPermission() {
                initLocation();
                if (mLocationClient != null) {
                    LocationClientOption option = new LocationClientOption();
                    option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
                    option.setOpenGps(true);
                    option.setCoorType("bd09ll");
                    mLocationClient.setLocOption(option);
                    mLocationClient.start();
                }
            }

            @Override
            public void denied(List<String> permissions) {
                ToastUtil.showLongToast(SDKInit.getContext(), ChatShowLocationActivity.this.getString(R.string.tip_permission_location));
                finish();
            }
        });
    }

    /**
     * Example: "31.23,121.47" gives point (31.23, 121.47); fields after the second are ignored.
     * The map centers there, zooms in by 17 - 11 = 6 levels from its current zoom, and gets the
     * marker. A number that fails to parse is caught, leaving point null and adding no marker.
     */
    private void initMap() {
        if (!TextUtils.isEmpty(location)) {
            String[] arrs = location.split(",");
            if (arrs != null && arrs.length > 1) {
                try {
                    double lat = Double.parseDouble(arrs[0]);
                    double longi = Double.parseDouble(arrs[1]);
                    point = new LatLng(lat, longi);
                    MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(point);
                    mBaiduMap.animateMapStatus(update);
                    update = MapStatusUpdateFactory.zoomBy(17 - 11);
                    mBaiduMap.animateMapStatus(update);
                    //构建Marker图标
                    BitmapDescriptor bitmap = BitmapDescriptorFactory
                            .fromResource(R.mipmap.mp_im_location_mark);
                    //构建MarkerOption，用于在地图上添加Marker
                    OverlayOptions option = new MarkerOptions()
                            .position(point)
                            .icon(bitmap);
                    //在地图上添加Marker，并显示
                    mBaiduMap.addOverlay(option);

                } catch (Exception e) {
                    e.getMessage();
                }
            }
        }

    }

    /**
     * Each text view is hidden with GONE when its string is null or empty, so a blank row takes no
     * space.
     */
    private void initTxt() {
        if (TextUtils.isEmpty(locationDescribe)) {
            name.setVisibility(View.GONE);
        } else {
            name.setVisibility(View.VISIBLE);
            name.setText(locationDescribe);
        }
        if (TextUtils.isEmpty(detailString)) {
            detail.setVisibility(View.GONE);
        } else {
            detail.setVisibility(View.VISIBLE);
            detail.setText(detailString);
        }
    }

    @Override
    protected void getExras() {
        location = getIntent().getStringExtra("location");
        locationDescribe = getIntent().getStringExtra("locationDescribe");
        navigaiton = getIntent().getBooleanExtra("navigation", false);
        detailString = getIntent().getStringExtra("detail");
    }

    /**
     * Centers on the given coordinates only once the user's own fix exists, even when the target
     * is the shared point; before the first fix it just toasts.
     */
    public void moveToCenter(double lat, double lng) {
        if (latLng != null) {
            MapStatusUpdate update = MapStatusUpdateFactory
                    .newLatLng(new LatLng(lat, lng));
            mBaiduMap.animateMapStatus(update);
        } else {
            ToastUtil.showShortToast(this, "当前定位失败");
        }
    }

    /**
     * 定位初始化
     */
    private void initLocation() {
        // The dialog stays up until the listener's first callback, which dismisses it whether or
        // not a location arrived.
        AppDialogUtil.getInstance(this).showProgressDialog("加载中...");
        mBaiduMap.setMyLocationEnabled(true);
        // 修改为自定义marker
        BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory
                .fromResource(R.mipmap.mp_im_map_location_circle_mark_orangetheme);

        // FOLLOWING mode with direction display off, using the orange circle icon as the
        // my-location marker.
        MyLocationConfiguration config = new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.FOLLOWING
                , false, mCurrentMarker);
        mBaiduMap.setMyLocationConfiguration(config);
        mLocationClient = new LocationClient(this);
        mLocationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                AppDialogUtil.getInstance(ChatShowLocationActivity.this).cancelProgressDialogImmediately();
                // A null fix leaves isFirstLocation true, so the next non-null callback is still
                // treated as the first fix.
                if (location == null) {
                    ToastUtil.showShortToast(ChatShowLocationActivity.this, "定位失败");
                    return;
                }
                if (isFirstLocation) {
                    isFirstLocation = false;
                    ChatShowLocationActivity.this.latLng = new LatLng(location.getLatitude(), location.getLongitude());
                    //设置我的地理位置
                    refreshBaiduMap(location.getLatitude(), location.getLongitude());
                }
            }
        });
    }

    /**
     * 百度地图标志位置设置
     *
     * @param mlat 当前人纬度
     * @param mln  当前人经度
     */
    private void refreshBaiduMap(double mlat, double mln) {
        // Publishes the user's position to the my-location layer, then recenters on the shared
        // point, not on the user. The listener sets latLng before calling here, so moveToCenter's
        // check passes.
        MyLocationData locData = new MyLocationData.Builder()
                .latitude(mlat)
                .longitude(mln)
                .build();
        mBaiduMap.setMyLocationData(locData);
        if (point != null) {
            moveToCenter(point.latitude, point.longitude);
        }


    }

    @Override
    protected void onPause() {
        //mapView 生命周期与activity同步
        if (mapView != null) {
            mapView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        //mapView 生命周期与activity同步
        if (mapView != null) {
            mapView.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Stops location updates before the map view is destroyed.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        if (mapView != null) {
            mapView.onDestroy();
            // Nulled so the pause and resume guards skip a destroyed map view.
            mapView = null;
        }
        super.onDestroy();
    }

    @Override
    protected int setupDataView() {
        return R.layout.mp_im_activity_baidu_show_location;
    }

    @Override
    protected void initDataView() {
        mapView = findViewById(R.id.mv_baidu);
        mBaiduMap = mapView.getMap();
        mapView.showZoomControls(false);
        backImg = findViewById(R.id.iv_back_location);
        naviParent = findViewById(R.id.ll_nav);
        name = findViewById(R.id.name_searchbyname_item);
        detail = findViewById(R.id.phone_searchbyname_item);
        naviImg = findViewById(R.id.ima_delete_member);
        // The back-to-me button and navigation bar only appear in navigation mode, where a
        // location client can exist.
        if (navigaiton) {
            backImg.setVisibility(View.VISIBLE);
            naviParent.setVisibility(View.VISIBLE);
        } else {
            backImg.setVisibility(View.GONE);
            naviParent.setVisibility(View.GONE);

        }
        //隐藏百度Logo
        View child = mapView.getChildAt(1);
        // Only the map view's second child is checked, and only when it is an ImageView or
        // ZoomControls; INVISIBLE still keeps its layout space.
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (marker != null) {
                    LatLng llInfo = null;
                    // Re-parses the location string instead of reusing point, with the same format
                    // and the same silent failure; if parsing fails no bubble is shown.
                    if (!TextUtils.isEmpty(location)) {
                        String[] arrs = location.split(",");
                        if (arrs != null && arrs.length > 1) {
                            try {
                                double lat = Double.parseDouble(arrs[0]);
                                double longi = Double.parseDouble(arrs[1]);
                                llInfo = new LatLng(lat, longi);

                            } catch (Exception e) {
                                e.getMessage();
                            }
                        }
                    }
                    if (llInfo != null) {
                        //创建InfoWindow展示的view
                        TextView textView = new TextView(getApplicationContext());
                        textView.setGravity(Gravity.CENTER_HORIZONTAL);
                        textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
                        // 3 dp left and right, 5 dp top and 8 dp bottom, converted to pixels.
                        textView.setPadding(DensityUtil.dip2px(getApplicationContext(), 3), DensityUtil.dip2px(getApplicationContext(), 5),
                                DensityUtil.dip2px(getApplicationContext(), 3), DensityUtil.dip2px(getApplicationContext(), 8));
                        textView.setText(locationDescribe);
                        textView.setTextColor(getResources().getColor(R.color.text_color1));
                        // The styled TextView is turned into a bitmap by fromView and anchored at
                        // the shared point with a y offset of -47; its click listener does
                        // nothing.
                        textView.setBackgroundResource(R.mipmap.mp_im_location_pop);
                        //创建InfoWindow , 传入 view， 地理坐标， y 轴偏移量
                        mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(textView), llInfo, -47,
                            new InfoWindow.OnInfoWindowClickListener() {
                                @Override
                                public void onInfoWindowClick() {
                                }
                            });
                        //显示InfoWindow
                        mBaiduMap.showInfoWindow(mInfoWindow);

                    }

                }


                return false;
            }
        });
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Any tap on the map outside a marker closes the bubble; POI taps are left
                // unhandled.
                mBaiduMap.hideInfoWindow();
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recenters on the user's own first fix, so before any fix arrives this only
                // toasts.
                if (latLng == null) {
                    ToastUtil.showShortToast(ChatShowLocationActivity.this, "当前定位失败");
                    return;
                }
                moveToCenter(latLng.latitude, latLng.longitude);

            }
        });
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                // Has an effect only when initLocation has already created the client. It applies
                // the same options as the permission callback and calls start.
                if (mLocationClient != null) {
                    LocationClientOption option = new LocationClientOption();
                    option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
                    option.setOpenGps(true);
                    option.setCoorType("bd09ll");
                    mLocationClient.setLocOption(option);
                    mLocationClient.start();
                }
            }
        });
        naviImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mapSelectPopWin == null) {
                    // Built once, with point as it is at the first tap (0,0 when parsing failed),
                    // and reused afterwards, so later changes to point or the description are not
                    // picked up.
                    mapSelectPopWin = new MapSelectPopWin(ChatShowLocationActivity.this, mapView, point == null ? 0 : point.latitude, point == null ? 0 : point.longitude, locationDescribe);
                }
                mapSelectPopWin.show(ChatShowLocationActivity.this);
            }
        });
    }


    @Override
    protected boolean onKeyBack() {
        return false;
    }

    @Override
    protected boolean onKeyMenu() {
        return false;
    }
}
