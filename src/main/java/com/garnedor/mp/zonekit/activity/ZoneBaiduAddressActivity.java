/*
 * Lets the user pick a nearby place. It asks for fine-location permission, starts Baidu location
 * updates, and reverse-geocodes the first fix into a list led by a "no location" row and the
 * current city. Typing a keyword runs paged nearby POI searches around that fix. The location
 * client, geocoder and POI search are each replaced when restarted and released in onDestroy. The
 * callbacks share latLng, page, localCityPoi and the adapter. Choosing a row returns its
 * description, uid and "lat,lng" with RESULT_OK and finishes the screen.
 */
package com.garnedor.mp.zonekit.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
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
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.utils.GsonUtil;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.sdk.core.utils.log.LogUtil;
import com.garnedor.mp.uicore.base.ToolbarStyle;
import com.garnedor.mp.uicore.customview.HttpNoticeView;
import com.garnedor.mp.uicore.util.AppDialogUtil;
import com.garnedor.mp.zonekit.adapter.ZoneBaiduAddressAdapter;

import java.util.ArrayList;
import java.util.List;

import jxd.eim.nra.R;

public class ZoneBaiduAddressActivity extends ZoneBaseActivity {

    @BindView(R.id.edit_searchByNameActivity)
    EditText search;
    @BindView(R.id.ima_delete_searchbyname)
    ImageView delete;
    @BindView(R.id.refreshLoadmoreLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.http_notice_view)
    HttpNoticeView httpNoticeView;
    @BindView(R.id.list_searchbyNameActivity)
    RecyclerView resultList;

    public LocationClient locationClient = null;
    public BDLocationListener myListener = null;
    private PoiSearch mPoiSearch;
    /**
     * Uid of the caller's current choice, read from the "ADDRESS_ID" extra and handed to the
     * adapter.
     */
    private String checkId;
    private String locatoinDescribe;
    /**
     * Set from the first location fix; until then it is null, so keyword searches toast and stop.
     */
    private LatLng latLng;
    private GeoCoder mSearch;
    /**
     * Row built from the city of the last reverse-geocode result, with uid "local"; its name also
     * prefixes the description of other picked rows.
     */
    PoiInfo localCityPoi;
    /**
     * Keeps the last reverse-geocode list; it is only assigned and logged.
     */
    List<PoiInfo> localCityPoifo;
    /**
     * Lets only the first fix of each getLocation run trigger the reverse geocode, because the
     * client keeps reporting every second.
     */
    private boolean isFirst = true;

