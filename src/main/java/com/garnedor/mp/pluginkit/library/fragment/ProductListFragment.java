/*
 * Shows a paged, pull-to-refresh list of product entries loaded with business ID "J_C_0001", 15
 * rows per page, filtered by the "bid" argument. onCreateView inflates the layout, wires the pull
 * listener, reads the argument and requests page 1. Refresh and load-more both go through getData.
 * Its success callback stores the page and sort direction, passes the direction to a hosting
 * ProductActivity, and either replaces the rows and rebuilds the adapter (page 1) or appends them
 * and notifies. typeID has to be read before the first request because it is sent as a parameter.
 */
package com.garnedor.mp.pluginkit.library.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.garnedor.mp.pluginkit.R;
import com.garnedor.mp.pluginkit.customview.DispatchListView;
import com.garnedor.mp.pluginkit.library.activity.ProductActivity;
import com.garnedor.mp.pluginkit.library.adapter.ProductListAdapter;
import com.garnedor.mp.pluginkit.library.bean.ProductBean;
import com.garnedor.mp.sdk.core.callback.HttpCallback;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.net.MPHttpClient;
import com.garnedor.mp.sdk.core.net.model.PageDTO;
import com.garnedor.mp.sdk.core.net.model.Request;
import com.garnedor.mp.sdk.core.utils.GsonUtil;
import com.garnedor.mp.uicore.customview.pulltorefresh.BasePullToRefresh;
import com.garnedor.mp.uicore.customview.pulltorefresh.PullToRefreshLayout;
import com.garnedor.mp.uicore.util.AppDialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * 产品库新闻列表
 *
 */
