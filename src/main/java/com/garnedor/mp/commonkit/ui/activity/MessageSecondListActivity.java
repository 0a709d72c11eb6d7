/*
 * Lists keyword matches for one conversation picked on the first search page and opens the chat at
 * a tapped message. getExras fixes the mode ordinal, sender code and receiver code from the
 * intent, and only the keyword can change afterwards. Each edit or pull reruns doSearch, which
 * picks the DBChatLogs query by comparing mode with ChatMode ordinals and shows the result or the
 * empty view. A tap builds a ModeFrameBean with the current user as sender and navigates to
 * "/im/chatActivity" with the message id. Touches outside the focused field, and the cancel
 * button, hide the soft keyboard.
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
import com.garnedor.mp.commonkit.ui.adapter.MessageSearchAdapter;
import com.garnedor.mp.sdk.core.bean.ChatMode;
import com.garnedor.mp.sdk.core.bean.ModeFrameBean;
import com.garnedor.mp.sdk.core.bean.RosterBean;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.core.utils.SoftKeyboardUtil;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.sdk.im.db.DBChatLogs;
import com.garnedor.mp.uicore.customview.HttpNoticeView;
import com.garnedor.mp.uicore.util.AppDialogUtil;

import java.util.List;
import java.util.Map;

/**
 * 聊天记录二级页面
 */
public class MessageSecondListActivity extends CommomBaseActivity implements View.OnClickListener{
    private SwipeRefreshLayout srlFresh;
    private LinearLayout llSearchTips;
    private HttpNoticeView httpNoticeView;
    private EditText etSearch;
    private TextView tvCancel;
    private RecyclerView rvMessageListView; // 数据回显列表
    private MessageSearchAdapter messageSearchAdapter; // 搜索结果列表适配器
    private List<Map<String ,Object>> chatList;
    /**
     * Starts as the first page's key; each edit replaces it with the trimmed field text.
     */
    private String searchKey; // 搜索词
    /**
     * A ChatMode ordinal sent by MessageSearchActivity. It selects both the query in doSearch and
     * the branch taken on a tap.
     */
    private int mode; // 查询的模式：哪张表
    /**
     * Sender and receiver of the conversation as sent by the first page; they stay unchanged while
     * this page is open.
     */
    String senderCode; // 发送者id
    String receiverCode; // 接收者id：群聊为群组id，公众号为公众号id

    private int pageNum = 0;// 第一页
    private int size = 3;// 一页三条

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    // 布局setup
    @Override
    protected int setupDataView() {
        // Reuses the first search page's layout, so the same view ids are looked up below.
        return R.layout.activity_message_search;
    }

    // 接收intent
    @Override
    protected void getExras() {
        searchKey = getIntent().getStringExtra("searchKey"); // 搜索词
        // Without the extra, mode is 0, which is whichever ChatMode constant has ordinal 0.
        mode = getIntent().getIntExtra("mode", 0); // 查询的模式：哪张表
        senderCode = getIntent().getStringExtra("senderCode"); // 发送者id
        receiverCode = getIntent().getStringExtra("receiverCode"); // 接收者id
    }

    // 配置布局组件及监听
    @Override
    protected void initDataView() {
        httpNoticeView = findViewById(R.id.http_notice);
        llSearchTips = findViewById(R.id.ll_search_tips);
        srlFresh = findViewById(R.id.srl_fresh);
        etSearch = findViewById(R.id.et_search);
        tvCancel = findViewById(R.id.tv_cancel);
        rvMessageListView = findViewById(R.id.rv_search_message_list);
        // These calls must precede setText below, because setText fires afterTextChanged, which
        // needs messageSearchAdapter and runs the first search.
        initListener();
        initAdapter();
        setSwipeRefreshLayout(srlFresh);
        if (!TextUtils.isEmpty(searchKey)){ // 当searchKey不为空时直接查询
            // When a key is present, this setText runs the search for the chosen conversation at
            // once.
            etSearch.setText(searchKey);
        }else {
            etSearch.setFocusableInTouchMode(true);
            etSearch.setFocusable(true);
            etSearch.requestFocus();
        }
    }

