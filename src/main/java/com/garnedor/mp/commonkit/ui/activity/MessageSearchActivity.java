/*
 * Searches the local chat log for a typed keyword and lists the rows that DBChatLogs returns, each
 * carrying a match count. Each edit of the search field resets the page and stores the trimmed
 * text in searchKey. It then passes that text to the adapter and reruns doSearch, which queries
 * for the current user and either swaps the adapter data or shows the empty view. Tapping a row
 * with a count of 1 opens the chat screen at that message through ARouter. Any other count opens
 * MessageSecondListActivity with the key, the mode's ordinal and both codes. Touches outside the
 * focused field, and the cancel button, hide the soft keyboard.
 */
package com.garnedor.mp.commonkit.ui.activity;

import android.content.Intent;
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
 * 聊天记录搜索页面
 */
public class MessageSearchActivity extends CommomBaseActivity implements View.OnClickListener{
    /**
     * Pull-to-refresh container. It stays disabled while the search field is empty, so a pull
     * cannot run a query with an empty key.
     */
    private SwipeRefreshLayout srlFresh;
    private LinearLayout llSearchTips;
    private HttpNoticeView httpNoticeView;
    private EditText etSearch;
    private TextView tvCancel;
    private RecyclerView rvMessageListView; // 数据回显列表
    private MessageSearchAdapter messageSearchAdapter; // 搜索结果列表适配器
    /**
     * Holds the last result of doSearch. It is null until the first search, and initAdapter
     * reloads it when the adapter already exists.
     */
    private List<Map<String ,Object>> chatList;
    /**
     * Starts as the intent's "searchKey" extra and is then replaced on every edit by the trimmed
     * field text. It always holds the key of the latest query, and a tap forwards it to the second
     * list.
     */
    private String searchKey;

    private int pageNum = 0;// 第一页
    private int size = 3;// 一页三条

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    // 布局setup
    protected int setupDataView() {
        return R.layout.activity_message_search;
    }

