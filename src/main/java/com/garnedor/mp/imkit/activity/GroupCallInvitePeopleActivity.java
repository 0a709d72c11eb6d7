/*
 * Lets the user pick members of one group, identified by the "id" extra, and returns them as the
 * activity result. Members load 20 per page through getData and LoadMembersCallback, or through
 * searchData and SearchMembersCallback while the search box has text; both callbacks append into
 * datas, which backs the vertical list. Selections are kept twice, as RosterBean objects in
 * addMembers for the horizontal strip and as IDs in addMemberIds, and every add or remove updates
 * both lists, the row check flags and the confirm label. requestSeq lets page loads drop responses
 * from earlier page requests. Confirm converts the selection into a ChoosePersonParamsBean and
 * finishes with RESULT_OK.
 */
package com.garnedor.mp.imkit.activity;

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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garnedor.mp.imkit.R;
import com.garnedor.mp.imkit.adapter.GroupCallAddPeopleAdapter;
import com.garnedor.mp.imkit.adapter.UserListAdapter;
import com.garnedor.mp.sdk.core.bean.ChoosePersonParamsBean;
import com.garnedor.mp.sdk.core.bean.RosterBean;
import com.garnedor.mp.sdk.core.bean.UserInfoBean;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.net.error.MPError;
import com.garnedor.mp.sdk.core.net.http.exception.ApiException;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.core.utils.SharedPreferencesHelper;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.sdk.im.client.IMClient;
import com.garnedor.mp.uicore.base.ToolbarStyle;
import com.garnedor.mp.uicore.comm.UICoreConst;
import com.garnedor.mp.uicore.util.AppDialogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @desc 会议分组选人界面
 */
@Route(path = "/meetingcall/groupCallInvitePeopleActivity")
public class GroupCallInvitePeopleActivity extends ChatBaseActivity {
    /**
     * roomId is the group ID sent with every member page request and every search.
     */
    private String roomId, roomName;
    private String title;
    private EditText search;
    private ImageView delete;
    private RecyclerView mRecyclerView;
    /**
     * Selected members in pick order; also the data list of the horizontal strip adapter, so
     * changes appear after addPeopleAdapter.notifyDataSetChanged. Kept in step with addMemberIds.
     */
    private List<RosterBean> addMembers = new ArrayList<>();
    private RecyclerView addMemberRecyclerView;
    /**
     * Selection cap from the "max_select_count" extra, -1 when absent; any value of 0 or below
     * means no cap, because every check also requires maxCount > 0.
     */
    private int maxCount;
    private TextView confirm;
    private GroupCallAddPeopleAdapter addPeopleAdapter;
    /**
     * IDs of the selected members; both callbacks use it to re-mark rows as checked when results
     * arrive as new RosterBean objects.
     */
    List<String> addMemberIds = new ArrayList<>();
    UserListAdapter mAdapter;
    /**
     * Last page that loaded, starting at 1; mPageCount is the row count of the latest response and
     * decides whether load-more asks for another page.
     */
    int mCurrentPage = 1;
    int mPageCount;
    /**
     * Bumped by each getData call; a LoadMembersCallback whose captured value no longer matches
     * ignores its result.
     */
    int requestSeq;
    /**
     * Rows of the vertical list, shared by reference with mAdapter; cleared on page 1, on refresh
     * and on new search text, and appended to by both callbacks.
     */
    List<RosterBean> datas = new ArrayList<>();
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * IDs whose rows ignore taps; created empty in getExras and handed to UserListAdapter.
     */
    private List<String> invitedPeople;

    @Override
    protected boolean onKeyMenu() {
        return false;
    }

    @Override
    protected boolean onKeyBack() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getData dereferences mAdapter and mSwipeRefreshLayout, which are assigned only in
        // initDataView, so it must not run before that method has.
        setToolbarStyle(ToolbarStyle.TITLE_MIDDLE);
        super.onCreate(savedInstanceState);
        setTitle(title);
        getData(mCurrentPage, "");
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected int setupDataView() {
        return R.layout.activity_video_talk_group_invite_people;
    }

