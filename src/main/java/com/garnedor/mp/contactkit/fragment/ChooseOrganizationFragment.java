/*
 * Shows one level of an organisation tree as a paged list, with sub-organisations first and then
 * people. The user can tick people into the host activity's selection adapter, or open a
 * sub-organisation by pushing a new instance of this fragment. initDataView reads the arguments
 * once, builds the adapter and sends the first getData. Swipe-to-refresh resets pageInfo and
 * reloads, while the adapter's load-more hook calls getData for the next page. Each getData bumps
 * requestSeq so that only the newest response touches the list, and pageInfo advances only after a
 * page succeeds. Clicks act only when the host is ChoosePersonActivity or AddContactActivity.
 */
package com.garnedor.mp.contactkit.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garnedor.mp.contactkit.R;
import com.garnedor.mp.contactkit.activity.AddContactActivity;
import com.garnedor.mp.contactkit.activity.ChoosePersonActivity;
import com.garnedor.mp.contactkit.adapter.ChooseOrganizationAdapter;
import com.garnedor.mp.sdk.contact.client.ContactClient;
import com.garnedor.mp.sdk.core.bean.ChoosePersonParamsBean;
import com.garnedor.mp.sdk.core.bean.MultiItemEntity;
import com.garnedor.mp.sdk.core.bean.OrganiseBean;
import com.garnedor.mp.sdk.core.bean.RosterBean;
import com.garnedor.mp.sdk.core.bean.UserInfoBean;
import com.garnedor.mp.sdk.core.bean.contact.ContactType;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.net.error.MPError;
import com.garnedor.mp.sdk.core.net.http.exception.ApiException;
import com.garnedor.mp.sdk.core.net.model.PageDTO;
import com.garnedor.mp.uicore.base.BackHandleHelper;
import com.garnedor.mp.uicore.base.MPBaseActivity;
import com.garnedor.mp.uicore.base.MPBaseFragment;
import com.garnedor.mp.uicore.comm.PageInfo;
import com.garnedor.mp.uicore.util.AppDialogUtil;

import java.util.ArrayList;
import java.util.List;

public class ChooseOrganizationFragment extends MPBaseFragment implements MPBaseFragment.FragmentBackHandler {

    /**
     * Organisation whose children are listed. An empty id marks the top level, and at the top
     * level load-more is ended after every response.
     */
    private String orgId;
    ChooseOrganizationAdapter chooseOrganizationAdapter;
    private RecyclerView rvOrganizationList;
    SwipeRefreshLayout srlChooseList;
    private String roomid;
    /**
     * Makes initDataView read arguments, build the adapter and send the first request only on its
     * first call.
     */
    private boolean isFirst = true;
    ChoosePersonParamsBean paramsBean;
    private String fragmentTitle;
    /**
     * Kept as a string because getContactList takes it that way. It is parsed with Integer.valueOf
     * for the preload count and for the full-page check.
     */
    public final String PAGE_SIZE= "20"; // 每次加载条数
    /**
     * Page cursor shared by refresh, loadMore and the callbacks. It is reset before a reload and
     * advanced only in onSuccess.
     */
    PageInfo pageInfo = new PageInfo();
    /**
     * Counter of issued requests. Each callback compares its captured value with this one, so a
     * response that finishes after a newer request (for example a load-more overtaken by a
     * refresh) is dropped.
     */
    private int requestSeq;

