/*
 * Shows a paged, pull-to-refresh news list for one type id, optionally filtered by a search key,
 * both read from the fragment arguments. initDataView builds the adapter, wires the refresh and
 * load-more listeners, then calls refresh, which resets paging and bumps requestSeq before getData
 * asks NewsClient for a page. Each callback drops responses whose captured sequence is stale, then
 * replaces the list on the first page or appends to it, and sets the load-more state. Item clicks
 * pass a 1000 ms debounce, then open a screen chosen by the news type.
 */
package com.garnedor.mp.newskit.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garnedor.mp.newskit.R;
import com.garnedor.mp.newskit.activity.CommonNewsDetailActivity;
import com.garnedor.mp.newskit.activity.ImageNewsDetailActivity;
import com.garnedor.mp.newskit.activity.VideoTikTokDetailActivity;
import com.garnedor.mp.newskit.adapter.NewsListAdapter;
import com.garnedor.mp.newskit.callback.NewsListDiffCallback;
import com.garnedor.mp.newskit.customview.RecycleViewDivider;
import com.garnedor.mp.sdk.core.bean.news.NewsBean;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.net.error.MPError;
import com.garnedor.mp.sdk.core.net.http.exception.ApiException;
import com.garnedor.mp.sdk.core.net.model.PageDTO;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.core.utils.SharedPreferencesHelper;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.sdk.core.utils.event.MessageEventSDK;
import com.garnedor.mp.sdk.core.utils.log.LogUtil;
import com.garnedor.mp.sdk.news.client.NewsClient;
import com.garnedor.mp.uicore.base.MPBaseFragment;
import com.garnedor.mp.uicore.customview.TouchRecyclerView;
import com.garnedor.mp.uicore.ui.web.WebActivity;
import com.garnedor.mp.uicore.util.AppDialogUtil;

import java.util.ArrayList;
import java.util.List;

public class NewsListFragment extends MPBaseFragment {
    /**
     * Both the requested page size and the threshold for ending paging: a response with fewer
     * items than this turns load-more off.
     */
    public static final int PAGE_SIZE = 10;
    private String typeId;
    TouchRecyclerView rvNewsList;
    SwipeRefreshLayout srlNewsList;
    NewsListAdapter newsListAdapter;
    boolean isFirstIn = true;
    /**
     * Pages loaded since the last refresh; 0 means the next response replaces the list, and the
     * next request asks for page pageNum + 1.
     */
    int pageNum = 0;
    /**
     * Set when the fragment becomes visible and cleared in onPause; the progress dialog is shown
     * only while this is true.
     */
    boolean isVisible;
    /**
     * Cursor taken from the last response and sent with the next request; refresh clears it so
     * paging starts over.
     */
    String lastTime = "";
    String searchKey = "";
    String fromSearch = "";
    /**
     * Compared with the fromSearch argument; when they match, the progress dialog is neither shown
     * nor cancelled.
     */
    String isFromSearch = "1";
    /**
     * Static, so it is shared by every instance; it is set after any click that passes the
     * debounce, even when no screen opens.
     */
    public static int currentClickedPosition;
    private String type = "";
    /**
     * Each refresh increments this, and each request captures it, so older replies are ignored: a
     * pull at seq 1 still pending, a second pull makes seq 2, and the late seq-1 reply is dropped.
     * Load-more does not increment it.
     */
    private int requestSeq = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // getExtras dereferences getArguments() with no null check, so the fragment must be
        // created with an arguments bundle.
        getExtras();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int setupDataView() {
        return R.layout.news_fragment_news_list;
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
        // The adapter must exist before initListener registers load-more on it and before refresh
        // uses it.
        initAdapter(new ArrayList<>());
        initListener();
        refresh(true);
    }

