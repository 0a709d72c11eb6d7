/*
 * Searches group chats by keyword and pages the matches into a list. Typing in the search box, or
 * a key passed in the intent, resets to the first page and calls the search client;
 * pull-to-refresh reloads page one and the adapter's load-more asks for the next page. All three
 * go through getGroupListData, which shares pageNum, searchKey and requestSeq with these triggers.
 * Each reply is checked against requestSeq, so only the newest request updates the list, spinner
 * and load-more state. Tapping a result opens a group chat with that room, and a touch outside the
 * focused box closes the soft keyboard.
 */
package com.garnedor.mp.commonkit.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garnedor.commonkit.R;
import com.garnedor.mp.commonkit.ui.adapter.GroupSearchAdapter;
import com.garnedor.mp.sdk.commonlib.client.CommonClient;
import com.garnedor.mp.sdk.core.bean.ChatMode;
import com.garnedor.mp.sdk.core.bean.ModeFrameBean;
import com.garnedor.mp.sdk.core.bean.SearchBean;
import com.garnedor.mp.sdk.core.bean.room.RoomBean;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.core.utils.SoftKeyboardUtil;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.uicore.customview.HttpNoticeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Title:群组搜索页面
 */

public class GroupSearchActivity extends CommomBaseActivity implements View.OnClickListener{

    private HttpNoticeView httpNoticeView;
    private LinearLayout llSearchTips;
    private SwipeRefreshLayout srlFresh;
    private EditText etSearch;
    private TextView tvCancel;
    private RecyclerView rvGroupListView; //群聊列表RecyclerViw
    /**
     * Replaced by the first page of each search and handed to the adapter; later pages go to the
     * adapter through addData instead.
     */
    List<RoomBean> roomBeanList = new ArrayList<>();
    private GroupSearchAdapter groupSearchAdapter;
    private String type = "1";  //单聊和群聊暂时都传1
    /**
     * Sent to the server as pageNum + 1 and advanced only after a reply arrives, so a failed
     * load-more asks for the same page again.
     */
    private int pageNum = 0;  //刷新当前页码,从0开始
    private int pageSize = 20; //每页查询数量
    private int size = 3;  //同一个会话或群组显示几条聊天信息
    private String searchKey;  //搜索的关键字
    /**
     * Bumped by each call to getGroupListData, and a reply whose captured value no longer matches
     * is ignored. For example, typing "a" then "ab" sends requests 1 and 2, and a late reply to
     * request 1 is dropped.
     */
    private int requestSeq = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int setupDataView() {
        return R.layout.activity_group_search;
    }

    @Override
    protected void getExras() {
        // May be null when the caller passes no key; initDataView checks for that case.
        searchKey = getIntent().getStringExtra("searchKey");
    }

    @Override
    protected void initDataView() {
        // 在此实现页面逻辑，不要超过70行，不要改变方法名字
        httpNoticeView =  findViewById(R.id.http_notice);
        llSearchTips =  findViewById(R.id.ll_search_tips);
        srlFresh =  findViewById(R.id.srl_fresh);
        etSearch =  findViewById(R.id.et_search);
        tvCancel =  findViewById(R.id.tv_cancel);
        rvGroupListView =  findViewById(R.id.rv_search_group_list);
        initListener();
        initAdapter();
        setSwipeRefreshLayout(srlFresh);

        //如果从其他界面传过来了搜索关键字,但不需要进行输入内容触发,这样可以减少重复单词查询
        if (!TextUtils.isEmpty(searchKey)){
            // setText fires the watcher added in initListener, which trims the key and runs the
            // first search; this depends on initListener and initAdapter having run above, since
            // the watcher uses groupSearchAdapter.
            etSearch.setText(searchKey);
        }else {
            //默认输入框获取焦点
            etSearch.setFocusableInTouchMode(true);
            etSearch.setFocusable(true);
            etSearch.requestFocus();
        }

    }

