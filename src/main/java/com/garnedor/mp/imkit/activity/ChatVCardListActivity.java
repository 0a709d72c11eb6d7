/*
 * Shows a paged, searchable list of the vCard messages in one single or group chat's history.
 * getExras reads the room id and chat type from the intent. When both are present, initDataView
 * sets the title, builds the views, wires the listeners and calls refresh. refresh resets paging
 * and captures the search key, then getData asks IMClient's chat manager for one page of history
 * filtered to the VCARD message type. Its callback replaces the list for page 1 or appends later
 * pages, and it drives the load-more footer, the notice view and the progress dialog through the
 * shared fields nextRequestPage, currentSearchKey, isFirstIn and isChange.
 */
package com.garnedor.mp.imkit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garnedor.mp.imkit.R;
import com.garnedor.mp.imkit.adapter.ChatVCardListAdapter;
import com.garnedor.mp.sdk.core.bean.ChatMode;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.net.error.MPError;
import com.garnedor.mp.sdk.core.net.http.exception.ApiException;
import com.garnedor.mp.sdk.core.net.model.PageDTO;
import com.garnedor.mp.sdk.core.utils.SoftKeyboardUtil;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.sdk.core.utils.event.EventBusUtil;
import com.garnedor.mp.sdk.im.bean.BaseMsgBean;
import com.garnedor.mp.sdk.im.bean.VCardMsgBean;
import com.garnedor.mp.sdk.im.client.IMClient;
import com.garnedor.mp.uicore.base.ToolbarStyle;
import com.garnedor.mp.uicore.customview.HttpNoticeView;
import com.garnedor.mp.uicore.customview.NewEditText;
import com.garnedor.mp.uicore.util.AppDialogUtil;
import com.garnedor.mp.uicore.util.event.MessageEvent;

import java.util.Collections;
import java.util.List;

//CHECKSTYLE:OFF
public class ChatVCardListActivity extends ChatBaseActivity {

    private String id;
    private String chatType;
    /**
     * Holds the VCARD enum ordinal as a string and is sent with every history query so that only
     * vCard messages come back. The value follows the enum's declaration order.
     */
    private String msgType = String.valueOf(BaseMsgBean.MsgType.VCARD.ordinal());
    private RecyclerView rvVCardList;
    private NewEditText etSearch;
    private TextView btnSearch;
    private HttpNoticeView httpNoticeView;
    SwipeRefreshLayout swipeRefreshLayout;
    ChatVCardListAdapter listAdapter;
    /**
     * isFirstIn makes the very first page-1 load show the progress dialog. It is cleared after the
     * first successful page-1 load.
     */
    boolean isFirstIn = true;
    boolean isChange = false;
    int START_PAGE = 1;
    int PAGE_SIZE = 20;
    /**
     * Set to 2 because refresh always loads page 1 itself. After a success it becomes pageNum + 1,
     * so a value of 2 right after onSuccess means page 1 was just loaded. For example, page 1
     * succeeds → 2, then page 2 succeeds → 3.
     */
    int nextRequestPage = START_PAGE + 1;
    /**
     * Captured in refresh so that load-more keeps the same filter even if the text in the search
     * box has changed since.
     */
    private String currentSearchKey = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setToolbarStyle(ToolbarStyle.TITLE_MIDDLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int setupDataView() {
        return R.layout.mp_im_activity_chat_vcard;
    }

    @Override
    protected void getExras() {
        Intent intent = getIntent();
        // The caller must use the exact keys "roomID" and "chatStytle". getData recognises only
        // the chat types "chatmessage" and "groupchatmessage".
        id = intent.getStringExtra("roomID");
        chatType = intent.getStringExtra("chatStytle");
    }

    @Override
    protected void initDataView() {
        // If either extra is missing, only a toast is shown: no views are bound, no listeners are
        // set and nothing is loaded.
        if (!TextUtils.isEmpty(chatType) && !TextUtils.isEmpty(id)) {
            // Any other non-empty chat type leaves the title unset but still loads, with a null
            // chat mode.
            if (chatType.equals("chatmessage")) {
                setTitle("单聊名片");
            } else if (chatType.equals("groupchatmessage")) {
                setTitle("群聊名片");
            }
            initView();
            initListener();
            refresh();
        } else {
            ToastUtil.showShortToast(this, "加载失败，请退出页面重新载入");
        }
    }

    private void initView() {
        rvVCardList = (RecyclerView) findViewById(R.id.rv_vcard_list);
        etSearch = findViewById(R.id.et_search_vcard);
        httpNoticeView = findViewById(R.id.http_notice_view_chat_vcard);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout_vcard);
        btnSearch = findViewById(R.id.tv_search_vcard);
        listAdapter = new ChatVCardListAdapter();
        listAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        // With isFirstOnly(false), the alpha-in animation runs every time an item is bound, not
        // only the first time it appears.
        listAdapter.isFirstOnly(false);
        rvVCardList.setLayoutManager(new LinearLayoutManager(this));
        rvVCardList.setAdapter(listAdapter);
    }

