/*
 * Shows a location passed in through the intent as a marker on a Baidu map and, when the intent
 * asks for navigation, also finds the device's own position and offers a navigation popup.
 * getExras reads the extras, and initDataView looks up the views and wires the map, marker and
 * button listeners. onCreate then places the marker with initMap and, in navigation mode, requests
 * the location permission and fills the name and detail labels. Once permission is granted,
 * initLocation builds the LocationClient, which is started both in the grant callback and in
 * onMapLoaded if it exists by then; the first fix is stored in latLng.
 */
package com.garnedor.mp.zonekit.activity;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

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
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.uicore.base.ToolbarStyle;
import com.garnedor.mp.uicore.callback.AfterPermissiom;
import com.garnedor.mp.uicore.customview.imageedit.editimage.utils.DensityUtil;
import com.garnedor.mp.uicore.customview.popupwindow.MapSelectPopWin;
import com.garnedor.mp.uicore.util.AppDialogUtil;
import com.garnedor.mp.zonekit.R;

import java.util.List;

/**
 * 功能：显示位置信息（百度地图）
 */
public class ZoneBaiduShowLocationActivity extends ZoneBaseActivity {

    private ImageView backImg;  //定位返回按钮
    /**
     * Device position from the first location fix; stays null until one arrives, and both
     * moveToCenter and the back-to-location button refuse to act while it is null.
     */
    private LatLng latLng;      //当前经纬度
    /**
     * Read from the "navigation" extra with default false; decides whether location tracking, the
     * labels, the back button and the navigation bar are set up.
     */
    private boolean navigaiton; //是否需要导航
    //地图
    private MapView mapView;
    private BaiduMap mBaiduMap;
    /**
     * Raw "latitude,longitude" text from the "location" extra; parsed into point by initMap and
     * parsed again on each marker click.
     */
    private String location;
    private LocationClient mLocationClient;
    /**
     * Cleared on the first non-null fix so that later fixes no longer change latLng or recentre
     * the map.
     */
    private boolean isFirstLocation = true; //是否首次定位
    private InfoWindow mInfoWindow;
    private String locationDescribe;
    /**
     * Parsed target coordinate; stays null when location is empty, has no comma or fails to parse,
     * in which case no marker is drawn and the navigation popup gets 0,0.
     */
    private LatLng point;
    private ImageView naviImg;  //导航图标

    private MapSelectPopWin mapSelectPopWin;   //导航弹窗
    /**
     * 位置名称和详情
     */
    private TextView name;
    private TextView detail;
    private String detailString;
    private LinearLayout naviParent;

    /**
     * Activity创建时调用
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //设置标题栏风格
        setToolbarStyle(ToolbarStyle.TITLE_MIDDLE);
        // navigaiton and the name and detail views are only assigned in getExras and initDataView,
        // so this branch must follow whatever runs them; when navigaiton is false no
        // LocationClient is ever created.
        super.onCreate(savedInstanceState);
        setTitle("位置信息");
        if (navigaiton) {
            initPermission();
            initTxt();
        }
        //初始化地图
        initMap();

    }

    private void initPermission() {
        // Location work starts only after ACCESS_FINE_LOCATION is granted; the client is created
        // inside the grant callback so it exists before its options are set and it is started.
        requestRuntimePermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new AfterPermissiom() {
                    @Override
                    public void afterPermission() {
                        //位置获取
                        initLocation();
                        // The same options are applied in onMapLoaded, so the client may be
                        // configured and started from either place depending on which runs after
                        // initLocation.
                        if (mLocationClient != null) {
                            LocationClientOption option = new LocationClientOption();
                            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
                            option.setOpenGps(true);//可选，默认false,设置是否使用gps
                            option.setCoorType("bd09ll");//可选，默认gcj02，设置返回的定位结果坐标系
                            mLocationClient.setLocOption(option);
                            mLocationClient.start();
                        }
                    }

                    @Override
                    public void denied(List<String> deniedPermissionList) {
                        ToastUtil.showLongToast(SDKInit.getContext(),
                                getString(R.string.tip_permission_location));
                        // On denial the activity closes, so no LocationClient is created.
                        finish();
                    }
                });
    }

    private void initMap() {
        // Expects "lat,lng": for "39.9,116.4" the first part becomes latitude 39.9 and the second
        // longitude 116.4; parts after the second are ignored, and a parse error leaves point null
        // with no marker drawn.
        if (!TextUtils.isEmpty(location)) {
            String[] split = location.split(",");
            if (split != null && split.length > 1) {
                try {
                    point = new LatLng(Double.parseDouble(split[0]), Double.parseDouble(split[1]));
                    // Centres on the point first, then zoomBy(6) raises the current zoom level by
                    // six relative to its present value, and finally the marker icon is added at
                    // the point.
                    MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(point);
                    //更新地图状态
                    mBaiduMap.animateMapStatus(mapStatusUpdate);
                    //设置缩放级别
                    MapStatusUpdate mapStatusUpdate2 = MapStatusUpdateFactory.zoomBy(6);
                    //更新地图状态
                    mBaiduMap.animateMapStatus(mapStatusUpdate2);
                    BitmapDescriptor bd = BitmapDescriptorFactory
                            .fromResource(R.mipmap.zone_baidu_location);
                    //构建MarkerOption，用于在地图上添加Marker
                    OverlayOptions option = new MarkerOptions().position(point).icon(bd);
                    mBaiduMap.addOverlay(option);
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        }
    }

    private void initTxt() {
        // Each label is hidden rather than shown empty when its extra is missing or empty.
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

    /**
     * 初始化传递过来的值
     */
    @Override
    protected void getExras() {
        // Extras read by key: "location", "locationDescribe", "navigation" (false if absent) and
        // "detail".
        location = getIntent().getStringExtra("location");
        locationDescribe = getIntent().getStringExtra("locationDescribe");
        navigaiton = getIntent().getBooleanExtra("navigation", false);
        detailString = getIntent().getStringExtra("detail");
    }