    /***
     * 设置监听事件
     */
    private void initListener() {
        //设置编辑框内容监听
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit restarts at page one, so the reply replaces the list rather than
                // appending to it.
                pageNum = 0;
                // The trimmed text is what gets sent and highlighted, so input made only of spaces
                // counts as empty.
                searchKey = etSearch.getText().toString().trim();
                if (!TextUtils.isEmpty(searchKey)){
                    groupSearchAdapter.setSeaKey(searchKey);
                    //输入不为空才能刷新
                    srlFresh.setEnabled(true);
                    getGroupListData();
                }else {
                    // Clearing the box hides any notice, shows the tips panel and hides the list,
                    // but sends no request.
                    httpNoticeView.hide();
                    llSearchTips.setVisibility(View.VISIBLE);
                    rvGroupListView.setVisibility(View.GONE);
                    //输入为空不能刷新
                    srlFresh.setEnabled(false);
                }
            }
        });

        //设置刷新监听事件 , 默认不开启
        srlFresh.setEnabled(false);
        srlFresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads from page one with the current searchKey.
                pageNum = 0;
                //请求数据
                getGroupListData();
            }
        });

        tvCancel.setOnClickListener(this);


    }

    /***
     * 获取查询到的群聊信息
     */
    private void getGroupListData() {
        // Captured for this request so its callbacks can tell whether a newer search has started
        // since.
        final int seq = ++requestSeq;
        // All numbers go over as strings, and the page is 1-based on the wire, so pageNum 0 asks
        // for page 1.
        CommonClient.getInstance().globalSearch(searchKey,  //搜索的关键字
                type,   //1/2 私聊/群聊
                pageSize + "",  //每页查询数量 string
                (pageNum + 1) + "",  //当前页，第一页从1开始 string
                size + "",   //同一个会话或群组显示几条聊天信息 string
                new ResultCallback<SearchBean>() {
                    @Override
                    public void onSuccess(SearchBean result) {
                        // A reply to a superseded request leaves the screen untouched.
                        if (seq != requestSeq) {
                            return;
                        }
                        // Stops the spinner on every current successful reply.
                        srlFresh.setRefreshing(false);
                        if (result != null ) {
                            if ( result.getGroupPageVO() != null && result.getGroupPageVO().getList() != null
                                    && result.getGroupPageVO().getList().size() > 0) {
                                httpNoticeView.hide();
                                llSearchTips.setVisibility(View.GONE);
                                rvGroupListView.setVisibility(View.VISIBLE);
                                // pageNum still holds the page that was just requested, because it
                                // is only incremented at the end of this branch.
                                if (pageNum == 0) {
                                    //第一次获取，pageNum ==0
                                    roomBeanList = result.getGroupPageVO().getList();
                                    groupSearchAdapter.setNewData(roomBeanList);
                                } else {
                                    groupSearchAdapter.addData(result.getGroupPageVO().getList());
                                }

                            } else if (pageNum == 0) {
                                rvGroupListView.setVisibility(View.GONE);
                                httpNoticeView.showEmptyView();
                            }
                            // Load-more ends when getPageCount() is at most the rows requested so
                            // far, or when there is no page object. With pageSize 20 and a count
                            // of 45, the checks are against 20, 40 and 60, so loading ends after
                            // the third page.
                            if (result.getGroupPageVO() == null
                                    || result.getGroupPageVO().getPageCount() <= (pageNum + 1) * pageSize) {
                                groupSearchAdapter.loadMoreEnd();
                            } else {
                                groupSearchAdapter.loadMoreComplete();
                            }
                            // Advanced after every non-null reply, even an empty one, so the next
                            // load-more asks for the following page.
                            pageNum++;
                        } else {
                            // A null result shows the empty view but leaves pageNum and the
                            // load-more state as they were.
                            rvGroupListView.setVisibility(View.GONE);
                            httpNoticeView.showEmptyView();
                        }

                    }

                    @Override
                    public void onError(Exception e) {
                        // The list and page number stay unchanged.
                        if (seq == requestSeq) {
                            // Only the current request stops the spinner and marks load-more as
                            // failed; pageNum is not advanced, so the next attempt repeats the
                            // same page.
                            srlFresh.setRefreshing(false);
                            groupSearchAdapter.loadMoreFail();
                        }
                        ToastUtil.showShortToast(GroupSearchActivity.this, e.getMessage());
                    }

                    @Override
                    public void onStart() {

                    }
                });
    }

    //设置适配器
    private void initAdapter() {
        // The adapter is created and bound only on the first call; a later call just reloads
        // roomBeanList into it.
        if (groupSearchAdapter == null){
            groupSearchAdapter = new GroupSearchAdapter();
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            rvGroupListView.setLayoutManager(layoutManager);
            groupSearchAdapter.bindToRecyclerView(rvGroupListView);
        }else {
            groupSearchAdapter.setNewData(roomBeanList);
        }


        //添加Item点击监听
        groupSearchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Builds the chat header with the signed-in user as sender and the tapped room as
                // receiver, in group mode, then opens the chat screen by its router path.
                ModeFrameBean modeFrameBean = new ModeFrameBean();
                modeFrameBean.setSenderName(SDKInit.getUser().getName());
                modeFrameBean.setSenderCode(SDKInit.getUser().getUid());
                modeFrameBean.setReceiverName(groupSearchAdapter.getItem(position).getRoomName());
                modeFrameBean.setReceiverCode(groupSearchAdapter.getItem(position).getRoomID());
                modeFrameBean.setMode(ChatMode.GROUPCHAT);
                ARouter
                        .getInstance()
                        .build("/im/chatActivity")
                        .withSerializable("modeFrameBean", modeFrameBean)
                        .navigation();
            }
        });
        
        // Load-more reuses getGroupListData with the already incremented pageNum and the current
        // searchKey.
        groupSearchAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getGroupListData();
            }
        },rvGroupListView);

    }

    //设置刷新动画背景
    private void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        // Reads the same "theme" key that IconShapeActivity writes; an empty or unrecognised value
        // falls back to orange.
        String themeStr = PublicTool.getDefaultSharedPreferences(this).getStringValue("theme");
        if (TextUtils.isEmpty(themeStr)) {
            swipeRefreshLayout.setColorSchemeResources(R.color.color1_orange);
        } else {
            switch (themeStr) {
                case "blueTheme":
                    swipeRefreshLayout.setColorSchemeResources(R.color.color1_blue);
                    break;
                case "orangeTheme":
                    swipeRefreshLayout.setColorSchemeResources(R.color.color1_orange);
                    break;
                case "redTheme":
                    swipeRefreshLayout.setColorSchemeResources(R.color.color1_red);
                    break;
                default:
                    swipeRefreshLayout.setColorSchemeResources(R.color.color1_orange);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId==R.id.tv_cancel){
            // The keyboard is hidden before finish only if it is showing.
            if (SoftKeyboardUtil.isShowSoftInput(this)) {
                SoftKeyboardUtil.hideSoftKeyboard(this);
            }
            finish();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a finger-down is checked, so moves and lifts never close the keyboard; super is
        // called in every case, so the touch still reaches the views.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                SoftKeyboardUtil.hideSoftKeyboard(this);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     *[获取鼠标移动范围以内的焦点].
     *
     * @param v [表示控件]
     * @param event [表示事件]
     * @return boolean [表示是否显示]
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        // Returns true only when the focused view is an EditText and the touch lies outside its
        // rectangle; any other focused view, or none at all, keeps the keyboard open.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            //获取鼠标事件范围
            boolean isLeft = event.getX() > left;
            boolean isRight = event.getX() < right;
            boolean isTop = event.getY() > top;
            boolean isBottom = event.getY() < bottom;
            return !(isLeft && isRight && isTop && isBottom);
        }
        return false;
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