    private void initListener() {
        swipeRefreshLayout.setOnRefreshListener(this::refresh);

        // Load-more requests nextRequestPage using the stored key, not the current text in the
        // search box.
        listAdapter.setOnLoadMoreListener(() -> {
            getData(nextRequestPage, currentSearchKey);
        }, rvVCardList);

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftKeyboardUtil.hideSoftKeyboard(ChatVCardListActivity.this);
                // isChange makes the next load show the progress dialog.
                isChange = true;
                refresh();
            }
        });

        etSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on ACTION_UP, so one Enter press triggers one refresh instead of two.
                // Returning false lets the key event continue to the field's own handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    //隐藏软键盘
                    SoftKeyboardUtil.hideSoftKeyboard(ChatVCardListActivity.this);
                    isChange = true;
                    refresh();
                }
                return false;
            }
        });

        listAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                BaseMsgBean msgBean = (BaseMsgBean) adapter.getData().get(position);
                if (msgBean!=null && msgBean instanceof VCardMsgBean){
                    VCardMsgBean vCardMsgBean = (VCardMsgBean) msgBean;
                    // A recommend type of 0 opens the in-app contact page by user id through
                    // ARouter. Any other value opens ChatPhoneContactInfoActivity with the name
                    // and the message id as "bid".
                    if (vCardMsgBean.getRecommendType()==0){
                        ARouter.getInstance()
                                .build("/contact/contactInfoactivity")
                                .withString("userID", vCardMsgBean.getUserId())
                                .withString("title", vCardMsgBean.getUserName())
                                .navigation();
                    }else {
                        Intent intent = new Intent(ChatVCardListActivity.this, ChatPhoneContactInfoActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("title", vCardMsgBean.getUserName());
                        bundle.putString("bid", vCardMsgBean.getMsgID());
                        intent.putExtras(bundle);
                        startActivity(intent);
                        // The event is posted as sticky so that a subscriber registering after
                        // this call still receives the vCard bean.
                        EventBusUtil.sendStickyEvent(MessageEvent.getInstance(20021, vCardMsgBean));
                    }
                }
            }
        });
    }

    private void refresh() {
        nextRequestPage = START_PAGE + 1;
        // Load-more stays disabled while page 1 loads, so a footer load cannot run alongside it.
        // The page-1 branches of onSuccess and onError turn it back on.
        listAdapter.setEnableLoadMore(false);
        currentSearchKey = etSearch.getText().toString().trim();
        getData(START_PAGE, currentSearchKey);
    }

    void getData(int pageNum, String searchName) {
        ChatMode chatMode = null;
        // chatType is non-null here because every path into getData is set up only after
        // initDataView's emptiness check.
        if (chatType.equals("chatmessage")) {
            // 单聊
            chatMode = ChatMode.CHAT;
        } else if (chatType.equals("groupchatmessage")) {
            //群聊
            chatMode = ChatMode.GROUPCHAT;
        }
        // Requests PAGE_SIZE (20) items of 1-based page pageNum, filtered by room, chat mode,
        // search name and message type.
        IMClient.chatManager().restfulGetHistoryMessageByChatMode(id, chatMode, PAGE_SIZE, pageNum, searchName, msgType,
                new ResultCallback<PageDTO<BaseMsgBean>>() {
                    @Override
                    public void onStart() {
                        // The dialog appears on the initial page-1 load, or for any page while
                        // isChange is set by a search.
                        if (pageNum == START_PAGE && isFirstIn) {
                            AppDialogUtil.getInstance(ChatVCardListActivity.this).showProgressDialog("加载中");
                        } else if (ChatVCardListActivity.this.isChange) {
                            AppDialogUtil.getInstance(ChatVCardListActivity.this).showProgressDialog("加载中");
                        }
                    }

                    @Override
                    public void onSuccess(PageDTO<BaseMsgBean> receiveVCardMsgPageDTO) {
                        nextRequestPage = pageNum + 1;
                        hideNoticeView();

                        List<BaseMsgBean> receiveVCardMsgBeans = receiveVCardMsgPageDTO.getList();
                        int receiveMsgSize = 0;
                        if (receiveVCardMsgBeans == null) {
                            if (pageNum == START_PAGE) {
                                showEmptyView();
                            }
                        } else {
                            receiveMsgSize = receiveVCardMsgBeans.size();
                            if (receiveMsgSize > 0) {
                                // Each page is reversed on its own; pages are not reordered among
                                // themselves.
                                Collections.reverse(receiveVCardMsgBeans);
                            }
                        }
                        // A value of 2 here means this response was for page 1. A null or empty
                        // result shows the empty view, and setNewData then replaces whatever was
                        // listed before.
                        if (nextRequestPage == 2) {
                            if (receiveVCardMsgBeans == null || receiveVCardMsgBeans.size() < 1) {
                                showEmptyView();
                            }
                            listAdapter.setEnableLoadMore(true);
                            swipeRefreshLayout.setRefreshing(false);
                            // Page-1 data always replaces the list, and both flags are cleared.
                            listAdapter.setNewData(receiveVCardMsgBeans);
                            if (isFirstIn || isChange) {
                                isFirstIn = false;
                                isChange = false;
                            }
                        } else {
                            if (receiveVCardMsgBeans != null && receiveMsgSize > 0) {
                                listAdapter.addData(receiveVCardMsgBeans);
                            }
                        }
                        // A page shorter than PAGE_SIZE ends paging, and for page 1 the footer is
                        // hidden. For example, page 1 with 7 items → loadMoreEnd(true). Page 3
                        // with 20 items → loadMoreComplete, so page 4 can still be requested. If a
                        // full page is followed by one with 0 items, that later page ends paging
                        // with loadMoreEnd(false).
                        if (receiveMsgSize < PAGE_SIZE) {
                            listAdapter.loadMoreEnd(nextRequestPage == 2);
                        } else {
                            listAdapter.loadMoreComplete();
                        }
                        // Every success path closes the progress dialog here.
                        AppDialogUtil.getInstance(ChatVCardListActivity.this).cancelProgressDialog();
                    }

                    @Override
                    public void onError(Exception error) {
                        // A page-1 failure re-enables load-more and stops the spinner. A
                        // later-page failure marks the footer as failed, and since nextRequestPage
                        // is unchanged, a retry asks for the same page.
                        if (pageNum == START_PAGE) {
                            listAdapter.setEnableLoadMore(true);
                            swipeRefreshLayout.setRefreshing(false);
                        } else {
                            listAdapter.loadMoreFail();
                        }
                        // Full-screen notice views appear only when the list is empty; otherwise
                        // the user gets a toast and keeps the loaded items. The retry handlers
                        // reload page 1 using the searchName of the failed request.
                        if (listAdapter == null || listAdapter.getData() == null || listAdapter.getData().size() < 1) {
                            if (error instanceof ApiException) {
                                // Only the no-connection error code shows the network-error view;
                                // every other failure shows the data-error view.
                                if (((ApiException) error).getCode() == MPError.NET_NO_CONNECT_ERROR.getCode()) {
                                    showNetErrorView(view -> {
                                        getData(START_PAGE, searchName);
                                    }, "网络错误");
                                } else {// 后台异常
                                    showDataErrorView(view -> {
                                        getData(START_PAGE, searchName);
                                    });
                                }
                            } else {
                                // 后台异常
                                showDataErrorView(view -> {
                                    getData(START_PAGE, searchName);
                                });
                            }
                        } else {
                            if (listAdapter.getData() != null && listAdapter.getData().size() > 0) {
                                // Falls back to "网络错误" when the exception carries no message.
                                ToastUtil.showShortToast(ChatVCardListActivity.this, TextUtils.isEmpty(error.getMessage()) ? "网络错误" : error.getMessage());
                            } else {
                                showNetErrorView(view -> {
                                    getData(START_PAGE, searchName);
                                }, TextUtils.isEmpty(error.getMessage()) ? "网络错误" : error.getMessage());
                            }
                        }
                        AppDialogUtil.getInstance(ChatVCardListActivity.this).cancelProgressDialog();
                    }
                });
    }

    /**
     * 显示网络异常视图
     */
    @Override
    public void showNetErrorView(View.OnClickListener listener, String errorContent) {
        // httpNoticeView stays null if initView never ran because extras were missing, so all four
        // notice methods do nothing in that case.
        if (httpNoticeView != null) {
            httpNoticeView.setVisibility(View.VISIBLE);
            httpNoticeView.showNetErrorView(listener, errorContent);
        }
    }

    /**
     * 显示数据错误视图
     */
    @Override
    public void showDataErrorView(View.OnClickListener listener) {
        if (httpNoticeView != null) {
            httpNoticeView.setVisibility(View.VISIBLE);
            httpNoticeView.showLoadError(listener);
        }
    }

    /**
     * 显示无数据视图
     */
    @Override
    public void showEmptyView() {
        if (httpNoticeView != null) {
            httpNoticeView.setVisibility(View.VISIBLE);
            httpNoticeView.showEmptyView();
        }
    }

    /**
     * 隐藏异常类视图
     */
    @Override
    public void hideNoticeView() {
        if (httpNoticeView != null) {
            httpNoticeView.hide();
        }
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
