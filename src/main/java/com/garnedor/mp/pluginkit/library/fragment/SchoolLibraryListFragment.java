/*
 * Shows a paged, pull-to-refresh list of library books loaded with business ID "J_W_0008", 15 rows
 * per page, filtered by the "bid" argument. onCreateView inflates the layout, wires the pull
 * listener, reads the argument and requests page 1. getData's success callback stores the page and
 * sort direction, passes the direction to a hosting SchoolLibraryActivity, and then replaces the
 * rows and rebuilds the adapter (page 1) or appends them and notifies. Unlike the refresh path,
 * load-more leaves the page counter alone until a response succeeds.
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
import com.garnedor.mp.pluginkit.library.activity.SchoolLibraryActivity;
import com.garnedor.mp.pluginkit.library.adapter.SchoolLibraryListAdapter;
import com.garnedor.mp.pluginkit.library.bean.LibraryBean;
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
 * 图书馆图书列表
 *
 */
public class SchoolLibraryListFragment extends BaseZoneFragment {
    private View mView;
    private boolean isShow;
    private PullToRefreshLayout mPtr_zone_list;
    private DispatchListView mLv_zone_list;
    /**
     * Last page requested by refresh or loaded successfully; load-more asks for page + 1, and
     * onError uses it to choose the failure state.
     */
    private int page = 1;
    /**
     * Rows shared with the adapter. Page 1 replaces the list object and later pages append to it.
     */
    private List<LibraryBean> datas;
    private SchoolLibraryListAdapter mSchoolLibraryListAdapter;
    /**
     * Sort direction (true means descending), reused by refresh and load-more.
     */
    private boolean desc = true;


    private String typeID;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = LayoutInflater.from(getActivity()).inflate(R.layout.plugin_fragment_school_library, null);
        initView();
        getExtras();
        getData("1",  "", desc);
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
        mPtr_zone_list =  mView.findViewById(R.id.ptr_zone_list);
        mLv_zone_list = mView.findViewById(R.id.lv_zone_list);
        initListener();

    }

    private void initListener() {
        mPtr_zone_list.setOnStartListener(new BasePullToRefresh.OnStartListener() {
            @Override
            public void onStartRefresh(BasePullToRefresh pullToRefreshLayout) {
                // The counter is reset before the request, so a failed refresh still leaves page
                // at 1.
                page = 1;
                getData(page + "", null, desc);
            }

            @Override
            public void onStartLoadmore(BasePullToRefresh pullToRefreshLayout) {
                // The next page is requested, and the field is advanced only by a successful
                // response.
                getData((page + 1) + "", null, desc);
            }
        });
    }


    /**
     * Changes the base for the next load-more and the state onError reports.
     */
    public void setPage(int page) {
        this.page = page;
    }

    /**
     * page must parse as an integer, because both callbacks run Integer.parseInt on it.
     */
    public void getData(String page,  final String id, final boolean desc) {
        Request request = new Request(getActivity());
        request.setBusinessID("J_W_0008");
        // Sort keys SHOWORDER then CREATETIME, both in the same direction, serialized into the
        // second parameter.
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
        MPHttpClient.getInstance().post(request, new HttpCallback<PageDTO<LibraryBean>>() {
            @Override
            public void onStart() {
                AppDialogUtil.getInstance(getActivity()).showProgressDialog("加载中");

            }

            @Override
            public void onSuccess(PageDTO<LibraryBean> pageDTO) {
                // The direction is stored only after a successful response.
                SchoolLibraryListFragment.this.desc = desc;
                FragmentActivity activity = getActivity();
                if (activity != null && activity instanceof SchoolLibraryActivity) {
                    SchoolLibraryActivity schoolLibraryActivity = (SchoolLibraryActivity) activity;
                    schoolLibraryActivity.setDesc(desc);
                    schoolLibraryActivity.initRightImageResource();
                }
                SchoolLibraryListFragment.this.page = Integer.parseInt(page);
                final List<LibraryBean> bases = pageDTO.getList();

                if (Integer.parseInt(page) == 1) {
                    datas = bases;
                    mPtr_zone_list.refreshSuccess();
                } else {
                    datas.addAll(bases);
                    mPtr_zone_list.loadmoreSuccess();
                }
                // Fewer than 15 rows ends paging. For example, 9 rows turn load-more off.
                if (bases.size() < 15) {
                    mPtr_zone_list.setLoadmoreable(false);
                } else {
                    mPtr_zone_list.setLoadmoreable(true);
                }
                // Page 1 needs a new adapter because datas was replaced; the adapter also receives
                // typeID.
                if(mSchoolLibraryListAdapter != null && SchoolLibraryListFragment.this.page != 1){
                    mSchoolLibraryListAdapter.notifyDataSetChanged();
                }else {
                    mSchoolLibraryListAdapter = new SchoolLibraryListAdapter(getActivity(), datas,typeID);
                    mLv_zone_list.setAdapter(mSchoolLibraryListAdapter);
                    mLv_zone_list.setSelection(0);
                }
                // The progress dialog shown in onStart is dismissed only after the list is
                // updated.
                AppDialogUtil.getInstance(getActivity()).cancelProgressDialogImmediately();
            }

            @Override
            public void onError(Exception e) {
                // Handles the failure here by marking the matching pull state and closing the
                // dialog.
                if (Integer.parseInt(page) == 1) {
                    mPtr_zone_list.refreshFailed();
                } else {
                    mPtr_zone_list.loadmoreFailed();
                }
                AppDialogUtil.getInstance(getActivity()).cancelProgressDialogImmediately();
            }
        });
    }

    /**
     * Picks the failure state from the stored page, then defers to the base handler.
     */
    @Override
    protected void onError(Throwable throwable) {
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
        // Throws if no arguments were set; typeID is sent with every request and passed to the
        // adapter.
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
     * Sets the direction for the next request; a successful response overwrites it with the
     * direction that was requested.
     */
    public void setDesc(boolean desc) {
        this.desc = desc;
    }
}