    // 接收intent
    @Override
    protected void getExras() {
        // May be null when the extra is absent; initDataView treats null and empty alike through
        // TextUtils.isEmpty.
        searchKey = getIntent().getStringExtra("searchKey"); // 搜索词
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
        // The listener and adapter must be in place before setText below, because setText fires
        // afterTextChanged, which uses messageSearchAdapter and runs the first search.
        initListener();
        initAdapter();
        setSwipeRefreshLayout(srlFresh);
        if (!TextUtils.isEmpty(searchKey)){ // 当searchKey不为空时直接查询
            // Setting the text triggers the TextWatcher, so a page opened with a key searches at
            // once without user input.
            etSearch.setText(searchKey);
        }else {
            // With no key, the field takes focus so the user can type straight away.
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
                // Every edit starts again from the first page.
                pageNum = 0;
                // Trimming means a field holding only spaces counts as empty and shows the tips
                // instead of searching.
                searchKey = etSearch.getText().toString().trim();
                if (!TextUtils.isEmpty(searchKey)){
                    // The adapter gets the new key before doSearch hands it the new rows.
                    messageSearchAdapter.setSearchKey(searchKey);
                    srlFresh.setEnabled(true);
                    doSearch();
                }else {
                    // For an empty key, this hides both the empty view and the list, shows the
                    // search tips, and blocks pull-to-refresh.
                    httpNoticeView.hide();
                    llSearchTips.setVisibility(View.VISIBLE);
                    rvMessageListView.setVisibility(View.GONE);
                    srlFresh.setEnabled(false);
                }
            }
        });
        // Refresh starts disabled; afterTextChanged enables it once a non-empty key exists.
        srlFresh.setEnabled(false);
        srlFresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reruns the current key from page 0, and doSearch stops the spinner when
                // done.
                pageNum = 0;
                doSearch();
            }
        });

        //取消
        tvCancel.setOnClickListener(this);
    }

    private void initAdapter() {
        // The first call builds the adapter and binds it to the list; a later call only reloads
        // chatList.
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
                // The row map stores "count" as a String, so it is parsed here; a value that is
                // not a number throws NumberFormatException.
                int count = Integer.parseInt((String) messageSearchAdapter.getItem(position).get("count"));
                ChatMode mode = (ChatMode) messageSearchAdapter.getItem(position).get("mode");
                String senderCode = (String) messageSearchAdapter.getItem(position).get("senderCode");
                String receiverCode = (String) messageSearchAdapter.getItem(position).get("receiverCode");
                String senderName = (String) messageSearchAdapter.getItem(position).get("senderName");
                // The row map stores the receiver's name under the key "reciverName", spelled that
                // way.
                String receiverName = (String) messageSearchAdapter.getItem(position).get("reciverName");
                String msgId = (String) messageSearchAdapter.getItem(position).get("msgid"); // 聊天记录的id
                String uid = SDKInit.getUser().getUid(); // 当前登录人的id
                // Only a count of exactly 1 opens a chat; any other count, including 0, goes to
                // the second-level list. A mode other than the three handled below does nothing.
                if (count == 1) {
                    // 单独点击某条消息：跳转到对应的聊天窗口并定位到该消息
                    if (ChatMode.CHAT == mode){ // 单聊
                        RosterBean rosterBean = new RosterBean();
                        // The peer is whichever side is not the current user. For example, uid
                        // "u1", senderCode "u1" and receiverCode "u2" give peer "u2" named
                        // receiverName; if the user is on neither side, a toast shows and nothing
                        // opens.
                        if (uid.equals(senderCode)){
                            rosterBean.setUserID(receiverCode);
                            rosterBean.setUserName(receiverName);
                        }else if (uid.equals(receiverCode)){
                            rosterBean.setUserID(senderCode);
                            rosterBean.setUserName(senderName);
                        }else {
                            ToastUtil.showShortToast(MessageSearchActivity.this, "未知用户");
                            return;
                        }

                        // The current user is the sender of the opened chat and the peer its
                        // receiver, whatever the direction of the matched message.
                        ModeFrameBean modeFrameBean = new ModeFrameBean();
                        modeFrameBean.setSenderName(SDKInit.getUser().getName());
                        modeFrameBean.setSenderCode(SDKInit.getUser().getUid());
                        modeFrameBean.setReceiverName(rosterBean.getUserName());
                        modeFrameBean.setReceiverCode(rosterBean.getUserID());
                        modeFrameBean.setMode(ChatMode.CHAT);
                        // "fromSearch" together with "id" carries the matched message id to the
                        // chat screen.
                        ARouter.getInstance().build("/im/chatActivity")
                                .withSerializable("modeFrameBean", modeFrameBean)
                                .withBoolean("fromSearch", true) // 从搜索页进来的标识
                                .withString("id", msgId)
                                .navigation();
                    }else if (ChatMode.GROUPCHAT == mode){ // 群聊
                        // For groups and public accounts, the row's receiverCode is the group or
                        // account id and is used as is.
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
                    }else if (ChatMode.PUBPLAT == mode){ // 公众号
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

                } else {
                    // 点击该条消息的相同数据：跳转到下一个速搜页面
                    Intent intent = new Intent(MessageSearchActivity.this, MessageSecondListActivity.class);
                    intent.putExtra("searchKey", searchKey); // 搜索词
                    // The mode is passed as its enum ordinal, and MessageSecondListActivity
                    // compares it with ChatMode ordinals, so both screens rely on the same
                    // constant order.
                    intent.putExtra("mode", mode.ordinal()); // 查询的模式：哪张表
                    intent.putExtra("receiverCode", receiverCode); // 接收者id：群聊为群组id，公众号为公众号id
                    intent.putExtra("senderCode", senderCode); // 发送者id
                    startActivity(intent);
                }
            }
        });
        // Load-more is off; each query replaces the whole list through setNewData.
        messageSearchAdapter.setEnableLoadMore(false);
    }

    // 请求数据
    private void doSearch(){
        AppDialogUtil.getInstance(this).showProgressDialog("加载中...");
        // The query runs synchronously between showing and cancelling the progress dialog, so the
        // dialog is closed before this method returns.
        chatList = DBChatLogs.searchByKeyListNum(getApplicationContext(), searchKey, SDKInit.getUser().getUid());
        AppDialogUtil.getInstance(this).cancelProgressDialogImmediately();
        srlFresh.setRefreshing(false);
        // A null or empty result shows the empty view and hides the list; the tips keep their
        // current visibility.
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
        // The pull spinner colour follows the saved "theme" preference. "blueTheme" and "redTheme"
        // pick their colours, and an empty, missing or unknown value falls back to orange.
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
            if (SoftKeyboardUtil.isShowSoftInput(MessageSearchActivity.this)){
                SoftKeyboardUtil.hideSoftKeyboard(MessageSearchActivity.this);
            }
            finish();
        }
    }

    // 点击键盘外区域收起键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, so each tap decides once. The event is always passed to
        // super afterwards, so the tapped view still receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (isShouldHideInput(getCurrentFocus(), ev)) {
                //隐藏软键盘
                SoftKeyboardUtil.hideSoftKeyboard(this);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies outside its window
     * rectangle; no focus or any other focused view returns false.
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
            // The bounds are strict, so a touch on the exact edge counts as outside. With left 100
            // and width 200, x = 300 hides the keyboard.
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
