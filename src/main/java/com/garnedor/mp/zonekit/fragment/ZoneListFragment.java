/*
 * Shows a paged list of zone items for the department and type ids taken from the fragment
 * arguments, loading PAGE_SIZE items per request through ZoneClient and feeding the results into
 * ZoneListAdapter. A refresh resets pageInfo and reloads the first page; it runs on swipe, on
 * resume while ZoneConst.ISCHANGED is set, and on a ZONE_REGET_LIST event. The adapter's load-more
 * hook requests the following pages. Each request bumps requestId, so only the newest response's
 * callbacks touch the list. Tapping a row opens ZoneDetailActivity and stores the row index, so a
 * later ZONE_NOTIFY_POSITION event can put the updated bean back in that row.
 */
package com.garnedor.mp.zonekit.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garnedor.mp.sdk.core.bean.zone.ZoneBean;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.net.error.MPError;
import com.garnedor.mp.sdk.core.net.http.exception.ApiException;
import com.garnedor.mp.sdk.core.net.model.MobileUser;
import com.garnedor.mp.sdk.core.net.model.PageDTO;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.sdk.core.utils.event.MessageEventSDK;
import com.garnedor.mp.sdk.core.utils.log.LogUtil;
import com.garnedor.mp.sdk.zone.client.ZoneClient;
import com.garnedor.mp.uicore.base.MPBaseFragment;
import com.garnedor.mp.uicore.comm.PageInfo;
import com.garnedor.mp.uicore.customview.watermark.WaterMarkTextUtil;
import com.garnedor.mp.uicore.util.AppDialogUtil;
import com.garnedor.mp.uicore.util.event.MessageEvent;
import com.garnedor.mp.zonekit.R;
import com.garnedor.mp.zonekit.R2;
import com.garnedor.mp.zonekit.activity.ZoneDetailActivity;
import com.garnedor.mp.zonekit.adapter.ZoneListAdapter;
import com.garnedor.mp.zonekit.adapter.ZoneListDiffCallback;
import com.garnedor.mp.zonekit.constant.ZoneConst;
import com.garnedor.mp.zonekit.view.TouchRecyclerView;

import java.util.List;

public class ZoneListFragment extends MPBaseFragment {
    /**
     * Items per request; it is also the preload distance and the count below which a page is
     * treated as the last one.
     */
    public static final int PAGE_SIZE = 15;
    TouchRecyclerView rvZoneList;
    ZoneListAdapter zoneListAdapter;
    SwipeRefreshLayout srlZoneList;
    /**
     * Chooses setNewData for the first first-page result, then diff-based updates for later
     * first-page results.
     */
    boolean isFirstIn = true;
    /**
     * Set when the fragment becomes visible to the user and cleared in onPause; it only decides
     * whether the loading dialog may appear.
     */
    boolean isVisible;
    PageInfo pageInfo = new PageInfo();
    /**
     * Each request increments this counter, and callbacks compare their captured copy against it
     * to drop stale responses.
     */
    private int requestId;
    private String deptId;
    private String typeId;
    private long lastClickTime = 0l;
    private final int CLICK_TIME = 1000;
    /**
     * Static, so it is shared by every instance; receiveEvent replaces the bean at this index.
     */
    public static int currentClickedPosition;

