/*
 * Lets the user search people by typed text and pick several of them, with rules and a final step
 * that depend on the action type in the ChoosePersonParamsBean passed in. Intent extras are read
 * into fields first, then a search list and a horizontal strip of chosen members are built.
 * Tapping a search row toggles its checked flag and adds or removes that person in the strip,
 * whose data-change callback keeps the confirm button's label and enabled state in step. Searches
 * go to ContactClient when adding contacts and otherwise to the IM service found through ARouter,
 * with a retry view on failure. Confirm returns the selection, adds contacts, adds group members
 * or creates a group, and each path reports back with an "isConfirm" flag and a
 * "selectedpeopleparambean" extra.
 */
package com.garnedor.mp.contactkit.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garnedor.mp.contactkit.R;
import com.garnedor.mp.contactkit.adapter.AddMemberAdapter;
import com.garnedor.mp.contactkit.adapter.AddSearchAdapter;
import com.garnedor.mp.contactkit.callback.OnClickReturn;
import com.garnedor.mp.sdk.contact.client.ContactClient;
import com.garnedor.mp.sdk.core.bean.ChatMode;
import com.garnedor.mp.sdk.core.bean.ChoosePersonParamsBean;
import com.garnedor.mp.sdk.core.bean.ModeFrameBean;
import com.garnedor.mp.sdk.core.bean.RosterBean;
import com.garnedor.mp.sdk.core.bean.UserInfoBean;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.net.error.MPError;
import com.garnedor.mp.sdk.core.net.http.exception.ApiException;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.sdk.core.utils.event.EventBusUtil;
import com.garnedor.mp.sdk.core.utils.system.NetworkUtil;
import com.garnedor.mp.uicore.base.ToolbarStyle;
import com.garnedor.mp.uicore.crossmodule.IIMService;
import com.garnedor.mp.uicore.customview.HttpNoticeView;
import com.garnedor.mp.uicore.customview.NewEditText;
import com.garnedor.mp.uicore.util.AppDialogUtil;
import com.garnedor.mp.uicore.util.event.MessageEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName ChoosePersonSearchActivity
 * @Description 搜索联系人页面
 */