    private void initAdapter(List<NewsBean> list) {
        newsListAdapter = new NewsListAdapter(list, typeId);
        newsListAdapter.openLoadAnimation(1);
        newsListAdapter.isFirstOnly(false);
        rvNewsList.setLayoutManager(new LinearLayoutManager(SDKInit.getContext()));
        newsListAdapter.bindToRecyclerView(rvNewsList);
        newsListAdapter.disableLoadMoreIfNotFullPage();
        newsListAdapter.setPreLoadNumber(10);
        newsListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Clicks within CLICK_TIME of the last accepted click are dropped.
                if (isFastClick()) {
                    return;
                }
                NewsBean news = newsListAdapter.getData().get(position);

                // Types 0, 1 and 2 open different screens and any other type opens nothing. The
                // request codes 1, 2 and 3 go through the host activity, so its onActivityResult
                // receives the results, not this fragment.
                switch (news.getNewsType()) {
                    case 0: //已发布通用新闻
                        if (news.getEditLink() != null) {
                            // An editLink of 0 opens the native detail page and 1 opens the item's
                            // url in a web page; a null link or any other value opens nothing.
                            if (news.getEditLink().equals(0)) {
                                //跳转普通新闻详情页面
                                Intent intent = new Intent(getActivity(), CommonNewsDetailActivity.class);
                                intent.putExtra("id",news.getNewsID());
                                intent.putExtra("position",position);
                                getActivity().startActivityForResult(intent, 1);
                            } else if (news.getEditLink().equals(1)) {
                                //跳转H5
                                Intent intent = new Intent(getActivity(), WebActivity.class);
                                intent.putExtra("url", news.getUrl());
                                intent.putExtra("title", news.getTitle());
                                intent.putExtra("subTitle", news.getSubTitle());
                                getActivity().startActivity(intent);
                            }
                        }
                        break;
                    case 1://已发布图新
                        Intent intentImage = new Intent(getActivity(), ImageNewsDetailActivity.class);
                        // The news id travels under the "delete" key and the position under
                        // "newsPosition".
                        intentImage.putExtra("delete",news.getNewsID());
                        intentImage.putExtra("newsPosition",position);
                        getActivity().startActivityForResult(intentImage, 2);
                        break;
                    case 2://短视频
                        Intent intent1 = new Intent(getActivity(), VideoTikTokDetailActivity.class);
                        intent1.putExtra("delete",news.getNewsID());
                        intent1.putExtra("typeID",news.getTypeID());
                        intent1.putExtra("newsPosition",position);

                        getActivity().startActivityForResult(intent1, 3);
                        break;
                }
                currentClickedPosition = position;
            }
        });

        rvNewsList.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(R.color.color5)));

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only sets the flag; onPause is what clears it.
        if (isVisibleToUser) {
            isVisible = true;
        }
    }

    private void initListener() {
        // The saved theme picks the refresh spinner color; an empty or unknown value falls back to
        // orange.
        String theme = PublicTool.getDefaultSharedPreferences(getActivity()).getStringValue("theme");
                if(TextUtils.isEmpty(theme)){
                    srlNewsList.setColorSchemeResources(R.color.color1_orange);
                }else {
                    switch (theme){
                        case "blueTheme" :
                            srlNewsList.setColorSchemeResources(R.color.color1_blue);
                            break;
                        case "orangeTheme" :
                            srlNewsList.setColorSchemeResources(R.color.color1_orange);
                            break;
                        case "redTheme" :
                            srlNewsList.setColorSchemeResources(R.color.color1_red);
                            break;
                        default: srlNewsList.setColorSchemeResources(R.color.color1_orange);
                            break;
                    }
                }

        // A pull refresh passes false, so no progress dialog appears.
        srlNewsList.setOnRefreshListener(() -> refresh(false));
        // Evaluated left to right, so pageNum 2 gives 2 + 1 = 3, then "3".
        newsListAdapter.setOnLoadMoreListener(() -> getData(pageNum + 1 + "", false), rvNewsList);
    }

    private void refresh(boolean isShow) {
        lastTime = "";
        pageNum = 0;
        requestSeq++;
        // Load-more stays off during a refresh so it cannot fire mid-reset; the first-page
        // response or error turns it back on.
        newsListAdapter.setEnableLoadMore(false);
        getData((pageNum + 1) + "", isShow);
    }

    public void getData(String requestPage, boolean isShow){
        // Preferences scoped by the current user's company id, where the latest cursor is saved as
        // "lastNewsTime".
        SharedPreferencesHelper sharedPreferencesHelper = new SharedPreferencesHelper(getContext(),SDKInit.getUser().getCompId());
        final int seq = requestSeq;

        NewsClient.getInstance().getNewsList(typeId, searchKey, lastTime, PAGE_SIZE+"", requestPage, new ResultCallback<PageDTO<NewsBean>>() {
            @Override
            public void onStart() {
                // The dialog is shown only for page "1" of a visible fragment when isShow is true
                // and the request did not come from search.
                if (isVisible && "1".equals(requestPage) && isShow) {
                    if (!isFromSearch.equals(fromSearch)) {
                        AppDialogUtil.getInstance(getActivity()).showProgressDialog("加载中");
                    }
                }
            }

            @Override
            public void onSuccess(PageDTO<NewsBean> pageDTO) {
                if (seq != requestSeq) {
                    return;
                }
                newsListAdapter.setNewsKey(searchKey);
                lastTime = pageDTO.getLastTime();
                sharedPreferencesHelper.putStringValue("lastNewsTime",lastTime);
                hideNoticeView();
                List<NewsBean> newsBeanList = pageDTO.getList();
                // The number of items in this reply, not a page count; a null list counts as 0.
                int totalPage = newsBeanList == null ? 0 : newsBeanList.size();
                // pageNum is still 0 here for a refresh reply. The first load sets the data
                // directly, and later refreshes go through NewsListDiffCallback against the
                // current list.
                if (pageNum == 0) {
                    rvNewsList.scrollToPosition(0);
                    newsListAdapter.setEnableLoadMore(true);
                    srlNewsList.setRefreshing(false);
                    if (isFirstIn) {
                        newsListAdapter.setNewData(newsBeanList);
                        isFirstIn = false;
                    } else {
                        NewsListDiffCallback differCallback = new NewsListDiffCallback(newsBeanList);
                        newsListAdapter.setNewDiffData(differCallback);
                    }
                    if (newsBeanList == null || newsBeanList.size() == 0) {
                        showEmptyView();
                    }
                } else if (newsBeanList != null && totalPage > 0) {
                    newsListAdapter.addData(newsBeanList);
                }


                // Seven items on the first page call loadMoreEnd(true), seven on a later page call
                // loadMoreEnd(false), and a full ten keep paging.
                if (totalPage < PAGE_SIZE) {
                    newsListAdapter.loadMoreEnd(pageNum == 0 ? true : false); //如果是最后一页，且不是满页时，则隐藏加载更多
                } else {
                    newsListAdapter.loadMoreComplete();
                }

                if (!isFromSearch.equals(fromSearch)) {
                    AppDialogUtil.getInstance(getActivity()).cancelProgressDialog();
                }
                // Incremented last, after the pageNum == 0 checks above have used the old value.
                pageNum++;
            }

            @Override
            public void onError(Exception e) {
                if (seq != requestSeq) {
                    return;
                }
                // A first-page failure stops the refresh spinner, while a load-more failure marks
                // the footer as failed.
                if (pageNum == 0) {
                    newsListAdapter.setEnableLoadMore(true);
                    srlNewsList.setRefreshing(false);
                } else {
                    newsListAdapter.loadMoreFail();
                }
                // When items are already shown, the error appears as a toast, falling back to a
                // fixed text if the message is empty, and the list stays in place.
                if (newsListAdapter != null && newsListAdapter.getData() != null && newsListAdapter.getData().size() >= 1) {
                    if (newsListAdapter.getData() != null && newsListAdapter.getData().size() > 0) {
                        ToastUtil.showShortToast(getActivity(), TextUtils.isEmpty(e.getMessage()) ? "网络错误" : e.getMessage());
                    } else {
                        showNetErrorView((v) -> {
                            pageNum = 0;
                            getData((pageNum + 1) + "", true);
                        }, TextUtils.isEmpty(e.getMessage()) ? "网络错误" : e.getMessage());
                    }
                } else if (e instanceof ApiException) {
                    // With an empty list, a no-connection ApiException shows the network error
                    // view and any other error shows the data error view. Each retry asks for page
                    // "1" with the dialog but keeps requestSeq unchanged.
                    if (((ApiException) e).getCode() == MPError.NET_NO_CONNECT_ERROR.getCode()) {
                        showNetErrorView((v) -> {
                            pageNum = 0;
                            getData((pageNum + 1) + "", true);
                        }, "网络错误");
                    } else {
                        // pageNum is reset before the view is shown, and the retry reads it when
                        // tapped.
                        pageNum = 0;
                        showDataErrorView((v) -> {
                            getData((pageNum + 1) + "", true);
                        });
                    }
                } else {
                    pageNum = 0;
                    showDataErrorView((v) -> {
                        getData((pageNum + 1) + "", true);
                    });
                }

                //如果不是从搜索跳转而来的 去隐藏加载dialog
                if (!isFromSearch.equals(fromSearch)) {
                    AppDialogUtil.getInstance(getActivity()).cancelProgressDialog();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void getExtras() {
        Bundle arguments = getArguments();
        typeId = arguments.getString("typeID");
        searchKey = arguments.getString("searchKey");
        fromSearch = arguments.getString("fromSearch");
        // A missing search key becomes "", so the request and setNewsKey never get null. typeId
        // and fromSearch can still be null, and a null fromSearch behaves as not from search.
        if (TextUtils.isEmpty(searchKey)) {
            searchKey = "";
        }
    }

    @Override
    protected void receiveEvent(MessageEventSDK messageEventSDK) {
        super.receiveEvent(messageEventSDK);
        // No event types are handled here beyond what the base class does.
        switch (messageEventSDK.eventType) {

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the flag here stops a later first-page load from showing the dialog until the
        // fragment is visible again.
        isVisible = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private long lastClickTime = 0;

    private final int CLICK_TIME = 1000;

    /**
     * Returns true when fewer than CLICK_TIME ms have passed since the last accepted click, and
     * only accepted clicks move lastClickTime. With an accept at t=0, a tap at 600 is rejected and
     * one at 1000 is accepted; the starting value of 0 lets the first click through.
     */
    public boolean isFastClick() {
        boolean flag = true;
        long currentClickTime = System.currentTimeMillis();
        long elapsedTime =  currentClickTime - lastClickTime;
        LogUtil.e("耗时："+elapsedTime);
        if (elapsedTime < CLICK_TIME) {
            return  flag;
        }
        lastClickTime = currentClickTime;
        flag = false;
        return  flag;
    }

}
