/*
 * Shows a paged, pull-to-refresh list of read-receipt users for one message and opens a contact
 * page when a row is tapped. The arguments bid, msgTime and type are read in onCreate, and
 * initDataView then builds the adapter and listeners and loads the first page. Every load goes
 * through getReadInfo, which numbers its requests so only the latest response is applied. It also
 * tracks how many pages arrived and a lastTime cursor returned by the server. Each applied success
 * reports the total to the hosting activity when that activity is MsgReadStatusActivity.
 */
package com.garnedor.mp.imkit.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garnedor.mp.imkit.R;
import com.garnedor.mp.imkit.activity.MsgReadStatusActivity;
import com.garnedor.mp.imkit.adapter.ReadListAdapter;
import com.garnedor.mp.imkit.callback.ReadListDiffCallback;
import com.garnedor.mp.sdk.core.bean.RosterBean;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.net.error.MPError;
import com.garnedor.mp.sdk.core.net.http.exception.ApiException;
import com.garnedor.mp.sdk.core.net.model.PageDTO;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.sdk.core.utils.event.MessageEventSDK;
import com.garnedor.mp.sdk.im.client.IMClient;
import com.garnedor.mp.uicore.base.MPBaseFragment;
import com.garnedor.mp.uicore.customview.TouchRecyclerView;
import com.garnedor.mp.uicore.util.AppDialogUtil;

import java.util.List;

public class ReadListFragment extends MPBaseFragment {

    SwipeRefreshLayout srlNewsList;

    TouchRecyclerView rvNewsList;

    ReadListAdapter readListAdapter;

    /**
     * True until the first non-empty first page arrives; that load uses setNewData, and later
     * refreshes diff against the current rows instead.
     */
    boolean isFirstIn = true;
    /**
     * Set when the fragment is reported visible to the user and cleared in onPause; it gates the
     * loading dialog.
     */
    boolean isVisible;
    String type;
    /**
     * Cursor from the last response, sent with the next request; emptied on refresh so paging
     * starts over.
     */
    String lastTime = "";
    /**
     * Counts the loaded pages that returned rows; the next request asks for page + 1, so 0 means
     * the first page.
     */
    int page = 0;
    /**
     * Incremented for each request; callbacks compare their captured value with it to drop
     * responses overtaken by a newer request.
     */
    private int requestSeq;
    private final int pageSize = 30;
    private String bid;
    private String msgTime;



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Arguments are read before super.onCreate; the fragment must be created with arguments,
        // because getExtras reads the bundle without a null check.
        getExtras();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int setupDataView() {
        return R.layout.im_fragment_read_list;
    }

    @Override
    protected void receiveEvent(MessageEventSDK event) {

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
        srlNewsList = (SwipeRefreshLayout) findViewById(R.id.srl_zone_list);
        rvNewsList = (TouchRecyclerView) findViewById(R.id.lv_zone_list);

        initAdapter();
        initListener();
        refresh(true);
    }

