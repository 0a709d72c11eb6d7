/*
 * Shows the signed-in user's groups in three lists (created, joined and department) and keeps them
 * current. getGroupList fetches the groups through the group manager and saves each group's modify
 * time in shared preferences. It then sorts type-0 groups into created (the user is admin) or
 * joined, and type-1 groups into department, hiding each header and list pair whose bucket is
 * empty. A reload can start from initDataView, from a group notice broadcast, from SDK events, or
 * from onResume while isChangeGroupList is set. Tapping a row opens the chat screen for that group
 * through the router.
 */
package com.garnedor.mp.imkit.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.garnedor.mp.imkit.R;
import com.garnedor.mp.imkit.R2;
import com.garnedor.mp.imkit.adapter.GroupListAdapter;
import com.garnedor.mp.sdk.core.bean.ChatMode;
import com.garnedor.mp.sdk.core.bean.ModeFrameBean;
import com.garnedor.mp.sdk.core.bean.room.RoomBean;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.core.utils.SharedPreferencesHelper;
import com.garnedor.mp.sdk.core.utils.event.EventBusUtil;
import com.garnedor.mp.sdk.core.utils.event.MessageEventSDK;
import com.garnedor.mp.sdk.core.utils.system.NetworkUtil;
import com.garnedor.mp.sdk.im.bean.BaseMsgBean;
import com.garnedor.mp.sdk.im.bean.NoticeMsgBean;
import com.garnedor.mp.sdk.im.client.IMClient;
import com.garnedor.mp.uicore.base.MPBaseFragment;
import com.garnedor.mp.uicore.comm.UICoreConst;
import com.garnedor.mp.uicore.customview.NoScrollListView;
import com.garnedor.mp.uicore.util.AppDialogUtil;
import com.garnedor.mp.uicore.util.event.MessageEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组列表（分为我创建的群组、我加入的群组与部门群组）
 */
@Route(path = "/im/grouplist/grouplist")
public class GroupListFragment extends MPBaseFragment {
    /**
     * GroupListFragment_ViewBinding fills in these six view fields and sets them back to null on
     * unbind, so they are usable only between those two calls.
     */
    @BindView(R2.id.list_grroupList_inside)
    NoScrollListView groupListJoined;
    @BindView(R2.id.list_grroupList_create)
    NoScrollListView groupListCreated;
    @BindView(R2.id.list_grroupList_department)
    NoScrollListView groupListDepartment;
    @BindView(R2.id.tv_grouplist_inside)
    TextView tvGroupInside;
    @BindView(R2.id.tv_grouplist_create)
    TextView tvGroupCreate;
    @BindView(R2.id.tv_grouplist_department)
    TextView tvGroupDepartment;
    /**
     * All three adapters are created in initDataView and only replaced through setRoomBeanList,
     * which swaps in a new list; onError also copes with them being null.
     */
    GroupListAdapter createdGroupsAdapter;
    GroupListAdapter joinedGroupsAdapter;
    GroupListAdapter departGroupsAdapter;

    private String title;
    /**
     * Only the NOTIFY_GROUP_LIST event sets this flag. While it is true, initDataView skips its
     * own load and onResume reloads without a dialog.
     */
    private boolean isChangeGroupList = false;

    @Override
    protected int setupDataView() {
        // The returned layout must hold all six ids that the binding class looks up, or binding
        // fails.
        return R.layout.mp_im_fragment_group_list;
    }

    @Override
    protected void receiveEvent(MessageEventSDK event) {
        super.receiveEvent(event);
        if (event == null) {
            return;
        }
        // Event NOTIFY_GROUP_LIST carries a boolean that marks whether the list must be reloaded on resume.
        // Event GROUP_REGET_LIST reloads at once without a dialog.
        if (event.eventType == MessageEvent.NOTIFY_GROUP_LIST) {
            // The cast needs event.data to be a Boolean: any other type throws ClassCastException,
            // and null throws NullPointerException during unboxing.
            isChangeGroupList = (boolean) event.data;
        } else if (event.eventType == MessageEvent.GROUP_REGET_LIST) {
            getGroupList(false);
        }
    }