public class ProductListFragment extends BaseZoneFragment {
    /**
     * Root view inflated in onCreateView; initView looks up its children, so it must be set first.
     */
    private View mView;
    private boolean isShow;
    private PullToRefreshLayout mPtr_zone_list;
    private DispatchListView mLv_zone_list;
    /**
     * Last page loaded successfully, 1-based; load-more asks for page + 1, and onError uses it to
     * choose between the refresh and load-more failure states.
     */
    private int page = 1;
    /**
     * Rows shown by the adapter. Page 1 replaces the list object; later pages append to it in
     * place, which the adapter sees through notifyDataSetChanged.
     */
    private List<ProductBean> datas;
    private ProductListAdapter mRecordProductListAdapter;
    private String typeID;
    /**
     * Sort direction (true means descending), reused by refresh and load-more so every page keeps
     * the same order.
     */
    private boolean desc = true;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = LayoutInflater.from(getActivity()).inflate(R.layout.plugin_fragment_record_product_list, null);
        initView();
        getExtras();
        // The first load is always page 1 in the current direction.
        getData("1", "", desc);
        return mView;
    }

    /**
     * isShow turns true when the fragment becomes visible and is cleared in onPause.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isShow = true;
        }
    }

    private void initView() {
        mPtr_zone_list = mView.findViewById(R.id.ptr_zone_list);
        mLv_zone_list = mView.findViewById(R.id.lv_zone_list);
        initListener();
    }

    private void initListener() {
        mPtr_zone_list.setOnStartListener(new BasePullToRefresh.OnStartListener() {
            @Override
            public void onStartRefresh(BasePullToRefresh pullToRefreshLayout) {
                getData("1", null, desc);
            }

            @Override
            public void onStartLoadmore(BasePullToRefresh pullToRefreshLayout) {
                // The next page is requested. The counter moves forward only once the response
                // succeeds.
                getData((page + 1) + "", null, desc);
            }
        });
    }


    /**
     * Changes the base for the next load-more (page + 1) and the state onError reports.
     */
    public void setPage(int page) {
        this.page = page;
    }

    /**
     * page must parse as an integer, because the callbacks run Integer.parseInt on it.
     */
    public void getData(String page, final String id, final boolean desc) {
        Request request = new Request(getActivity());
        request.setBusinessID("J_C_0001");
        // Two sort keys, SHOWORDER then CREATETIME, both in the same direction, sent as a JSON
        // array in the second parameter.
        List<Map<String, String>> orders = new ArrayList<>();
        Map<String, String> order = new HashMap<>();
        order.put("field", "SHOWORDER");
        order.put("SC", desc ? "DESC" : "ASC");
        orders.add(order);
        Map<String, String> order2 = new HashMap<>();
        order2.put("field", "CREATETIME");
        order2.put("SC", desc ? "DESC" : "ASC");
        orders.add(order2);
        // Positional parameters: empty string, sort JSON, typeID, page size, page, user uid.
        List<String> params = new ArrayList<>();
        params.add("");
        params.add(GsonUtil.getInstance().toJson(orders));
        params.add(typeID);
        params.add("15");
        params.add(page);
        params.add(SDKInit.getUser().getUid());
        request.setParams(params);
        MPHttpClient.getInstance().post(request, new HttpCallback<PageDTO<ProductBean>>() {
            @Override
            public void onStart() {
                AppDialogUtil.getInstance(getActivity()).showProgressDialog("加载中");

            }

            @Override
            public void onSuccess(PageDTO<ProductBean> pageDTO) {
                AppDialogUtil.getInstance(getActivity()).cancelProgressDialogImmediately();
                // The direction is kept only on success, so a failed request leaves the previous
                // order in place.
                ProductListFragment.this.desc = desc;
                FragmentActivity activity = getActivity();
                if (activity != null && activity instanceof ProductActivity) {
                    ProductActivity productActivity = (ProductActivity) activity;
                    productActivity.setDesc(desc);
                    productActivity.initRightImageResource();
                }
                // The page counter advances only here, from the requested page.
                ProductListFragment.this.page = Integer.parseInt(page);
                final List<ProductBean> bases = pageDTO.getList();
                if (Integer.parseInt(page) == 1) {//如果是首页就直接赋值
                    datas = bases;
                    mPtr_zone_list.refreshSuccess();
                } else {//非首页则添加到列表里面
                    datas.addAll(bases);
                    mPtr_zone_list.loadmoreSuccess();
                }
                // A short page marks the end. For example, 15 rows keep load-more on and 7 turn it
                // off, while a final page of exactly 15 leads to one more request that comes back
                // short.
                if (bases.size() < 15) {
                    mPtr_zone_list.setLoadmoreable(false);
                } else {
                    mPtr_zone_list.setLoadmoreable(true);
                }
                // Page 1 rebuilds the adapter because datas now points to a new list, and scrolls
                // back to the top.
                if(mRecordProductListAdapter != null && ProductListFragment.this.page != 1){
                    mRecordProductListAdapter.notifyDataSetChanged();
                }else {
                    mRecordProductListAdapter = new ProductListAdapter(getActivity(), datas);
                    mLv_zone_list.setAdapter(mRecordProductListAdapter);
                    mLv_zone_list.setSelection(0);
                }

            }

            @Override
            public void onError(Exception e) {
                AppDialogUtil.getInstance(getActivity()).cancelProgressDialogImmediately();
                if (Integer.parseInt(page) == 1) {
                    mPtr_zone_list.refreshFailed();
                } else {
                    mPtr_zone_list.loadmoreFailed();
                }
                // Calls the base class handler directly, skipping this class's override so the
                // pull state is not marked failed twice.
                ProductListFragment.super.onError(e);
            }
        });
    }

    /**
     * Picks the failure state from the stored page rather than from a request, then defers to the
     * base handler.
     */
    @Override
    protected void onError(Throwable throwable) {
        // page is 1 while only the first page is shown, so a failure then is reported as a
        // failed refresh.
        if (page == 1) {
            mPtr_zone_list.refreshFailed();
        } else {
            mPtr_zone_list.loadmoreFailed();
        }
        super.onError(throwable);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void getExtras() {
        // Throws if no arguments were set.
        typeID = getArguments().getString("bid");
    }

    @Override
    public void onPause() {
        super.onPause();
        isShow = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Sets the direction for the next refresh or load-more; a successful response overwrites it
     * with the direction that was requested.
     */
    public void setDesc(boolean desc) {
        this.desc = desc;
    }
}