public class ChoosePersonSearchActivity extends ContactBaseActivity implements View.OnClickListener {
    /**
     * Container shown when there is no result text; every search callback hides it.
     */
    LinearLayout editNoText;
    NewEditText inputEdit;
    HttpNoticeView httpNoticeView;
    private TextView cancle;
    private ListView searchList;
    /**
     * Backs the search ListView; its list holds the RosterBean rows whose checked flags mark who
     * is selected.
     */
    AddSearchAdapter addSearchAdapter;
    private TextView confirm;
    private RecyclerView addMember;
    /**
     * Holds the chosen people as UserInfoBean entries; its data is what confirm sends or submits.
     */
    private AddMemberAdapter addMemberAdapter;
    /**
     * Initial selection taken from the params bean, or an empty list when no bean was passed.
     */
    private List<UserInfoBean> selectedUsers;
    /**
     * Group id used both to scope the member search and as the target of addMemberToGroup.
     */
    String roomID;
    private String roomName = "";
    ChoosePersonParamsBean paramBean;
    /**
     * Organisation id passed to both search backends; getExras turns a missing extra into an empty
     * string.
     */
    String orgId;
    /**
     * Roster entry from the "friendInfo" extra; it cannot be picked from the results and is
     * appended to the member list in creatGroup.
     */
    private RosterBean friendBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The toolbar style is set before super.onCreate so it is already in place while the base
        // activity builds its layout.
        setToolbarStyle(ToolbarStyle.TITLE_MIDDLE);
        super.onCreate(savedInstanceState);
        setTitle("搜索");
        // initData needs the views and extras (searchList, confirm, paramBean, friendBean) already
        // assigned by the time super.onCreate returns, so it must stay after that call.
        initData();
        initListener();
    }

    @Override
    protected int setupDataView() {
        return R.layout.mp_contact_activity_add_search;
    }

    @Override
    protected boolean onKeyBack() {
        return false;
    }

    @Override
    protected boolean onKeyMenu() {
        return false;
    }

    private void initListener() {
        // Positions map straight into the adapter's list, so the row and the RosterBean come from
        // the same index.
        searchList.setOnItemClickListener((parent, view, position, id) -> {
            RosterBean rosterBean = addSearchAdapter.getList().get(position);
            Boolean isRedundancy = false;
            // A "redundant" row is one that may not be toggled: in contact-adding mode that means
            // an existing friend.
            if (paramBean != null && TextUtils.equals("ACTION_ADD_LINKMEN", paramBean.getActionType())) {
                isRedundancy = rosterBean.isFriends();
            } else {
                // In the other modes existing group members, the current user (unless choosing
                // oneself is allowed) and the passed-in friend are all blocked, since they are
                // already covered.
                isRedundancy = rosterBean.isGroupMember();
                if (!paramBean.isChooseMyself() && !isRedundancy && rosterBean.getUserID().equals(SDKInit.getUser().getUid())) {
                    isRedundancy = true;
                }
                if (!isRedundancy && null != friendBean && friendBean.getUserID().equals(rosterBean.getUserID())) {
                    isRedundancy = true;
                }
            }
            if (!isRedundancy) {
                // Each tap flips the row: a checked row is removed from the strip, an unchecked
                // one added, and the list is redrawn to show the new checkmark.
                if (rosterBean.isChecked()) {
                    addMemberAdapter.deleteData(UserInfoBean.parseFromRosterBean(rosterBean));
                    rosterBean.setChecked(false);
                    addSearchAdapter.notifyDataSetChanged();
                } else {
                    addMemberAdapter.addData(UserInfoBean.parseFromRosterBean(rosterBean));
                    rosterBean.setChecked(true);
                    addSearchAdapter.notifyDataSetChanged();
                }
            }
        });
        confirm.setOnClickListener(this);
        cancle.setOnClickListener(this);

    }

    private void getPeople() {

        // Clears any previous empty or error view before a new query is sent.
        httpNoticeView.hide();
        // Contact-adding mode searches through ContactClient with the typed text; every other mode
        // asks the IM service, which also takes roomID so group context is part of the query.
        if (paramBean != null && TextUtils.equals("ACTION_ADD_LINKMEN", paramBean.getActionType())) {
            ContactClient.getInstance().searchContact(inputEdit.getText().toString(), orgId, true, getPeopleCallback());
        } else {
            IIMService imService = (IIMService) ARouter
                    .getInstance()
                    .build("/im_service/recconect_im_service")
                    .navigation();
            imService.searchContactOnAddGroupMember(inputEdit.getText().toString(), roomID, orgId, getPeopleCallback());
        }

    }

    /**
     * Builds a fresh callback for each request, so retries from the error views start with a new
     * instance.
     */
    final ResultCallback<List<RosterBean>> getPeopleCallback() {
        return new ResultCallback<List<RosterBean>>() {
            @Override
            public void onStart() {
                // A progress dialog covers the request; onSuccess and onError both close it
                // immediately.
                AppDialogUtil.getInstance(ChoosePersonSearchActivity.this).showProgressDialog("加载中...");
                httpNoticeView.hide();
                editNoText.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(List<RosterBean> bean) {
                AppDialogUtil.getInstance(ChoosePersonSearchActivity.this).cancelProgressDialogImmediately();
                // A null or empty result still goes to the adapter so old rows are replaced, then
                // the empty view is shown.
                if (bean == null || bean.size() < 1) {
                    addSearchAdapter.updateListView(bean);
                    httpNoticeView.showEmptyView();
                    editNoText.setVisibility(View.GONE);
                } else {
                    editNoText.setVisibility(View.GONE);
                    addSearchAdapter.updateListView(bean);
                }
            }

            @Override
            public void onError(Exception e) {
                AppDialogUtil.getInstance(ChoosePersonSearchActivity.this).cancelProgressDialogImmediately();
                // The list is emptied on any error so stale rows cannot be picked.
                addSearchAdapter.updateListView(new ArrayList<>());
                // The error view is chosen in this order: an ApiException with the unknown-error
                // code shows the net-error view with its message when the network is up, or the
                // load-error view when it is down; any other ApiException shows the net-error view
                // with its message; a non-API exception shows the net-error view with a fixed
                // text.
                if (e instanceof ApiException) {
                    if (((ApiException) e).getCode() == MPError.UNKNOWN_ERROR.getCode()) {
                        if (NetworkUtil.isNetworkAvailable(ChoosePersonSearchActivity.this)) {
                            // Each retry handler repeats the same mode-dependent search, reading
                            // the search box at retry time, so edits made after the failure are
                            // used.
                            httpNoticeView.showNetErrorView(view -> {
                                if (paramBean != null && TextUtils.equals("ACTION_ADD_LINKMEN", paramBean.getActionType())) {
                                    ContactClient.getInstance().searchContact(inputEdit.getText().toString(), orgId, true, getPeopleCallback());
                                } else {
                                    IIMService imService = (IIMService) ARouter
                                            .getInstance()
                                            .build("/im_service/recconect_im_service")
                                            .navigation();
                                    imService.searchContactOnAddGroupMember(inputEdit.getText().toString(), roomID, orgId, getPeopleCallback());
                                }
                            }, e.getMessage());
                        } else {
                            httpNoticeView.showLoadError(view -> {
                                if (paramBean != null && TextUtils.equals("ACTION_ADD_LINKMEN", paramBean.getActionType())) {
                                    ContactClient.getInstance().searchContact(inputEdit.getText().toString(), orgId, true, getPeopleCallback());
                                } else {
                                    IIMService imService = (IIMService) ARouter
                                            .getInstance()
                                            .build("/im_service/recconect_im_service")
                                            .navigation();
                                    imService.searchContactOnAddGroupMember(inputEdit.getText().toString(), roomID, orgId, getPeopleCallback());
                                }
                            });
                        }
                    } else {
                        httpNoticeView.showNetErrorView(view -> {
                            if (paramBean != null && TextUtils.equals("ACTION_ADD_LINKMEN", paramBean.getActionType())) {
                                ContactClient.getInstance().searchContact(inputEdit.getText().toString(), orgId, true, getPeopleCallback());
                            } else {
                                IIMService imService = (IIMService) ARouter
                                        .getInstance()
                                        .build("/im_service/recconect_im_service")
                                        .navigation();
                                imService.searchContactOnAddGroupMember(inputEdit.getText().toString(), roomID, orgId, getPeopleCallback());
                            }
                        }, e.getMessage());
                    }
                } else {
                    httpNoticeView.showNetErrorView(view -> {
                        if (paramBean != null && TextUtils.equals("ACTION_ADD_LINKMEN", paramBean.getActionType())) {
                            ContactClient.getInstance().searchContact(inputEdit.getText().toString(), orgId, true, getPeopleCallback());
                        } else {
                            IIMService imService = (IIMService) ARouter
                                    .getInstance()
                                    .build("/im_service/recconect_im_service")
                                    .navigation();
                            imService.searchContactOnAddGroupMember(inputEdit.getText().toString(), roomID, orgId, getPeopleCallback());
                        }
                    }, "出错啦！");
                }
            }
        };
    }

    private void initData() {
        initRecyclerView();
        initListView();
    }

    private void initListView() {
        // Created only once, with no initial list; the flags tell it whether this is
        // contact-adding mode, which friend to treat specially, and whether the current user may
        // be chosen.
        if (addSearchAdapter == null) {
            addSearchAdapter = new AddSearchAdapter(this, null, paramBean != null && TextUtils.equals("ACTION_ADD_LINKMEN", paramBean.getActionType()), friendBean, paramBean != null && paramBean.isChooseMyself());
        }
        searchList.setAdapter(addSearchAdapter);
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Selected people are laid out in a single horizontal row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        addMember.setLayoutManager(layoutManager);
        if (addMemberAdapter == null)
            addMemberAdapter = new AddMemberAdapter(this, addMember);

        // When an entry in the strip is clicked, the matching search row (by user id) is unchecked
        // so both views agree; only the first match is changed.
        addMemberAdapter.setOnClickReturn(new OnClickReturn() {
            @Override
            public void onClick(UserInfoBean userInfoBean, int pos) {
                List<RosterBean> searchLists = addSearchAdapter.getList();
                // Nothing to sync before any search has filled the list.
                if (searchLists == null) {
                    return;
                }
                for (int i = 0; i < searchLists.size(); i++) {
                    if (searchLists.get(i).getUserID().equals(userInfoBean.getUserid())) {
                        searchLists.get(i).setChecked(false);
                        addSearchAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        });
        addMemberAdapter.setOnDataChange(() -> {
            // The count shown is one less than the adapter's item count; for example three items
            // give a label of "(2)", and anything up to one item disables the button.
            int size = addMemberAdapter.getItemCount() - 1;
            if (size > 0) {
                confirm.setClickable(true);
                confirm.setEnabled(true);
                // Contact-adding mode shows an "add" label with the count, while other modes show
                // a "confirm" label with the count.
                if (paramBean != null && TextUtils.equals("ACTION_ADD_LINKMEN", paramBean.getActionType())) {
                    confirm.setText("添加(" + size + ")");
                } else {
                    confirm.setText("确定(" + size + ")");
                }

                confirm.setTextColor(getResources().getColor(R.color.uicore_white));
                confirm.setBackgroundResource(R.drawable.uicore_button_corner5_color1);
            } else {
                confirm.setClickable(false);
                confirm.setEnabled(false);
                if (paramBean != null && TextUtils.equals("ACTION_ADD_LINKMEN", paramBean.getActionType())) {
                    confirm.setText("添加(0)");
                } else {
                    confirm.setText(R.string.confirm);
                }
                confirm.setTextColor(this.getResources().getColor(R.color.text_color2));
                confirm.setBackgroundResource(R.drawable.uicore_button_corner5_color1);
            }
        });
        addMember.setAdapter(addMemberAdapter);
        // Existing selections from the caller are loaded into the strip so they stay chosen across
        // this screen.
        addMemberAdapter.setDatas(selectedUsers);
        // The starting button state is set here from selectedUsers.size() directly, so two
        // preselected users give "(2)" and an empty list leaves the button disabled.
        if (selectedUsers != null && selectedUsers.size() > 0) {
            confirm.setClickable(true);
            confirm.setEnabled(true);
            if (paramBean != null && TextUtils.equals("ACTION_ADD_LINKMEN", paramBean.getActionType())) {
                confirm.setText("添加(" + selectedUsers.size() + ")");
            } else {
                confirm.setText("确定(" + selectedUsers.size() + ")");
            }
            confirm.setTextColor(Color.parseColor("#FFFFFF"));
            confirm.setBackgroundResource(R.drawable.uicore_button_corner5_color1);
        } else {
            confirm.setClickable(false);
            confirm.setEnabled(false);
            if (paramBean != null && TextUtils.equals("ACTION_ADD_LINKMEN", paramBean.getActionType())) {
                confirm.setText("添加(0)");
            } else {
                confirm.setText(R.string.confirm);
            }
            confirm.setTextColor(Color.parseColor("#D0D0D0"));
            confirm.setBackgroundResource(R.drawable.uicore_button_corner5_color1);
        }
    }

    @Override
    protected void getExras() {
        Intent intent = getIntent();
        // paramBean may be null when the extra is absent; most checks below guard for that.
        paramBean = (ChoosePersonParamsBean) intent.getSerializableExtra("selectedpeopleparambean");
        friendBean = (RosterBean) intent.getSerializableExtra("friendInfo");
        roomID = intent.getStringExtra("roomID");
        orgId = intent.getStringExtra("orgId") == null ? "" : intent.getStringExtra("orgId");
        selectedUsers = paramBean != null ? paramBean.getSelectedUsers() : new ArrayList<>();
        // roomName is read only when adding group members.
        if (paramBean != null && TextUtils.equals(paramBean.getActionType(), "ACTION_ADD_GROUP_MEMBER")) {
            roomName = intent.getStringExtra("roomName");
        }
    }

    @Override
    protected void initDataView() {
        editNoText = findViewById(R.id.ll_nomsg);
        inputEdit = findViewById(R.id.searchBarEdit);
        cancle = findViewById(R.id.cancleButton);
        searchList = findViewById(R.id.searchChatList);
        confirm = findViewById(R.id.confirm);
        addMember = findViewById(R.id.member_container);
        httpNoticeView = findViewById(R.id.rl_http_notice);

        // The starting label matches the zero-selection text that the data-change callback uses
        // for the same mode.
        if (paramBean != null && TextUtils.equals("ACTION_ADD_LINKMEN", paramBean.getActionType())) {
            confirm.setText("添加(0)");
        } else {
            confirm.setText(R.string.confirm);
        }
    }

    /**
     * Exposes the selection adapter to code outside this activity.
     */
    public AddMemberAdapter getAddMemberAdapter() {
        return addMemberAdapter;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The button with id cancleButton runs the search; with an empty box it only shows a toast
        // and hides the notice view.
        if (id == R.id.cancleButton) {
            if (!TextUtils.isEmpty(inputEdit.getText().toString())) {
                getPeople();
            } else {
                Toast.makeText(this, "没有输入任何内容", Toast.LENGTH_SHORT).show();
                httpNoticeView.hide();
            }
        } else if (id == R.id.confirm) {
            // An empty selection strip makes confirm do nothing.
            if (this.addMemberAdapter.getItemCount() < 1) {
                return;
            }
            // For this action the chosen users are just handed back: with a positive maxCount,
            // picking more than it (say 6 when the limit is 5) shows a toast and keeps the page
            // open.
            if (TextUtils.equals(paramBean.getActionType(), "ACTION_GET_SELECTED_USER_INFO")) {
                if (this.paramBean.getMaxCount() > 0 && this.addMemberAdapter.getDatas() != null && this.addMemberAdapter.getDatas().size() > this.paramBean.getMaxCount()) {
                    ToastUtil.showShortToast(this, "最多只能选择" + this.paramBean.getMaxCount() + "人");
                    return;
                }
                // The result carries a new params bean holding only the selected users, not the
                // one that came in.
                ChoosePersonParamsBean choosePersonParamsBean = new ChoosePersonParamsBean();
                choosePersonParamsBean.setSelectedUsers(addMemberAdapter.getDatas());
                Intent data = new Intent();
                data.putExtra("isConfirm", true);
                data.putExtra("selectedpeopleparambean", choosePersonParamsBean);
                this.setResult(Activity.RESULT_OK, data);
                this.finish();
                return;
            }
            // Contact-adding and group-member modes each hand off to their own request and return;
            // the activity finishes only after that request succeeds.
            if (paramBean != null && TextUtils.equals("ACTION_ADD_LINKMEN", paramBean.getActionType())) {
                addContact();
                return;
            }
            if (paramBean != null && TextUtils.equals(paramBean.getActionType(), "ACTION_ADD_GROUP_MEMBER")) {
                //添加群组成员
                addMemberToGroup();
                return;
            }
            if (paramBean != null && TextUtils.equals(paramBean.getActionType(), "ACTION_GET_SELECTED_USER_INFO")) {
                if (this.paramBean.getMaxCount() > 0) {
                    if (this.addMemberAdapter.getDatas() != null && this.addMemberAdapter.getDatas().size() > this.paramBean.getMaxCount()) {
                        ToastUtil.showShortToast(this, "最多只能选择" + this.paramBean.getMaxCount() + "人");
                    } else {
                        Intent data = new Intent();
                        data.putExtra("isConfirm", true);
                        Bundle mBundle = new Bundle();
                        ChoosePersonParamsBean choosePersonParamsBean = new ChoosePersonParamsBean();
                        choosePersonParamsBean.setSelectedUsers(addMemberAdapter.getDatas());
                        mBundle.putSerializable("selectedpeopleparambean", choosePersonParamsBean);
                        data.putExtras(mBundle);
                        this.setResult(Activity.RESULT_OK, data);
                        this.finish();
                    }
                } else {
                    Intent data = new Intent();
                    data.putExtra("isConfirm", true);
                    Bundle mBundle = new Bundle();
                    ChoosePersonParamsBean choosePersonParamsBean = new ChoosePersonParamsBean();
                    choosePersonParamsBean.setSelectedUsers(addMemberAdapter.getDatas());
                    mBundle.putSerializable("selectedpeopleparambean", choosePersonParamsBean);
                    data.putExtras(mBundle);
                    this.setResult(Activity.RESULT_OK, data);
                    this.finish();
                }
            } else {
                // Any action type not matched above creates a new group from the selection.
                creatGroup();
            }

        }
    }

    private void addContact() {
        // Sends the selected users, converted to roster entries, as new contacts in one request.
        ContactClient.getInstance().addLinkMen(UserInfoBean.parseFromUserInfoList(addMemberAdapter.getDatas()), new ResultCallback<Boolean>() {
            @Override
            public void onStart() {
                AppDialogUtil.getInstance(ChoosePersonSearchActivity.this).showProgressDialog("添加中...");
            }

            @Override
            public void onSuccess(Boolean aBoolean) {
                AppDialogUtil.getInstance(ChoosePersonSearchActivity.this).cancelProgressDialog();
                // A true result broadcasts CONTACT_REGET_LIST so contact lists reload, then
                // returns the incoming params bean updated with the selection; false or an error
                // only shows a toast and leaves the selection in place for another try.
                if (aBoolean) {
                    EventBusUtil.sendEvent(MessageEvent.getInstance(MessageEvent.CONTACT_REGET_LIST, ""));
                    Intent data = new Intent();
                    data.putExtra("isConfirm", true);
                    paramBean.setSelectedUsers(addMemberAdapter.getDatas());
                    data.putExtra("selectedpeopleparambean", paramBean);
                    ChoosePersonSearchActivity.this.setResult(Activity.RESULT_OK, data);
                    ChoosePersonSearchActivity.this.finish();
                } else {
                    ToastUtil.showShortToast(ChoosePersonSearchActivity.this, "添加联系人失败，请重试");
                }
            }

            @Override
            public void onError(Exception e) {
                AppDialogUtil.getInstance(ChoosePersonSearchActivity.this).cancelProgressDialog();
                ToastUtil.showShortToast(ChoosePersonSearchActivity.this, "添加联系人失败，请重试");
            }
        });
    }

    private void addMemberToGroup() {
        IIMService imService = (IIMService) ARouter
                .getInstance()
                .build("/im_service/recconect_im_service")
                .navigation();
        // Adds every selected user to the room named by roomID in one request.
        imService.addGroupMembers(roomID, UserInfoBean.parseFromUserInfoList(addMemberAdapter.getDatas()), "", new ResultCallback<Boolean>() {
            @Override
            public void onStart() {
                AppDialogUtil.getInstance(ChoosePersonSearchActivity.this).showProgressDialog("添加中...");
            }

            @Override
            public void onSuccess(Boolean aBoolean) {
                AppDialogUtil.getInstance(ChoosePersonSearchActivity.this).cancelProgressDialog();
                // Only a true result closes the page, with the caller's params bean updated to the
                // added users; false and errors both show the same retry toast.
                if (aBoolean) {
                    Intent data = new Intent();
                    data.putExtra("isConfirm", true);
                    paramBean.setSelectedUsers(addMemberAdapter.getDatas());
                    data.putExtra("selectedpeopleparambean", paramBean);
                    ChoosePersonSearchActivity.this.setResult(Activity.RESULT_OK, data);
                    ChoosePersonSearchActivity.this.finish();
                } else {
                    ToastUtil.showShortToast(ChoosePersonSearchActivity.this, "群组加人失败，请重试");
                }
            }

            @Override
            public void onError(Exception e) {
                AppDialogUtil.getInstance(ChoosePersonSearchActivity.this).cancelProgressDialog();
                ToastUtil.showShortToast(ChoosePersonSearchActivity.this, "群组加人失败，请重试");
            }
        });
    }

    private void creatGroup() {
        IIMService imService = (IIMService) ARouter
                .getInstance()
                .build("/im_service/recconect_im_service")
                .navigation();
        // Members are built in order: the current user first, then the selected users, then the
        // passed-in friend if there is one.
        final List<RosterBean> members = new ArrayList<>();
        RosterBean ownerInfo = new RosterBean();
        ownerInfo.setUserName(SDKInit.getUser().getName());
        ownerInfo.setUserID(SDKInit.getUser().getUid());
        members.add(ownerInfo);
        members.addAll(UserInfoBean.parseFromUserInfoList(addMemberAdapter.getDatas()));
        if (friendBean != null) {
            members.add(friendBean);
        }
        imService.createGroup(members, new ResultCallback<String>() {
            @Override
            public void onStart() {
                AppDialogUtil.getInstance(ChoosePersonSearchActivity.this).showProgressDialog("创建中...");
            }

            @Override
            public void onSuccess(String groupID) {
                AppDialogUtil.getInstance(ChoosePersonSearchActivity.this).cancelProgressDialog();
                // A null or empty group id counts as failure and only shows a toast.
                if (!TextUtils.isEmpty(groupID)) {
                    // GROUP_REGET_LIST is broadcast so group lists reload before the result is
                    // set.
                    EventBusUtil.sendEvent(MessageEvent.getInstance(MessageEvent.GROUP_REGET_LIST, ""));
                    Intent data = new Intent();
                    data.putExtra("isConfirm", true);
                    paramBean.setSelectedUsers(addMemberAdapter.getDatas());
                    data.putExtra("selectedpeopleparambean", paramBean);
                    ChoosePersonSearchActivity.this.setResult(Activity.RESULT_OK, data);
                    // The new group's chat opens with the current user as sender and the returned
                    // id as receiver; "num" is the full member count, e.g. owner plus two picks
                    // plus a friend gives "4".
                    ModeFrameBean modeFrameBean = new ModeFrameBean();
                    modeFrameBean.setSenderName(SDKInit.getUser().getName());
                    modeFrameBean.setSenderCode(SDKInit.getUser().getUid());
                    modeFrameBean.setReceiverName("群聊");
                    modeFrameBean.setReceiverCode(groupID);
                    modeFrameBean.setMode(ChatMode.GROUPCHAT);
                    ARouter.getInstance().build("/im/chatActivity")
                            .withSerializable("modeFrameBean", modeFrameBean)
                            .withString("num", members.size() + "")
                            .navigation();
                    // The page finishes after launching the chat, so going back from the chat
                    // skips this screen.
                    ChoosePersonSearchActivity.this.finish();
                } else {
                    ToastUtil.showShortToast(ChoosePersonSearchActivity.this, "创建群组失败，请重试");
                }
            }

            @Override
            public void onError(Exception e) {
                AppDialogUtil.getInstance(ChoosePersonSearchActivity.this).cancelProgressDialog();
                ToastUtil.showShortToast(ChoosePersonSearchActivity.this, "创建群组失败，请重试");
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Leaving by back still returns RESULT_OK, but with isConfirm false and the current
        // selection, so the caller can keep what was chosen here.
        Intent data = new Intent();
        data.putExtra("isConfirm", false);
        paramBean.setSelectedUsers(addMemberAdapter.getDatas());
        data.putExtra("selectedpeopleparambean", paramBean);
        this.setResult(Activity.RESULT_OK, data);
        super.onBackPressed();
    }
}
