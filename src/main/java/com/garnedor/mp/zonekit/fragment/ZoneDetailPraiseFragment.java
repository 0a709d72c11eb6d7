/*
 * Shows the users who praised one zone item, with the item read from the fragment arguments.
 * initDataView fetches the list when an item is present, and a REGET_ZONE_PRAISE event fetches it
 * again. Each successful fetch posts the new count and builds a fresh adapter. It also wires item
 * clicks to open the tapped user's contact page through ARouter.
 */
package com.garnedor.mp.zonekit.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garnedor.mp.sdk.core.bean.RosterBean;
import com.garnedor.mp.sdk.core.bean.zone.ZoneBean;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.net.model.PageDTO;
import com.garnedor.mp.sdk.core.utils.event.EventBusUtil;
import com.garnedor.mp.sdk.core.utils.event.MessageEventSDK;
import com.garnedor.mp.sdk.zone.bean.PraiseUser;
import com.garnedor.mp.sdk.zone.client.ZoneClient;
import com.garnedor.mp.uicore.base.MPBaseFragment;
import com.garnedor.mp.uicore.util.AppDialogUtil;
import com.garnedor.mp.uicore.util.event.MessageEvent;
import com.garnedor.mp.zonekit.R;
import com.garnedor.mp.zonekit.R2;
import com.garnedor.mp.zonekit.adapter.ZoneDetailPraiseAdapter;

import java.util.List;

/**
 * 协同点赞列表
 */
public class ZoneDetailPraiseFragment extends MPBaseFragment {
    @BindView(R2.id.rv_praise)
    RecyclerView rvPraise;
    ZoneDetailPraiseAdapter zoneDetailPraiseAdapter;

    @BindView(R2.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Item whose praise list is shown; may be null, which initDataView checks before fetching.
     */
    ZoneBean zoneBean;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Requires arguments with a serializable ZoneBean under "ZONEBEAN"; without a Bundle,
        // getArguments() is null and this line throws.
        zoneBean = (ZoneBean) getArguments().getSerializable("ZONEBEAN");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int setupDataView() {
        return R.layout.zone_fragment_detail_praise;
    }

    @Override
    protected void initDataView() {
        // Pull-to-refresh stays off; updates come only from the fetch and from events.
        swipeRefreshLayout.setEnabled(false);
        if (zoneBean != null) {
            List<RosterBean> praiseList = zoneBean.getPraiseUser();
            if (zoneBean.isAllowPraise() && praiseList != null && praiseList.size() >= 1) {

            } else if (zoneBean.isAllowPraise() && praiseList != null && praiseList.size() >= 1) {

            } else if (zoneBean.isAllowPraise() && praiseList != null) {

            }
            // Fetches by the item's message id; nothing is fetched when zoneBean is null.
            getZonePraiseList(zoneBean.getMsgID());
        }
    }

    /**
     * 获取点赞列表
     */
    public void getZonePraiseList(String pid) {
        // Same paging arguments as the comment list: size "10000" and the literal "1", so one
        // request asks for a single page of up to 10000 users.
        ZoneClient.getInstance().getZonePraiseListPaging(pid, "10000", "1", new ResultCallback<PageDTO<PraiseUser>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(PageDTO<PraiseUser> result) {
                final List<PraiseUser> praiseUsers = result.getList();
                // Posts the number of users fetched; for example, 5 users send 5 with
                // ZONE_DETAIL_RESET_PRAISE_SIZE.
                EventBusUtil.sendEvent(MessageEvent.getInstance(MessageEvent.ZONE_DETAIL_RESET_PRAISE_SIZE, praiseUsers.size()));

                zoneDetailPraiseAdapter = new ZoneDetailPraiseAdapter();
                zoneDetailPraiseAdapter.setNewData(praiseUsers);
                rvPraise.setAdapter(zoneDetailPraiseAdapter);
                zoneDetailPraiseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(final BaseQuickAdapter adapter, final View view, final int position) {
                        // Position indexes praiseUsers from this fetch, which is also the adapter
                        // data, so row and user match. The contact page gets the user's id as
                        // "userID" and the user's name as "title".
                        ARouter.getInstance().build("/contact/contactInfoactivity")
                                .withString("userID", praiseUsers.get(position).getUserID())
                                .withString("title", praiseUsers.get(position).getUserName())
                                .navigation();
                    }
                });
                // The progress dialog is cancelled after success and error alike.
                AppDialogUtil.getInstance(getActivity()).cancelProgressDialogImmediately();
            }

            @Override
            public void onError(Exception exceptionservice) {
                AppDialogUtil.getInstance(getActivity()).cancelProgressDialogImmediately();
            }
        });
    }

    @Override
    protected void receiveEvent(MessageEventSDK event) {
        super.receiveEvent(event);
        if (event == null)
            return;
        if (MessageEvent.REGET_ZONE_PRAISE == event.eventType) {
            // Reloads the list; this event needs no data.
            getZonePraiseList(zoneBean.getMsgID());
        }
    }
}
