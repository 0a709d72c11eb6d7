/*
 * Runs a global search screen: each change in the search box trims the text and, if it is
 * non-empty, hands it to the four result adapters and calls getAllListData. That method reads
 * matching chat records from the local database synchronously. It then asks CommonClient for
 * contacts, groups and public accounts. The callback stores each section in the shared list fields
 * and calls initAdapter again, which pushes those lists into the already-bound adapters. Each
 * section shows at most size rows plus a "more" row that, like the category buttons, opens a
 * dedicated search screen with the current key. Empty text returns to the category buttons.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garnedor.commonkit.R;
import com.garnedor.mp.commonkit.ui.adapter.GroupSearchAdapter;
import com.garnedor.mp.commonkit.ui.adapter.MessageSearchAdapter;
import com.garnedor.mp.commonkit.ui.adapter.PubPlatSearchAdapter;
import com.garnedor.mp.commonkit.ui.adapter.RosterSearchAdapter;
import com.garnedor.mp.sdk.commonlib.client.CommonClient;
import com.garnedor.mp.sdk.core.bean.ChatMode;
import com.garnedor.mp.sdk.core.bean.ModeFrameBean;
import com.garnedor.mp.sdk.core.bean.RosterBean;
import com.garnedor.mp.sdk.core.bean.SearchBean;
import com.garnedor.mp.sdk.core.bean.pubplat.PubPlatBean;
import com.garnedor.mp.sdk.core.bean.room.RoomBean;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.utils.SoftKeyboardUtil;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.sdk.im.bean.BaseMsgBean;
import com.garnedor.mp.sdk.im.db.DBChatLogs;
import com.garnedor.mp.uicore.crossmodule.IGetPubPlatInfoService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @Description: 全局搜索页面
 */
