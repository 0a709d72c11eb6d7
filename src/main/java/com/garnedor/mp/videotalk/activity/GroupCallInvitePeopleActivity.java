/*
 * A screen for picking group members to invite into a video group call, with up to maxCount
 * people. The member list loads from the IM group manager in pages of 20 through
 * LoadMembersCallback, or by keyword through SearchMembersCallback. Both callbacks write straight
 * into this activity's package-visible fields (datas, addMemberIds, mCurrentPage, mPageCount). The
 * selection is kept in addMembers, shown in a horizontal strip, and in addMemberIds, used for the
 * limit and for re-checking reloaded rows. Confirm either starts a new group call or broadcasts
 * the chosen people to a call already running, depending on the operation extra.
 */
package com.garnedor.mp.videotalk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garnedor.mp.sdk.core.bean.RosterBean;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.sdk.im.client.IMClient;
import com.garnedor.mp.sdk.videocalllib.client.VideoCallClient;
import com.garnedor.mp.uicore.base.MPBaseActivity;
import com.garnedor.mp.uicore.base.ToolbarStyle;
import com.garnedor.mp.videotalk.R;
import com.garnedor.mp.videotalk.adapter.GroupCallAddPeopleAdapter;
import com.garnedor.mp.videotalk.adapter.UserListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@Route(path = "/videocall/groupCallInvitePeopleActivity")
public class GroupCallInvitePeopleActivity extends MPBaseActivity
{
    private String roomId;
    private String roomName;
    private String title;
    /**
     * INITIATE or PROCESS, read from the intent. It picks which branch the confirm button takes.
     */
    private int operation;

    /**
     * 最大添加人数
     */
    private int maxCount;

    /**
     * 已邀请人员
     */
    private List<String> invitedPeople;

    /**
     * 发起邀请
     */
    public static final int INITIATE = 0;

    /**
     * 过程中邀请
     */
    public static final int PROCESS = 1;

    private EditText search;
    private ImageView delete;

    private RecyclerView mRecyclerView;

    private RecyclerView addMemberRecyclerView;

    private TextView confirm;

    private GroupCallAddPeopleAdapter addPeopleAdapter;

    /**
     * Chips in the selection strip. Every add or remove updates both this list and addMemberIds.
     */
    private List<RosterBean> addMembers = new ArrayList<>();

    List<String> addMemberIds = new ArrayList<>();

    UserListAdapter mAdapter;

    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Last page whose reply was applied. It starts at 1, and LoadMembersCallback resets it to 1
     * after any error.
     */
    int mCurrentPage = 1;

    /**
     * Row count of the last reply. Load-more reads it to decide whether another page may exist.
     */
    int mPageCount;
    /**
     * Incremented by getData before each page request. LoadMembersCallback captures it and drops
     * any reply whose captured value is no longer current.
     */
    int requestSeq;

    /**
     * Rows shown by mAdapter. The callbacks append to this same list, so it must be cleared before
     * a fresh load or search.
     */
    List<RosterBean> datas = new ArrayList<>();

    @Override
    protected int setupDataView()
    {
        return R.layout.activity_video_talk_group_invite_people;
    }

    @Override
    protected void setTheme()
    {
        setTheme(R.style.BaseOrangeAPPTheme);
    }

    @Override
    protected void getExras()
    {
        Intent intent = getIntent();
        roomId = intent.getStringExtra("roomId");
        roomName = intent.getStringExtra("roomName");
        title = intent.getStringExtra("title");
        maxCount = intent.getIntExtra("maxCount", 0);
        invitedPeople = intent.getStringArrayListExtra("invitedPeople");
        operation = intent.getIntExtra("operation", INITIATE);
    }

