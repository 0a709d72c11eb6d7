/*
 * Shows one organization's contents as a paged, pull-to-refresh list: its sub-organizations first,
 * then its users, both taken from the first element of each page that the contact client returns.
 * newInstance stores the organization id and title as arguments. initDataView reads them, binds
 * the adapter and sends the first request. getData sends the current page number, and its
 * callbacks check a sequence counter so that only the latest request updates the list. The page
 * counter advances only after a successful response, and refresh, load-more and the error-view
 * retries all go back through getData.
 */
package com.garnedor.mp.contactkit.fragment;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garnedor.mp.contactkit.R;
import com.garnedor.mp.contactkit.adapter.TopContactAdapter;
import com.garnedor.mp.sdk.contact.client.ContactClient;
import com.garnedor.mp.sdk.core.bean.OrganiseBean;
import com.garnedor.mp.sdk.core.bean.RosterBean;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.net.error.MPError;
import com.garnedor.mp.sdk.core.net.http.exception.ApiException;
import com.garnedor.mp.sdk.core.net.model.PageDTO;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.uicore.base.BackHandleHelper;
import com.garnedor.mp.uicore.base.MPBaseFragment;
import com.garnedor.mp.uicore.comm.PageInfo;
import com.garnedor.mp.uicore.comm.UICoreConst;
import com.garnedor.mp.uicore.util.AppDialogUtil;

import java.util.ArrayList;
import java.util.List;