    @BindView(R2.id.water_mark_view)
    View waterMarkView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Fragment arguments must be supplied, since getExtras reads the deptID and typeID strings
        // from getArguments() directly.
        getExtras();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int setupDataView() {
        return R.layout.zone_fragment_zone_list;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void initDataView() {
        srlZoneList = (SwipeRefreshLayout) findViewById(R.id.srl_zone_list);
        rvZoneList = (TouchRecyclerView) findViewById(R.id.lv_zone_list);
        // The adapter must exist before initListener attaches the load-more listener, and refresh
        // uses both views.
        initAdapter();
        initListener();
        refresh(true);
    }

    private void initAdapter() {
        zoneListAdapter = new ZoneListAdapter();

        zoneListAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        // Passing false makes the alpha animation play each time a row appears, not only the first
        // time.
        zoneListAdapter.isFirstOnly(false);
        rvZoneList.setLayoutManager(new LinearLayoutManager(SDKInit.getContext()));
        zoneListAdapter.bindToRecyclerView(rvZoneList);

        zoneListAdapter.disableLoadMoreIfNotFullPage();
        // Load-more fires once the user scrolls to within this many items of the end.
        zoneListAdapter.setPreLoadNumber(PAGE_SIZE);

        zoneListAdapter.setOnItemClickListener((adapter, view, position) -> {
            // A click within CLICK_TIME of the last accepted click is ignored.
            if (isFastClick()) {
                return;
            }
            startZoneDetailActivity(zoneListAdapter.getData().get(position));
            // Kept for receiveEvent, which writes the edited bean back at this index.
            currentClickedPosition = position;
        });
    }

    private void startZoneDetailActivity(ZoneBean zoneBean) {
        Intent intent = new Intent(getActivity(), ZoneDetailActivity.class);
        intent.putExtra("ZONE_DETAIL_BEAN", zoneBean);
        getActivity().startActivity(intent);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only sets the flag; hiding the fragment does not clear it, onPause does.
        if (isVisibleToUser) {
            isVisible = true;
        }
    }

    private void addWaterMarkBg() {
        WaterMarkTextUtil waterMarkTextUtil = new WaterMarkTextUtil();
        // The current user's name is the watermark text.
        waterMarkTextUtil.setWaterMarkTextBg(waterMarkView, SDKInit.getContext(), SDKInit.getUser().getName());
    }

    private void initListener() {
        srlZoneList.setOnRefreshListener(() -> refresh(false));
        // Load-more asks for pageInfo's current page, which only onSuccess advances.
        zoneListAdapter.setOnLoadMoreListener(() -> loadMore(), rvZoneList);
    }

    private void refresh(boolean needShowLoadDialog) {
        // Back to the first page, so onSuccess replaces the list instead of appending.
        pageInfo.reset();
        // Stops a load-more from starting while the refresh is in flight.
        zoneListAdapter.setEnableLoadMore(false);
        getData(needShowLoadDialog);
    }

    private void loadMore() {
        getData(false);
    }

    public void getData(boolean needShowLoadDialog) {
        zoneListAdapter.setEnableLoadMore(false);
        MobileUser user = SDKInit.getUser();
        // Example: if a refresh starts request 3 while load-more request 2 is pending, request 2's
        // callbacks return early because requestId is now 3.
        final int currentRequestId = ++requestId;
        ZoneClient.getInstance().getZoneList(typeId,
                deptId,
                PAGE_SIZE + "",
                pageInfo.page + "",
                new ResultCallback<PageDTO<ZoneBean>>() {

                    @Override
                    public void onStart() {
                        ZoneListAdapter.isPraising = true;
                        // The dialog appears only for a first-page load that asked for it while
                        // the fragment is visible.
                        if (isVisible && pageInfo.isFirstPage() && needShowLoadDialog)
                            AppDialogUtil.getInstance(getActivity())
                                    .showProgressDialog("加载中");
                    }

                    @Override
                    public void onSuccess(PageDTO<ZoneBean> resultData) {
                        if (currentRequestId != requestId) {
                            return;
                        }
                        hideNoticeView();
                        srlZoneList.setRefreshing(false);
                        zoneListAdapter.setEnableLoadMore(true);
                        // Saves the server's lastTime under "lastZoneTime" in preferences kept per
                        // company and per user.
                        updateZoneLastTime(resultData, user);
                        List<ZoneBean> pageData = resultData.getList();
                        // A null list counts as zero items.
                        int pageSize = pageData == null ? 0 : pageData.size();
                        if (pageInfo.isFirstPage()) {
                            // Clears the change flag so that onResume does not refresh again.
                            ZoneConst.ISCHANGED = false;
                            if (isFirstIn) {
                                zoneListAdapter.setNewData(pageData);
                                isFirstIn = false;
                            } else {
                                // Diffs the old rows against the new first page, so only changed
                                // rows are redrawn.
                                ZoneListDiffCallback diffCallback = new ZoneListDiffCallback(pageData);
                                zoneListAdapter.setNewDiffData(diffCallback);
                            }
                            if (pageData == null || pageData.size() == 0) {
                                showEmptyView();
                            }
                        } else {
                            if (pageData != null && pageSize > 0) {
                                zoneListAdapter.addData(pageData);
                            }
                        }
                        // Example: with PAGE_SIZE 15, a page of 9 items ends load-more, and a page
                        // of 15 leaves it open. isFirstPage is checked before nextPage, so a short
                        // first page passes true.
                        if (pageSize < PAGE_SIZE) {
                            zoneListAdapter.loadMoreEnd(pageInfo.isFirstPage());
                        } else {
                            zoneListAdapter.loadMoreComplete();
                        }
                        AppDialogUtil.getInstance(getActivity()).cancelProgressDialog();
                        ZoneListAdapter.isPraising = false;
                        // The page advances only on success, so after a failure the next load-more
                        // asks for the same page again.
                        pageInfo.nextPage();
                    }

                    @Override
                    public void onError(Exception exception) {
                        if (currentRequestId != requestId) {
                            return;
                        }
                        srlZoneList.setRefreshing(false);
                        zoneListAdapter.setEnableLoadMore(true);
                        // Marks load-more as failed, so the user can retry that page from the list
                        // footer.
                        zoneListAdapter.loadMoreFail();
                        // With no rows on screen, a full-page error view with a retry is shown: a
                        // network error view when there is no connection, a data error view
                        // otherwise.
                        if (zoneListAdapter == null || zoneListAdapter.getData() == null || zoneListAdapter.getData().size() < 1) {
                            if (exception instanceof ApiException) {
                                if (((ApiException) exception).getCode() == MPError.NET_NO_CONNECT_ERROR.getCode()) {
                                    showNetErrorView(view -> getData(true), "网络错误");
                                } else {
                                    showDataErrorView(view -> getData(true));
                                }
                            } else {
                                showDataErrorView(view -> getData(true));
                            }
                        } else {
                            // With rows on screen, they are kept and only a toast shows the
                            // message, or fallback text when the message is empty.
                            if (zoneListAdapter.getData() != null && zoneListAdapter.getData().size() > 0) {
                                ToastUtil.showShortToast(getActivity(), TextUtils.isEmpty(exception.getMessage()) ? "网络错误" : exception.getMessage());
                            } else {
                                showNetErrorView(view -> getData(true), TextUtils.isEmpty(exception.getMessage()) ? "网络错误" : exception.getMessage());
                            }
                        }
                        // The dialog is cancelled and isPraising is reset on both the success and
                        // the error path of the current request.
                        AppDialogUtil.getInstance(getActivity()).cancelProgressDialog();
                        ZoneListAdapter.isPraising = false;
                    }
                });
    }

    final void updateZoneLastTime(PageDTO<ZoneBean> resultData, MobileUser user) {
        PublicTool.getSharedPreferences(SDKInit.getContext(), user.getCompId(), user.getUid()).putStringValue("lastZoneTime", resultData.getLastTime());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes without a dialog when ZoneConst.ISCHANGED was set while the fragment was in
        // the background.
        if (ZoneConst.ISCHANGED)
            refresh(false);
    }

    private void getExtras() {
        Bundle extras = getArguments();
        this.deptId = extras.getString("deptID");
        this.typeId = extras.getString("typeID");
    }

    @Override
    protected void receiveEvent(MessageEventSDK sdk) {
        // Swaps the event's bean into the last clicked row and redraws only that row.
        if (sdk.eventType == MessageEvent.ZONE_NOTIFY_POSITION) {
            ZoneBean zoneBean = (ZoneBean) sdk.data;
            zoneListAdapter.getData().remove(currentClickedPosition);
            zoneListAdapter.getData().add(currentClickedPosition, zoneBean);
            zoneListAdapter.notifyItemChanged(currentClickedPosition);
        }
        else if (sdk.eventType == MessageEvent.ZONE_REGET_LIST) {
            refresh(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops later first-page loads from showing the dialog while the fragment is not in front.
        isVisible = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * @return 是否快速点击 true是，false不是
     */
    public boolean isFastClick() {
        // Example: a click accepted at 10000 ms sets lastClickTime; a click at 10600 gives 600 <
        // 1000, returns true and keeps 10000; a click at 11200 returns false and stores 11200.
        long curClickTime = System.currentTimeMillis();
        long timeD = curClickTime - lastClickTime;
        LogUtil.e("耗时：" + timeD);
        if (timeD < CLICK_TIME) {
            return true;
        } else {
            lastClickTime = curClickTime;
            return false;
        }
    }
}