    private void initListener(){
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                pageNum = 0;
                // Trimming makes a field of only spaces count as empty, which shows the tips
                // instead of searching.
                searchKey = etSearch.getText().toString().trim();
                if (!TextUtils.isEmpty(searchKey)){
                    messageSearchAdapter.setSearchKey(searchKey);
                    srlFresh.setEnabled(true);
                    doSearch();
                }else {
                    // For an empty key, this hides the empty view and the list, shows the tips,
                    // and blocks pull-to-refresh until text returns.
                    httpNoticeView.hide();
                    llSearchTips.setVisibility(View.VISIBLE);
                    rvMessageListView.setVisibility(View.GONE);
                    srlFresh.setEnabled(false);
                }
            }
        });
        srlFresh.setEnabled(false);
        srlFresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reruns the current key against the same conversation codes.
                pageNum = 0;
                doSearch();
            }
        });
        // 取消
        tvCancel.setOnClickListener(this);
    }

    private void initAdapter() {
        // The first call creates and binds the adapter; a later call only reloads chatList.
        if (messageSearchAdapter == null) {
            messageSearchAdapter = new MessageSearchAdapter();
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
            rvMessageListView.setLayoutManager(mLayoutManager);
            messageSearchAdapter.bindToRecyclerView(rvMessageListView);
        } else {
            messageSearchAdapter.setNewData(chatList);
        }
        messageSearchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String senderName = (String) messageSearchAdapter.getItem(position).get("senderName");
                // The row map stores the receiver name under "reciverName".
                String receiverName = (String) messageSearchAdapter.getItem(position).get("reciverName");
                String msgId = (String) messageSearchAdapter.getItem(position).get("msgid"); // 聊天记录的id
                String uid = SDKInit.getUser().getUid(); // 当前登录人的id
                // 单独点击某条消息：跳转到对应的聊天窗口并定位到该消息
                if (ChatMode.CHAT.ordinal() == mode){ // 单聊
                    RosterBean rosterBean = new RosterBean();
                    // The peer's id is found from the intent's sender and receiver codes, its name
                    // from the row's side that is not the user. If the user is on neither side of
                    // the intent, a toast is shown and nothing opens.
                    String peerName = uid.equals(messageSearchAdapter.getItem(position).get("senderCode")) ? receiverName : senderName;
                    if (uid.equals(senderCode)){
                        rosterBean.setUserID(receiverCode);
                        rosterBean.setUserName(peerName);
                    }else if (uid.equals(receiverCode)){
                        rosterBean.setUserID(senderCode);
                        rosterBean.setUserName(peerName);
                    }else {
                        ToastUtil.showShortToast(MessageSecondListActivity.this, "未知用户");
                        return;
                    }

                    // The current user is the sender of the opened chat and the peer its receiver.
                    ModeFrameBean modeFrameBean = new ModeFrameBean();
                    modeFrameBean.setSenderName(SDKInit.getUser().getName());
                    modeFrameBean.setSenderCode(SDKInit.getUser().getUid());
                    modeFrameBean.setReceiverName(rosterBean.getUserName());
                    modeFrameBean.setReceiverCode(rosterBean.getUserID());
                    modeFrameBean.setMode(ChatMode.CHAT);
                    // "fromSearch" together with "id" carries the tapped message id to the chat
                    // screen.
                    ARouter.getInstance().build("/im/chatActivity")
                            .withSerializable("modeFrameBean", modeFrameBean)
                            .withBoolean("fromSearch", true) // 从搜索页进来的标识
                            .withString("id", msgId)
                            .navigation();
                }else if (ChatMode.GROUPCHAT.ordinal() == mode){ // 群聊
                    // Group and public-account chats target the intent's receiverCode, which is
                    // the group or account id, with the name taken from the row.
                    ModeFrameBean modeFrameBean = new ModeFrameBean();
                    modeFrameBean.setSenderName(SDKInit.getUser().getName());
                    modeFrameBean.setSenderCode(SDKInit.getUser().getUid());
                    modeFrameBean.setReceiverName(receiverName);
                    modeFrameBean.setReceiverCode(receiverCode);
                    modeFrameBean.setMode(ChatMode.GROUPCHAT);
                    ARouter.getInstance().build("/im/chatActivity")
                            .withSerializable("modeFrameBean", modeFrameBean)
                            .withBoolean("fromSearch", true) // 从搜索页进来的标识
                            .withString("num", "")
                            .withString("id", msgId)
                            .navigation();
                }else if (ChatMode.PUBPLAT.ordinal() == mode){ // 公众号
                    ModeFrameBean modeFrameBean = new ModeFrameBean();
                    modeFrameBean.setSenderName(SDKInit.getUser().getName());
                    modeFrameBean.setSenderCode(SDKInit.getUser().getUid());
                    modeFrameBean.setReceiverName(receiverName);
                    modeFrameBean.setReceiverCode(receiverCode);
                    modeFrameBean.setMode(ChatMode.PUBPLAT);
                    ARouter.getInstance().build("/im/chatActivity")
                            .withSerializable("modeFrameBean", modeFrameBean)
                            .withBoolean("fromSearch", true) // 从搜索页进来的标识
                            .withString("num", "")
                            .withString("id", msgId)
                            .navigation();
                }
            }
        });
        // Load-more is off; each query replaces the whole list through setNewData.
        messageSearchAdapter.setEnableLoadMore(false);
    }
    // 请求数据
    private void doSearch(){
        AppDialogUtil.getInstance(this).showProgressDialog("加载中...");
        // Single chats filter by both codes, while groups and public accounts filter by
        // receiverCode only. If mode matches none of the three, chatList keeps its previous value,
        // which is null before any search.
        if (ChatMode.CHAT.ordinal() == mode){ // 单聊
            chatList = DBChatLogs.searchByKeyRosterList(getApplicationContext(), searchKey, senderCode, receiverCode);
        }else if (ChatMode.GROUPCHAT.ordinal() == mode){ // 群聊
            chatList = DBChatLogs.searchByKeyGroupList(getApplicationContext(), searchKey, receiverCode);
        }else if (ChatMode.PUBPLAT.ordinal() == mode){ // 公众号
            chatList = DBChatLogs.searchByKeyPubPlatList(getApplicationContext(), searchKey, receiverCode);
        }
        // The query ran synchronously, so the dialog is closed as soon as it returns.
        AppDialogUtil.getInstance(this).cancelProgressDialogImmediately();
        srlFresh.setRefreshing(false);
        // A null or empty result shows the empty view and hides the list.
        if (chatList == null || chatList.size() < 1){
            httpNoticeView.showEmptyView();
            rvMessageListView.setVisibility(View.GONE);
        }else {
            httpNoticeView.hide();
            llSearchTips.setVisibility(View.GONE);
            rvMessageListView.setVisibility(View.VISIBLE);
            messageSearchAdapter.setNewData(chatList);
        }
    }

    //下拉刷新主题颜色设置
    private void setSwipeRefreshLayout(SwipeRefreshLayout srlFresh){
        // The spinner colour follows the "theme" preference; an empty or unknown value falls back
        // to orange.
        String theme = PublicTool.getDefaultSharedPreferences(this).getStringValue("theme");
        if (TextUtils.isEmpty(theme)) {
            srlFresh.setColorSchemeResources(R.color.color1_orange);
        } else {
            switch (theme){
                case "orangeTheme":
                    srlFresh.setColorSchemeResources(R.color.color1_orange);
                    break;
                case "blueTheme":
                    srlFresh.setColorSchemeResources(R.color.color1_blue);
                    break;
                case "redTheme":
                    srlFresh.setColorSchemeResources(R.color.color1_red);
                    break;
                default:
                    srlFresh.setColorSchemeResources(R.color.color1_orange);
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_cancel) { // 取消
            //如果存在软键盘，隐藏掉
            if (SoftKeyboardUtil.isShowSoftInput(MessageSecondListActivity.this)){
                SoftKeyboardUtil.hideSoftKeyboard(MessageSecondListActivity.this);
            }
            finish();
        }
    }

    // 点击键盘外区域收起键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, and the event still goes to super so the tapped view
        // handles it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (isShouldHideInput(getCurrentFocus(), ev)) {
                //隐藏软键盘
                SoftKeyboardUtil.hideSoftKeyboard(this);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * True only when the focused view is an EditText and the touch is outside its window
     * rectangle; no focus or another view type gives false.
     */
    private boolean isShouldHideInput(View view, MotionEvent ev) {
        if (view != null && (view instanceof EditText)) {
            int[] leftTop = { 0, 0 };
            //获取输入框当前的location位置
            view.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            // The bounds are strict. With top 40 and height 120, bottom is 160, so y = 160 counts
            // as outside and hides the keyboard.
            if (ev.getX() > left && ev.getX() < right
                    && ev.getY() > top && ev.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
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
