/*
 * Shows a group's members in a paged, pull-to-refresh list and lets the user filter them by a
 * search term. Depending on the intent extras, it also deletes members, returns a chosen member
 * for an @mention, transfers group ownership, or opens a member's contact page. getExras fills the
 * mode fields, onCreate sets the title and loads page 1, and initDataView wires the shared
 * SearchByNameAdapter to the list, the search box and the click handlers. getData and searchData
 * fetch through IMClient.groupManager() and refill that adapter, while pageNum and rosterBeans
 * record the paging state. Results go back through setResult: "reduce" on back, "user" for a
 * mention and "bid" for a new owner.
 */
package com.garnedor.mp.imkit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garnedor.mp.imkit.R;
import com.garnedor.mp.imkit.adapter.SearchByNameAdapter;
import com.garnedor.mp.imkit.callback.OnClickReturn;
import com.garnedor.mp.sdk.core.bean.RosterBean;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.net.http.exception.ApiException;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.core.utils.SharedPreferencesHelper;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.sdk.core.utils.system.NetworkUtil;
import com.garnedor.mp.sdk.im.client.IMClient;
import com.garnedor.mp.uicore.base.ToolbarStyle;
import com.garnedor.mp.uicore.comm.UICoreConst;
import com.garnedor.mp.uicore.customview.HttpNoticeView;
import com.garnedor.mp.uicore.customview.dialog.BaseButtonDialog;
import com.garnedor.mp.uicore.customview.dialog.TitleButtonDialog;
import com.garnedor.mp.uicore.customview.pulltorefresh.BasePullToRefresh;
import com.garnedor.mp.uicore.customview.pulltorefresh.PullToRefreshLayout;
import com.garnedor.mp.uicore.util.AppDialogUtil;

import java.util.List;

/**
 * 群成员列表：浏览、搜索、删除成员、选择@成员及转让群主
 */
public class GroupPeopleSearchActivity extends ChatBaseActivity {

    /**
     * Shows the empty, offline and network-error states; its error views carry a retry click
     * listener.
     */
    HttpNoticeView noticeView;
    // 搜索框下方整体ListView及加载更多
    PullToRefreshLayout refreshLoadmoreLayout = null;
    // 搜索框下方ListView
    private ListView resultList;
    // 加载更多List
    List<RosterBean> rosterBeans;


    private EditText search;
    private ImageView delete;
    /**
     * Count of pages loaded so far. The next request asks for page pageNum + 1, and while this is
     * 0 a successful result replaces the list instead of being appended.
     */
    int pageNum = 0;
    /**
     * Remembers whether the last page was full, so load-more can be turned back on when the search
     * box is cleared.
     */
    boolean loadmore = true;
    private int groupNum;
    private String roomid;
    /**
     * Set from the incoming "reduce" extra; when true, each row gets a delete action.
     */
    private boolean showDelete;
    private String roomName = "";
    /**
     * Becomes true after any successful delete and is returned under "reduce" when the user goes
     * back.
     */
    private boolean dataChanged = false;
    SearchByNameAdapter searchByNameAdapter;
    private TitleButtonDialog deleteDialog;
    private BaseButtonDialog assignmentDialog;
    boolean isMention;
    /**
     * Number of members already mentioned by the caller; picking is refused once this reaches 20.
     */
    private int mentionNum;
    private String title;
    private boolean assignmentAdmin;
    /**
     * Read from the "bid" extra and handed to the adapter.
     */
    private String adminId;

    @Override
    protected int setupDataView() {
        return R.layout.mp_im_activity_group_people_search;
    }