@Route(path="/common/globalSearchActivity")
public class GlobalSearchActivity extends CommomBaseActivity implements View.OnClickListener{
    /**
     * llTypeSearch holds the category buttons shown while the box is empty, and llAllListView
     * holds the results. Each of the other layouts is one result section and is hidden when that
     * section has no rows.
     */
    private LinearLayout llTypeSearch, llAllListView, llRosterView, llGroupView, llMessageView, llPubView;
    private TextView tvRosterSearchView, tvGroupSearchView, tvMessageSearchView, tvPubSearchView, tvZoneSearchView, tvNewsSearchView;
    /**
     * The rlMore rows are shown only when a section reports more matches than size. The zone and
     * news rows carry the key into other modules' search screens.
     */
    private RelativeLayout rlMoreRosterView, rlMoreGroupView, rlMoreMessageView, rlMorePubView, rlSearchZoneView, rlSearchNewsView;
    private TextView tvCancel, tvZoneSearchKey, tvNewsSearchKey;
    private EditText etSearch;
    private RecyclerView rvRosterListView, rvGroupListView, rvMessageListView, rvPubListView;
    private RosterSearchAdapter rosterSearchAdapter;
    private GroupSearchAdapter groupSearchAdapter;
    private MessageSearchAdapter messageSearchAdapter;
    private PubPlatSearchAdapter pubPlatSearchAdapter;
    /**
     * Result lists shared by two callers. The search callback replaces them, and initAdapter
     * pushes them into the adapters. They start as empty lists.
     */
    List<RosterBean> rosterBeanList = new ArrayList<>();
    List<RoomBean> roomBeanList = new ArrayList<>();
    List<BaseMsgBean> msgBeanList = new ArrayList<>();
    /**
     * Local chat matches as maps keyed by strings such as count, mode and msgid. Each list is cut
     * to at most size entries before display.
     */
    private List<Map<String, Object>> chatList;
    List<PubPlatBean> pubPlatBeanList = new ArrayList<>();
    /**
     * searchKey is the trimmed box text from the last edit and stays null until the first edit.
     * type is sent unchanged as the type argument to globalSearch.
     */
    private String searchKey, type;
    /**
     * pageNum is zero-based and is sent as pageNum + 1, so the request asks for page 1 with
     * pageSize 10. size is the per-section row cap, 3.
     */
    private int pageNum = 0, pageSize = 10, size = 3;//size是条数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Gives the search box focus at start so typing goes straight into it. etSearch must
        // already be assigned by initDataView at this point.
        etSearch.setFocusable(true);
        etSearch.setFocusableInTouchMode(true);
        etSearch.requestFocus();
    }

    @Override
    protected int setupDataView() {
        return R.layout.activity_global_search;
    }

    @Override
    protected void initDataView() {
        llTypeSearch = findViewById(R.id.ll_type_search);
        tvRosterSearchView = findViewById(R.id.tv_roster_search);
        tvGroupSearchView = findViewById(R.id.tv_group_search);
        tvMessageSearchView = findViewById(R.id.tv_message_search);
        tvPubSearchView = findViewById(R.id.tv_pub_plat_search);
        tvZoneSearchView = findViewById(R.id.tv_zone_search);
        tvNewsSearchView = findViewById(R.id.tv_news_search);

        llAllListView = findViewById(R.id.ll_all_list);
        llRosterView = findViewById(R.id.ll_search_roster_list);
        llMessageView = findViewById(R.id.ll_search_message_list);
        llGroupView = findViewById(R.id.ll_search_group_list);
        llPubView = findViewById(R.id.ll_search_pub_list);
        rlMoreRosterView = findViewById(R.id.rl_more_roster);
        rlMoreGroupView = findViewById(R.id.rl_more_group);
        rlMoreMessageView = findViewById(R.id.rl_more_message);
        rlMorePubView = findViewById(R.id.rl_more_pub);
        rlSearchZoneView = findViewById(R.id.rl_search_zone_list);
        rlSearchNewsView = findViewById(R.id.rl_search_news_list);
        etSearch = findViewById(R.id.et_search);
        tvCancel = findViewById(R.id.tv_cancel);
        tvZoneSearchKey = findViewById(R.id.tv_zone_search_key);
        tvNewsSearchKey = findViewById(R.id.tv_news_search_key);
        rvRosterListView = findViewById(R.id.rv_search_roster_list);
        rvGroupListView = findViewById(R.id.rv_search_group_list);
        rvMessageListView = findViewById(R.id.rv_search_message_list);
        rvPubListView = findViewById(R.id.rv_search_pub_list);
        initListener();
        initAdapter();
    }

    /**
     * Runs once from initDataView, where it creates each adapter and binds it to its RecyclerView.
     * It runs again after each successful search, when the adapters already exist and only receive
     * the current list fields. Click listeners are set on every call, replacing the previous ones.
     */
    private void initAdapter() {
        if (rosterSearchAdapter == null){
            rosterSearchAdapter = new RosterSearchAdapter();
            LinearLayoutManager manager = new LinearLayoutManager(this);
            rvRosterListView.setLayoutManager(manager);
            rosterSearchAdapter.bindToRecyclerView(rvRosterListView);
        }else {
            rosterSearchAdapter.setNewData(rosterBeanList);
        }
        rosterSearchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the contact profile through ARouter, passing the tapped row's user name as
                // title and its user id.
                ARouter.getInstance().build("/contact/contactInfoactivity")
                        .withString("title", rosterSearchAdapter.getItem(position).getUserName())
                        .withString("userID", rosterSearchAdapter.getItem(position).getUserID())
                        .navigation();
            }
        });

        if (groupSearchAdapter == null){
            groupSearchAdapter = new GroupSearchAdapter();
            LinearLayoutManager manager = new LinearLayoutManager(this);
            rvGroupListView.setLayoutManager(manager);
            groupSearchAdapter.bindToRecyclerView(rvGroupListView);
        }else {
            groupSearchAdapter.setNewData(roomBeanList);
        }
        groupSearchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Builds a group-chat frame with the logged-in user as sender and the tapped room
                // as receiver before routing to the chat screen.
                ModeFrameBean bean = new ModeFrameBean();
                bean.setSenderName(SDKInit.getUser().getName());
                bean.setSenderCode(SDKInit.getUser().getUid());
                bean.setReceiverName(groupSearchAdapter.getItem(position).getRoomName());
                bean.setReceiverCode(groupSearchAdapter.getItem(position).getRoomID());
                bean.setMode(ChatMode.GROUPCHAT);
                ARouter.getInstance().build("/im/chatActivity")
                        .withSerializable("modeFrameBean", bean).navigation();
            }
        });

        if (messageSearchAdapter == null){
            messageSearchAdapter = new MessageSearchAdapter();
            LinearLayoutManager manager = new LinearLayoutManager(this);
            rvMessageListView.setLayoutManager(manager);
            messageSearchAdapter.bindToRecyclerView(rvMessageListView);
        }else {
            messageSearchAdapter.setNewData(chatList);
        }
        messageSearchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // count is stored as a string and decides the route: 1 opens the chat directly at
                // msgid, and any other value opens MessageSecondListActivity. A value that is not
                // numeric makes parseInt throw.
                int count = Integer.parseInt((String)(messageSearchAdapter.getItem(position).get("count")));
                ChatMode mode = (ChatMode) messageSearchAdapter.getItem(position).get("mode");
                String senderCode = (String) messageSearchAdapter.getItem(position).get("senderCode");
                String receiverCode = (String) messageSearchAdapter.getItem(position).get("receiverCode");
                String senderName = (String) messageSearchAdapter.getItem(position).get("senderName");
                String receiverName = (String) messageSearchAdapter.getItem(position).get("reciverName");
                String msgId = (String) messageSearchAdapter.getItem(position).get("msgid");
                String loginUid = SDKInit.getUser().getUid();
                if (count == 1) {
                    // A row whose mode is none of CHAT, GROUPCHAT or PUBPLAT opens nothing.
                    if (ChatMode.CHAT == mode) {
                        RosterBean bean = new RosterBean();
                        // In a one-to-one chat the other party is whichever code is not the
                        // logged-in user. If the user sent the message, the receiver is opened; if
                        // the user received it, the sender is. A row that matches neither shows a
                        // toast and opens nothing.
                        if (loginUid.equals(senderCode)) {
                            bean.setUserID(receiverCode);
                            bean.setUserName(receiverName);
                        } else if (loginUid.equals(receiverCode)) {
                            bean.setUserID(senderCode);
                            bean.setUserName(senderName);
                        } else {
                            ToastUtil.showShortToast(GlobalSearchActivity.this, "未知用户");
                            return;
                        }
                        ModeFrameBean bean1 = new ModeFrameBean();
                        bean1.setSenderName(SDKInit.getUser().getName());
                        bean1.setSenderCode(SDKInit.getUser().getUid());
                        bean1.setReceiverName(bean.getUserName());
                        bean1.setReceiverCode(bean.getUserID());
                        bean1.setMode(ChatMode.CHAT);
                        // fromSearch and id are passed to the chat screen along with the frame,
                        // carrying the matched message id.
                        ARouter.getInstance().build("/im/chatActivity")
                                .withSerializable("modeFrameBean", bean1)
                                .withBoolean("fromSearch", true)
                                .withString("id", msgId).navigation();
                    } else if (ChatMode.GROUPCHAT == mode) {
                        // Group and public-account rows use the stored receiver name and code
                        // directly, without the sender check, and also pass an empty num extra.
                        ModeFrameBean bean1 = new ModeFrameBean();
                        bean1.setSenderName(SDKInit.getUser().getName());
                        bean1.setSenderCode(SDKInit.getUser().getUid());
                        bean1.setReceiverName(receiverName);
                        bean1.setReceiverCode(receiverCode);
                        bean1.setMode(ChatMode.GROUPCHAT);
                        ARouter.getInstance().build("/im/chatActivity")
                                .withSerializable("modeFrameBean", bean1)
                                .withBoolean("fromSearch", true)
                                .withString("num", "")
                                .withString("id", msgId).navigation();
                    } else if (ChatMode.PUBPLAT == mode) {
                        ModeFrameBean bean1 = new ModeFrameBean();
                        bean1.setSenderName(SDKInit.getUser().getName());
                        bean1.setSenderCode(SDKInit.getUser().getUid());
                        bean1.setReceiverName(receiverName);
                        bean1.setReceiverCode(receiverCode);
                        bean1.setMode(ChatMode.PUBPLAT);
                        ARouter.getInstance().build("/im/chatActivity")
                                .withSerializable("modeFrameBean", bean1)
                                .withBoolean("fromSearch", true)
                                .withString("num", "")
                                .withString("id", msgId).navigation();
                    }
                }else {
                    // Any count other than 1, including 0, goes here. mode is sent as its enum
                    // ordinal, so the receiving screen must map it back using the same ChatMode
                    // order.
                    Intent intent = new Intent(GlobalSearchActivity.this, MessageSecondListActivity.class);
                    intent.putExtra("searchKey", searchKey);
                    intent.putExtra("mode", mode.ordinal());
                    intent.putExtra("receiverCode", receiverCode);
                    intent.putExtra("senderCode", senderCode);
                    startActivity(intent);
                }

            }
        });

        if (pubPlatSearchAdapter == null){
            pubPlatSearchAdapter = new PubPlatSearchAdapter();
            LinearLayoutManager manager = new LinearLayoutManager(this);
            rvPubListView.setLayoutManager(manager);
            pubPlatSearchAdapter.bindToRecyclerView(rvPubListView);
        }else {
            pubPlatSearchAdapter.setNewData(pubPlatBeanList);
        }
        pubPlatSearchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Looks up the public-account service by route and hands it the tapped bean, this
                // activity and the bean's home page. The two nulls are passed as given.
                IGetPubPlatInfoService pubPlatInfoService = (IGetPubPlatInfoService) ARouter.getInstance().build("/pubplat/get_pubplat_info").navigation();
               pubPlatInfoService.onPubplatClick(pubPlatSearchAdapter.getItem(position), GlobalSearchActivity.this,null,null, pubPlatSearchAdapter.getItem(position).getHomePage());
            }
        });
    }

    private void initListener() {
        // Only afterTextChanged does work; the other two watcher callbacks are empty.
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit searches with the whole trimmed text, not just the changed range, so
                // whitespace-only input counts as empty. The key goes to all four adapters before
                // the fetch, so they hold the same key as the query.
                searchKey = etSearch.getText().toString().trim();
                if (!TextUtils.isEmpty(searchKey)) {
                    rosterSearchAdapter.setRosterKey(searchKey);
                    groupSearchAdapter.setSeaKey(searchKey);
                    messageSearchAdapter.setSearchKey(searchKey);
                    pubPlatSearchAdapter.setPubKey(searchKey);
                    getAllListData();
                } else {
                    // Clearing the box returns to the category buttons without a request and
                    // without clearing the old result lists.
                    llTypeSearch.setVisibility(View.VISIBLE);
                    llAllListView.setVisibility(View.GONE);
                }
            }
        });

        // Every click goes to onClick, which dispatches on the view id.
        etSearch.setOnClickListener(this);
        tvRosterSearchView.setOnClickListener(this);
        tvGroupSearchView.setOnClickListener(this);
        tvMessageSearchView.setOnClickListener(this);
        tvPubSearchView.setOnClickListener(this);
        tvZoneSearchView.setOnClickListener(this);
        tvNewsSearchView.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        rlMoreRosterView.setOnClickListener(this);
        rlMoreGroupView.setOnClickListener(this);
        rlMoreMessageView.setOnClickListener(this);
        rlMorePubView.setOnClickListener(this);
        rlSearchZoneView.setOnClickListener(this);
        rlSearchNewsView.setOnClickListener(this);

        // Shows the keyboard 200 ms after setup. It is posted on the search box, so it runs on the
        // UI thread after the current setup pass.
        etSearch.postDelayed(new Runnable() {
            public void run() {
                SoftKeyboardUtil.showSoftInput(GlobalSearchActivity.this);
            }
        }, 200);
    }


    /**
     * Runs two searches for the current key: a synchronous local chat-log query that is shown at
     * once, and an asynchronous server query for the other sections. Fast typing can start several
     * server requests, and each callback writes the shared list fields, so whichever returns last
     * decides what is shown.
     */
    private void getAllListData() {
        chatList = DBChatLogs.searchByKeyListNum(getApplicationContext(), searchKey, SDKInit.getUser().getUid());//聊天记录
        // With no local matches the message section is hidden. The visibility of llAllListView
        // itself is left to the server callback.
        if (chatList == null || chatList.size() < 1) {
            llMessageView.setVisibility(View.GONE);
        } else {
            llMessageView.setVisibility(View.VISIBLE);
            // Example: 5 matches with size 3 shows the more row and keeps rows 0 to 2. subList
            // returns a view of the original list, and chatList now holds that view.
            if (chatList.size() > size) {
                rlMoreMessageView.setVisibility(View.VISIBLE);
                chatList = chatList.subList(0, size);
                messageSearchAdapter.setNewData(chatList);
            } else {
                rlMoreMessageView.setVisibility(View.GONE);
                messageSearchAdapter.setNewData(chatList);
            }
        }

        // Numbers are sent as strings: pageSize 10, page pageNum + 1 = 1, and size 3.
        CommonClient.getInstance().globalSearch(searchKey, type, "" + pageSize, "" + (pageNum + 1), "" + size, new ResultCallback<SearchBean>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(SearchBean searchBeanList) {
                // A null response returns to the category buttons. Any non-null response switches
                // to the results, even when all three sections are empty, leaving only the zone
                // and news rows.
                if (searchBeanList != null) {
                    llTypeSearch.setVisibility(View.GONE);
                    llAllListView.setVisibility(View.VISIBLE);
                    // The zone and news rows show the key they will search with.
                    tvZoneSearchKey.setText(searchKey);
                    tvNewsSearchKey.setText(searchKey);
                    // A section's list is replaced by the response's section when present;
                    // otherwise it is emptied.
                    if (searchBeanList.getRosterPageVO() != null) {
                        rosterBeanList = searchBeanList.getRosterPageVO().getList();
                    } else {
                        rosterBeanList = new ArrayList<>();
                    }
                    if (searchBeanList.getGroupPageVO() != null) {
                        roomBeanList = searchBeanList.getGroupPageVO().getList();
                    } else {
                        roomBeanList = new ArrayList<>();
                    }
                    if (searchBeanList.getPubPlatPageVO() != null) {
                        pubPlatBeanList = searchBeanList.getPubPlatPageVO().getList();
                    } else {
                        pubPlatBeanList = new ArrayList<>();
                    }
                    // A section is shown only when its list is non-null and non-empty. A page
                    // object whose getList returns null also hides the section.
                    if (rosterBeanList != null && rosterBeanList.size() > 0) {
                        llRosterView.setVisibility(View.VISIBLE);
                        // The more row depends on the section's getPageCount compared with size,
                        // not on the list length; with size 3, a pageCount of 4 shows it. This
                        // line is reached only when the list is non-empty, which means the page
                        // object was present.
                        if (searchBeanList.getRosterPageVO().getPageCount() > size) {
                            rlMoreRosterView.setVisibility(View.VISIBLE);
                        } else {
                            rlMoreRosterView.setVisibility(View.GONE);
                        }
                    } else {
                        llRosterView.setVisibility(View.GONE);
                    }
                    if (roomBeanList != null && roomBeanList.size() > 0) {
                        llGroupView.setVisibility(View.VISIBLE);
                        if (searchBeanList.getGroupPageVO().getPageCount() > size) {
                            rlMoreGroupView.setVisibility(View.VISIBLE);
                        } else {
                            rlMoreGroupView.setVisibility(View.GONE);
                        }
                    } else {
                        llGroupView.setVisibility(View.GONE);
                    }
                    if (pubPlatBeanList != null && pubPlatBeanList.size() > 0) {
                        llPubView.setVisibility(View.VISIBLE);
                        if (searchBeanList.getPubPlatPageVO().getPageCount() > size) {
                            rlMorePubView.setVisibility(View.VISIBLE);
                        } else {
                            rlMorePubView.setVisibility(View.GONE);
                        }
                    } else {
                        llPubView.setVisibility(View.GONE);
                    }
                    // Pushes the replaced lists into the existing adapters, taking the second-run
                    // branch of initAdapter.
                    initAdapter();
                } else {
                    llTypeSearch.setVisibility(View.VISIBLE);
                    llAllListView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Exception e) {
                // On failure the results are hidden and the exception message is shown as a toast.
                llTypeSearch.setVisibility(View.VISIBLE);
                llAllListView.setVisibility(View.GONE);
                ToastUtil.showShortToast(GlobalSearchActivity.this, e.getMessage());
            }
        });
    }

    @Override
    protected void getExras() {

    }

    @Override
    protected boolean onKeyBack() {
        return false;
    }

    @Override
    protected boolean onKeyMenu() {
        return false;
    }

    @Override
    public void onClick(View view) {
        // Cancel hides the keyboard only if it is showing, then closes the page. Every other
        // target opens a screen seeded with searchKey, which is null if a category button is
        // tapped before any text is typed.
        if (view.getId() == R.id.tv_cancel) {
            if (SoftKeyboardUtil.isShowSoftInput(this)) {
                SoftKeyboardUtil.hideSoftKeyboard(this);
            }
            finish();
        } else if (view.getId() == R.id.rl_more_roster || view.getId() == R.id.tv_roster_search) {
            Intent intent = new Intent(this, RosterSearchActivity.class);
            intent.putExtra("searchKey", searchKey);
            startActivity(intent);
        } else if (view.getId() == R.id.rl_more_group || view.getId() == R.id.tv_group_search) {
            Intent intent = new Intent(this, GroupSearchActivity.class);
            intent.putExtra("searchKey", searchKey);
            startActivity(intent);
        } else if (view.getId() == R.id.rl_more_message || view.getId() == R.id.tv_message_search) {
            Intent intent = new Intent(this, MessageSearchActivity.class);
            intent.putExtra("searchKey", searchKey);
            startActivity(intent);
        } else if (view.getId() == R.id.rl_more_pub || view.getId() == R.id.tv_pub_plat_search) {
            Intent intent = new Intent(this, PubPlatSearchActivity.class);
            intent.putExtra("searchKey", searchKey);
            startActivity(intent);
        } else if (view.getId() == R.id.rl_search_zone_list || view.getId() == R.id.tv_zone_search) {
            // Zone and news searches are reached by ARouter path rather than by class. The news
            // route also gets fromSearch as the string 1.
            ARouter.getInstance().build("/zone/zoneSearchActivity")
                    .withString("searchKey", searchKey).navigation();
        } else if (view.getId() == R.id.rl_search_news_list|| view.getId() == R.id.tv_news_search) {
            ARouter.getInstance().build("/news/newsSearchActivity")
                    .withString("searchKey", searchKey).withString("fromSearch","1").navigation();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Only ACTION_DOWN is checked, so the keyboard is hidden at most once per gesture. The
        // event is always passed on afterwards, so taps still reach their views.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (isShouldHideInput(getCurrentFocus(), ev)) {
                SoftKeyboardUtil.hideSoftKeyboard(this);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true when the focused view is an EditText and the touch falls outside its window
     * rectangle. A null or non-EditText focus returns false and keeps the keyboard.
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            // Example: a box at left 40, top 100, width 600, height 80 gives right 640 and bottom
            // 180. A touch at (300, 150) is inside and returns false, while (300, 200) returns
            // true. The comparisons are strict, so a touch exactly on an edge counts as outside.
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
}