    ZoneBaiduAddressAdapter addressAdapter;
    private static final int REQUEST_CODE_REQUEST_PERMISSION = 224;
    /**
     * 搜索起始页
     */
    public static final int START_PAGE = 0;
    /**
     * 搜索对应页面加载数量
     */
    public static final int PAGE_SIZE = 15;
    /**
     * Next page to request on load-more: reset to START_PAGE for each new keyword and increased
     * after each successful page.
     */
    int page = START_PAGE;
    private OnGetPoiSearchResultListener poiListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setToolbarStyle(ToolbarStyle.TITLE_MIDDLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int setupDataView() {
        return com.garnedor.mp.zonekit.R.layout.zone_activity_baidu_address;
    }

    /**
     * 附近地址搜索
     *
     * @param ptCenter 中心点
     * @param page     页数
     * @param key      搜索关键字
     */
    final void searchRoundWithKey(final LatLng ptCenter, final int page, final String key) {
        // Without a fix there is no center to search around, so the user is told and nothing is
        // requested.
        if (ptCenter == null) {
            ToastUtil.showShortToast(ZoneBaiduAddressActivity.this, "当前位置获取失败请检查是否开启位置权限或稍候再试");
            return;
        }
        // Each call replaces the previous search, so only the newest PoiSearch is kept in
        // mPoiSearch.
        if (mPoiSearch != null) {
            mPoiSearch.destroy();
        }
        final PoiSearch poiSearch = PoiSearch.newInstance();
        mPoiSearch = poiSearch;

        poiListener = new OnGetPoiSearchResultListener() {

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult poiDetailResult) {
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailResult) {
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
            }

            @Override
            public void onGetPoiResult(PoiResult result) {
                // Results from a search that has since been replaced are dropped. For example,
                // typing "a" then "ab" starts two searches; a late answer for "a" no longer
                // matches mPoiSearch and cannot overwrite the "ab" list.
                if (poiSearch != mPoiSearch) {
                    return;
                }
                LogUtil.e("自动搜索：" + GsonUtil.getInstance().toJson(result));
                // Inside this listener, page is the parameter captured for this request, not the
                // field. On the first page, a network error or timeout clears the list and shows a
                // retry view that restarts at START_PAGE. On later pages the same errors toast,
                // keep the loaded rows and let the load-more row retry. Any other error stops
                // load-more and shows the empty view on the first page.
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    if (result != null && result.error == SearchResult.ERRORNO.NETWORK_ERROR) {
                        if (page == START_PAGE) {
                            addressAdapter.setNewData(null);
                            showNetErrorView(v -> searchRoundWithKey(ptCenter, START_PAGE, key), "连接失败");
                        } else {
                            addressAdapter.loadMoreFail();
                            ToastUtil.showShortToast(ZoneBaiduAddressActivity.this, "连接失败");
                        }
                    } else if (result != null && result.error == SearchResult.ERRORNO.NETWORK_TIME_OUT) {
                        if (page == START_PAGE) {
                            addressAdapter.setNewData(null);
                            showNetErrorView(v -> searchRoundWithKey(ptCenter, START_PAGE, key), "连接超时");
                        } else {
                            addressAdapter.loadMoreFail();
                            ToastUtil.showShortToast(ZoneBaiduAddressActivity.this, "连接超时");
                        }
                    } else {
                        addressAdapter.setEnableLoadMore(false);
                        if (page == START_PAGE) {
                            addressAdapter.setNewData(null);
                            httpNoticeView.showEmptyView();
                        } else {
                            addressAdapter.loadMoreEnd();
                            ToastUtil.showShortToast(ZoneBaiduAddressActivity.this, "没有更多数据啦");
                        }
                    }
                    return;
                }

                if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                    hideNoticeView();
                    List<PoiInfo> infos = result.getAllPoi();
                    // The first page replaces the whole list, including the reverse-geocode rows;
                    // later pages are appended.
                    if (page == START_PAGE) {
                        addressAdapter.setNewData(infos);
                    } else {
                        addressAdapter.addData(infos);
                    }

                    // A page shorter than PAGE_SIZE is taken as the last one. For example, 15
                    // results keep load-more on; 9 results, or none, end it, passing true only
                    // when this was the first page.
                    if (infos == null || infos.size() < PAGE_SIZE) {
                        addressAdapter.loadMoreEnd(page == START_PAGE);
                    } else {
                        addressAdapter.setEnableLoadMore(true);
                        addressAdapter.loadMoreComplete();
                    }
                    // The field is increased, not the captured parameter, so after page 0 succeeds
                    // the next load-more asks for page 1.
                    ZoneBaiduAddressActivity.this.page++;
                    return;
                }
            }
        };
        mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
        // Nearest places first, within radius 3000 of the center, PAGE_SIZE per page; page numbers
        // count from START_PAGE, which is 0.
        PoiNearbySearchOption op = new PoiNearbySearchOption().keyword(key)
                .sortType(PoiSortType.distance_from_near_to_far)
                .location(ptCenter)
                .radius(3000)
                .pageCapacity(PAGE_SIZE)
                .pageNum(page);
        mPoiSearch.searchNearby(op);
    }

    /**
     * Restarts location. It resets isFirst so the next fix is geocoded again, opens a progress
     * dialog that only the reverse-geocode callback closes, and stops any earlier client before
     * building a new one. It runs after permission is granted and as the retry from a
     * reverse-geocode error.
     */
    public void getLocation() {
        isFirst = true;
        AppDialogUtil.getInstance(ZoneBaiduAddressActivity.this)
                .showProgressDialog("加载中...");
        if (locationClient != null) {
            locationClient.stop();
        }
        myListener = new MyLocationListenner();
        locationClient = new LocationClient(getApplicationContext());
        locationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        //可选，设置定位模式，默认高精度
        //LocationMode.Hight_Accuracy：高精度；
        //LocationMode. Battery_Saving：低功耗；
        //LocationMode. Device_Sensors：仅使用设备；
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setOpenGps(true);
        //可选，设置返回经纬度坐标类型，默认gcj02
        //gcj02：国测局坐标；
        //bd09ll：百度经纬度坐标；
        //bd09：百度墨卡托坐标；
        //海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标
        option.setCoorType("bd09ll");
        //可选，设置发起定位请求的间隔，int类型，单位ms
        //如果设置为0，则代表单次定位，即仅定位一次，默认为0
        //如果设置非0，需设置1000ms以上才有效
        option.setScanSpan(1000);
        // The options must be set before start for them to apply to this run.
        locationClient.setLocOption(option);
        //开始定位
        locationClient.start();
    }

    private class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix leaves isFirst set, so a later non-null fix can still start the reverse
            // geocode.
            if (location == null) {

                ToastUtil.showShortToast(ZoneBaiduAddressActivity.this, "定位失败");
                return;
            }
            if (isFirst) {
                isFirst = false;
                latLng = new LatLng(location.getLatitude(), location.getLongitude());
                searchRound(latLng);
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    @Override
    protected void getExras() {
        // Both extras describe the caller's current selection and are passed to the adapter in
        // initAdapter.
        checkId = getIntent().getStringExtra("ADDRESS_ID");
        locatoinDescribe = getIntent().getStringExtra("locationDescribe");
    }

    @Override
    protected void initDataView() {
        setTitle("所在位置");
        // The adapter must exist before the text watcher and the location flow start, since their
        // callbacks write into addressAdapter.
        hideNoticeView();
        initAdapter();
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String key = s.toString()
                        .trim();
                // Clearing the text hides the delete button but does not search again; the current
                // list stays as it is, and loads no more pages.
                if (TextUtils.isEmpty(key)) {
                    delete.setVisibility(View.GONE);
                    delete.setClickable(false);
                    addressAdapter.setEnableLoadMore(false);
                    return;
                } else {
                    delete.setVisibility(View.VISIBLE);
                    delete.setClickable(true);
                    // A new keyword starts again from the first page, so its result replaces the
                    // list instead of being appended.
                    page = START_PAGE;
                    searchRoundWithKey(latLng, page, s.toString());
                }
            }
        });
        delete.setOnClickListener(v -> {
            // Setting empty text fires afterTextChanged with an empty key, which hides this button
            // again.
            search.setText("");
        });
        requestLocationPermission();
    }

    private void requestLocationPermission() {
        // Below Android M, location permission is granted at install time, so location starts at
        // once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkCallPhonePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
            if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                // The answer arrives in onRequestPermissionsResult under
                // REQUEST_CODE_REQUEST_PERMISSION.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_REQUEST_PERMISSION);
            } else {
                getLocation();
                return;
            }
        } else {
            getLocation();
        }
    }

    private void initAdapter() {
        addressAdapter = new ZoneBaiduAddressAdapter();
        addressAdapter.setCheckUid(checkId);
        addressAdapter.setLocatoinDescribe(locatoinDescribe);
        addressAdapter.addFooterView(new View(this));
        addressAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        resultList.setLayoutManager(new LinearLayoutManager(SDKInit.getContext()));
        addressAdapter.bindToRecyclerView(resultList);
        addressAdapter.disableLoadMoreIfNotFullPage();
        addressAdapter.setPreLoadNumber(PAGE_SIZE);
        // Load-more continues the current keyword, using the field page that the last successful
        // search advanced.
        addressAdapter.setOnLoadMoreListener(() -> searchRoundWithKey(latLng, page, search.getText().toString()), resultList);
        // Stays off until a keyword search returns a full page.
        addressAdapter.setEnableLoadMore(false);
        addressAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (adapter != null) {
                PoiInfo info = (PoiInfo) adapter.getData()
                        .get(position);
                String content = info.getName();
                LatLng location = info.getLocation();
                Intent intent = new Intent();
                // The city row returns just the city name.
                if (!TextUtils.isEmpty(info.getUid()) && "local".equals(info.getUid())) {
                    intent.putExtra("locationDescribe", content);
                } else {
                    // Other rows are prefixed with the city, as in "City · Name". The "noAddress"
                    // row also takes this branch, and its location is sent as "0.0,0.0".
                    if (localCityPoi != null && !TextUtils.isEmpty(localCityPoi.name)) {
                        intent.putExtra("locationDescribe", localCityPoi.name + " · " + content);
                    } else {
                        intent.putExtra("locationDescribe", content);
                    }
                }
                intent.putExtra("ADDRESS_ID", info.getUid());
                // Sent as one string, "latitude,longitude".
                intent.putExtra("location", location.latitude + "," + location.longitude);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        swipeRefreshLayout.setEnabled(false);
    }

    @Override
    protected void onDestroy() {
        // The location client, the POI search and the geocoder are each released here, since each
        // is created on demand and may still be live.
        if (locationClient != null) {
            locationClient.stop();
        }
        if (mPoiSearch != null) {
            mPoiSearch.destroy();
        }
        if (mSearch != null) {
            mSearch.destroy();
        }
        super.onDestroy();
    }

    /**
     * 附近地址搜索
     *
     * @param ptCenter 中心点
     */
    private void searchRound(LatLng ptCenter) {
        if (ptCenter == null) {
            ToastUtil.showShortToast(ZoneBaiduAddressActivity.this, "当前位置获取失败请检查是否开启位置权限或稍候再试");
            return;
        }
        if (mSearch != null) {
            mSearch.destroy();
        }
        mSearch = GeoCoder.newInstance();
        OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // Cleared on every result, so a city from an earlier run cannot remain when this
                // one fails or has no city.
                localCityPoi = null;
                List<PoiInfo> poiInfos = null;
                // A network error or timeout shows a retry view that restarts location through
                // getLocation; any other error shows the empty view. In both cases the list below
                // is still built.
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    if (result != null && result.error == SearchResult.ERRORNO.NETWORK_ERROR) {
                        showNetErrorView(v -> getLocation(), "连接失败");
                    } else if (result != null && result.error == SearchResult.ERRORNO.NETWORK_TIME_OUT) {
                        showNetErrorView(v -> getLocation(), "连接失败");
                    } else {
                        httpNoticeView.showEmptyView();
                    }
                } else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                    String locationCity = result.getAddressDetail().city;
                    if (!TextUtils.isEmpty(locationCity)) {
                        if (localCityPoi == null) {
                            localCityPoi = new PoiInfo();
                        }
                        localCityPoi.name = locationCity;
                        localCityPoi.location = result.getLocation();
                        localCityPoi.uid = "local";
                    }
                    poiInfos = result.getPoiList();
                }
                // On error the list starts empty, so the user still gets the "no location" row.
                if (poiInfos == null) {
                    poiInfos = new ArrayList<>();
                }
                if (localCityPoi != null) {
                    // The city goes in first and the "no location" row is then put in front of it.
                    // For example, a city with 4 POIs gives 6 rows: no location, city, then the 4
                    // POIs.
                    poiInfos.add(0, localCityPoi);
                }

                PoiInfo noAddressInfo = new PoiInfo();
                noAddressInfo.name = "不显示位置";
                noAddressInfo.location = new LatLng(0, 0);
                noAddressInfo.uid = "noAddress";
                poiInfos.add(0, noAddressInfo);

                localCityPoifo = poiInfos;
                LogUtil.e("张三：" + GsonUtil.getInstance().toJson(localCityPoifo));
                addressAdapter.setNewData(poiInfos);
                // The reverse-geocode list is a single batch, so load-more stays off until a
                // keyword search returns a full page.
                addressAdapter.setEnableLoadMore(false);
                httpNoticeView.hide();
                AppDialogUtil.getInstance(ZoneBaiduAddressActivity.this)
                        .cancelProgressDialogImmediately();
            }

            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
            }
        };
        mSearch.setOnGetGeoCodeResultListener(listener);
        ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
        reverseGeoCodeOption.location(ptCenter);
        mSearch.reverseGeoCode(reverseGeoCodeOption);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_REQUEST_PERMISSION:
                // Empty results, as when the request is interrupted, count as a denial; without
                // permission the screen closes.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getLocation();
                } else {
                    ToastUtil.showLongToast(this, getString(com.garnedor.mp.zonekit.R.string.tip_permission_location));
                    finish();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected boolean onKeyMenu() {
        return false;
    }

    @Override
    protected boolean onKeyBack() {
        return false;
    }
}
