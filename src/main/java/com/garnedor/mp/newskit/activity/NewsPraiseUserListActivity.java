/*
 * Shows the users who praised one item, identified by the BID extra, as a paged list with
 * pull-to-refresh and load-more. getData requests one page of PAGE_SIZE rows for pageInfo.page. On
 * success the page either replaces the adapter data (first page) or is appended to it, and
 * pageInfo then advances; refresh resets pageInfo before requesting. Every request bumps
 * requestSeq, and each callback drops its reply unless the number still matches, so only the
 * newest request updates the screen. The adapter is built in initDataView and must exist before
 * onCreate calls getData.
 */
package com.garnedor.mp.newskit.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garnedor.mp.newskit.R;
import com.garnedor.mp.newskit.R2;
import com.garnedor.mp.newskit.adapter.NewsPraiseUserListAdapter;
import com.garnedor.mp.sdk.core.bean.news.NewsPraiseBean;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.net.error.MPError;
import com.garnedor.mp.sdk.core.net.http.exception.ApiException;
import com.garnedor.mp.sdk.core.net.model.PageDTO;
import com.garnedor.mp.sdk.core.utils.event.EventBusUtil;
import com.garnedor.mp.sdk.news.client.NewsClient;
import com.garnedor.mp.uicore.base.ToolbarStyle;
import com.garnedor.mp.uicore.comm.PageInfo;
import com.garnedor.mp.uicore.util.AppDialogUtil;
import com.garnedor.mp.uicore.util.event.MessageEvent;

import java.util.List;

