/*
 * Lets the user pick a place on a Baidu map and returns it, with a map snapshot, to the calling
 * screen. initDataView binds the views and listeners, then initData asks for location permission
 * and creates the LocationClient, whose fixes drive the "my location" layer. When a fix or a
 * finished drag settles the map, the map center is reverse-geocoded and its nearby POIs fill
 * resultList, with the first entry selected. Typing runs a paged nearby keyword search into
 * searchList, and picking a hit geocodes around it. Send needs storage permission: it draws a
 * marker, snapshots the map, saves a JPEG and returns result code 7 with the place in the extras.
 */
package com.garnedor.mp.imkit.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.garnedor.mp.imkit.R;
import com.garnedor.mp.imkit.adapter.ChatLocationAdapter;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.utils.FileUtil;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.core.utils.SoftKeyboardUtil;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.uicore.base.ToolbarStyle;
import com.garnedor.mp.uicore.callback.AfterPermissiom;
import com.garnedor.mp.uicore.customview.pulltorefresh.BasePullToRefresh;
import com.garnedor.mp.uicore.customview.pulltorefresh.PullToRefreshLayout;
import com.garnedor.mp.uicore.util.AppDialogUtil;
import com.garnedor.mp.uicore.util.KeyboardStateObserver;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ChatLocationChooseActivity extends ChatBaseActivity {

    private EditText search;
    private ImageView delete;
    private MapView mapView;//地图
    private BaiduMap map;
    private ImageView centerImg;
    private ImageView backImg;
    private ListView resultList;
    private ListView searchList;
    private PullToRefreshLayout pullToRefreshLayout;

    /**
     * Rows of the nearby-place list. Each reverse-geocode result refills this list in place, and
     * it is the same list object the result adapter is given.
     */
    private List<PoiInfo> jobAddress = new ArrayList<>();
    /**
     * The place that send uses. setBaseAdater sets it to the first row of each new result, and
     * setSelectP sets it to a tapped row.
     */
    private PoiInfo selectGpsBean;

    private ChatLocationAdapter baiDuAdapter;
    private ChatLocationAdapter searchAdapter;
    private LocationClient mLocationClient;
    private double mCurrLatitude;
    private double mCurrLongitude;
    /**
     * Gate for onMapStatusChangeFinish. Each location fix and moveToCenter set it to true, so the
     * next settled map move reverse-geocodes the center with a GPS entry. The geocode callback
     * clears it, so moves made by setBaseAdater do not start another lookup.
     */
    private boolean isFirstLocation;
    private LatLng mapCenterLatLng;
    /**
     * True once a touch has dragged the map, so a plain tap does not trigger a reverse geocode on
     * release.
     */
    private boolean move = false;

    /**
     * Last GPS fix, used as the center of nearby keyword searches.
     */
    private LatLng latLng;
    private PoiSearch mPoiSearch;
    /**
     * Mirrors the search adapter's accumulated rows, so a click position in searchList indexes
     * into it.
     */
    private List<PoiInfo> searchAddress = new ArrayList<>();
    /**
     * Search hit waiting to be placed at the top of the next reverse-geocode result. It is cleared
     * once used.
     */
    private PoiInfo searchSelectBean;
    /**
     * Index of the last fully loaded search page, with -1 meaning none. search() asks for page +
     * 1, so a new keyword starts at page 0.
     */
    private int page = -1;
    private boolean mIsCurrSearchAction;
    private String mCurrAddrStr;
    private String mCity;
    private GeoCoder mSearch;

    /**
     * Set by onMapLoaded. Together with mLocationClient being non-null, it decides which of the
     * permission callback and the map-loaded callback starts locating.
     */
    private boolean maploaded = false; // 地图加载完成标记

    /**
     * Sets up the Send action and starts the location permission flow. Send begins dimmed and only
     * turns white once a place is selected.
     */
    private void initData() {
        getRightText().setVisibility(View.VISIBLE);
        getRightText().setTextColor(getResources().getColor(R.color.mp_ui_half_white));
        getRightText().setText("发送");
        getRightText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The snapshot is written to external storage, so storage permission is requested
                // before every send.
                requestRuntimePermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        new AfterPermissiom() {
                            @Override
                            public void afterPermission() {
                                onSendAddress();
                            }

                            @Override
                            public void denied(List<String> deniedPermission) {
                                ToastUtil.showShortToast(ChatLocationChooseActivity.this, "请开启存储权限后再试");
                            }
                        });
            }
        });

        // 申请定位权限后进行定位
        requestRuntimePermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new AfterPermissiom() {
                    @Override
                    public void afterPermission() {
                        // Creates mLocationClient. The client is started here only if the map has
                        // already loaded; otherwise onMapLoaded starts it. Either way, whichever
                        // of the two events comes second starts locating.
                        initLocation(); // 百度地图定位功能

                        if (null != mLocationClient && maploaded) {
                            LocationClientOption option = new LocationClientOption();
                            // High-accuracy mode with GPS on, and bd09ll coordinates so fixes
                            // match the Baidu map's own coordinate system.
                            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
                            option.setOpenGps(true);
                            option.setCoorType("bd09ll"); // 百度坐标
                            mLocationClient.setLocOption(option);
                            mLocationClient.start();
                        }
                    }

                    @Override
                    public void denied(List<String> deniedPermission) {
                        ToastUtil.showLongToast(SDKInit.getContext(),
                                getString(R.string.tip_permission_location));
                        // Without location the screen cannot work, so a denial closes the
                        // activity.
                        finish();
                    }
                });
    }

    /**
     * Turns on the my-location layer in FOLLOWING mode at zoom 15 and registers the fix listener.
     * Because the map follows each fix, every fix moves the map, and the resulting status-change
     * finish reverse-geocodes the new center.
     */
    private void initLocation() {
        // 加载进度框显示
        AppDialogUtil.getInstance(this).showProgressDialog("加载中...");

        // 开启定位图层
        map.setMyLocationEnabled(true);

        //构造BitmapDescriptor
        BitmapDescriptor currMark = BitmapDescriptorFactory
                .fromResource(R.mipmap.mp_im_map_location_circle_mark_orangetheme);

        //构造MyLocationConfiguration，配置自定义图标、模式等信息
        MyLocationConfiguration configuration = new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.FOLLOWING, false, currMark);
        // 设置定位图层配置
        map.setMyLocationConfiguration(configuration);

        //设置地图的比例
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomTo(15f);
        map.setMapStatus(mapStatusUpdate);
        //初始化一个位置请求客户端并注册监听，第一次进行获取位置
        mLocationClient = new LocationClient(this);
        mLocationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // Set before the null check, so even an empty callback arms the next map-settle
                // lookup.
                isFirstLocation = true;
                if (bdLocation == null) {
                    return;
                }

                // Old rows are dropped here, but the list view keeps its adapter until
                // setBaseAdater rebuilds it.
                if (jobAddress != null) {
                    jobAddress.clear();
                }

                mCurrLatitude = bdLocation.getLatitude();
                mCurrLongitude = bdLocation.getLongitude();

                // Kept as the search center for search().
                latLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                // 刷新地图当前点
                refreshBaiduMap(mCurrLatitude, mCurrLongitude);
            }
        });
    }

    // 编辑地图上我的位置
    private void refreshBaiduMap(double lat, double lng) {
        // Only updates the my-location marker. Moving the camera is left to the FOLLOWING mode set
        // in initLocation.
        MyLocationData data = new MyLocationData.Builder().latitude(lat)
                .longitude(lng).build();
        //设置定位数据
        map.setMyLocationData(data);
    }

    // 坐标-》地址
    private void getAddressData(LatLng latLng, boolean isGetGPS) {
        // Dims Send while a lookup is in flight. setBaseAdater turns it white again when rows
        // arrive.
        getRightText().setVisibility(View.VISIBLE);
        getRightText().setTextColor(getResources().getColor(R.color.mp_ui_half_white));

        coordinateToAddress(latLng, isGetGPS);
    }

    // 坐标转地址
    private void coordinateToAddress(LatLng location, boolean isGetGPS) {
        // 创建搜索实例
        if (null != mSearch) {
            // Each lookup uses a fresh GeoCoder, and the previous one is destroyed, so only the
            // latest request's listener stays registered.
            mSearch.destroy();
        }
        mSearch = GeoCoder.newInstance();
        // 创建地址信息数据监听
        OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
                if (result != null && result.error != SearchResult.ERRORNO.NO_ERROR) {
                    // 正向地理编码结果不做处理
                }
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                //获取周边poi 信息
                int errorCode = (null != reverseGeoCodeResult
                        && reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) ? 0 : 1;
                // A missing result or POI list becomes an empty list, so setBaseAdater shows its
                // "not found" toast instead of failing.
                List<PoiInfo> baiDu = null != reverseGeoCodeResult ? reverseGeoCodeResult.getPoiList() : null;
                if (null == baiDu) {
                    baiDu = new ArrayList<>();
                }
                // Cleared before setBaseAdater moves the map, so that camera move does not start
                // another reverse geocode.
                if (isFirstLocation) {
                    isFirstLocation = false;
                }

                if (errorCode == 0) {
                    // For a GPS or drag lookup, the formatted address of the point itself is
                    // placed first. It gets a generated uid so the adapter can mark it as checked
                    // like any POI.
                    if (isGetGPS) {
                        PoiInfo poiInfo = new PoiInfo();
                        poiInfo.name = reverseGeoCodeResult.getAddress();
                        poiInfo.setUid(PublicTool.generateGUID());
                        poiInfo.location = reverseGeoCodeResult.getLocation();
                        baiDu.add(0, poiInfo);
                    } else if (null != searchSelectBean) {
                        PoiInfo poiInfo = new PoiInfo();
                        poiInfo.name = searchSelectBean.name;
                        poiInfo.setUid(PublicTool.generateGUID());
                        poiInfo.location = searchSelectBean.getLocation();
                        poiInfo.address = searchSelectBean.getAddress();
                        baiDu.add(0, poiInfo);
                        searchSelectBean = null;
                    }
                }
                setBaseAdater(baiDu);
            }
        };
        mSearch.setOnGetGeoCodeResultListener(listener);
        // 反向地理编码查询
        mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(location));
    }

    /**
     * 点击定位按钮时调用
     */
    public void moveToCenter() {
        // Arms isFirstLocation so the map move below ends in a reverse geocode with a GPS entry.
        // Before any fix, both coordinates are 0.0.
        isFirstLocation = true;
        LatLng mLatng = new LatLng(mCurrLatitude, mCurrLongitude);
        moveMap(mLatng);
    }

    // 实例化poi 搜索服务
    private void initSearch() {
        // Created lazily by the first search() call. The one listener handles every page that is
        // loaded.
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult poiResult) {
                // Every response closes the progress dialog and ends the load-more spinner,
                // including empty ones.
                AppDialogUtil.getInstance(ChatLocationChooseActivity.this).cancelProgressDialogImmediately();
                pullToRefreshLayout.loadmoreSuccess();
                if (poiResult == null || poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                    ToastUtil.showShortToast(ChatLocationChooseActivity.this,
                            "没有找到相应的地点");
                } else {
                    pullToRefreshLayout.setVisibility(View.VISIBLE);
                    pullToRefreshLayout.setRefreshable(false);
                    //搜索结果返回
                    List<PoiInfo> list = poiResult.getAllPoi();
                    // 15 matches pageCapacity in search(). A short page means the last page, so
                    // load-more is turned off. A full page advances page; for example, the first
                    // full response sets page from -1 to 0, and the next load-more asks for
                    // pageNum 1.
                    if (list == null || list.size() < 15) {
                        pullToRefreshLayout.setLoadmoreable(false);
                    } else {
                        page++;
                    }
                    // Appends rather than replaces. afterTextChanged empties the adapter when the
                    // keyword changes.
                    setSearchAdater(list);
                }
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult result) {
                //获取Place 详情页检索结果
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailSearchResult result) {

            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

            }
        });
    }

    // 根据key 检索地址
    private void search() {
        // Called on every text change and on each load-more. It searches around the last fix,
        // nearest first, 15 per page, within radius 10000.
        SoftKeyboardUtil.hideSoftKeyboard(this);
        String key = search.getText().toString().trim();
        if (null == mPoiSearch) {
            initSearch();
        }
        AppDialogUtil.getInstance(this).showProgressDialog("加载中...");
        mPoiSearch.searchNearby(new PoiNearbySearchOption()
                .sortType(PoiSortType.distance_from_near_to_far)
                .location(latLng)
                .radius(10000) // 搜索范围
                .pageCapacity(15) // 每页查询15条数据
                .pageNum(page + 1)
                .keyword(key));
    }

    private void initBackImg(boolean isRefresh) {
        // The selected state marks that the map is centered on the user's position. A drag clears
        // it in the touch listener.
        backImg.setSelected(isRefresh);
    }

    /**
     * Needs a selected place with coordinates. It adds a marker, hides the my-location layer and
     * the center pin so the snapshot shows only the marker, then captures the map 500 ms later so
     * the overlay has time to draw.
     */
    private void onSendAddress() {
        if (null != selectGpsBean && null != selectGpsBean.getLocation()) {
            LatLng mCurrLatLng = selectGpsBean.getLocation();
            // 加载进度框显示
            AppDialogUtil.getInstance(this).showProgressDialog("加载中");
            BitmapDescriptor bd = BitmapDescriptorFactory
                    .fromResource(R.mipmap.mp_im_location_mark);
            MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(mCurrLatLng.latitude,
                    mCurrLatLng.longitude)).icon(bd);

            map.addOverlay(markerOptions);
            map.setMyLocationEnabled(false);
            centerImg.setVisibility(View.GONE);

            mapView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    map.snapshot(new BaiduMap.SnapshotReadyCallback() {
                        @Override
                        public void onSnapshotReady(Bitmap bitmap) {
                            long currentTime = System.currentTimeMillis();
                            // The same timestamp names the file and fills the imageName extra, so
                            // the receiver can match them. A failed save gives an empty imgPath.
                            String imgPath = saveBitmap(bitmap, currentTime);
                            AppDialogUtil.getInstance(ChatLocationChooseActivity.this).cancelProgressDialogImmediately();
                            Intent intent = new Intent();
                            intent.putExtra("imgPath", imgPath);
                            intent.putExtra("longitude", "" + selectGpsBean.getLocation().longitude);
                            // Coordinates are sent as strings under the keys "longitude" and
                            // "LATITUDE", exactly as written here.
                            intent.putExtra("LATITUDE", "" + selectGpsBean.getLocation().latitude);
                            intent.putExtra("name", selectGpsBean.getName());
                            intent.putExtra("detail", selectGpsBean.getAddress());
                            intent.putExtra("imageName", "" + currentTime);
                            setResult(7, intent);
                            finish();
                        }
                    });
                }
            }, 500);
        } else {
            ToastUtil.showShortToast(this, "位置数据有误请重新选择");
        }
    }

    /**
     * Writes the bitmap as a quality-90 JPEG to <DCIM dir for the user>/location/<currTime>.jpg,
     * creating the folder if needed and replacing any file with that name. It returns the path
     * rebuilt from the same parts, or "" if opening or writing the stream fails.
     */
    public String saveBitmap(Bitmap bm, long currTime) {
        String dirPath = FileUtil.getSDCardDCIM(this, SDKInit.getUser());
        // 在根目录生成目录并保存文件
        File dirFile = new File(dirPath + File.separator + "location");
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        File myCaptureFile = new File(dirFile, currTime + ".jpg");
        if (myCaptureFile.exists()) {
            myCaptureFile.delete();
        }

        try {
            FileOutputStream out = new FileOutputStream(myCaptureFile);
            bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return "";
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }

        return dirPath + File.separator + "location" + File.separator + currTime + ".jpg";
    }

    /**
     * 当列表item选中
     *
     * @param position 位置
     */
    private void setSelectP(int position) {
        // The position indexes jobAddress, the list shown by resultList. The matching uid is
        // checked in the adapter so the row shows as selected.
        selectGpsBean = jobAddress.get(position);
        baiDuAdapter.setCheckUid(selectGpsBean.getUid());
        resultList.smoothScrollToPosition(position);
        moveMap(selectGpsBean.getLocation());
    }

    // 移动当前地图位置
    public void moveMap(LatLng latLng) {
        // Animates only the center and keeps the zoom. The status-change finish that follows
        // reverse-geocodes only while isFirstLocation is set.
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(latLng);
        map.animateMapStatus(mapStatusUpdate);
    }

    /**
     * 当查询列表item被点击时
     *
     * @param position 位置
     */
    private void setSearchSelectP(int position) {

        // Hides the search panel and moves to the hit. The lookup that follows places the hit
        // first in the nearby list through searchSelectBean.
        searchSelectBean = searchAddress.get(position);
        pullToRefreshLayout.setVisibility(View.GONE);
        moveMap(searchSelectBean.getLocation());
        // 获取选择地点的详细地址
        getAddressData(searchSelectBean.getLocation(), false);
    }

    private void setSearchAdater(List<PoiInfo> list) {
        // The search adapter and its click listener are created once and reused for later pages
        // and keywords.
        if (null == searchAdapter) {
            searchAdapter = new ChatLocationAdapter(this, "", "");
            searchList.setAdapter(searchAdapter);
            searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    setSearchSelectP(position);
                }
            });
        }
        searchAdapter.addData(list);
        searchAddress = searchAdapter.getDatas();
        mIsCurrSearchAction = false;
    }


    /**
     * Rebuilds the nearby list from a reverse-geocode result. It closes the progress dialog,
     * replaces jobAddress, selects and centers on the first row, installs a new adapter with that
     * row checked, and turns Send white. An empty result leaves the old selection and shows a
     * toast.
     */
    private void setBaseAdater(List<PoiInfo> res) {
        AppDialogUtil.getInstance(this).cancelProgressDialogImmediately();
        jobAddress.clear();

        if (null != res && res.size() > 0) {
            if (mIsCurrSearchAction) {
                moveMap(res.get(0).location);
            }
            jobAddress.addAll(res);
            selectGpsBean = jobAddress.get(0);
            moveMap(selectGpsBean.getLocation());

            baiDuAdapter = new ChatLocationAdapter(this, "", "");
            baiDuAdapter.setDatas(jobAddress);
            resultList.setAdapter(baiDuAdapter);
            resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    setSelectP(position);
                }
            });
            baiDuAdapter.setCheckUid(selectGpsBean.getUid());
            mIsCurrSearchAction = false;
            if (null != selectGpsBean) {
                getRightText().setVisibility(View.VISIBLE);
                getRightText().setTextColor(getResources().getColor(R.color.uicore_white));
            }

        } else {
            ToastUtil.showShortToast(this, "没有找到相应的地点");
        }
    }

    @Override
    public void onBackPressed() {
        // While the search panel is open, back only closes it. Clearing the text resets the page
        // and the data through afterTextChanged. Send's color follows whether a place is still
        // selected, and load-more is turned back on for the next search.
        if (pullToRefreshLayout.getVisibility() == View.VISIBLE) {
            search.setText("");
            getRightText().setVisibility(View.VISIBLE);
            if (null != selectGpsBean) {
                getRightText().setTextColor(getResources().getColor(R.color.uicore_white));
            } else {
                getRightText().setTextColor(getResources().getColor(R.color.mp_ui_half_white));
            }
            pullToRefreshLayout.setVisibility(View.GONE);
            pullToRefreshLayout.setLoadmoreable(true);
        } else {
            // With the panel closed, back first hides an open keyboard and only then leaves the
            // screen.
            if (keboardShow) {
                SoftKeyboardUtil.hideSoftKeyboard(this);
            } else {
                super.onBackPressed();
            }
        }
    }

    // 生命周期管理
    @Override
    protected void onPause() {
        if (null != mapView) {
            mapView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (null != mapView) {
            mapView.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Releases the map, POI search, location client and geocoder that this activity created,
        // before the base class is torn down.
        if (null != mapView) {
            mapView.onDestroy();
            mapView = null;
        }

        if (null != mPoiSearch) {
            mPoiSearch.destroy();
        }
        if (null != mLocationClient) {
            mLocationClient.stop();
        }
        if (null != mSearch) {
            mSearch.destroy();
        }
        super.onDestroy();
    }

    /**
     * Kept current by the KeyboardStateObserver listener set up in initDataView, and read by
     * onBackPressed.
     */
    private boolean keboardShow;


    @Override
    protected void getExras() {

    }

    @Override
    protected boolean onKeyBack() {
        return false;
    }

    @Override
    protected boolean onKeyMenu() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The toolbar style is set before super.onCreate is called.
        setToolbarStyle(ToolbarStyle.TITLE_MIDDLE);
        super.onCreate(savedInstanceState);
        // 显示右侧标题
        showRightTitle(true);
    }

    @Override
    protected int setupDataView() {
        return R.layout.mp_im_activity_location_chat_choose;
    }

    @Override
    protected void initDataView() {
        search = (EditText) findViewById(R.id.edit_searchByNameActivity);
        delete = (ImageView) findViewById(R.id.ima_delete_searchbyname);
        mapView = (MapView) findViewById(R.id.map_baidu);

        // 隐藏地图的第二个子控件（图片或缩放控件）
        View child = mapView.getChildAt(1);
        // Hides the map's second child only when it is an image or zoom control, leaving the
        // layout alone for any other child type.
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }

        // 不显示缩放按钮
        mapView.showZoomControls(false);

        map = mapView.getMap();
        centerImg = (ImageView) findViewById(R.id.iv_map_center);
        backImg = (ImageView) findViewById(R.id.iv_back_location);
        resultList = (ListView) findViewById(R.id.list_searchbyNameActivity);
        // Empty footer views are added to both lists. Footer positions come after the data rows in
        // click callbacks.
        resultList.addFooterView(new View(this));
        searchList = (ListView) findViewById(R.id.lv_search);
        searchList.addFooterView(new View(this));
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.ptr_location_search);
        pullToRefreshLayout.setRefreshable(false);

        initData();

        setTitle("位置");

        pullToRefreshLayout.setOnStartListener(new BasePullToRefresh.OnStartListener() {

            @Override
            public void onStartRefresh(BasePullToRefresh v) {
            }

            @Override
            public void onStartLoadmore(BasePullToRefresh v) {
                // Send is hidden while the search panel is loading more rows. onBackPressed shows
                // it again.
                getRightText().setVisibility(View.GONE);
                search();

            }
        });

        search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit restarts paging at page 0 and empties the old hits. Each non-empty
                // keyword starts a new search at once, with no delay between keystrokes.
                page = -1;
                if (null != searchAdapter) {
                    searchAdapter.setDatas(null);
                }
                // Empty text only hides the clear button. The search panel stays as it is until
                // back is pressed.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    delete.setVisibility(View.GONE);
                    delete.setClickable(false);
                } else {
                    getRightText().setVisibility(View.GONE);
                    pullToRefreshLayout.setVisibility(View.VISIBLE);
                    pullToRefreshLayout.setRefreshable(false);
                    pullToRefreshLayout.setLoadmoreable(true);
                    delete.setVisibility(View.VISIBLE);
                    delete.setClickable(true);
                    search();
                }
            }
        });

        delete.setOnClickListener(new View.OnClickListener() { //清除edit

            @Override
            public void onClick(View v) {
                search.setText("");
            }
        });


        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //移动到我的位置
                moveToCenter();
                // 返回按钮被选中
                initBackImg(true);
            }
        });

        map.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
                Log.i("op", "onMapStatusChangeStart,触发的类型 == " + i);
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // Runs only after a location fix or moveToCenter. Moves caused by drags are
                // handled by the touch listener, and moves made by setBaseAdater are skipped
                // because the flag is cleared.
                if (isFirstLocation) {
                    mapCenterLatLng = mapStatus.target;
                    getAddressData(mapCenterLatLng, true);
                }
            }
        });
        map.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    // On release or cancel after a drag, the new center is reverse-geocoded with a
                    // GPS entry, and the back-to-me button is deselected because the map is no
                    // longer centered on the user.
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (move) {
                            mapCenterLatLng = map.getMapStatus().target;
                            getAddressData(mapCenterLatLng, true);
                            initBackImg(false);
                            move = false;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE: {
                        move = true;
                        break;
                    }

                }
            }
        });
        map.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {

                // Marks the map as ready and starts locating if permission was already granted.
                // Otherwise the permission callback starts it later.
                maploaded = true;
                if (null != mLocationClient) {
                    LocationClientOption option = new LocationClientOption();
                    option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
                    option.setOpenGps(true);
                    option.setCoorType("bd09ll"); // 百度坐标
                    mLocationClient.setLocOption(option);
                    mLocationClient.start();
                }
            }
        });
        KeyboardStateObserver.getKeyboardStateObserver(ChatLocationChooseActivity.this)
                .setKeyboardVisibilityListener(new KeyboardStateObserver.OnKeyboardVisibilityListener() {

                    @Override
                    public void onKeyboardShow() {
                        keboardShow = true;
                    }

                    @Override
                    public void onKeyboardHide() {
                        keboardShow = false;
                    }
                });
    }
}
