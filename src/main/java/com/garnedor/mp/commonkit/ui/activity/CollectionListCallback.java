/*
 * Applies one collection list response to CollectSearchActivity's list, paging fields and empty or
 * error views. Each instance keeps the requestSeq value current at its creation and drops its
 * result once a newer request has started.
 */
package com.garnedor.mp.commonkit.ui.activity;

import android.view.View;

import com.garnedor.mp.sdk.core.bean.CollectionBean;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.net.model.PageDTO;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.sdk.core.utils.system.NetworkUtil;

class CollectionListCallback implements ResultCallback<PageDTO<CollectionBean>> {
    final CollectSearchActivity activity;
    /**
     * Request number captured at construction and checked against the activity's counter before
     * any result is applied.
     */
    final int seq;

    CollectionListCallback(CollectSearchActivity activity) {
        this.activity = activity;
        this.seq = activity.requestSeq;
    }

    @Override
    public void onSuccess(PageDTO<CollectionBean> data) {
        if (seq != activity.requestSeq) {
            return;
        }
        activity.srlCollectionFresh.setRefreshing(false);
        if (data != null) {
            if (data.getList() != null && data.getList().size() > 0) {
                activity.httpNoticeView.hide();
                activity.noMsg.setVisibility(View.GONE);
                // Page 1 replaces the list and points collectionBeans at the list given to the
                // adapter; later pages are appended.
                if (activity.pageNum == 1) {
                    activity.collectionBeans = data.getList();
                    activity.collectionListAdapter.setNewData(data.getList());
                } else {
                    activity.collectionListAdapter.addData(data.getList());
                }
            } else if (activity.pageNum == 1) {
                activity.noMsg.setVisibility(View.GONE);
                activity.httpNoticeView.showEmptyView();
            }
            // Load more stops once pageNum times pageSize reaches the reported page count: with a
            // count of 25 and pageSize 10, page 2 gives 20 and keeps it on, while page 3 gives 30
            // and ends it.
            if (data.getPageCount() <= activity.pageNum * activity.pageSize) {
                activity.collectionListAdapter.loadMoreEnd();
                activity.collectionListAdapter.setEnableLoadMore(false);
            } else {
                activity.collectionListAdapter.setEnableLoadMore(true);
            }
            // Advanced after every non-null response, even an empty one.
            activity.pageNum ++;
        } else {
            activity.noMsg.setVisibility(View.GONE);
            activity.httpNoticeView.showEmptyView();
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onError(Exception e) {
        if (seq != activity.requestSeq) {
            return;
        }
        activity.srlCollectionFresh.setRefreshing(false);
        activity.collectionListAdapter.loadMoreFail();
        ToastUtil.showShortToast(activity, e.getMessage());
        // 网络错误显示刷新布局
        if (activity.collectionListAdapter == null || activity.collectionListAdapter.getData() == null || activity.collectionListAdapter.getData().isEmpty()) {
            if (!NetworkUtil.getNetworkConnectionStatus(activity)) {
                activity.httpNoticeView.showLoadError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.getCollectionList();
                    }
                });
            } else {
                activity.httpNoticeView.showNetErrorView(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.getCollectionList();
                    }
                }, e.getMessage());
            }
        }
    }
}
