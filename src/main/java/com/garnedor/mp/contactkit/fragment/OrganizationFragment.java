/*
 * Browses the organization tree as a paged, pull-to-refresh list, with a horizontal breadcrumb
 * above it whose root entry has an empty id, the same id that marks the top level. Tapping an
 * organization row adds it to the breadcrumb and loads it. Tapping a breadcrumb entry removes the
 * entries after it and loads that one. A CONTACT_ORGANIZE_BACK event loads the last entry left
 * after the breadcrumb adapter's back step. Every load goes through getData, which shares the
 * paging state and a request sequence counter, so a newer request makes the responses to older
 * ones be ignored.
 */
package com.garnedor.mp.contactkit.fragment;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.garnedor.mp.contactkit.R;
import com.garnedor.mp.contactkit.adapter.OrganizationAdapter;
import com.garnedor.mp.contactkit.adapter.OrganizationNameAdapter;
import com.garnedor.mp.sdk.contact.client.ContactClient;
import com.garnedor.mp.sdk.core.bean.OrganiseBean;
import com.garnedor.mp.sdk.core.bean.RosterBean;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.net.error.MPError;
import com.garnedor.mp.sdk.core.net.http.exception.ApiException;
import com.garnedor.mp.sdk.core.net.model.PageDTO;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.core.utils.event.MessageEventSDK;
import com.garnedor.mp.uicore.base.MPBaseFragment;
import com.garnedor.mp.uicore.comm.PageInfo;
import com.garnedor.mp.uicore.comm.UICoreConst;
import com.garnedor.mp.uicore.util.AppDialogUtil;
import com.garnedor.mp.uicore.util.event.MessageEvent;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/contact/organizefragment")
public class OrganizationFragment extends MPBaseFragment {

    @BindView(R.layout.mp_uicore_toolbar)
    RecyclerView rvOrganizationList;
    @BindView(R.layout.plugin_item_comment_product)
    RecyclerView rvOrganizationInfo;

    OrganizationAdapter organizationAdapter;

    @BindView(R.layout.view_data_error)
    SwipeRefreshLayout srlRefresh = null;
    private OrganizationNameAdapter organizationNameAdapter;
    /**
     * An empty id marks the top level; orgId starts there, and isInFirstPage compares against it.
     */
    private String firstPageOrgId = "";
    private String orgId = firstPageOrgId;
    PageInfo pageInfo;
    /**
     * Bumped by each getData call; callbacks compare their captured value, so only the newest
     * response touches the list.
     */
    private int requestSeq;
    private boolean isFirst = true;
    public final String PAGE_SIZE = "20";

    @Override
    protected int setupDataView() {
        return R.layout.mp_contact_fragment_oranization;
    }

    /**
     * Adds the root breadcrumb entry. The null check means the adapter and its click listener are
     * created once, and initDataView calls this only on the first build, so the root entry is
     * added once.
     */
    private void initOrganizationName() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvOrganizationInfo.setLayoutManager(linearLayoutManager);
        OrganiseBean organiseBean = new OrganiseBean();
        organiseBean.setOrgID("");
        organiseBean.setOrgName(this.getString(R.string.mp_contact_total));
        if (organizationNameAdapter == null) {
            organizationNameAdapter = new OrganizationNameAdapter();
            organizationNameAdapter.setOnItemClickListener((adapter, view, position) -> {
                List<OrganiseBean> organiseBeanL = organizationNameAdapter.getData();
                if (organiseBeanL != null) {
                    // The clicked entry's id becomes the current organization before the reload.
                    orgId = organiseBeanL.get(position).getOrgID();
                }
                pageInfo.reset();
                getData(orgId, true);
                rvOrganizationInfo.scrollToPosition(position);
                if (organiseBeanL != null) {
                    // drop the breadcrumb entries after the clicked one
                    for (int i = organiseBeanL.size() - 1; i > position; i--) {
                        organiseBeanL.remove(organiseBeanL.get(i));
                    }
                    organizationNameAdapter.notifyDataSetChanged();
                }

            });

        }
        rvOrganizationInfo.setAdapter(organizationNameAdapter);
        organizationNameAdapter.addData(organiseBean);
        organizationNameAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initDataView() {
        // The paging state and the list adapter are rebuilt on each view build, but the first
        // request and the breadcrumb root are set up only on the first build.
        pageInfo = new PageInfo();
        initAdapter();
        srlRefresh.setOnRefreshListener(() -> refresh());
        if (isFirst) {
            getData(orgId, true);
            initOrganizationName();
            isFirst = false;

        }
    }

    private void initAdapter() {
        organizationAdapter = new OrganizationAdapter();
        organizationAdapter.setNewData(null);
        rvOrganizationList.setLayoutManager((new LinearLayoutManager(SDKInit.getContext())));
        organizationAdapter.bindToRecyclerView(rvOrganizationList);
        organizationAdapter.disableLoadMoreIfNotFullPage();
        // Load-more triggers when the list is 20 rows from its end and fetches the current page
        // without the progress dialog.
        organizationAdapter.setPreLoadNumber(Integer.valueOf(PAGE_SIZE));
        organizationAdapter.setOnLoadMoreListener(() -> loadMore());
    }

    private void loadMore() {
        getData(orgId, false);
    }

    /**
     * Pull-to-refresh goes back to the first page of the current organization and shows the swipe
     * spinner rather than the progress dialog.
     */
    public void refresh() {
        organizationAdapter.setEnableLoadMore(false);
        pageInfo.reset();
        getData(orgId, false);
    }