    /**
     * Rebuilds the confirm label from the selection size: with maxCount 5 and 3 picked it reads
     * 确定(3/5), with no cap just 确定. Both branches leave the button clickable and enabled; an empty
     * selection is turned away later by the confirm handler.
     */
    void refreshConfirm() {
        int size = addMembers.size();
        String content = "确定";
        if (maxCount > 0) {
            content += "(" + size + "/" + maxCount + ")";
        }
        if (size > 0) {
            confirm.setClickable(true);
            confirm.setEnabled(true);
            confirm.setText(content);
        } else {
            confirm.setClickable(true);
            confirm.setText(content);
            confirm.setEnabled(true);
        }
    }

    @Override
    protected void getExras() {
        Intent intent = getIntent();
        roomId = intent.getStringExtra("id");
        roomName = intent.getStringExtra("name");
        title = intent.getStringExtra("title");
        maxCount = intent.getIntExtra("max_select_count", -1);
        invitedPeople = new ArrayList<>();
    }

    @Override
    protected void initDataView() {
        search = findViewById(R.id.edit_searchByNameActivity);
        delete = findViewById(R.id.ima_delete_searchbyname);
        mRecyclerView = findViewById(R.id.rv_users);
        mSwipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        mAdapter = new UserListAdapter(datas, this,invitedPeople);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        // Tapping a row toggles that member in the selection, unless its ID is in invitedPeople.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                RosterBean localRoster = datas.get(position);
                if (invitedPeople.contains(localRoster.getUserID())) {
                    return;
                }
                // Deselect drops the ID and every addMembers entry with the same user ID, matched
                // by ID rather than identity because the row may be a reloaded object;
                // iterator.remove avoids a ConcurrentModificationException.
                if (localRoster.isChecked()) {
                    addMemberIds.remove(localRoster.getUserID());
                    Iterator<RosterBean> iterator = addMembers.iterator();
                    while (iterator.hasNext()) {
                        RosterBean member = iterator.next();
                        if (member.getUserID().equals(localRoster.getUserID())) {
                            iterator.remove();
                        }
                    }
                    localRoster.setChecked(false);
                    mAdapter.notifyDataSetChanged();
                    addPeopleAdapter.notifyDataSetChanged();
                    refreshConfirm();
                } else {
                    // The cap counts IDs before adding: with maxCount 5 and five already picked, a
                    // sixth tap only shows the limit toast.
                    if (addMemberIds.size() >= maxCount && maxCount > 0) {
                        ToastUtil.showShortToast(GroupCallInvitePeopleActivity.this, "人数已达上限");
                        return;
                    }
                    addMemberIds.add(localRoster.getUserID());
                    addMembers.add(localRoster);
                    localRoster.setChecked(true);
                    mAdapter.notifyDataSetChanged();
                    addPeopleAdapter.notifyDataSetChanged();
                    refreshConfirm();
                    // Once the strip holds more than six chips it scrolls toward its end so the
                    // new chip comes into view.
                    if (addMembers.size() > 6) {
                        addMemberRecyclerView.smoothScrollToPosition(addMembers.size());
                    }
                }
            }
        });
        addMemberRecyclerView = findViewById(R.id.rv_member_container);
        confirm = findViewById(R.id.tv_confirm);
        addPeopleAdapter = new GroupCallAddPeopleAdapter(addMembers, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        addMemberRecyclerView.setLayoutManager(linearLayoutManager);
        addMemberRecyclerView.setAdapter(addPeopleAdapter);
        // Tapping a chip removes that member; rows in datas are unchecked by user ID because after
        // a refresh or search they are different objects from the chip's.
        addPeopleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                RosterBean rosterBean = addMembers.get(position);
                rosterBean.setChecked(false);
                addMembers.remove(rosterBean);
                addMemberIds.remove(rosterBean.getUserID());
                for (RosterBean b : datas) {
                    if (b.getUserID().equals(rosterBean.getUserID())) {
                        b.setChecked(false);
                        mAdapter.notifyDataSetChanged();
                    }
                }
                addPeopleAdapter.notifyDataSetChanged();
                refreshConfirm();
            }
        });
        // Both helpers use mAdapter and mSwipeRefreshLayout, so they run only after those are
        // assigned above.
        initLoadMoreLayout();
        initRefreshLayout();
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text restores paging and pull-to-refresh and reloads page 1; any text
                // turns both off, empties the list and searches for the whole text, once per edit.
                if (TextUtils.isEmpty(s.toString())) {
                    delete.setVisibility(View.GONE);
                    delete.setClickable(false);
                    if (mAdapter != null) {
                        mAdapter.setEnableLoadMore(true);
                        mSwipeRefreshLayout.setEnabled(true);
                    }
                    getData(1, "");
                } else {
                    if (mAdapter != null) {
                        mAdapter.setEnableLoadMore(false);
                        mSwipeRefreshLayout.setEnabled(false);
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
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged, which reloads the unfiltered list.
                search.setText("");
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The strip adapter's data is the selection that gets returned; with nothing
                // picked the tap does nothing.
                List<RosterBean> adapterData = addPeopleAdapter.getData();
                if (adapterData == null || adapterData.size() < 1) {
                    return;
                }
                // Repeats the cap check before returning the selection.
                if (adapterData.size() > maxCount && maxCount > 0) {
                    ToastUtil.showShortToast(GroupCallInvitePeopleActivity.this, "最多只能选择" + maxCount + "人");
                    return;
                }
                // Each selected member becomes a UserInfoBean of type "user" carrying name and ID;
                // the caller reads the list from the "selectedpeopleparambean" extra.
                List<UserInfoBean> selectedUsers = new ArrayList<>();
                for (RosterBean bean : adapterData) {
                    UserInfoBean userInfoBean = new UserInfoBean();
                    userInfoBean.setType("user");
                    userInfoBean.setName(bean.getUserName());
                    userInfoBean.setUserid(bean.getUserID());
                    selectedUsers.add(userInfoBean);
                }
                ChoosePersonParamsBean choosePersonParamsBean = new ChoosePersonParamsBean();
                choosePersonParamsBean.setSelectedUsers(selectedUsers);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("selectedpeopleparambean", choosePersonParamsBean);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                GroupCallInvitePeopleActivity.this.finish();
            }
        });
    }

    /**
     * Searches members of the current group; it neither bumps requestSeq nor clears datas, which
     * the text watcher has already emptied.
     */
    final void searchData(String key) {
        hideNoticeView();
        IMClient.groupManager().searchGroupMember(key, roomId, true, new SearchMembersCallback(this, key));
    }

    /**
     * Requests one page of 20 members. Page 1 first empties datas so the reply replaces the list,
     * while later pages append. The list is made visible again because an empty or failed first
     * page hides it, and requestSeq is bumped before the callback captures it, so only the newest
     * page request is applied.
     */
    final void getData(int page, String key) {
        hideNoticeView();

        if (page == 1) {
            datas.clear();
            mAdapter.setNewData(datas);
            mAdapter.notifyDataSetChanged();
        }
        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
        requestSeq++;
        IMClient.groupManager().getGroupMembers(roomId, "20", page + "", true, new LoadMembersCallback(this, page));
    }


    /**
     * Redraws the list after a callback changed datas, creating and wiring a new adapter with a
     * no-op row listener only if mAdapter is null.
     */
    final void freshData() {
        if (mAdapter == null) {
            mAdapter = new UserListAdapter(datas, this , invitedPeople);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            mRecyclerView.setAdapter(mAdapter);
            initLoadMoreLayout();
            initRefreshLayout();
            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                }
            });
            mAdapter.notifyDataSetChanged();
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void initLoadMoreLayout() {
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Requests the next page only while the last response was a full page of 20.
                // Otherwise paging is turned off.
                if (mPageCount >= 20) {
                    // Advances mCurrentPage before the request; a failed request steps it back.
                    getData(++mCurrentPage, null);
                } else {
                    mAdapter.setEnableLoadMore(false);
                }
            }
        }, mRecyclerView);
        // Turns load-more off straight away if the current rows do not fill a page.
        mAdapter.disableLoadMoreIfNotFullPage();
    }

    private void initRefreshLayout() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh drops the rows and re-enables load-more, then reloads page 1;
                // selections survive because the callback re-checks rows from addMemberIds.
                datas.clear();
                if (null != mAdapter) {
                    mAdapter.setNewData(datas);
                    mAdapter.setEnableLoadMore(true);
                }
                getData(1, null);
            }
        });
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Receives search results for one key and keeps the key so error views can retry the same
     * search.
     */
    static class SearchMembersCallback implements ResultCallback<List<RosterBean>> {
      final GroupCallInvitePeopleActivity activity;

      final String key;

      SearchMembersCallback(GroupCallInvitePeopleActivity activity, String key) {
        this.activity = activity;
        this.key = key;
      }

      public void onStart() {}

      public void onSuccess(List<RosterBean> members) {
        if (members == null || members.size() < 1) {
        this.activity.showEmptyView();
          return;
        } 
        // Search results count as page 1, and mPageCount gets the result size, so load-more could
        // only continue after a 20-row result, though the text watcher has turned paging off.
        this.activity.mPageCount = members.size();
        this.activity.mCurrentPage = 1;
        // Each member's modify time is stored in shared preferences under its user ID, scoped by
        // the current company ID, and selected IDs are re-checked before the rows are added.
        SharedPreferencesHelper sp = PublicTool.getSharedPreferences(this.activity.mContext, SDKInit.getUser().getCompId(), UICoreConst.HANDERSPNAME);
        for (RosterBean rosterBean : members) {
          sp.putStringValue(rosterBean.getUserID(), rosterBean.getModifyTime());
          if (this.activity.addMemberIds.contains(rosterBean.getUserID())) {
            rosterBean.setChecked(true);
          }
        } 
        this.activity.datas.addAll(members);
        this.activity.freshData();
      }

      /**
       * Error views replace the list only when no rows are shown; with rows present the failure is
       * silent. A no-connection ApiException gets the data error view, another ApiException the
       * net error view with its message, and any other exception a generic message; each retry
       * repeats this search.
       */
      public void onError(Exception e) {
        if (this.activity.mAdapter == null || this.activity.datas.size() < 1) {
          if (e instanceof ApiException) {
            ApiException apiException = (ApiException)e;
            if (apiException.getCode() == MPError.NET_NO_CONNECT_ERROR.getCode()) {
              this.activity.showDataErrorView(new View.OnClickListener() {
                    public void onClick(View view) {
                      SearchMembersCallback.this.activity.searchData(SearchMembersCallback.this.key);
                    }
                  });
            } else {
              this.activity.showNetErrorView(new View.OnClickListener() {
                    public void onClick(View view) {
                      SearchMembersCallback.this.activity.searchData(SearchMembersCallback.this.key);
                    }
                  }, apiException.getMessage());
            } 
          } else {
            this.activity.showNetErrorView(new View.OnClickListener() {
                  public void onClick(View view) {
                    SearchMembersCallback.this.activity.searchData(SearchMembersCallback.this.key);
                  }
                }, "出错啦!");
          } 
        }
      }
    }

    /**
     * Receives one page of members; seq is requestSeq as it stood right after getData bumped it,
     * so any later getData call makes this callback stale.
     */
    static class LoadMembersCallback implements ResultCallback<List<RosterBean>> {
      final GroupCallInvitePeopleActivity activity;

      final int page;

      final int seq;

      LoadMembersCallback(GroupCallInvitePeopleActivity activity, int page) {
        this.activity = activity;
        this.page = page;
        this.seq = activity.requestSeq;
      }

      public void onStart() {}

      public void onSuccess(List<RosterBean> members) {
        // Stale responses are dropped so an older page cannot append into a list that a refresh or
        // newer request has reset.
        if (this.seq != this.activity.requestSeq)
          return; 
        if (members != null && members.size() > 0) {
          this.activity.mCurrentPage = this.page;
          this.activity.mPageCount = members.size();
          // Same per-member preference store and selection re-check as in the search callback.
          SharedPreferencesHelper sharedPreferences = PublicTool.getSharedPreferences(this.activity.mContext, SDKInit.getUser().getCompId(), UICoreConst.HANDERSPNAME);
          for (RosterBean rosterBean : members) {
            if (this.activity.addMemberIds.contains(rosterBean.getUserID()))
              rosterBean.setChecked(true); 
            sharedPreferences.putStringValue(rosterBean.getUserID(), rosterBean.getModifyTime());
          } 
          this.activity.datas.addAll(members);
          if (this.activity.mAdapter != null) {
            // Page 1 stops the refresh spinner, later pages close the load-more footer. A page
            // under 20 rows ends paging, for example page 3 with 12 rows calls loadMoreEnd; a full
            // page keeps it on.
            if (this.activity.mCurrentPage == 1 && this.activity.mSwipeRefreshLayout.isRefreshing())
              this.activity.mSwipeRefreshLayout.setRefreshing(false); 
            if (this.activity.mCurrentPage != 1)
              this.activity.mAdapter.loadMoreComplete(); 
            if (members == null || members.size() < 20) {
              this.activity.mAdapter.loadMoreEnd();
              this.activity.mAdapter.setEnableLoadMore(false);
            } else {
              this.activity.mAdapter.setEnableLoadMore(true);
            } 
          } 
        } else if (this.page == 1) {
          // An empty first page hides the list and shows the empty view. An empty later page adds
          // no rows and ends paging.
          this.activity.mSwipeRefreshLayout.setVisibility(View.GONE);
          this.activity.showEmptyView();
        } else if (this.activity.mAdapter != null) {
          this.activity.mAdapter.loadMoreEnd();
          this.activity.mAdapter.setEnableLoadMore(false);
        } 
        // Runs after every non-stale success, empty pages included, so the spinner stops in each
        // of these outcomes.
        this.activity.mSwipeRefreshLayout.setRefreshing(false);
        this.activity.freshData();
      }

      public void onError(Exception e) {
        if (this.seq != this.activity.requestSeq)
          return; 
        // With no rows shown the list is hidden and an error view takes its place, picked as in
        // the search callback. Its retry reloads mCurrentPage, which the last statement of this
        // method has reset to 1 by the time the user taps.
        if (this.activity.mAdapter == null || this.activity.datas.size() < 1) {
          this.activity.mSwipeRefreshLayout.setVisibility(View.GONE);
          if (e instanceof ApiException) {
            ApiException apiException = (ApiException)e;
            if (apiException.getCode() == MPError.NET_NO_CONNECT_ERROR.getCode()) {
              this.activity.showDataErrorView(new View.OnClickListener() {
                    public void onClick(View view) {
                      LoadMembersCallback.this.activity.getData(LoadMembersCallback.this.activity.mCurrentPage, "");
                    }
                  });
            } else {
              this.activity.showNetErrorView(new View.OnClickListener() {
                    public void onClick(View view) {
                      LoadMembersCallback.this.activity.getData(LoadMembersCallback.this.activity.mCurrentPage, "");
                    }
                  },  apiException.getMessage());
            } 
          } else {
            this.activity.showNetErrorView(new View.OnClickListener() {
                  public void onClick(View view) {
                    LoadMembersCallback.this.activity.getData(LoadMembersCallback.this.activity.mCurrentPage, "");
                  }
                }, "出错啦!");
          } 
        } 
        if (this.activity.mSwipeRefreshLayout.isRefreshing())
          this.activity.mSwipeRefreshLayout.setRefreshing(false); 
        // Closes any progress dialog; failed later pages also mark the load-more footer as failed.
        AppDialogUtil.getInstance(this.activity.mContext).cancelProgressDialog();
        // Example: with rows shown, a failed page 3 leaves mCurrentPage at 2 and mPageCount at 20
        // from page 2, so the next load-more asks for page 3 again.
        if (this.page != 1)
          this.activity.mAdapter.loadMoreFail(); 
        // With no rows shown, the page resets to 1; otherwise it steps back, so the next load-more
        // retries the failed page.
        this.activity.mCurrentPage = (this.activity.mAdapter == null || this.activity.datas.size() < 1) ? 1 : this.page - 1;
      }
    }
}