    @Override
    protected void initDataView()
    {
        search = (EditText) findViewById(R.id.edit_searchByNameActivity);
        delete = (ImageView)findViewById(R.id.ima_delete_searchbyname);
        mRecyclerView = findViewById(R.id.rv_users);
        mSwipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        mAdapter = new UserListAdapter(datas, this, invitedPeople);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position)
            {
                // Row tap toggles selection. People already in the call cannot be selected.
                RosterBean rosterBean = datas.get(position);
                if (invitedPeople.contains(rosterBean.getUserID()))
                {
                    return;
                }
                if (rosterBean.isChecked())
                {
                    addMemberIds.remove(rosterBean.getUserID());
                    // An iterator is used so that chips can be removed while looping. Every chip
                    // with this ID is dropped.
                    Iterator<RosterBean> iterator = addMembers.iterator();
                    while (iterator.hasNext())
                    {
                        RosterBean member = iterator.next();
                        if (member.getUserID().equals(rosterBean.getUserID()))
                        {
                            iterator.remove();
                        }
                    }
                    rosterBean.setChecked(false);
                    mAdapter.notifyDataSetChanged();
                    addPeopleAdapter.notifyDataSetChanged();
                    refreshConfirm();
                }
                else
                {
                    // A tap is refused when the count already equals the limit. For example, with
                    // maxCount 5 the sixth tap shows the toast and returns before adding anything.
                    if (addMemberIds.size() >= maxCount)
                    {
                        ToastUtil.showShortToast(GroupCallInvitePeopleActivity.this, "人数已达上限");
                        return;
                    }
                    addMemberIds.add(rosterBean.getUserID());
                    addMembers.add(rosterBean);
                    rosterBean.setChecked(true);
                    mAdapter.notifyDataSetChanged();
                    addPeopleAdapter.notifyDataSetChanged();
                    refreshConfirm();

                    //滚动到尾部
                    if (addMembers.size() > 6)
                    {
                        addMemberRecyclerView.smoothScrollToPosition(addMembers.size());
                    }
                }
            }
        });

        // These views are assigned after the row listener is set. This works because the listener
        // only runs on a tap, after initDataView has finished.
        addMemberRecyclerView = findViewById(R.id.rv_member_container);
        confirm = findViewById(R.id.tv_confirm);

        addPeopleAdapter = new GroupCallAddPeopleAdapter(addMembers, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        addMemberRecyclerView.setLayoutManager(linearLayoutManager);
        addMemberRecyclerView.setAdapter(addPeopleAdapter);

        addPeopleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position)
            {
                // Chip tap undoes a selection. The matching row in datas is found by ID, because
                // after a reload or search the row may be a different object from the chip.
                RosterBean rosterBean = addMembers.get(position);
                rosterBean.setChecked(false);
                addMembers.remove(rosterBean);
                addMemberIds.remove(rosterBean.getUserID());
                for (RosterBean bean : datas)
                {
                    if (bean.getUserID().equals(rosterBean.getUserID()))
                    {
                        bean.setChecked(false);
                        mAdapter.notifyDataSetChanged();
                    }
                }
                addPeopleAdapter.notifyDataSetChanged();
                refreshConfirm();
            }
        });

        // Both of these use mAdapter and the list views, so they must run after those are created
        // above.
        initLoadMoreLayout();
        initRefreshLayout();

        search.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Empty text restores paging and pull-to-refresh, then reloads page 1 of the full
                // list.
                if (TextUtils.isEmpty(s.toString()))
                {
                    delete.setVisibility(View.GONE);
                    delete.setClickable(false);
                    if(mAdapter != null)
                    {
                        mAdapter.setEnableLoadMore(true);
                        mSwipeRefreshLayout.setEnabled(true);
                    }
                    getData(1, "");
                }
                else
                {
                    if(mAdapter != null)
                    {
                        mAdapter.setEnableLoadMore(false);
                        mSwipeRefreshLayout.setEnabled(false);
                        // Rows are cleared before the search, because SearchMembersCallback
                        // appends its results to datas rather than replacing them.
                        datas.clear();
                        mAdapter.setNewData(datas);
                        mAdapter.notifyDataSetChanged();
                        mAdapter.disableLoadMoreIfNotFullPage();
                    }
                    delete.setVisibility(View.VISIBLE);
                    delete.setClickable(true);
                    searchData(s.toString());
                }
            }
        });

        delete.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Clearing the text fires afterTextChanged with an empty value, which reloads the
                // full list.
                search.setText("");
            }
        });

        confirm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // With nothing selected, confirm does nothing.
                if (addMemberIds.size() < 1)
                {
                    return;
                }

                if (addMemberIds.size() > maxCount)
                {
                    ToastUtil.showShortToast(GroupCallInvitePeopleActivity.this, "人数超出上限");
                }

                // Maps user ID to name for the people picked. Duplicate IDs collapse into one
                // entry.
                HashMap<String, String> invitePeopleMap = new HashMap();
                for (RosterBean rosterBean : addMembers)
                {
                    invitePeopleMap.put(rosterBean.getUserID(), rosterBean.getUserName());
                }

                if (operation == INITIATE)
                {
                    // A fresh GUID becomes the meeting ID. The current user is passed as the
                    // caller, then this screen closes.
                    String meetingId = PublicTool.generateGUID();
                    VideoCallClient.groupCallStart(meetingId, invitePeopleMap, roomId,
                            roomName, SDKInit.getUser().getUid(),
                            SDKInit.getUser().getName(),
                            GroupCallActivity.GROUP_CALL_JOIN_IN);
                    finish();
                }
                else
                {
                    // For a call in progress, the picked map goes out as a local broadcast on this
                    // action. Only receivers in this app registered for that action get it.
                    LocalBroadcastManager  lbr = LocalBroadcastManager.getInstance(getApplicationContext());
                    String action = "jxd.eim.video.group.invitePeople";
                    Intent intent = new Intent(action);
                    intent.putExtra("invitePeopleMap", invitePeopleMap);
                    lbr.sendBroadcast(intent);
                    finish();
                }
            }
        });
    }

    /**
     * Sets the label to the picked count over the limit. For example, 2 picked with maxCount 9
     * gives "确定(2/9)". Both branches leave the button enabled; an empty selection is handled by
     * the early return in the click handler.
     */
    void refreshConfirm()
    {
        int size = addMembers.size();
        String confirmText = "确定(" + size + "/" + maxCount + ")";
        if (size > 0)
        {
            confirm.setClickable(true);
            confirm.setEnabled(true);
            confirm.setText(confirmText);
        }
        else
        {
            confirm.setClickable(true);
            confirm.setText(confirmText);
            confirm.setEnabled(true);
        }
    }

    @Override
    protected boolean onKeyBack()
    {
        return false;
    }

    @Override
    protected boolean onKeyMenu()
    {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        setToolbarStyle(ToolbarStyle.TITLE_MIDDLE);
        super.onCreate(savedInstanceState);
        setTitle(title);

        // First load: page 1 with no search key.
        getData(mCurrentPage, "");

        // Keeps the screen on while this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onBackPressed()
    {
       super.onBackPressed();
    }

    /**
     * Searches members of roomId by keyword. The callback keeps the keyword so its retry button
     * can repeat the same search.
     */
    final void searchData(final String keyword)
    {
        hideNoticeView();
        IMClient.groupManager().searchGroupMember(
                keyword, roomId, true, new SearchMembersCallback(this, keyword));
    }

    /**
     * Page 1 clears the rows first, and later pages append. The page size is sent as "20", which
     * matches the 20 used by the load-more checks.
     */
    final void getData(final int mCurrentPage, final String searchKey)
    {
        hideNoticeView();
        if (mCurrentPage == 1)
        {
            datas.clear();
            mAdapter.setNewData(datas);
            mAdapter.notifyDataSetChanged();
        }
        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
        // Incremented before the callback is built, so the new callback captures the new value and
        // any older pending reply becomes stale.
        requestSeq++;
        IMClient.groupManager().getGroupMembers(roomId, "20",
                mCurrentPage + "", true,
                new LoadMembersCallback(this, mCurrentPage));
    }

    /**
     * Called by both callbacks after they append rows. It builds and wires an adapter if none
     * exists; otherwise it only redraws.
     */
    final void freshData()
    {
        if (mAdapter == null)
        {
            mAdapter = new UserListAdapter(datas, this, invitedPeople);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            mRecyclerView.setAdapter(mAdapter);
            initLoadMoreLayout();
            initRefreshLayout();
            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener()
            {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position)
                {

                }
            });
            mAdapter.notifyDataSetChanged();
        }
        else
        {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void initLoadMoreLayout()
    {
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener()
        {
            @Override
            public void onLoadMoreRequested()
            {
                // mPageCount is the last response size. A full page of 20 rows means more may
                // follow; a shorter page turns load-more off here.
                if (mPageCount >= 20)
                {
                    // The page number advances before the request. LoadMembersCallback sets it
                    // again on success and resets it to 1 on failure.
                    mCurrentPage += 1;
                    getData(mCurrentPage, null);
                }
                else
                {
                    mAdapter.setEnableLoadMore(false);
                }
            }
        }, mRecyclerView);
        // The adapter turns off load-more when the current rows do not fill the list view.
        mAdapter.disableLoadMoreIfNotFullPage();
    }

    private void initRefreshLayout()
    {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // Pull-to-refresh drops all rows, turns paging back on and reloads from page 1.
                datas.clear();
                if (mAdapter != null)
                {
                    mAdapter.setNewData(datas);
                    mAdapter.setEnableLoadMore(true);
                }
                getData(1, null);
            }
        });
    }
}