public class ListDataFragment extends MPBaseFragment  implements MPBaseFragment.FragmentBackHandler{
    SwipeRefreshLayout srlRefresh;
    private RecyclerView rvOrganizationList;
    TopContactAdapter topContactAdapter;
    PageInfo pageInfo = new PageInfo();
    /**
     * Incremented by every getData call; a callback whose captured value no longer matches belongs
     * to a superseded request and is dropped.
     */
    private int requestSeq;
    private boolean isFirst = true;
    private String orgId;
    private String titleString;
    /**
     * Sent to the server as the page size, and parsed back to an int for the adapter's preload and
     * full-page checks.
     */
    public final String PAGE_SIZE = "20";
    /**
     * If the arguments are missing when the view is built, orgId and title fall back to empty
     * strings.
     */
    public static ListDataFragment newInstance(String orgId,String title){
        ListDataFragment  fragment =  new ListDataFragment();
        Bundle bundle = new Bundle();
        bundle.putString("orgId",orgId);
        bundle.putString("title",title);
        fragment.setArguments(bundle);
        return  fragment;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int setupDataView() {
        return R.layout.mp_contact_fragment_list_data;
    }
    private void initAdapter(){
        topContactAdapter = new TopContactAdapter();
        topContactAdapter.setNewData(null);
        rvOrganizationList.setLayoutManager((new LinearLayoutManager(SDKInit.getContext())));
        topContactAdapter.bindToRecyclerView(rvOrganizationList);
        // Load-more fires when the list is within 20 rows of its end, because the preload number
        // equals the page size, and it fetches the current page.
        topContactAdapter.disableLoadMoreIfNotFullPage();
        topContactAdapter.setPreLoadNumber(Integer.valueOf(PAGE_SIZE));
        topContactAdapter.setOnLoadMoreListener(() -> loadMore());
    }
    private void loadMore(){
        getData(orgId);
    }
    public void refresh(){
        // Load-more is turned off while the counter goes back to the first page, so the next
        // response replaces the list instead of appending to it.
        topContactAdapter.setEnableLoadMore(false);
        pageInfo.reset();
        getData(orgId);
    }
    public void getData(String orgId) {
        topContactAdapter.setEnableLoadMore(false);
        // Capturing a fresh number here means that if a refresh starts while a load-more is still
        // in flight, the older callback sees a newer requestSeq and returns.
        final int seq = ++requestSeq;
        // The callback's parameter is also called pageInfo, so inside it the paging state is
        // reached as ListDataFragment.this.pageInfo.
        ContactClient.getInstance().getContactList(orgId, PAGE_SIZE,pageInfo.page+"",  new ResultCallback<PageDTO<OrganiseBean>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(PageDTO<OrganiseBean> pageInfo) {
                if (seq != requestSeq) {
                    return;
                }
                srlRefresh.setRefreshing(false);
                topContactAdapter.setEnableLoadMore(true);
                List<OrganiseBean> organiseBeanList = pageInfo == null ? null : pageInfo .getList();
                boolean hasData = organiseBeanList != null && organiseBeanList.size() > 0;
                // Only the first list element is read; its child organizations and users make up
                // the page.
                List<RosterBean> rosterBeanList = hasData ? organiseBeanList.get(0).getUsers() : null;
                List<OrganiseBean> organiseBeans = hasData ? organiseBeanList.get(0).getOrgs() : null;
                if (organiseBeanList != null && organiseBeanList.size() > 0&&rosterBeanList!=null&&rosterBeanList.size() > 0) {
                    // remember each user's modify time
                    for(RosterBean users : rosterBeanList){
                        PublicTool.getSharedPreferences(getActivity(),"", UICoreConst.HANDERSPNAME).putStringValue(users.getUserID(),users.getModifyTime());
                    }
                }
                // A raw list, because it mixes OrganiseBean and RosterBean rows, with the
                // organizations added before the users.
                List contactBeans = new ArrayList<>();
                List<OrganiseBean> org = organiseBeans == null ?new ArrayList<>():organiseBeans;
                List<RosterBean> rosterBeans =  rosterBeanList == null ?new ArrayList<>():rosterBeanList;
                contactBeans.addAll(org);
                contactBeans.addAll(rosterBeans);
                // The first page replaces the adapter contents and may show the empty view; later
                // pages are appended.
                if (ListDataFragment.this.pageInfo.isFirstPage()) {
                    topContactAdapter.setNewData(contactBeans);
                    if(contactBeans.isEmpty()){
                        showEmptyView();
                    }
                } else {
                    topContactAdapter.addData(contactBeans);
                }
                // Another page is offered only when the combined row count reaches the page size
                // and orgId is not empty. For example, 12 organizations plus 8 users give 20 rows
                // and call loadMoreComplete; 12 plus 7 gives 19 and calls loadMoreEnd, as does any
                // count when orgId is "".
                if (contactBeans.size() >= Integer.valueOf(PAGE_SIZE) && !"".equals(orgId)) {
                    topContactAdapter.loadMoreComplete();
                } else {
                    topContactAdapter.loadMoreEnd();
                }
                AppDialogUtil.getInstance(getActivity()).cancelProgressDialogImmediately();
                // This runs last, after the isFirstPage check above has chosen between replacing
                // and appending; on error it is skipped, so a retry asks for the same page.
                ListDataFragment.this.pageInfo.nextPage();
            }

            @Override
            public void onError(Exception error) {
                if (seq != requestSeq) {
                    return;
                }
                srlRefresh.setRefreshing(false);
                topContactAdapter.setEnableLoadMore(true);
                topContactAdapter.loadMoreFail();
                // A no-connection ApiException gets the network error view. Other ApiException
                // codes and any other exception get the data error view. Both retry through
                // refresh, starting again from the first page.
                if (error instanceof ApiException) {
                    if (((ApiException) error).getCode() == MPError.NET_NO_CONNECT_ERROR.getCode()) {
                        showNetErrorView(v -> refresh(),"网络错误");
                    } else {
                        showDataErrorView(v -> refresh());
                    }
                } else {
                    showDataErrorView(v -> refresh());
                }
                AppDialogUtil.getInstance(getActivity()).cancelProgressDialogImmediately();
            }
        });

    }
    public String getOrgId() {
        return orgId;
    }
    public String getTitleString(){
        return titleString;
    }
    /**
     * Back presses are passed to BackHandleHelper together with the ContactFrameFragment instance,
     * and the helper's result is returned.
     */
    @Override
    public boolean onBackPressed() {
        return BackHandleHelper.handleBackPress(ContactFrameFragment.getInstance());
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
    @Override
    protected void initDataView() {
        rvOrganizationList = (RecyclerView) findViewById(R.id.list_listdatafragment);
        srlRefresh = (SwipeRefreshLayout) findViewById(R.id.refreshLoadmoreLayout);
        // Page state, the adapter and the first request come with every view, but the arguments
        // are read only on the first build.
        pageInfo = new PageInfo();
        initAdapter();
        srlRefresh.setOnRefreshListener(() -> refresh());
        if (isFirst) {
            orgId = getArguments() == null ? "" : getArguments().getString("orgId");
            titleString = getArguments() == null ? "" : getArguments().getString("title");
            isFirst = false;
        }
        // Runs on every view build, using the orgId kept from the first build.
        getData(orgId);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }
}