    /**
     * Packs the arguments that initDataView reads back. Item clicks also use it to build a child
     * level that carries the same roomID and params bean.
     */
    public static ChooseOrganizationFragment newInstance(String orgId, String fragmentTitle, String roomID, ChoosePersonParamsBean paramsBean) {
        Bundle args = new Bundle();
        args.putString("orgId", orgId);
        args.putString("title", fragmentTitle);
        args.putString("roomID", roomID);
        args.putSerializable("selectedpeopleparambean", paramsBean);
        ChooseOrganizationFragment fragment = new ChooseOrganizationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Load-more is switched off before the cursor is reset, so the adapter cannot fire another
     * page request while the reload is in flight.
     */
    public void refresh() {
        chooseOrganizationAdapter.setEnableLoadMore(false);
        pageInfo.reset();
        getData(orgId);
    }

    @Override
    protected int setupDataView() {
        return R.layout.mp_contact_fragment_choose_list;
    }

    @Override
    protected void initDataView() {
        rvOrganizationList = (RecyclerView) findViewById(R.id.list_listdatafragment);
        srlChooseList = (SwipeRefreshLayout) findViewById(R.id.refreshLoadmoreLayout);
        // With no arguments at all, the strings fall back to empty and a fresh params bean is
        // used. If arguments exist but a key is missing, the values come from the Bundle getters
        // instead.
        if (isFirst) {
            orgId = getArguments() == null ? "" : getArguments().getString("orgId");
            fragmentTitle = getArguments() == null ? "" : getArguments().getString("title");
            roomid = getArguments() == null ? "" : getArguments().getString("roomID", "");
            paramsBean = getArguments() == null ? new ChoosePersonParamsBean() : (ChoosePersonParamsBean) getArguments().getSerializable("selectedpeopleparambean");
            pageInfo.reset();
            // The adapter must exist before getData, which calls setEnableLoadMore on it straight
            // away.
            initAdapter();
            setListener();
            srlChooseList.setOnRefreshListener(() -> refresh());
            getData(orgId);
            isFirst = false;
        }
    }

    /**
     * Creates the adapter with the shared params bean and starts it empty. The preload number
     * equals the page size, so the adapter asks for the next page while up to a page of rows is
     * still ahead of the end.
     */
    private void initAdapter() {
        chooseOrganizationAdapter = new ChooseOrganizationAdapter(paramsBean);
        chooseOrganizationAdapter.setNewData(null);

        rvOrganizationList.setLayoutManager(new LinearLayoutManager(SDKInit.getContext()));
        chooseOrganizationAdapter.bindToRecyclerView(rvOrganizationList);
        chooseOrganizationAdapter.disableLoadMoreIfNotFullPage();
        chooseOrganizationAdapter.setPreLoadNumber(Integer.valueOf(PAGE_SIZE));
        chooseOrganizationAdapter.setOnLoadMoreListener(this::loadMore);

        rvOrganizationList.setAdapter(chooseOrganizationAdapter);
    }

    /**
     * Reuses getData. The page number comes from pageInfo, which the previous onSuccess has
     * already advanced.
     */
    private void loadMore() {
        getData(orgId);
    }

    protected void setListener() {
        // Person rows toggle a check mark and mirror it into the host's selection adapter.
        // Organisation rows open a child level.
        chooseOrganizationAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // 0 为人员，1 为组织
                if (chooseOrganizationAdapter.getItemViewType(position) == ContactType.CONTACT_TYPE_ROSTER) {
                    RosterBean item = (RosterBean) adapter.getItem(position);
                    // isSelected here means the row is locked. When adding group members, a row is
                    // locked if the person is already a member, is the current user (unless
                    // choosing oneself is allowed), or is in the bean's selectedUsers. In any
                    // other mode, existing friends are locked.
                    Boolean isSelected = false;
                    if (TextUtils.equals(paramsBean.getActionType(), "ACTION_ADD_GROUP_MEMBER")) {
                        isSelected = item.isGroupMember();
                        if (!paramsBean.isChooseMyself() && !isSelected && item.getUserID().equals(SDKInit.getUser().getUid())) {
                            isSelected = true;
                        }
                        if (!isSelected && paramsBean.getSelectedUsers() != null) {
                            for (UserInfoBean bean : paramsBean.getSelectedUsers()) {
                                if (bean.getUserid().equals(item.getUserID())) {
                                    isSelected = true;
                                    break;
                                }
                            }
                        }
                    } else {
                        isSelected = item.isFriends();
                    }

                    // An unlocked row flips isChecked and adds or removes a UserInfoBean built
                    // from the roster item in the host's adapter. The whole list is then redrawn
                    // to show the new check state.
                    if (!isSelected) {
                        FragmentActivity activity = getActivity();
                        if (activity instanceof ChoosePersonActivity) {
                            ChoosePersonActivity chooseActivity = (ChoosePersonActivity) activity;
                            if (item.isChecked()) {
                                chooseActivity.getAddMemberAdapter().deleteData(UserInfoBean.parseFromRosterBean(item));
                                item.setChecked(false);
                                chooseOrganizationAdapter.notifyDataSetChanged();
                            } else {
                                chooseActivity.getAddMemberAdapter().addData(UserInfoBean.parseFromRosterBean(item));
                                item.setChecked(true);
                                chooseOrganizationAdapter.notifyDataSetChanged();
                            }
                        } else if (activity instanceof AddContactActivity) {
                            AddContactActivity chooseActivity = (AddContactActivity) activity;
                            if (item.isChecked()) {
                                chooseActivity.getAddMemberAdapter().deleteData(UserInfoBean.parseFromRosterBean(item));
                                item.setChecked(false);
                                chooseOrganizationAdapter.notifyDataSetChanged();
                            } else {
                                chooseActivity.getAddMemberAdapter().addData(UserInfoBean.parseFromRosterBean(item));
                                item.setChecked(true);
                                chooseOrganizationAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } else if (chooseOrganizationAdapter.getItemViewType(position) == ContactType.CONTACT_TYPE_ORGANISE) {
                    // The child level takes the organisation name as its title and inherits roomid
                    // and paramsBean, so the same lock rules apply all the way down the tree.
                    OrganiseBean item = (OrganiseBean) adapter.getItem(position);
                    String fragmentTitle = item.getOrgName();
                    ChooseOrganizationFragment fragment = newInstance(item.getOrgID(), fragmentTitle, roomid, paramsBean);
                    FragmentActivity activity = getActivity();
                    if (activity instanceof ChoosePersonActivity) {
                        ChoosePersonActivity chooseActivity = (ChoosePersonActivity) activity;
                        chooseActivity.addFragment(fragment, fragmentTitle);

                    } else if (activity instanceof AddContactActivity) {
                        AddContactActivity chooseActivity = (AddContactActivity) activity;
                        chooseActivity.addFragment(fragment, fragmentTitle);
                    }
                }
            }
        });
    }

    /**
     * Hides the right title button until a response shows whether this level holds people. The
     * orgId parameter shadows the field, and every caller passes the field.
     */
    public void getData(String orgId) {
        chooseOrganizationAdapter.setEnableLoadMore(false);
        FragmentActivity activity = getActivity();
        if (activity instanceof MPBaseActivity) {
            MPBaseActivity activity1 = (MPBaseActivity) activity;
            activity1.showRightTitle(false);
        }

        // 请求人员列表type为1
        int type = 1;
        if (TextUtils.equals(paramsBean.getActionType(), "ACTION_ADD_GROUP_MEMBER")) {
            // 添加群成员时type为2
            type = 2;
        }
        // Number captured for this request, so the callbacks can tell whether a newer request has
        // replaced it.
        final int seq = ++requestSeq;
        ContactClient.getInstance().getContactList(orgId, PAGE_SIZE, pageInfo.page + "", type, roomid, new ResultCallback<PageDTO<OrganiseBean>>() {
            @Override
            public void onStart() {
                // The blocking dialog appears only for the first page, which includes refreshes.
                // Later pages rely on the adapter's load-more footer.
                if (pageInfo.isFirstPage()) {
                    AppDialogUtil.getInstance(getActivity()).showProgressDialog("加载中...");
                }
            }

            @Override
            public void onSuccess(PageDTO<OrganiseBean> data) {
                // Stale response: leave the list, the cursor and the dialog to the newer request.
                if (seq != requestSeq) {
                    return;
                }
                srlChooseList.setRefreshing(false);
                chooseOrganizationAdapter.setEnableLoadMore(true);
                // Uses the activity captured when the request was issued. The choose-all button is
                // shown, if the params allow it, only when the first returned entry carries at
                // least one user.
                if (activity instanceof MPBaseActivity) {
                    MPBaseActivity activity1 = (MPBaseActivity) activity;
                    if (data != null && data.getList() != null && !data.getList().isEmpty() && data.getList().get(0) != null
                            && data.getList().get(0).getUsers() != null && data.getList().get(0).getUsers().size() > 0) {
                        activity1.showRightTitle(paramsBean.isShowChooseAllBtn());
                    } else {
                        activity1.showRightTitle(false);
                    }
                }

                // Only element 0 of the page list is read. Its orgs and users are this level's
                // children, and any missing list becomes empty. Organisations come before people,
                // so 3 orgs and 5 users give 8 rows with the orgs at positions 0 to 2.
                List<OrganiseBean> list = data == null ? null : data.getList();
                OrganiseBean first = list == null || list.isEmpty() ? null : list.get(0);
                List<RosterBean> users = first == null ? null : first.getUsers();
                List<OrganiseBean> orgs = first == null ? null : first.getOrgs();
                List<MultiItemEntity> orgAndPersonList = new ArrayList<>();
                orgAndPersonList.addAll(orgs == null ? new ArrayList<OrganiseBean>() : orgs);
                orgAndPersonList.addAll(users == null ? new ArrayList<RosterBean>() : users);
                // The first page replaces the data and shows the empty view when no rows came
                // back; later pages append. After that, load-more stays open only when a full page
                // arrived below the top level: 20 rows with a non-empty orgId keep it open, while
                // 19 rows or an empty orgId end it.
                if (pageInfo.isFirstPage()) {
                    chooseOrganizationAdapter.setNewData(orgAndPersonList);
                    if (orgAndPersonList.size() < 1) {
                        showEmptyView();
                    }
                }else {
                    chooseOrganizationAdapter.addData(orgAndPersonList);
                }

                // 加载更多
                if (orgAndPersonList.size() >= Integer.valueOf(PAGE_SIZE) && !"".equals(orgId)) {
                    // 完整的加载一页
                    // 允许继续加载
                    chooseOrganizationAdapter.loadMoreComplete();
                } else {
                    // 不满一页
                    chooseOrganizationAdapter.loadMoreEnd();
                }
                AppDialogUtil.getInstance(getActivity()).cancelProgressDialogImmediately();
                // The cursor advances only here, so a failed page is requested again with the same
                // page number.
                pageInfo.nextPage();
            }

            @Override
            public void onError(Exception ex) {
                // Stale failures are ignored as well. Otherwise load-more is re-enabled and marked
                // failed so the footer can retry. A no-connection ApiException shows the network
                // error view and any other error shows the data error view, each retrying through
                // refresh.
                if (seq != requestSeq) {
                    return;
                }
                srlChooseList.setRefreshing(false);
                chooseOrganizationAdapter.setEnableLoadMore(true);
                chooseOrganizationAdapter.loadMoreFail();
                if (ex instanceof ApiException) {
                    ApiException apiException = (ApiException) ex;
                    if (apiException.getCode() == MPError.NET_NO_CONNECT_ERROR.getCode()) {
                        showNetErrorView(view -> ChooseOrganizationFragment.this.refresh(), "网络错误");
                    } else {
                        showDataErrorView(view -> ChooseOrganizationFragment.this.refresh());
                    }
                } else {
                    showDataErrorView(view -> ChooseOrganizationFragment.this.refresh());
                }

                AppDialogUtil.getInstance(getActivity()).cancelProgressDialogImmediately();
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        // Back handling is left entirely to BackHandleHelper with this fragment.
        return BackHandleHelper.handleBackPress(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public String getOrgId() {
        return orgId;
    }

    public ChooseOrganizationAdapter getChooseOrganizationAdapter() {
        return chooseOrganizationAdapter;
    }

    public String getFragmentTitle() {
        return fragmentTitle;
    }

    /**
     * Returns a new list of only the person rows currently in the adapter, in display order, with
     * organisation rows skipped.
     */
    public List<RosterBean> getUsers() {
        List<RosterBean> rosterBeanList = new ArrayList<>();
        for (MultiItemEntity bean :
                chooseOrganizationAdapter.getData()) {
            if (bean.getItemType() == ContactType.CONTACT_TYPE_ROSTER) {
                rosterBeanList.add((RosterBean) bean);
            }
        }
        return rosterBeanList;
    }
}