public class NewsPraiseUserListActivity extends NewsBaseActivity implements View.OnClickListener{
    public static final String PRAISE_USERS = "PRAISE_USERS";
    public static final String BID = "BID";
    /**
     * Sent as the page-size string in each request, and parsed to int for the end-of-list check
     * and the pre-load count.
     */
    public final String PAGE_SIZE = "20";
    @BindView(R2.id.rv_praise_list)
    RecyclerView rvPraiseList;
    @BindView(R2.id.srl_praise_list)
    SwipeRefreshLayout srlPraiseList;
    /**
     * Starts as the list passed in PRAISE_USERS, then holds the most recent page returned.
     */
    List<NewsPraiseBean> newsPraiseBeanList;
    NewsPraiseUserListAdapter newsPraiseUserListAdapter;
    private String bid;
    PageInfo pageInfo;
    /**
     * Incremented for each request; a callback whose captured number differs is ignored. Example:
     * a load-more takes 3, a pull-to-refresh then takes 4, and the late reply for 3 is dropped.
     */
    private int requestSeq;

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setToolbarStyle(ToolbarStyle.TITLE_MIDDLE);
        super.onCreate(savedInstanceState);
        setTitle("点赞");
        // The refresh spinner shows during the first load, and onSuccess or onError clears it.
        // getData below uses the adapter from initAdapter, so initDataView has to have run by this
        // point.
        srlPraiseList.setRefreshing(true);
        pageInfo = new PageInfo();
        getData();
    }

    /**
     * Load-more is switched off and paging returns to the first page, so the reply replaces the
     * list instead of appending to it.
     */
    public void refresh(){
        newsPraiseUserListAdapter.setEnableLoadMore(false);
        pageInfo.reset();
        getData();
    }

    private void getData() {
        // Load-more stays off while a request is out, so scrolling cannot start a second page
        // request; both callbacks turn it back on.
        newsPraiseUserListAdapter.setEnableLoadMore(false);
        final int seq = ++requestSeq;
        NewsClient.getInstance().getPraiseUserList(bid,PAGE_SIZE,pageInfo.page + "", new ResultCallback<PageDTO<NewsPraiseBean>>() {

            @Override
            public void onStart() {
                // The progress dialog appears only for first-page loads; later pages rely on the
                // adapter's load-more footer.
                if(pageInfo.isFirstPage()){
                    AppDialogUtil.getInstance(mContext).showProgressDialog("加载中");
                }
            }

            @Override
            public void onSuccess(PageDTO<NewsPraiseBean> data) {
                if (seq != requestSeq) {
                    return;
                }
                srlPraiseList.setRefreshing(false);
                newsPraiseUserListAdapter.setEnableLoadMore(true);
                newsPraiseBeanList = data.getList();
                // A first page replaces all rows and scrolls to the top, and an empty or null
                // first page shows the empty view.
                if(pageInfo.isFirstPage()){
                    newsPraiseUserListAdapter.setNewData(newsPraiseBeanList);
                    rvPraiseList.scrollToPosition(0);
                    if(newsPraiseBeanList==null||newsPraiseBeanList.size()==0){
                        showEmptyView();
                    }
                }else {
                    newsPraiseUserListAdapter.addData(newsPraiseBeanList);
                }
                int newsPraiseBeanListsize = newsPraiseBeanList == null ? 0 : newsPraiseBeanList.size();
                // The title changes only when this page has rows, so an empty later page keeps the
                // earlier count.
                if (newsPraiseBeanList != null && newsPraiseBeanListsize > 0) {
                    setTitle(data.getPageCount() + "人赞过");
                }
                // A short page ends paging. Example: 13 rows end it at once, while exactly 20 rows
                // leave it open until a later request returns fewer.
                if (newsPraiseBeanListsize < Integer.valueOf(PAGE_SIZE)) {
                    newsPraiseUserListAdapter.loadMoreEnd();
                } else {
                    newsPraiseUserListAdapter.loadMoreComplete();
                }

                // Every successful page, not only the first, is posted as a sticky event holding
                // the whole reply.
                EventBusUtil.sendStickyEvent(MessageEvent.getInstance(MessageEvent.NEWS_NOTIFY_PRAISE_USER_LIST, data));
                AppDialogUtil.getInstance(mContext).cancelProgressDialog();
                // The page number moves forward only here, so a failed request retries the same
                // page.
                pageInfo.nextPage();
            }

            @Override
            public void onError(Exception e) {
                if (seq != requestSeq) {
                    return;
                }
                srlPraiseList.setRefreshing(false);
                newsPraiseUserListAdapter.setEnableLoadMore(true);
                // Marks the load-more footer as failed; pageInfo was not advanced.
                newsPraiseUserListAdapter.loadMoreFail();
                // A no-connection ApiException gets the network error view, and any other failure
                // gets the data error view. Each retry calls refresh, which restarts from the
                // first page.
                if(e instanceof ApiException){
                    if(((ApiException) e).getCode() == MPError.NET_NO_CONNECT_ERROR.getCode()){
                        showNetErrorView(v -> {refresh();}, "网络错误");
                    }else {
                        showDataErrorView(v -> {refresh();});
                    }
                }else {
                    showDataErrorView(v -> {refresh();});
                }
                AppDialogUtil.getInstance(mContext).cancelProgressDialog();
            }
        });
    }

    private void initAdapter() {
        newsPraiseUserListAdapter = new NewsPraiseUserListAdapter();
        // Seeds the rows from the PRAISE_USERS extra, which may be null, until the first request
        // returns.
        newsPraiseUserListAdapter.setNewData(newsPraiseBeanList);
        newsPraiseUserListAdapter.setShowAvatarOnly(false);
        newsPraiseUserListAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        newsPraiseUserListAdapter.isFirstOnly(false);
        rvPraiseList.setLayoutManager(new LinearLayoutManager(SDKInit.getContext()));
        newsPraiseUserListAdapter.bindToRecyclerView(rvPraiseList);
        newsPraiseUserListAdapter.disableLoadMoreIfNotFullPage();
        // Load-more fires once the list is within PAGE_SIZE rows of its end.
        newsPraiseUserListAdapter.setPreLoadNumber(Integer.valueOf(PAGE_SIZE));
        newsPraiseUserListAdapter.setOnLoadMoreListener(() -> loadMore());
        rvPraiseList.setAdapter(newsPraiseUserListAdapter);
        // Opens the contact screen for the tapped row, passing that row's creator user ID and name
        // as userID and title.
        newsPraiseUserListAdapter.setOnItemClickListener((adapter, view, position) -> {
            ARouter.getInstance()
                    .build("/contact/contactInfoactivity")
                    .withString("userID", newsPraiseUserListAdapter.getData().get(position).getCreateUserID())
                    .withString("title", newsPraiseUserListAdapter.getData().get(position).getCreateUserName())
                    .navigation();
        });
    }

    @Override
    protected int setupDataView() {
        return R.layout.news_activity_praise_user_list;
    }

    @Override
    protected void getExras() {
        // Unchecked cast of the serializable extra; a missing extra leaves the list null.
        newsPraiseBeanList = (List<NewsPraiseBean>) getIntent().getSerializableExtra(PRAISE_USERS);
        bid = getIntent().getStringExtra(BID);
    }

    @Override
    protected void initDataView() {
        srlPraiseList.setOnRefreshListener(()-> refresh());
        initAdapter();
    }

    private void loadMore() {
        getData();
    }

    @Override
    protected boolean onKeyBack() {
        return false;
    }

    @Override
    protected boolean onKeyMenu() {
        return false;
    }
}