    private void initAdapter(){
        readListAdapter = new ReadListAdapter();
        readListAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);//默认为仅一次加载动画
        // With first-only off, the fade-in plays each time a row is shown again, not just on its
        // first appearance.
        readListAdapter.isFirstOnly(false);
        readListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                RosterBean rosterBean = readListAdapter.getData().get(position);
                // Opens the tapped user's contact page through ARouter, passing the user ID and
                // using the user name as the title.
                ARouter.getInstance().build("/contact/contactInfoactivity")
                        .withString("userID", rosterBean.getUserID())
                        .withString("title",rosterBean.getUserName())
                        .navigation();
            }
        });

        rvNewsList.setLayoutManager(new LinearLayoutManager(SDKInit.getContext()));
        rvNewsList.setAdapter(readListAdapter);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if(isVisibleToUser){
            this.isVisible = true;
        }
    }

    private void initListener(){
        srlNewsList.setOnRefreshListener(() -> refresh(false));
        // Load-more asks for the page after the last one that returned rows, e.g. page 2 after one
        // successful page.
        readListAdapter.setOnLoadMoreListener(() -> getReadInfo(""+(page + 1),false));
    }

    public void refresh(boolean isShow) {
        lastTime = "";
        page = 0;
        // Load-more stays off while page 1 reloads and is turned back on once page 1 returns rows.
        readListAdapter.setEnableLoadMore(false);
        getReadInfo("" + (page + 1), isShow);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void getExtras(){
        Bundle bundle = getArguments();
        bid = bundle.getString("bid");
        msgTime = bundle.getString("msgTime");
        type = bundle.getString("type");
    }

    @Override
    public void onPause() {
        super.onPause();

        this.isVisible = false;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    final void getReadInfo(String pageNum, boolean isShow){
        // Clears any empty or error view left by an earlier load before requesting again.
        hideNoticeView();

        // For example, a load-more gets seq 3 and then a refresh gets seq 4; when the seq 3 reply
        // arrives it no longer equals requestSeq and is ignored.
        final int seq = ++requestSeq;
        IMClient.chatManager().getMsgRecept(type, bid, lastTime, "30", pageNum, msgTime, new ResultCallback<PageDTO<RosterBean>>() {
            @Override
            public void onStart() {
                // The dialog shows only for a first-page load whose caller asked for it while the
                // fragment is visible; swipe refresh and load-more do not show it.
                if(isVisible && "1".equals(pageNum) && isShow){
                    AppDialogUtil.getInstance(getActivity()).showProgressDialog("加载中");
                }
            }
            @Override
            public void onSuccess(PageDTO<RosterBean> data) {
                if (seq != requestSeq) {
                    return;
                }
                srlNewsList.setRefreshing(false);
                AppDialogUtil.getInstance(getActivity()).cancelProgressDialog();
                // A null body leaves the rows and load-more state as they were.
                if(data != null){
                    lastTime = data.getLastTime();
                    List<RosterBean> readRecodes = data.getList();


                    if(readRecodes != null  && readRecodes.size() > 0){
                        // After this increment, 1 means the reply was a first-page load, which
                        // replaces the rows instead of appending them.
                        page++;
                        if (page == 1) {
                            readListAdapter.setEnableLoadMore(true);
                            if (isFirstIn) {
                                readListAdapter.setNewData(readRecodes);
                                isFirstIn = false;
                            } else {
                                readListAdapter.setNewDiffData(new ReadListDiffCallback(readRecodes));
                            }
                            rvNewsList.scrollToPosition(0);
                        }else {
                            readListAdapter.addData(readRecodes);
                        }
                    } else {
                        // An empty reply on the first page shows the empty view; an empty later
                        // page changes nothing here.
                        if(page == 0){
                            showEmptyView();
                        }
                    }

                    // The value from getPageCount is used as the total record count: it is
                    // reported to the host activity and compared below.
                    int count = data.getPageCount();
                    if(getActivity() != null && getActivity() instanceof MsgReadStatusActivity){
                        ((MsgReadStatusActivity)getActivity()).noticeCount(type,count);
                    }

                    int size = data.getPageSize();
                    int pageCount = data.getPageNum();
                    // More pages exist while page size times the current page number is below the
                    // total, e.g. 30 × 2 = 60 < 75 keeps load-more on, while page 3 gives 90 and
                    // ends it.
                    if(size * pageCount < count){
                        readListAdapter.setEnableLoadMore(true);
                        readListAdapter.loadMoreComplete();
                    }else{
                        //如果设置成true，当数据加载完毕后，隐藏触发按钮。
                        readListAdapter.setEnableLoadMore(false);
                        // The argument is true only when the first page was also the last.
                        readListAdapter.loadMoreEnd(pageCount == 1);
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                if (seq != requestSeq) {
                    return;
                }
                // A failed first page re-enables load-more and stops the pull spinner; a failed
                // later page puts the adapter into its load-more failure state.
                if(page == 0){
                    readListAdapter.setEnableLoadMore(true);
                    srlNewsList.setRefreshing(false);
                } else {
                    readListAdapter.loadMoreFail();
                }

                // With no rows on screen, the error replaces the list: a no-connection
                // ApiException gets the network-error view, anything else the data-error view, and
                // each retry reloads page 1 with the dialog from page 0.
                if(readListAdapter == null || readListAdapter.getData() == null || readListAdapter.getData().size() < 1){
                    if (e instanceof ApiException) {
                        if(((ApiException) e).getCode() == MPError.NET_NO_CONNECT_ERROR.getCode()){
                            showNetErrorView(v -> {
                                page = 0;
                                getReadInfo(""+(page + 1),true);
                            },"网络错误");
                        } else {
                            page = 0;
                            showDataErrorView(v -> {
                                getReadInfo(""+(page + 1),true);
                            });
                        }
                    } else {
                        page = 0;
                        showDataErrorView(v -> {
                            getReadInfo(""+(page + 1),true);
                        });
                    }
                } else {
                    if(readListAdapter.getData() == null || readListAdapter.getData().size() <= 0){
                        showNetErrorView(v -> {
                            page = 0;
                            getReadInfo(""+(page + 1), true);
                        },TextUtils.isEmpty(e.getMessage()) ? "网络错误" : e.getMessage());
                    }else {
                        // With rows already shown, the error only appears as a toast, using the
                        // network-error text when the message is empty.
                        ToastUtil.showShortToast(getActivity(), TextUtils.isEmpty(e.getMessage()) ? "网络错误" : e.getMessage());
                    }
                }
                // The dialog is cancelled after every applied error, whichever branch ran.
                AppDialogUtil.getInstance(getActivity()).cancelProgressDialog();
            }
        });
    }
}
