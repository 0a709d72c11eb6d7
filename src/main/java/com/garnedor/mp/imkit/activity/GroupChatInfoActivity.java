/*
 * Shows and edits the settings of one group chat. getGroupMember loads the room through the
 * IMClient group manager, fills the member grid, adds "increase" and "reduce" placeholder cells,
 * and syncs the three switches and the notice text. Each switch sends the full save, top and
 * remind flag set with updateGroupInfo and flips itself back if the update fails. Child screens
 * are opened for result with request codes 5, 20, 7 and 99, and onActivityResult either adjusts
 * the local counts or reloads the room. Quitting, ownership transfer and back press report
 * "quite", "changed" and "roomName" to the caller through setResult.
 */
package com.garnedor.mp.imkit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garnedor.mp.imkit.R;
import com.garnedor.mp.imkit.adapter.GroupMemberAdapter;
import com.garnedor.mp.imkit.customview.MyGridView;
import com.garnedor.mp.sdk.core.bean.ChatMode;
import com.garnedor.mp.sdk.core.bean.ChoosePersonParamsBean;
import com.garnedor.mp.sdk.core.bean.ModeFrameBean;
import com.garnedor.mp.sdk.core.bean.RosterBean;
import com.garnedor.mp.sdk.core.bean.UserInfoBean;
import com.garnedor.mp.sdk.core.bean.room.RoomBean;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.net.http.exception.ApiException;
import com.garnedor.mp.sdk.core.utils.DateUtil;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.sdk.core.utils.event.EventBusUtil;
import com.garnedor.mp.sdk.im.client.IMClient;
import com.garnedor.mp.sdk.im.db.DBChatLogs;
import com.garnedor.mp.sdk.im.db.DBGroupChatLogs;
import com.garnedor.mp.uicore.base.ToolbarStyle;
import com.garnedor.mp.uicore.comm.UICoreConst;
import com.garnedor.mp.uicore.customview.dialog.BaseButtonDialog;
import com.garnedor.mp.uicore.customview.dialog.TitleButtonDialog;
import com.garnedor.mp.uicore.customview.switchbutton.SwitchButton;
import com.garnedor.mp.uicore.util.AppDialogUtil;
import com.garnedor.mp.uicore.util.event.MessageEvent;

import java.util.ArrayList;
import java.util.List;

public class GroupChatInfoActivity extends ChatBaseActivity {

    /**
     * The three flag switches; each listener reads the other two switches so that every update
     * carries the whole flag set.
     */
    private SwitchButton saveToList, topChat, newsNotice;
    private MyGridView memberList;
    private TextView totalMember;
    private GroupMemberAdapter groupMemberAdapter;
    /**
     * manageGroup is shown only to the group admin; saveToContact and ll_manag_QRcode are shown
     * only for groups of type 0.
     */
    private LinearLayout manageGroup, saveToContact,ll_manag_QRcode;
    private TextView quiteGroup;
    /**
     * adminID starts as an empty string so the equals checks in onClick and onActivityResult work
     * before the first load has finished.
     */
    private String roomID, adminID = "", roomName;
    /**
     * Last flag values confirmed by the server or by a load; onClick forwards them to
     * GroupManageActivity.
     */
    private boolean save = false, top = false, remind = false;
    /**
     * Member count from the server, adjusted locally after adds and removals; passed on as the
     * "num" extra and shown in the title.
     */
    private int groupNum;
    /**
     * Both quit dialogs are built on first use and then reused for later taps.
     */
    private TitleButtonDialog adminQuiteDialog;
    private BaseButtonDialog quitDialog;
    /**
     * Last room loaded by getGroupMember; null until the first successful load, so readers fall
     * back to "" or a null check.
     */
    private RoomBean roomBean;
    private RelativeLayout rlGroupNotice;
    private TextView tvGroupNoticeDetail;
    /**
     * Notice fields filled by getGroupMember and handed to GroupNoticeActivity.
     */
    private String notice, noticeTime, noticeName, sendId, sendName;

    @Override
    protected int setupDataView() {
        return R.layout.mp_im_activity_group_chat_info;
    }