    /**
     * Handles local broadcasts with action "groupchatmessage". Only NOTICE messages cause a reload
     * with the progress dialog: when the signed-in user is removed from a group, when a group is
     * deleted, or when a group is renamed. Removal of any other user and every other message type
     * end without a reload.
     */
    private BroadcastReceiver chatMsgReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if ("groupchatmessage".equals(action)) {
                Bundle bundle = intent.getExtras();
                // The sender must put the message in the extras under the action string itself,
                // "groupchatmessage".
                BaseMsgBean baseMsgBean = bundle.getParcelable(action);
                if (baseMsgBean == null) {
                    return;
                }
                if (baseMsgBean.getMsgType() == BaseMsgBean.MsgType.NOTICE) {
                    // The cast relies on each NOTICE-typed message being a NoticeMsgBean.
                    NoticeMsgBean noticeMsgBean = (NoticeMsgBean) baseMsgBean;
                    if (NoticeMsgBean.EventType.DELETEUSER == noticeMsgBean.getEventType()) {
                        // The notice value is compared with the signed-in uid, so a DELETEUSER for
                        // someone else leaves the list unchanged.
                        if (SDKInit.getUser().getUid().equals(noticeMsgBean.getValue())) {
                            getGroupList(true);
                            return;
                        }
                        return;
                    } else if (NoticeMsgBean.EventType.DELETEGROUP == noticeMsgBean.getEventType()) {
                        getGroupList(true);
                        return;
                    } else if (NoticeMsgBean.EventType.MODIFYGROUPNAME == noticeMsgBean.getEventType()) {
                        getGroupList(true);
                        return;
                    }
                }
                return;
            }
        }
    };

    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("groupchatmessage");
        // The matching unregister is in onDestroyView, so each registration made while the view is
        // created is balanced when it is destroyed.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(chatMsgReceiver, myIntentFilter);
    }

    final void getGroupList(final boolean showDialog) {

        // The argument "0" is fixed. showDialog only decides whether onStart shows a progress
        // dialog; onSuccess and onError both cancel the dialog whatever its value.
        IMClient.groupManager().getGroupList("0", new ResultCallback<List<RoomBean>>() {
            @Override
            public void onStart() {
                if (showDialog) {
                    // The dialog is built from getActivity(), so the fragment must still be
                    // attached when the request starts.
                    AppDialogUtil.getInstance(getActivity()).showProgressDialog("加载中");
                }
            }

            @Override
            public void onSuccess(List<RoomBean> groups) {
                AppDialogUtil.getInstance(getActivity()).cancelProgressDialogImmediately();
                setHttpNoticeViewVisiblility(false);
                // Sends event NOTIFY_GROUP_LIST with false after each successful load. receiveEvent stores
                // that boolean in isChangeGroupList, which onResume and initDataView check.
                EventBusUtil.sendEvent(MessageEvent.getInstance(MessageEvent.NOTIFY_GROUP_LIST, false));
                // A null or empty result shows the empty view and does not touch the adapters, so
                // they keep whatever rows they held before.
                if (groups == null || groups.size() < 1) {
                    showEmptyView();
                } else {

                    List<RoomBean> createdGroups = new ArrayList<>();
                    List<RoomBean> joinedGroups = new ArrayList<>();
                    List<RoomBean> departGroups = new ArrayList<>();

                    // Writes roomID to modifyTime for each returned group into the preferences
                    // named by HANDERSPNAME, overwriting any earlier value for the same room id.
                    SharedPreferencesHelper sharedPreferencesHelper = PublicTool.getSharedPreferences(SDKInit.getContext(), "", UICoreConst.HANDERSPNAME);
                    for (RoomBean roomBean : groups) {
                        sharedPreferencesHelper.putStringValue(roomBean.getRoomID(), roomBean.getModifyTime());
                        // Example: a type-0 group whose adminID equals the user's uid goes to
                        // created, another type-0 group goes to joined, and a type-1 group goes to
                        // department. A group of any other type is still written to preferences
                        // but appears in no list.
                        if (roomBean.getGroupType() == 0) {
                            //群主是自己
                            if (SDKInit.getUser().getUid().equals(roomBean.getAdminID())) {
                                createdGroups.add(roomBean);
                            } else {
                                joinedGroups.add(roomBean);
                            }
                        } else if (roomBean.getGroupType() == 1) {
                            departGroups.add(roomBean);
                        }
                    }
                    // Each header and list pair is visible only when its bucket is non-empty. The
                    // adapter is given the list even when it is empty, so rows from an earlier
                    // load are cleared.
                    if (createdGroups.size() < 1) {
                        tvGroupCreate.setVisibility(View.GONE);
                        groupListCreated.setVisibility(View.GONE);
                    } else {
                        tvGroupCreate.setVisibility(View.VISIBLE);
                        groupListCreated.setVisibility(View.VISIBLE);
                    }
                    createdGroupsAdapter.setRoomBeanList(createdGroups);
                    if (joinedGroups.size() < 1) {
                        tvGroupInside.setVisibility(View.GONE);
                        groupListJoined.setVisibility(View.GONE);
                    } else {
                        tvGroupInside.setVisibility(View.VISIBLE);
                        groupListJoined.setVisibility(View.VISIBLE);
                    }
                    joinedGroupsAdapter.setRoomBeanList(joinedGroups);
                    if (departGroups.size() < 1) {
                        tvGroupDepartment.setVisibility(View.GONE);
                        groupListDepartment.setVisibility(View.GONE);
                    } else {
                        tvGroupDepartment.setVisibility(View.VISIBLE);
                        groupListDepartment.setVisibility(View.VISIBLE);
                    }
                    departGroupsAdapter.setRoomBeanList(departGroups);
                }

            }

            @Override
            public void onError(Exception e) {
                AppDialogUtil.getInstance(getActivity()).cancelProgressDialogImmediately();

                // The error view is shown when any one of the three adapters is null or has no
                // rows. When all three have rows, the failure only cancels the dialog and the old
                // lists stay on screen.
                if (createdGroupsAdapter == null || createdGroupsAdapter.getCount() < 1 || joinedGroupsAdapter == null
                        || joinedGroupsAdapter.getCount() < 1 || departGroupsAdapter == null || departGroupsAdapter.getCount() < 1) {
                    // With no connection this calls showDataErrorView; with a connection it calls
                    // showNetErrorView, passing the exception message. Both retry buttons reload
                    // with the dialog.
                    if (!NetworkUtil.getNetworkConnectionStatus(getContext())) {
                        showDataErrorView(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                getGroupList(true);
                            }
                        });
                    } else {
                        showNetErrorView(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                getGroupList(true);
                            }
                        }, e.getMessage());
                    }
                }
            }
        });
    }

    @Override
    protected void initDataView() {
        // The created and joined adapters get true and the department adapter gets false.
        // GroupListAdapter decides what that flag changes.
        createdGroupsAdapter = new GroupListAdapter(getContext(), true);
        groupListCreated.setAdapter(createdGroupsAdapter);
        joinedGroupsAdapter = new GroupListAdapter(getContext(), true);
        groupListJoined.setAdapter(joinedGroupsAdapter);
        departGroupsAdapter = new GroupListAdapter(getContext(), false);
        groupListDepartment.setAdapter(departGroupsAdapter);
        registerBoradcastReceiver();
        // When a change is already flagged, the load is left to onResume, which reloads without a
        // dialog.
        if (!isChangeGroupList) {
            getGroupList(true);
        }
        groupListCreated.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toChatActivity(position, createdGroupsAdapter);
            }
        });
        groupListJoined.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toChatActivity(position, joinedGroupsAdapter);
            }
        });
        groupListDepartment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toChatActivity(position, departGroupsAdapter);
            }
        });
    }

    private void toChatActivity(int position, GroupListAdapter groupListAdapter) {
        // Ignores a tap at a position the adapter no longer holds, for example after a reload has
        // shortened the list.
        if (position >= groupListAdapter.getCount()) {
            return;
        }
        // The sender is the signed-in user and the receiver is the tapped group's name and id, in
        // GROUPCHAT mode. The bean goes to "/im/chatActivity" under the key "modeFrameBean".
        ModeFrameBean modeFrameBean = new ModeFrameBean();
        modeFrameBean.setSenderName(SDKInit.getUser().getName());
        modeFrameBean.setSenderCode(SDKInit.getUser().getUid());
        modeFrameBean.setReceiverName(groupListAdapter.getRoomBeanList().get(position).getRoomName());
        modeFrameBean.setReceiverCode(groupListAdapter.getRoomBeanList().get(position).getRoomID());
        modeFrameBean.setMode(ChatMode.GROUPCHAT);
        ARouter.getInstance().build("/im/chatActivity")
                .withSerializable("modeFrameBean", modeFrameBean)
                .navigation();

    }

    @Override
    public void onResume() {
        // The reload runs before super.onResume. Only a successful load sends NOTIFY_GROUP_LIST
        // with false, which clears the flag, so after a failure the next resume tries again.
        if (isChangeGroupList) {
            getGroupList(false);
        }
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // getContext() must still return the context used in registerBoradcastReceiver, or the
        // receiver is not found in the same LocalBroadcastManager.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(chatMsgReceiver);
        super.onDestroyView();
    }
}