    /**
     * 移动到中心点
     */
    public void moveToCenter(double latitude, double longitude) {
        // Recentres on the given coordinates only once a device fix has been recorded; the
        // coordinates themselves need not be that fix, since refreshBaiduMap passes point.
        if (latLng != null) {
            // 定点当前位置
            LatLng cenpt = new LatLng(latitude, longitude);
            //定义地图状态
            MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newLatLng(cenpt);
            //改变地图状态
            mBaiduMap.animateMapStatus(mMapStatusUpdate);
        } else {
            ToastUtil.showShortToast(this, "当前定位失败");
        }
    }

    private void initLocation() {
        // The progress dialog opened here is closed on the first listener callback, whether or not
        // that callback carries a location.
        AppDialogUtil.getInstance(this).showProgressDialog("加载中...");
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // 指定定位模式，定位模式分别为LocationMode.NORMAL 普通模式, LocationMode.FOLLOWING 跟随模式, LocationMode.COMPASS 罗盘模式
        BitmapDescriptor descriptor = BitmapDescriptorFactory
                .fromResource(R.mipmap.zone_map_location_circle_mark_orangetheme);
        // 配置定位图层显示方式, 定位模式，//是否允许显示方向信息，//用户自定义定位图标
        MyLocationConfiguration config = new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.FOLLOWING, false, descriptor);
        // FOLLOWING mode with direction display off and the themed circle icon used for the device
        // position.
        mBaiduMap.setMyLocationConfiguration(config);
        mLocationClient = new LocationClient(this);
        //注册监听函数
        mLocationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                AppDialogUtil.getInstance(ZoneBaiduShowLocationActivity.this)
                        .cancelProgressDialogImmediately();
                // A null result only shows a toast; isFirstLocation stays true so a later callback
                // can still set the position.
                if (bdLocation == null) {
                    ToastUtil.showShortToast(ZoneBaiduShowLocationActivity.this, "定位失败");
                    return;
                }
                if (isFirstLocation) {
                    isFirstLocation = false;
                    // Only the first fix is stored and drawn; it feeds the back button and lets
                    // moveToCenter proceed.
                    latLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                    refreshBaiduMap(bdLocation.getLatitude(), bdLocation.getLongitude());
                }
            }
        });
    }

    /**
     * 刷新地图
     *
     * @param latitude
     * @param longitude
     */
    private void refreshBaiduMap(double latitude, double longitude) {
        // 构建定位数据
        MyLocationData locData = new MyLocationData.Builder()
                .latitude(latitude)
                .longitude(longitude)
                .build();
        // 设置定位数据
        mBaiduMap.setMyLocationData(locData);
        // Draws the device position, then recentres on the intent's point rather than the device
        // fix; latLng is set just before this call, so moveToCenter goes ahead.
        if (point != null) {
            moveToCenter(point.latitude, point.longitude);
        }
    }

    @Override
    protected void onPause() {
        // The map view follows the activity's pause and resume; the null check covers calls after
        // onDestroy has cleared it.
        if (mapView != null) {
            mapView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (mapView != null) {
            mapView.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The location client is stopped before the map view is destroyed; it is null whenever the
        // permission path never ran.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        if (mapView != null) {
            //退出时销毁地图
            mapView.onDestroy();
            // Cleared so later lifecycle calls skip the destroyed view through their null checks.
            mapView = null;
        }
        super.onDestroy();
    }

    /**
     * 返回xml的资源
     *
     * @return
     */
    @Override
    protected int setupDataView() {
        return R.layout.zone_activity_baidu_show_location;
    }

    @Override
    protected void initDataView() {
        mapView = (MapView) findViewById(R.id.mv_baidu);
        // mBaiduMap is taken here and used by every other map call, so initMap and initLocation
        // depend on this method having run first.
        mBaiduMap = mapView.getMap();
        //隐藏缩放控件
        mapView.showZoomControls(false);
        backImg = (ImageView) findViewById(R.id.iv_back_location);
        naviParent = (LinearLayout) findViewById(R.id.ll_nav);
        //显示在地图上方的位置名称和详情
        name = (TextView) findViewById(R.id.name_searchbyname_item);
        detail = (TextView) findViewById(R.id.phone_searchbyname_item);
        naviImg = (ImageView) findViewById(R.id.ima_delete_member);
        // The back-to-location button and navigation bar only appear in navigation mode.
        if (navigaiton) {
            backImg.setVisibility(View.VISIBLE);
            naviParent.setVisibility(View.VISIBLE);
        } else {
            backImg.setVisibility(View.GONE);
            naviParent.setVisibility(View.GONE);
        }
        //隐藏地图logo或缩放控件
        View child = mapView.getChildAt(1);
        // Only the child at index 1 is checked; if it is neither an ImageView nor ZoomControls
        // nothing is hidden, and INVISIBLE keeps its space in the layout.
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }

        // 设置marker标注点的点击监听,即点击标注点后弹出功能显示窗口
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (marker != null) {
                    LatLng ll = null;
                    /**
                     * 加载位置信息
                     */
                    if (!TextUtils.isEmpty(location)) {
                        // The window's position is reparsed from location rather than taken from
                        // the marker, so a click on any marker opens it at the intent's
                        // coordinates; a bad string leaves ll null and no window appears.
                        String[] split = location.split(",");
                        if (split != null && split.length > 1) {
                            try {
                                ll = new LatLng(Double.parseDouble(split[0]),
                                        Double.parseDouble(split[1]));
                            } catch (Exception e) {
                                e.getMessage();
                            }
                        }
                    }
                    if (ll != null) {
                        // The info window is this TextView rendered to a bitmap, showing
                        // locationDescribe with 3, 5, 3 and 8 dp padding on the left, top, right
                        // and bottom over the pop background.
                        TextView textView = new TextView(getApplicationContext());
                        textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
                        textView.setPadding(
                                DensityUtil.dip2px(getApplicationContext(), 3),
                                DensityUtil.dip2px(getApplicationContext(), 5),
                                DensityUtil.dip2px(getApplicationContext(), 3),
                                DensityUtil.dip2px(getApplicationContext(), 8));
                        textView.setText(locationDescribe);
                        textView.setTextColor(getResources().getColor(R.color.text_color1));
                        textView.setBackgroundResource(R.mipmap.zone_location_pop);
                        //构造InfoWindow
                        mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(textView),
                                ll,
                                -47,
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

        //点击隐藏PopupWindow
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Any tap on the map background hides the open info window; POI taps are left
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
                // Recentres on the device fix; before the first fix there is nothing to return to,
                // so only a toast is shown.
                if (latLng == null) {
                    ToastUtil.showShortToast(ZoneBaiduShowLocationActivity.this, "当前定位失败");
                    return;
                }
                moveToCenter(latLng.latitude, latLng.longitude);
            }
        });

        //设置地图加载的监听，地图加载完成后，再开始位置定位
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                //位置获取
                if (mLocationClient != null) {
                    // Reached only when initLocation has already created the client, that is when
                    // permission was granted before the map finished loading; otherwise the grant
                    // callback does the start.
                    LocationClientOption option = new LocationClientOption();
                    option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
                    option.setOpenGps(true);//可选，默认false,设置是否使用gps
                    option.setCoorType("bd09ll");//可选，默认gcj02，设置返回的定位结果坐标系
                    mLocationClient.setLocOption(option);
                    mLocationClient.start();
                }
            }
        });

        /**
         * 点击导航
         */
        naviImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is built once with the point's coordinates, or 0,0 when point is null,
                // and the same instance is shown on every later click.
                if (mapSelectPopWin == null) {
                    mapSelectPopWin = new MapSelectPopWin(ZoneBaiduShowLocationActivity.this,
                            mapView, point == null ? 0 : point.latitude,
                            point == null ? 0 : point.longitude,
                            locationDescribe);
                }
                mapSelectPopWin.show(ZoneBaiduShowLocationActivity.this);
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