    @Override
    protected void initDataView() {
        totalMember = (TextView) findViewById(R.id.text_totalgroupmember_chatinfo);
        topChat = (SwitchButton) findViewById(R.id.switchbutton_topchat_GCI);
        newsNotice = (SwitchButton) findViewById(R.id.switchbutton_newNotice_GCI);
        saveToList = (SwitchButton) findViewById(R.id.switchbutton_saveList_GCI);
        memberList = (MyGridView) findViewById(R.id.gride_groupChatInfoActivity);
        groupMemberAdapter = new GroupMemberAdapter(this);
        manageGroup = (LinearLayout) findViewById(R.id.ll_manag_room);
        saveToContact = (LinearLayout) findViewById(R.id.ll_save);
        quiteGroup = (TextView) findViewById(R.id.tv_quit_group);
        ll_manag_QRcode = (LinearLayout) findViewById(R.id.ll_manag_QRcode);
        rlGroupNotice = findViewById(R.id.rl_group_notice);
        tvGroupNoticeDetail = findViewById(R.id.tv_group_notice_details);

        memberList.setAdapter(groupMemberAdapter);
        // Builds a new RoomBean instead of editing the loaded one: the toggled value comes from
        // isChecked, the other two flags from their switches, and the room name from the loaded
        // room, or "" before any load.
        saveToList.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton sbutton, final boolean isChecked) {
                RoomBean roomBean = new RoomBean();
                roomBean.setRoomID(roomID);
                roomBean.setSave(isChecked);
                roomBean.setTop(topChat.isChecked());
                roomBean.setRemind(newsNotice.isChecked());
                roomBean.setRoomName(GroupChatInfoActivity.this.roomBean == null ? "" : GroupChatInfoActivity.this.roomBean.getRoomName());
                IMClient.groupManager().updateGroupInfo(roomBean, new ResultCallback<Boolean>() {
                    @Override
                    public void onError(Exception e) {
                        // On error the switch goes back to its state before the tap, so it keeps
                        // matching the server.
                        saveToList.setChecked(!isChecked);
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(Boolean b) {
                        // A false result is treated like an error and the switch is reverted.
                        // The NOTIFY_GROUP_LIST event is sent only on success.
                        if (b) {
                            EventBusUtil.sendEvent(MessageEvent.getInstance(MessageEvent.NOTIFY_GROUP_LIST, true));
                            // The field changes only after the server confirms, so
                            // GroupManageActivity never receives an unconfirmed value.
                            save = isChecked;
                        } else {
                            saveToList.setChecked(!isChecked);
                        }
                    }
                });
            }
        });


        // Same pattern as saveToList. On success the remind flag is also stored in the
        // per-company, per-user preferences.
        newsNotice.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton sbutton, final boolean isChecked) {
                RoomBean roomBean = new RoomBean();
                roomBean.setRoomID(roomID);
                roomBean.setRemind(isChecked);
                roomBean.setSave(saveToList.isChecked());
                roomBean.setTop(topChat.isChecked());
                roomBean.setRoomName(GroupChatInfoActivity.this.roomBean == null ? "" : GroupChatInfoActivity.this.roomBean.getRoomName());
                IMClient.groupManager().updateGroupInfo(roomBean, new ResultCallback<Boolean>() {
                    @Override
                    public void onError(Exception e) {
                        newsNotice.setChecked(!isChecked);
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(Boolean b) {
                        if (b) {
                            // The preference key is the room ID with "remind" appended, for
                            // example room "r1" gives "r1remind"; getGroupMember writes the same
                            // key.
                            PublicTool.getSharedPreferences(GroupChatInfoActivity.this, SDKInit.getUser().getCompId(), SDKInit.getUser().getUid()).putBooleanValue(roomID + "remind", isChecked);
                            remind = isChecked;
                        } else {
                            newsNotice.setChecked(!isChecked);
                        }
                    }
                });
            }
        });

        // The RoomBean is final because onSuccess also hands it to DBChatLogs.saveTop.
        topChat.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton sbutton, final boolean isChecked) {
                final RoomBean roomBean = new RoomBean();
                roomBean.setRoomID(roomID);
                roomBean.setTop(isChecked);
                roomBean.setSave(saveToList.isChecked());
                roomBean.setRemind(newsNotice.isChecked());
                roomBean.setRoomName(GroupChatInfoActivity.this.roomBean == null ? "" : GroupChatInfoActivity.this.roomBean.getRoomName());
                IMClient.groupManager().updateGroupInfo(roomBean, new ResultCallback<Boolean>() {
                    @Override
                    public void onError(Exception e) {
                        topChat.setChecked(!isChecked);
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(Boolean b) {
                        if (b) {
                            // Stores the top state locally together with the current time.
                            DBChatLogs.saveTop(GroupChatInfoActivity.this, roomBean, DateUtil.getCurrentTime());
                            top = isChecked;
                        } else {
                            topChat.setChecked(!isChecked);
                        }
                    }
                });
            }
        });

        // position indexes the adapter's roster list, which includes the "increase" and "reduce"
        // placeholder entries added in getGroupMember.
        memberList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Member cells open the contact page; the placeholders open the add and remove
                // flows.
                RosterBean rosterBean = groupMemberAdapter.getRosterBeanList().get(position);
                if (rosterBean != null) {
                    if (rosterBean.getUserID().equals("increase")) {
                        // Opens the shared user picker to add members: the current user can't be
                        // picked, select-all is shown, the max count is -1, and current members
                        // are passed as preselected. The picked users come back in
                        // onActivityResult under request code 5.
                        ChoosePersonParamsBean choosePersonParamsBean = new ChoosePersonParamsBean();
                        choosePersonParamsBean.setActionType("ACTION_ADD_GROUP_MEMBER");
                        choosePersonParamsBean.setChooseMyself(false);
                        choosePersonParamsBean.setShowChooseAllBtn(true);
                        choosePersonParamsBean.setMaxCount(-1);
                        choosePersonParamsBean.setSelectedUsers(UserInfoBean.parseFromRosterBeanList(roomBean.getUsers(), false));
                        ARouter.getInstance().build("/contact/select_user")
                                .withString("roomID", roomID)
                                .withString("roomName", TextUtils.isEmpty(roomName)?"群聊":roomName)
                                .withSerializable("selectedpeopleparambean", choosePersonParamsBean)
                                .navigation(GroupChatInfoActivity.this, 5);
                    } else if (rosterBean.getUserID().equals("reduce")) {
                        // Opens the member search screen in remove mode; request code 20 makes
                        // onActivityResult reload if members were removed.
                        Intent intent2 = new Intent(GroupChatInfoActivity.this, GroupPeopleSearchActivity.class);
                        intent2.putExtra("num", groupNum);
                        intent2.putExtra("roomID", roomID);
                        intent2.putExtra("reduce", true);
                        intent2.putExtra("roomName", roomName);
                        startActivityForResult(intent2, 20);
                    } else {
                        //跳转个人信息
                        ARouter.getInstance().build("/contact/contactInfoactivity").withString("userID",rosterBean.getUserID()).withString("title",rosterBean.getUserName()).navigation();
                    }
                }else {
                    // A null entry in the roster list only triggers a toast.
                    ToastUtil.showShortToast(GroupChatInfoActivity.this,"用户不存在");
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the style is in place while the base activity is created.
        setToolbarStyle(ToolbarStyle.TITLE_MIDDLE);
        super.onCreate(savedInstanceState);
        setTitle("聊天信息");
        // Runs after super.onCreate; it returns at once if roomID is still empty.
        getGroupMember();
    }

    /**
     * 获取群信息及成员
     */
    private void getGroupMember() {

        // roomID is set only in getExras from the "bid" extra; with no room ID nothing is
        // requested.
        if (TextUtils.isEmpty(roomID)) return;
        IMClient.groupManager().getGroupInfo(roomID, new ResultCallback<RoomBean>() {
            @Override
            public void onStart() {
                // The progress dialog opened here is closed on each exit of onSuccess and onError.
                AppDialogUtil.getInstance(GroupChatInfoActivity.this).showProgressDialog("加载中");
            }

            @Override
            public void onSuccess(RoomBean roomBean) {
                // A null room only closes the dialog and leaves the current screen as it is.
                if (roomBean == null) {
                    AppDialogUtil.getInstance(GroupChatInfoActivity.this).cancelProgressDialogImmediately();
                    return;
                }
                GroupChatInfoActivity.this.roomBean = roomBean;
                adminID = roomBean.getAdminID();
                // Copies the member list so trimming it and adding placeholders leave
                // roomBean.getUsers() untouched. That list is still used for the picker's
                // preselection and for the notice fallback.
                List<RosterBean> data = roomBean.getUsers() == null ? null : new ArrayList<>(roomBean.getUsers());

                // Records the room's modify time under its room ID in the preferences named by
                // UICoreConst.HANDERSPNAME.
                PublicTool.getSharedPreferences(GroupChatInfoActivity.this, "", UICoreConst.HANDERSPNAME).putStringValue(roomBean.getRoomID(),
                        roomBean.getModifyTime());

                // Only type 0 groups get the placeholder cells; other types show the plain member
                // list.
                if (roomBean.getGroupType() == 0) {
                    int size = data.size();
                    if (SDKInit.getUser().getUid().equals(adminID)) {//如果是群主,显示管理群,添加,移除按钮
                        if (manageGroup != null) {
                            manageGroup.setVisibility(View.VISIBLE);
                        }

                        // The admin sees at most 43 members plus "increase" and "reduce", so 45
                        // cells. For example, 50 members lose the last 7 entries and end up as 43
                        // + 2.
                        if (size > 43) {
                            for (int i = 0; i < size - 43; i++) {
                                data.remove(data.size() - 1);
                            }
                        }
                        RosterBean increase = new RosterBean();
                        increase.setUserID("increase");//"加"按钮占位
                        data.add(increase);
                        RosterBean reduce = new RosterBean();
                        reduce.setUserID("reduce");//"减"按钮占位
                        data.add(reduce);
                    } else {
                        // A non-admin sees at most 44 members plus "increase", which is also 45
                        // cells; the manage entry is hidden.
                        if (size > 44) {
                            for (int i = 0; i < size - 44; i++) {
                                data.remove(data.size() - 1);
                            }
                        }
                        RosterBean increase = new RosterBean();
                        increase.setUserID("increase");//"加"按钮占位
                        data.add(increase);
                        if (manageGroup != null) {
                            manageGroup.setVisibility(View.GONE);
                        }
                    }
                }

                groupMemberAdapter.setAdminID(adminID);
                groupMemberAdapter.setRosterBeanList(data);
                if (data != null) {
                    // The title and total use the server's user count, not the trimmed list size,
                    // so they can exceed the number of cells shown.
                    setTitle("聊天信息(" + roomBean.getUserCount() + ")");
                    totalMember.setText("全部群成员(" + roomBean.getUserCount() + ")");
                }
                groupNum = roomBean.getUserCount();
                roomName = roomBean.getRoomName();

                // Each switch is set only when it differs from the loaded value, and its field is
                // then taken from the room.
                if (saveToList.isChecked() != roomBean.isSave()) {
                    saveToList.setChecked(roomBean.isSave());
                }
                save = roomBean.isSave();

                // Type 0 groups show the save, quit and QR code entries; other types hide all
                // three.
                if (roomBean.getGroupType() == 0) {
                    saveToContact.setVisibility(View.VISIBLE);
                    quiteGroup.setVisibility(View.VISIBLE);
                    ll_manag_QRcode.setVisibility(View.VISIBLE);
                } else {
                    saveToContact.setVisibility(View.GONE);
                    quiteGroup.setVisibility(View.GONE);
                    ll_manag_QRcode.setVisibility(View.GONE);
                }

                //新消息提示
                PublicTool.getSharedPreferences(GroupChatInfoActivity.this, SDKInit.getUser().getCompId(), SDKInit.getUser().getUid()).putBooleanValue(roomID + "remind", roomBean.isRemind());

                if (topChat.isChecked() != roomBean.isTop()) {
                    topChat.setChecked(roomBean.isTop());
                }
                top = roomBean.isTop();

                if (newsNotice.isChecked() != roomBean.isRemind()) {
                    newsNotice.setChecked(roomBean.isRemind());
                }
                remind = roomBean.isRemind();

                //处理群公告
                if (TextUtils.isEmpty(GroupChatInfoActivity.this.roomBean.getNotice())) {
                    notice = "";
                    tvGroupNoticeDetail.setVisibility(View.GONE);
                    noticeName = GroupChatInfoActivity.this.roomBean.getUsers().get(0).getUserName();
                    noticeTime = GroupChatInfoActivity.this.roomBean.getNoticeTime();
                } else {
                    tvGroupNoticeDetail.setVisibility(View.VISIBLE);
                    notice = GroupChatInfoActivity.this.roomBean.getNotice();
                    noticeTime = GroupChatInfoActivity.this.roomBean.getNoticeTime();
                    sendName = GroupChatInfoActivity.this.roomBean.getSenderName();
                    sendId = GroupChatInfoActivity.this.roomBean.getSenderID();
                    tvGroupNoticeDetail.setText(GroupChatInfoActivity.this.roomBean.getNotice());
                }

                AppDialogUtil.getInstance(GroupChatInfoActivity.this).cancelProgressDialogImmediately();

            }

            @Override
            public void onError(Exception e) {
                AppDialogUtil.getInstance(GroupChatInfoActivity.this).cancelProgressDialogImmediately();
                // Only ApiException shows its message; other errors just close the progress
                // dialog.
                if (e != null && e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    ToastUtil.showShortToast(GroupChatInfoActivity.this, apiException.getMessage());
                }
            }
        });
    }

    /**
     * 删除成员
     */
    private void deleMember(final RosterBean roster, final int pos) {
        // Removes one member on the server. pos is the member's adapter position, and on a true
        // result that cell is removed and the count drops by one; a false result only closes the
        // dialog.
        IMClient.groupManager().deleteGroupMember(roomID, roster, new ResultCallback<Boolean>() {
            @Override
            public void onStart() {
                AppDialogUtil.getInstance(GroupChatInfoActivity.this).showProgressDialog("加载中");
            }

            @Override
            public void onSuccess(Boolean b) {
                AppDialogUtil.getInstance(GroupChatInfoActivity.this).cancelProgressDialogImmediately();
                if (b) {
                    groupMemberAdapter.deleteItem(pos);
                    groupNum -= 1;
                    setTitle("聊天信息(" + groupNum + ")");
                    totalMember.setText("全部群成员(" + groupNum + ")");
                }
            }

            @Override
            public void onError(Exception e) {
                AppDialogUtil.getInstance(GroupChatInfoActivity.this).cancelProgressDialogImmediately();
            }
        });
    }

    @Override
    protected void getExras() {
        // The room ID comes from the "bid" extra of the starting intent.
        roomID = getIntent().getExtras().getString("bid");
    }

    @Override
    protected boolean onKeyBack() {
        return false;
    }

    @Override
    protected boolean onKeyMenu() {
        return false;
    }

    /**
     * Dispatches taps by view ID; tv_histore and tv_files have no action.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.text_totalgroupmember_chatinfo) {
            Intent intent = new Intent(GroupChatInfoActivity.this,
                    GroupPeopleSearchActivity.class);
            intent.putExtra("num", groupNum);
            intent.putExtra("roomID", roomID);
            intent.putExtra("reduce", false);

            // Hands the admin ID under "bid", or "" if the room hasn't loaded, and opens the
            // member list in view-only mode.
            intent.putExtra("bid", roomBean == null ? "" : roomBean.getAdminID());
            startActivity(intent);
        } else if (id == R.id.tv_quit_group) {
            // The admin gets a dialog saying ownership will pass to the second member. An empty
            // admin ID or any other user gets the plain confirm dialog.
            if (TextUtils.isEmpty(adminID)) {
                showQuitDialog();
            } else if (adminID.equals(SDKInit.getUser().getUid())) {
                showAdminQuitDialog();
            } else {
                showQuitDialog();
            }
        } else if (id == R.id.tv_histore) {
            // 无操作
        } else if (id == R.id.text_manag_room) {
            // Only the admin may open group management; its result comes back under request code
            // 7.
            if (SDKInit.getUser().getUid().equals(adminID)) {
                Intent intent2 = new Intent(GroupChatInfoActivity.this,
                        GroupManageActivity.class);
                intent2.putExtra("bid", adminID);
                intent2.putExtra("bid", roomID);
                intent2.putExtra("name", roomName);
                intent2.putExtra("save", save);
                intent2.putExtra("top", top);
                intent2.putExtra("remind", remind);
                startActivityForResult(intent2, 7);
            } else {
                ToastUtil.showShortToast(this, "只有群主才能管理群");
            }
        } else if (id == R.id.text_manag_QRcode) {
            Intent intent2 = new Intent(GroupChatInfoActivity.this,
                    GroupQRcodeActivity.class);
            intent2.putExtra("roomID", roomID);
            intent2.putExtra("name", roomName);
            startActivity(intent2);
        } else if (id == R.id.tv_files) {
            // 无操作
        } else if (id == R.id.rl_group_notice) {//群公告
            // The notice screen returns under request code 99, which always reloads the room.
            Intent intent = new Intent(this, GroupNoticeActivity.class);
            intent.putExtra("bid", adminID);
            intent.putExtra("notice", notice);
            intent.putExtra("noticeTime", noticeTime);
            intent.putExtra("roomId", roomID);
            intent.putExtra("roomName", roomName);
            intent.putExtra("noticeName", noticeName);
            intent.putExtra("sendId", sendId);
            intent.putExtra("sendName", sendName);
            startActivityForResult(intent, 99);
        } else if (id == R.id.tv_group_application_file) {
            Intent intent = new Intent(GroupChatInfoActivity.this, ChatFileActivity.class);
            intent.putExtra("roomID", roomID);
            intent.putExtra("chatStytle", "groupchatmessage");
            startActivity(intent);
        } else if (id == R.id.tv_group_application_others) {
            // Opens chat history for this group, with the current user as sender, the room as
            // receiver, and GROUPCHAT mode.
            ModeFrameBean frameTransmit = new ModeFrameBean();
            frameTransmit.setSenderName(SDKInit.getUser().getName());
            frameTransmit.setSenderCode(SDKInit.getUser().getUid());
            frameTransmit.setReceiverName(roomName);
            frameTransmit.setReceiverCode(roomID);
            frameTransmit.setMode(ChatMode.GROUPCHAT);
            ARouter.getInstance().build("/im/chatHistoryActivity").withSerializable("modeFrameBean", frameTransmit).navigation();
        } else if (id == R.id.tv_group_application_image) {
            Intent intent = new Intent(GroupChatInfoActivity.this, ChatImageFileActivity.class);
            intent.putExtra("roomID", roomID);
            intent.putExtra("chatStytle", "groupchatmessage");
            startActivity(intent);
        } else if (id == R.id.tv_group_application_card) {
            Intent intent = new Intent(GroupChatInfoActivity.this, ChatVCardListActivity.class);
            intent.putExtra("roomID", roomID);
            intent.putExtra("chatStytle", "groupchatmessage");
            startActivity(intent);
        }
    }

    private void showAdminQuitDialog() {
        // Built once with its listeners and reused on later taps.
        if (adminQuiteDialog == null) {
            adminQuiteDialog = new TitleButtonDialog(this, false);
            adminQuiteDialog.setTitle("确定退出该群聊吗?");
            adminQuiteDialog.setText("群主将自动转移给第二位入群成员");
            adminQuiteDialog
                    .setButtonListener(new TitleButtonDialog.OnButtonListener() {

                        @Override
                        public void onRightButtonClick(TitleButtonDialog dialog) {
                            // quitGroup only starts an async request, so the dialog is dismissed
                            // right away while the request's progress dialog shows.
                            quitGroup();
                            dialog.dismiss();
                        }

                        @Override
                        public void onLeftButtonClick(TitleButtonDialog dialog) {
                            dialog.dismiss();
                        }
                    });
        }
        adminQuiteDialog.show();
    }

    private void showQuitDialog() {
        if (quitDialog == null) {
            quitDialog = new BaseButtonDialog(this);
            quitDialog.setText("确定退出该群聊吗?");
            quitDialog
                    .setButtonListener(new BaseButtonDialog.OnButtonListener() {

                        @Override
                        public void onLeftButtonClick(BaseButtonDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onRightButtonClick(BaseButtonDialog dialog) {
                            quitGroup();
                            dialog.dismiss();
                        }
                    });
        }
        quitDialog.show();
    }

    /**
     * Leaves the group on the server. On true it shows a toast, sends NOTIFY_GROUP_LIST so group
     * lists refresh, deletes the local group chat log, returns "quite" = true and finishes. A
     * false result shows a failure toast; an error only closes the dialog.
     */
    public void quitGroup() {
        IMClient.groupManager().quitGroup(roomID, new ResultCallback<Boolean>() {
            @Override
            public void onStart() {
                AppDialogUtil.getInstance(GroupChatInfoActivity.this).showProgressDialog("正在退出群聊");
            }

            @Override
            public void onSuccess(Boolean b) {
                AppDialogUtil.getInstance(GroupChatInfoActivity.this).cancelProgressDialogImmediately();
                if (b) {
                    ToastUtil.showShortToast(SDKInit.getContext(), "已退出群聊");
                    EventBusUtil.sendEvent(MessageEvent.getInstance(MessageEvent.NOTIFY_GROUP_LIST, true));
                    DBGroupChatLogs.delete(getApplicationContext(), roomID);
                    Intent it = new Intent();
                    it.putExtra("quite", true);
                    setResult(RESULT_OK, it);
                    finish();
                } else {
                    ToastUtil.showShortToast(GroupChatInfoActivity.this, "退出群聊失败");
                }
            }

            @Override
            public void onError(Exception e) {
                AppDialogUtil.getInstance(GroupChatInfoActivity.this).cancelProgressDialogImmediately();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with no intent are ignored entirely, including the call to super.
        if (data == null) return;
        switch (requestCode) {
            case 5://标记看是新增群成员
                // The picker returns the added users under "added"; they are inserted just before
                // the placeholder cells.
                List<RosterBean> added = (List<RosterBean>) data.getExtras().getSerializable("added");
                if (added != null && added.size() > 0) {
                    groupNum += added.size();
                    // Example: for the admin, 10 members plus 2 placeholders give a count of 12,
                    // and the position becomes 12 − 1 − 1 = 10, right before "increase". A
                    // non-admin with 10 members plus 1 placeholder also gets 10.
                    int position = groupMemberAdapter.getCount() - 1;//因为有"加"按钮
                    if (adminID.equals(SDKInit.getUser().getUid())) {
                        position -= 1; //因为有"减"按钮
                    }
                    groupMemberAdapter.addData(added, position);
                }

                // Delete mode is turned off and the title and total are refreshed from the new
                // groupNum.
                groupMemberAdapter.setShowdelete(false);
                setTitle("聊天信息(" + groupNum + ")");
                totalMember.setText("全部群成员(" + groupNum + ")");
                break;
            case 20:
                // Reloads only when the search screen reports that members were removed.
                if (data.getBooleanExtra("reduce", false)) {
                    getGroupMember();
                }
                break;
            case 7:
                // The management screen returns the possibly renamed room and the current admin.
                roomName = data.getStringExtra("title");
                adminID = data.getStringExtra("bid");
                boolean assignment = data.getBooleanExtra("assignment", false);
                // After an ownership transfer the screen closes with "quite" = true, the same
                // result a quit gives.
                if (assignment) {
                    Intent it = new Intent();
                    it.putExtra("quite", true);
                    setResult(RESULT_OK, it);
                    finish();
                } else {
                    getGroupMember();
                }
                break;
            case 99://群公告
                getGroupMember();
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("quite", false);
        // Placeholders exist only for type 0 rooms: one for "increase", plus one for "reduce" when
        // the current user is admin.
        boolean hasPlaceholders = roomBean != null && roomBean.getGroupType() == 0;
        // Example: an admin's type 0 room with 12 cells reports "changed" = "10"; a non-admin with
        // 11 cells also reports "10". The extra is omitted when the count is 0.
        int count = groupMemberAdapter.getCount();
        if (hasPlaceholders) {
            count -= 1;
        }
        if (hasPlaceholders && !TextUtils.isEmpty(adminID) && adminID.equals(SDKInit.getUser().getUid())) {
            count -= 1;
        }
        if (count > 0) {
            intent.putExtra("changed", count + "");
        }
        // roomName is returned so the caller can show a name changed in group management.
        intent.putExtra("roomName", roomName);

        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }
}