    @Override
    protected void initDataView() {
        hideNoticeView();
        noticeView = findViewById(R.id.http_notice_view);
        search = findViewById(R.id.edit_searchByNameActivity);
        delete = findViewById(R.id.ima_delete_searchbyname);
        resultList = findViewById(R.id.list_searchbyNameActivity);
        refreshLoadmoreLayout = findViewById(R.id.refreshLoadmoreLayout);
        // showDelete and adminId must already hold their intent values here, so getExras has to
        // have run before this method.
        searchByNameAdapter = new SearchByNameAdapter(getApplicationContext(), false, showDelete, adminId, true);
        if (showDelete) {
            // The delete callback is only installed in delete mode, so in other modes the adapter
            // gets no delete handler.
            searchByNameAdapter.setOnClickReturnl(new OnClickReturn() {
                @Override
                public void onClick(RosterBean rosterBean, final int position) {

                    // The dialog is created once and reused. Its text and listener are reset on
                    // every click, so the confirm button always acts on the member clicked most
                    // recently.
                    if (deleteDialog == null)
                        deleteDialog = new TitleButtonDialog(GroupPeopleSearchActivity.this, false);
                    deleteDialog.setTitle("提示");
                    deleteDialog.setText("确定删除" + rosterBean.getUserName() + "?");

                    deleteDialog.setButtonListener(new TitleButtonDialog.OnButtonListener() {
                        @Override
                        public void onLeftButtonClick(TitleButtonDialog dialog) {
                            deleteDialog.dismiss();

                        }

                        @Override
                        public void onRightButtonClick(TitleButtonDialog dialog) {
                            // position indexes the adapter's current rows, which may be search
                            // results rather than the paged list.
                            deleMember(rosterBean, position);
                            deleteDialog.dismiss();
                        }
                    });
                    deleteDialog.show();
                }
            });

        }


        resultList.setAdapter(searchByNameAdapter);
        refreshLoadmoreLayout.setOnStartListener(new BasePullToRefresh.OnStartListener() {
            @Override
            public void onStartRefresh(BasePullToRefresh pullView) {
                // Resetting to 0 makes the next successful load replace the list. Passing null as
                // the notice skips the progress dialog, because the pull view shows its own
                // indicator.
                pageNum = 0;
                getData(pageNum + 1, null);
            }

            @Override
            public void onStartLoadmore(BasePullToRefresh pullView) {
                // Requests the page after the last one loaded. For example, with pageNum 2 this
                // asks for page 3.
                getData(pageNum + 1, null);
            }
        });
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // An empty box first restores the saved paged rows at once, then reloads page 1
                // from the start. The empty notice string shows the default progress text.
                if (TextUtils.isEmpty(editable.toString())) {
                    refreshLoadmoreLayout.setLoadmoreable(loadmore);
                    refreshLoadmoreLayout.setRefreshable(true);
                    searchByNameAdapter.setDatas(rosterBeans);
                    delete.setVisibility(View.GONE);
                    delete.setClickable(false);
                    pageNum = 0;
                    getData(pageNum + 1, "");
                } else {
                    // Search results come back as one unpaged list, so refresh and load-more are
                    // turned off. Every text change sends a new search request.
                    refreshLoadmoreLayout.setLoadmoreable(false);
                    refreshLoadmoreLayout.setRefreshable(false);
                    delete.setVisibility(View.VISIBLE);
                    delete.setClickable(true);
                    searchData(editable.toString());

                }
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged with an empty value, which restores and
                // reloads the full list.
                search.setText("");
            }
        });


        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                // arg2 indexes the adapter's rows. In mention mode, row 0 of the first page is the
                // "all members" entry that getData inserts.
                if (isMention) {
                    // For example, with mentionNum 19 the pick is returned, and with 20 only the
                    // limit toast is shown.
                    if (mentionNum < 20) {
                        RosterBean rosterBean = searchByNameAdapter.getDatas().get(arg2);
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("user", rosterBean);
                        intent.putExtras(bundle);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        ToastUtil.showShortToast(GroupPeopleSearchActivity.this, "@人数已达上限");
                    }

                } else {
                    if (assignmentAdmin) {
                        RosterBean rosterBean = searchByNameAdapter.getDatas().get(arg2);
                        showAssignmentDialog(rosterBean);
                    } else {
                        // In plain browsing mode, a tap opens the member's contact page, passing
                        // the user ID and using the member's name as its title.
                        ARouter.getInstance()
                                .build("/contact/contactInfoactivity")
                                .withString("userID", searchByNameAdapter.getDatas().get(arg2).getUserID())
                                .withString("title", searchByNameAdapter.getDatas().get(arg2).getUserName())
                                .navigation();
                    }

                }

            }
        });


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
    public void onBackPressed() {
        // RESULT_OK is always returned, and "reduce" tells the caller whether any member was
        // deleted.
        Intent intent = new Intent();
        intent.putExtra("reduce", dataChanged);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setToolbarStyle(ToolbarStyle.TITLE_MIDDLE);
        super.onCreate(savedInstanceState);
        // Title priority: an ownership transfer wins, then a supplied title, then the member
        // count. For example, groupNum 8 gives "群聊成员(8)".
        if (assignmentAdmin) {
            setTitle("选择新群主");
        } else {
            if (TextUtils.isEmpty(title)) {
                setTitle("群聊成员(" + groupNum + ")");
            } else {
                setTitle(title);
            }
        }
        // The first load asks for page 1 and shows the default progress dialog.
        getData(pageNum + 1, "");
    }


    /**
     * Removes the first member with the given ID from rosterBeans, the list restored when the
     * search is cleared. If that list is null or holds no match, it does nothing.
     */
    private void checkData(String deleteID) {
        if (rosterBeans == null)
            return;
        RosterBean deleteBean = null;
        for (RosterBean rosterBean : rosterBeans) {
            if (rosterBean.getUserID().equals(deleteID)) {
                deleteBean = rosterBean;
                break;
            }
        }
        if (deleteBean == null)
            return;
        rosterBeans.remove(deleteBean);
    }


    @Override
    protected void getExras() {

        // Missing extras fall back to 0 for the numbers and false for the booleans. Missing string
        // extras stay null, so an absent "title" falls through to the member-count title.
        Intent intent = getIntent();
        groupNum = intent.getIntExtra("num", 0);
        roomid = intent.getStringExtra("roomID");
        // The same "reduce" key is used for incoming delete mode and for the outgoing changed flag
        // set in onBackPressed.
        showDelete = intent.getBooleanExtra("reduce", false);
        roomName = intent.getStringExtra("roomName");
        title = intent.getStringExtra("title");
        isMention = intent.getBooleanExtra("mention", false);
        assignmentAdmin = intent.getBooleanExtra("assignment", false);
        mentionNum = intent.getIntExtra("mentionNum", 0);
        adminId = intent.getStringExtra("bid");
    }

    private void showAssignmentDialog(RosterBean rosterBean) {

        // The dialog is built once and reused. Its listener is replaced on every call so the
        // confirm button captures the member chosen this time.
        if (assignmentDialog == null)
            assignmentDialog = new BaseButtonDialog(this);

        assignmentDialog.setText("确定选择 " + rosterBean.getUserName() + " 为新群主，并放弃您的群主身份吗?");
        assignmentDialog.setButtonListener(new BaseButtonDialog.OnButtonListener() {
            @Override
            public void onLeftButtonClick(BaseButtonDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onRightButtonClick(BaseButtonDialog dialog) {
                assignmentAdmin(rosterBean.getUserID());
                dialog.dismiss();
            }
        });
        assignmentDialog.show();
    }

    private void assignmentAdmin(String userID) {

        // onStart shows the progress dialog, and both onSuccess and onError close it before
        // reporting.
        IMClient.groupManager().transferGroup(roomid, userID, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                AppDialogUtil.getInstance(GroupPeopleSearchActivity.this).cancelProgressDialogImmediately();
                // A false result is treated as a failure and leaves the screen open so the user
                // can try another pick.
                if (!result) {
                    ToastUtil.showShortToast(GroupPeopleSearchActivity.this, "转让群主失败,请重试");
                } else {
                    ToastUtil.showShortToast(GroupPeopleSearchActivity.this, "转让群主成功");
                    // On success, the new owner's ID goes back under "bid" and the screen closes.
                    Intent intent = new Intent();
                    intent.putExtra("bid", userID);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }

            @Override
            public void onError(Exception e) {

                AppDialogUtil.getInstance(GroupPeopleSearchActivity.this).cancelProgressDialogImmediately();
                if (e != null) {
                    // An ApiException with a non-empty message shows that server message. Any
                    // other error, or a null one, shows the generic retry text.
                    if (e instanceof ApiException) {
                        ApiException apiException = (ApiException) e;
                        ToastUtil.showShortToast(GroupPeopleSearchActivity.this, TextUtils.isEmpty(apiException.getMessage()) ? "转让群主失败,请重试" : apiException.getMessage());
                    } else {
                        ToastUtil.showShortToast(GroupPeopleSearchActivity.this, "转让群主失败,请重试");
                    }
                } else {
                    ToastUtil.showShortToast(GroupPeopleSearchActivity.this, "转让群主失败,请重试");
                }
            }

            @Override
            public void onStart() {
                AppDialogUtil.getInstance(GroupPeopleSearchActivity.this).showProgressDialog("加载中");
            }

        });
    }

    /**
     * 删除群成员
     */
    private void deleMember(final RosterBean rosterBean, final int position) {

        IMClient.groupManager().deleteGroupMember(roomid, rosterBean, new ResultCallback<Boolean>() {
            @Override
            public void onStart() {
                AppDialogUtil.getInstance(GroupPeopleSearchActivity.this).showProgressDialog("加载中");
            }

            @Override
            public void onSuccess(Boolean result) {
                AppDialogUtil.getInstance(GroupPeopleSearchActivity.this).cancelProgressDialogImmediately();
                if (!result) {
                    ToastUtil.showShortToast(GroupPeopleSearchActivity.this, "删除失败");
                } else {
                    // The count drops by one and the title is rewritten in member-count form,
                    // whichever title was shown before.
                    groupNum--;
                    setTitle("群聊成员(" + groupNum + ")");
                    // The row is removed by its adapter position, so the position passed in must
                    // still match the rows on screen.
                    searchByNameAdapter.deleteItem(position);
                    dataChanged = true;
                    // While a search is active the adapter holds search rows, so the member must
                    // also be dropped from the saved paged list, or clearing the search would
                    // briefly show it again.
                    if (!TextUtils.isEmpty(search.getText().toString())) {
                        checkData(rosterBean.getUserID());
                    }
                }

            }

            @Override
            public void onError(Exception e) {
                AppDialogUtil.getInstance(GroupPeopleSearchActivity.this).cancelProgressDialogImmediately();
                ToastUtil.showShortToast(GroupPeopleSearchActivity.this, "删除失败");
            }
        });
    }

    final void searchData(final String searchData) {

        // The flag argument is the same one getData passes: true only in plain browsing mode,
        // false when picking a mention or a new owner.
        IMClient.groupManager().searchGroupMember(searchData, roomid, !isMention && !assignmentAdmin, new ResultCallback<List<RosterBean>>() {
            @Override
            public void onStart() {
                AppDialogUtil.getInstance(GroupPeopleSearchActivity.this).showProgressDialog("加载中");
            }

            @Override
            public void onSuccess(List<RosterBean> result) {
                AppDialogUtil.getInstance(GroupPeopleSearchActivity.this).cancelProgressDialogImmediately();
                // A null or empty result shows the empty view and still hands that result to the
                // adapter, clearing the previous rows.
                if (result == null || result.size() < 1) {

                    noticeView.showEmptyView();
                    searchByNameAdapter.setDatas(result);
                } else {
                    noticeView.hide();
                    // Each returned member's modify time is stored in shared preferences under its
                    // user ID, the same cache that getData fills.
                    SharedPreferencesHelper helper = PublicTool.getSharedPreferences(GroupPeopleSearchActivity.this, "", UICoreConst.HANDERSPNAME);
                    for (RosterBean rosterBean : result) {// 缓存到本地
                        helper.putStringValue(rosterBean.getUserID(), rosterBean.getModifyTime());
                    }
                    searchByNameAdapter.setDatas(result);
                }

            }

            @Override
            public void onError(Exception e) {
                AppDialogUtil.getInstance(GroupPeopleSearchActivity.this).cancelProgressDialogImmediately();
                // Error views appear only when no rows are on screen. If stale rows exist, the
                // failure is silent and only the progress dialog closes.
                if (searchByNameAdapter == null || searchByNameAdapter.getCount() < 1) {
                    // 没有网络提示
                    if (!NetworkUtil.getNetworkConnectionStatus(GroupPeopleSearchActivity.this)) {
                        noticeView.showLoadError(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Retry repeats the same search term that failed.
                                searchData(searchData);
                            }
                        });
                    }
                    // 网络错误提示
                    else {
                        noticeView.showNetErrorView(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            searchData(searchData);
                                                        }
                                                    },
                                e.getMessage());
                    }
                }
            }
        });


    }


    final void getData(int offset, final String showNotice) {
        // The list is made visible again because an earlier empty or failed first page may have
        // hidden it.
        refreshLoadmoreLayout.setVisibility(View.VISIBLE);
        // Page size is fixed at 20, and offset is the page number, starting at 1. A null
        // showNotice skips the progress dialog, an empty one shows the default text, and any other
        // value is shown as given.
        IMClient.groupManager().getGroupMembers(roomid, "20", offset + "", !isMention && !assignmentAdmin, new ResultCallback<List<RosterBean>>() {
            @Override
            public void onStart() {
                if (showNotice != null) {
                    AppDialogUtil.getInstance(GroupPeopleSearchActivity.this).showProgressDialog(TextUtils.isEmpty(showNotice) ? "加载中" : showNotice);
                }
            }

            @Override
            public void onSuccess(List<RosterBean> result) {
                AppDialogUtil.getInstance(GroupPeopleSearchActivity.this).cancelProgressDialogImmediately();
                if (result != null && result.size() > 0) {
                    noticeView.hide();
                    SharedPreferencesHelper helper = PublicTool.getSharedPreferences(GroupPeopleSearchActivity.this, "", UICoreConst.HANDERSPNAME);
                    for (RosterBean rosterBean : result) {// 缓存到本地
                        helper.putStringValue(rosterBean.getUserID(), rosterBean.getModifyTime());
                    }
                    // A full page of 20 suggests more may follow, so load-more is enabled. For
                    // example, 13 rows disable it. The size is checked before the mention entry is
                    // added.
                    if (result != null && result.size() >= 20) {
                        loadmore = true;
                        refreshLoadmoreLayout.setLoadmoreable(true);
                    } else {
                        loadmore = false;
                        refreshLoadmoreLayout.setLoadmoreable(false);
                    }
                    // Only the first page replaces the rows. In mention mode it is prefixed with
                    // an "all members" entry whose ID comes from a string resource, so 20 members
                    // become 21 rows.
                    if (pageNum == 0) {
                        refreshLoadmoreLayout.refreshSuccess();
                        if (isMention) {
                            RosterBean rosterBean = new RosterBean();
                            rosterBean.setUserName("所有人");
                            rosterBean.setUserID(getResources().getString(R.string.mp_im_all));
                            result.add(0, rosterBean);
                        }
                        searchByNameAdapter.setDatas(result);
                    } else {
                        refreshLoadmoreLayout.loadmoreSuccess();
                        searchByNameAdapter.addData(result);
                    }

                } else {
                    //没有更多数据了
                    refreshLoadmoreLayout.refreshSuccess();
                    refreshLoadmoreLayout.loadmoreSuccess();
                    // An empty first page hides the list and shows the empty view. An empty later
                    // page only turns load-more off.
                    if (pageNum == 0) {
                        refreshLoadmoreLayout.setVisibility(View.GONE);
                        noticeView.showEmptyView();
                    } else {
                        loadmore = false;
                        refreshLoadmoreLayout.setLoadmoreable(false);
                    }

                }

                // Runs after every successful load, so rosterBeans always follows the adapter's
                // current paged rows for the search box to restore.
                rosterBeans = searchByNameAdapter.getDatas();
                // pageNum advances even when the page was empty, so a refresh that returns nothing
                // still leaves pageNum at 1.
                pageNum++;


            }

            @Override
            public void onError(Exception e) {
                AppDialogUtil.getInstance(GroupPeopleSearchActivity.this).cancelProgressDialogImmediately();

                // pageNum is not advanced on failure, so a retry or another pull asks for the same
                // page again.
                if (pageNum == 0)
                    refreshLoadmoreLayout.refreshFailed();
                else
                    refreshLoadmoreLayout.loadmoreFailed();
                rosterBeans = searchByNameAdapter.getDatas();
                // When no rows are shown, the list is hidden and the notice view offers a retry
                // that reloads the next page with the default progress text.
                if (searchByNameAdapter == null || searchByNameAdapter.getCount() < 1) {
                    refreshLoadmoreLayout.setVisibility(View.GONE);
                    // 没有网络提示
                    if (!NetworkUtil.getNetworkConnectionStatus(GroupPeopleSearchActivity.this)) {
                        noticeView.showLoadError(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getData(pageNum + 1, "");
                            }
                        });
                    }
                    // 网络错误提示
                    else {
                        noticeView.showNetErrorView(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            getData(pageNum + 1, "");
                                                        }
                                                    },
                                e.getMessage());
                    }
                }
            }
        });


    }
}