    /**
     * isShowProcess only decides whether onStart shows the progress dialog. It is true for
     * navigation (the first load, row taps, breadcrumb taps, back events) and false for refresh
     * and load-more.
     */
    public void getData(String orgId, boolean isShowProcess) {
        organizationAdapter.setEnableLoadMore(false);
        final int seq = ++requestSeq;
        ContactClient.getInstance().getContactList(orgId, PAGE_SIZE, pageInfo.page + "", new ResultCallback<PageDTO<OrganiseBean>>() {
            @Override
            public void onStart() {
                if (isShowProcess) {
                    AppDialogUtil.getInstance(getActivity()).showProgressDialog("加载中");
                }


            }

            @Override
            public void onSuccess(PageDTO<OrganiseBean> pageInfo) {
                if (seq != requestSeq) {
                    return;
                }
                srlRefresh.setRefreshing(false);
                organizationAdapter.setEnableLoadMore(true);
                List<OrganiseBean> organiseBeanList = pageInfo == null ? null : pageInfo.getList();
                boolean hasData = organiseBeanList != null && organiseBeanList.size() > 0;
                List<RosterBean> rosterBeanList = hasData ? organiseBeanList.get(0).getUsers() : null;
                // Only the first list element is read; its child organizations and users make up
                // the page.
                List<OrganiseBean> organiseBeans = hasData ? organiseBeanList.get(0).getOrgs() : null;
                if (organiseBeanList != null && organiseBeanList.size() > 0 && rosterBeanList != null && rosterBeanList.size() > 0) {
                    // remember each user's modify time
                    for (RosterBean users : rosterBeanList) {
                        PublicTool.getSharedPreferences(getActivity(), "", UICoreConst.HANDERSPNAME).putStringValue(users.getUserID(), users.getModifyTime());
                    }
                }
                // A raw list, because organization rows and user rows share one adapter, with the
                // organizations first.
                List contactBeans = new ArrayList<>();
                List<OrganiseBean> org = organiseBeans == null ? new ArrayList<>() : organiseBeans;
                List<RosterBean> rosterBeans = rosterBeanList == null ? new ArrayList<>() : rosterBeanList;
                contactBeans.addAll(org);
                contactBeans.addAll(rosterBeans);
                // The first page replaces the rows and may show the empty view; later pages are
                // appended.
                if (OrganizationFragment.this.pageInfo.isFirstPage()) {
                    organizationAdapter.setNewData(contactBeans);
                    if (contactBeans.isEmpty()) {
                        showEmptyView();
                    }
                } else {
                    organizationAdapter.addData(contactBeans);
                }
                // For example, 5 organizations and 15 users give 20 rows and call
                // loadMoreComplete. At the top level, where orgId is "", loadMoreEnd is called
                // whatever the count.
                if (contactBeans.size() >= Integer.valueOf(PAGE_SIZE) && !"".equals(orgId)) {
                    organizationAdapter.loadMoreComplete();
                } else {
                    organizationAdapter.loadMoreEnd();
                }
                // Registers the organization-row click callback again after each successful load.
                freshData(!OrganizationFragment.this.pageInfo.isFirstPage());
                setHttpNoticeViewVisiblility(false);
                AppDialogUtil.getInstance(getActivity()).cancelProgressDialogImmediately();

                // Advanced only on success, and only after isFirstPage was read above, so a failed
                // load leaves the page unchanged for the retry.
                OrganizationFragment.this.pageInfo.nextPage();
            }

            @Override
            public void onError(Exception error) {
                if (seq != requestSeq) {
                    return;
                }
                srlRefresh.setRefreshing(false);
                organizationAdapter.setEnableLoadMore(true);
                organizationAdapter.loadMoreFail();
                // A no-connection ApiException shows the network error view; any other failure
                // shows the data error view. Both retry through refresh.
                if (error instanceof ApiException) {
                    if (((ApiException) error).getCode() == MPError.NET_NO_CONNECT_ERROR.getCode()) {
                        showNetErrorView(v -> refresh(), "网络错误");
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

    final void freshData(boolean isNotFirstPage) {
        // A tapped organization row becomes the current organization: it is appended to the
        // breadcrumb and its first page is loaded with the progress dialog. A null bean is
        // ignored.
        organizationAdapter.setOrangizationClickReturn(organiseBean -> {
            if (organiseBean != null) {
                orgId = organiseBean.getOrgID();
                organizationNameAdapter.addData(organiseBean);
                organizationNameAdapter.notifyDataSetChanged();
                pageInfo.reset();
                getData(orgId, true);
            }
        });

    }

    public String getOrgId() {
        return orgId;
    }

    /**
     * True while the current organization is the top level, whose id is empty.
     */
    public boolean isInFirstPage() {
        return firstPageOrgId.equals(orgId);
    }

    @Override
    protected void receiveEvent(MessageEventSDK event) {
        if (event != null) {
            if (event.eventType == MessageEvent.CONTACT_ORGANIZE_BACK) {
                // The adapter's back step runs first, so the entry then left last in the
                // breadcrumb is the one to load.
                organizationNameAdapter.back();
                List<OrganiseBean> organiseBeanList = organizationNameAdapter.getData();
                if (organiseBeanList != null && organiseBeanList.size() > 0) {
                    OrganiseBean temp = organiseBeanList.get(organiseBeanList.size() - 1);
                    // The page is reset even when no load follows.
                    pageInfo.reset();
                    // At the top level nothing is reloaded. Otherwise the last entry's id is
                    // requested and then stored as orgId; getData takes the id as its argument, so
                    // the order of these two lines does not change the request.
                    if (!firstPageOrgId.equals(orgId)) {
                        getData(temp.getOrgID(), true);
                        orgId = temp.getOrgID();
                    }
                }
            }
        }
    }
}
