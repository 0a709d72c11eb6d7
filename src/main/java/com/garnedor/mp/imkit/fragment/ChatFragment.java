/*
 * Shows the signed-in user's list of one-to-one, group and public-platform conversations, and lets
 * the user open, delete or create a conversation from it. initDataView registers two broadcast
 * receivers, sets the offline banner and attaches the adapter through freshData. getHistory then
 * reloads the rows. It runs on resume, on new-message broadcasts flagged "update", on two SDK
 * event types and after a deletion. Each reload reads the local database through IMClient, puts
 * the rows into msgAdapter on the UI thread, switches between the list and the empty view, and
 * posts the total as an unread count. onDestroy unregisters both receivers.
 */
package com.garnedor.mp.imkit.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.OnItemLongClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garnedor.mp.imkit.R;
import com.garnedor.mp.imkit.R2;
import com.garnedor.mp.imkit.activity.ChatActivity;
import com.garnedor.mp.imkit.adapter.MainMsgAdapter;
import com.garnedor.mp.sdk.core.bean.ChatMode;
import com.garnedor.mp.sdk.core.bean.ChoosePersonParamsBean;
import com.garnedor.mp.sdk.core.bean.ModeFrameBean;
import com.garnedor.mp.sdk.core.bean.RosterBean;
import com.garnedor.mp.sdk.core.bean.UserInfoBean;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.sdk.core.utils.event.EventBusUtil;
import com.garnedor.mp.sdk.core.utils.event.MessageEventSDK;
import com.garnedor.mp.sdk.core.utils.log.LogUtil;
import com.garnedor.mp.sdk.core.utils.system.NetworkUtil;
import com.garnedor.mp.sdk.im.bean.BaseMsgBean;
import com.garnedor.mp.sdk.im.chat.callback.OnGetConvasationListCallback;
import com.garnedor.mp.sdk.im.client.IMClient;
import com.garnedor.mp.sdk.im.db.DBChatLogs;
import com.garnedor.mp.sdk.im.db.DBGroupChatLogs;
import com.garnedor.mp.sdk.im.db.DBPubPlatLogs;
import com.garnedor.mp.uicore.base.MPBaseFragment;
import com.garnedor.mp.uicore.customview.dialog.SelectDialog;
import com.garnedor.mp.uicore.util.AppDialogUtil;
import com.garnedor.mp.uicore.util.event.MessageEvent;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Clicks on the search area and on list rows reach the ButterKnife-annotated methods below through
 * ChatFragment_ViewBinding, not through onClick.
 */
public class ChatFragment extends MPBaseFragment implements View.OnClickListener{

    /**
     * This placeholder is shown in place of msgListView when there are no conversations;
     * getHistory and freshData always switch the two views together.
     */
    @BindView(R2.id.ll_nomsg)
    @Nullable
    LinearLayout noMsg;
    /**
     * Offline banner; changeNetErrorVisible shows or hides it from the current network state.
     */
    @BindView(R2.id.ll_net_error)
    @Nullable
    LinearLayout netError;


    /**
     * Created on the first long press and reused after that; each press only replaces its button
     * listener.
     */
    private SelectDialog selectDialog;

    @BindView(R2.id.lv_history_msg)
    @Nullable
    ListView msgListView;

    /**
     * 搜索区域
     */
    @BindView(R2.id.tv_search)
    @Nullable
    View searchArea;

    /**
     * Built once in freshData; later reloads give it new rows through setListData instead of
     * building a new adapter.
     */
    private MainMsgAdapter msgAdapter;

    /**
     * 收到新消息  刷新历史消息
     */
    private BroadcastReceiver chatMsgReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            //接到新消息时
            if ("chatmessage".equals(action)
                    || "groupchatmessage".equals(action)
                    || "pubPlatmessage".equals(action)
                    ) {
                Bundle extras = intent.getExtras();
                boolean update = intent.getBooleanExtra("update", false);
                // The action string is also the extras key, so a "chatmessage" broadcast carries
                // its BaseMsgBean under "chatmessage".
                BaseMsgBean baseMsgBean = extras.getParcelable(action);
                if (baseMsgBean == null) {
                    return;
                }

                // A message of type MSGRECEIPT stops here without a reload.
                if (baseMsgBean.getMsgType() == BaseMsgBean.MsgType.MSGRECEIPT) {
                    return;
                }

                // The list reloads only when the "update" extra is true; a missing extra reads as
                // false.
                if (update)
                    getHistory();
            }
        }
    };

    //网络变化的监听器
    private BroadcastReceiver netChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            // Only the connectivity action is handled; the banner follows NetworkUtil's check at
            // the moment the broadcast arrives.
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                changeNetErrorVisible(NetworkUtil.isNetAvailable(context));
            }
        }
    };

    /**
     * 网络错误提示改变
     */
    private void changeNetErrorVisible(boolean isNetAvailable){
        if(isNetAvailable){
            netError.setVisibility(View.GONE);
        }else{
            netError.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int setupDataView() {
        // Layout resource handed to MPBaseFragment; it holds the views that
        // ChatFragment_ViewBinding binds.
        return R.layout.mp_im_fragment_chat;
    }

    /**
     * 搜索
     */
    @OnClick(R2.id.tv_search)
    protected void toSearch(View view) {
        // The binding attaches this method only to tv_search. Navigation goes through ARouter's
        // global search route.
        int i = view.getId();
        if (i == R.id.tv_search) {
            ARouter.getInstance().build("/common/globalSearchActivity").navigation();

        }
    }

    /**
     * 打开所点击会话的聊天界面
     */
    @OnItemClick(R2.id.lv_history_msg)
    protected void onItemClick(int position) {
        // Each row is a map from the history query. The casts expect "mode" to hold a ChatMode,
        // the code and name keys to hold strings and "unReadNum" to hold an int.
        Map<String, Object> map = msgAdapter.getMsgData().get(position);
        ChatMode mode = (ChatMode) map.get("mode");
        String senderCode = (String) map.get("senderCode");
        String receiverCode = (String) map.get("receiverCode");
        String senderName = (String) map.get("senderName");
        String reciverName = (String) map.get("reciverName");
        int unreadCount = (int) map.get("unReadNum");
        String uid = SDKInit.getUser().getUid();
        // For a one-to-one row the partner is whichever side is not the current user. For example,
        // uid "u1" with sender "u1" and receiver "u2" opens the chat with "u2". If neither side
        // matches, a toast is shown and nothing opens.
        if (ChatMode.CHAT == mode) {
            RosterBean item = new RosterBean();
            if (uid.equals(senderCode)) {
                item.setUserID(receiverCode);
                item.setUserName(reciverName);
            } else if (uid.equals(receiverCode)) {
                item.setUserID(senderCode);
                item.setUserName(senderName);
            } else {
                ToastUtil.showShortToast(getActivity(), "未知用户");
                return;
            }

            // The frame always names the current user as sender, whichever side sent the last
            // message in the row.
            ModeFrameBean modeFrameBean = new ModeFrameBean();
            modeFrameBean.setSenderName(SDKInit.getUser().getName());
            modeFrameBean.setSenderCode(SDKInit.getUser().getUid());
            modeFrameBean.setReceiverName(item.getUserName());
            modeFrameBean.setReceiverCode(item.getUserID());
            modeFrameBean.setMode(ChatMode.CHAT);

            ARouter.getInstance().build("/im/chatActivity").withSerializable("modeFrameBean", modeFrameBean).navigation();
        } else if (ChatMode.GROUPCHAT == mode) {

            // Group and public-platform rows pass receiverCode and reciverName straight through as
            // the target, with no uid comparison; a mode that matches none of the three branches
            // opens nothing.
            ModeFrameBean modeFrameBean = new ModeFrameBean();
            modeFrameBean.setSenderName(SDKInit.getUser().getName());
            modeFrameBean.setSenderCode(SDKInit.getUser().getUid());
            modeFrameBean.setReceiverName(reciverName);
            modeFrameBean.setReceiverCode(receiverCode);
            modeFrameBean.setMode(ChatMode.GROUPCHAT);



            ARouter.getInstance().build("/im/chatActivity").withSerializable("modeFrameBean", modeFrameBean).navigation();
        } else if (ChatMode.PUBPLAT == mode) {

            ModeFrameBean modeFrameBean = new ModeFrameBean();
            modeFrameBean.setSenderName(SDKInit.getUser().getName());
            modeFrameBean.setSenderCode(SDKInit.getUser().getUid());
            modeFrameBean.setReceiverName(reciverName);
            modeFrameBean.setReceiverCode(receiverCode);
            modeFrameBean.setMode(ChatMode.PUBPLAT);

            ARouter.getInstance().build("/im/chatActivity").withSerializable("modeFrameBean", modeFrameBean).navigation();
        }
    }

    @OnItemLongClick(R2.id.lv_history_msg)
    protected boolean onItemLongClick(int position) {
        Map<String, Object> map = msgAdapter.getMsgData().get(position);
        ChatMode mode = (ChatMode) map.get("mode");
        String senderCode = (String) map.get("senderCode");
        String receiverCode = (String) map.get("receiverCode");
        String senderName = (String) map.get("senderName");
        String reciverName = (String) map.get("reciverName");
        String uid = SDKInit.getUser().getUid();
        if (ChatMode.CHAT == mode) {
            String title = "";
            // The dialog arguments are ordered with the current user's code first. For example,
            // uid "u2" on a row "u1"→"u2" passes ("u2", "u1"), which deleteHistory then hands to
            // DBChatLogs.
            if (uid.equals(senderCode)) {
                title = reciverName;
                showLongClickDialog(ChatMode.CHAT, title, senderCode, receiverCode);

            } else if (uid.equals(receiverCode)) {
                title = senderName;
                showLongClickDialog(ChatMode.CHAT, title, receiverCode, senderCode);
            } else {
                ToastUtil.showShortToast(getActivity(), "未知用户");
                return false;
            }

        } else if (ChatMode.GROUPCHAT == mode) {

            String title = "";
            title = reciverName;
            // An empty group name falls back to the fixed title "群聊"; public-platform rows fall
            // back the same way below.
            if (TextUtils.isEmpty(title)) {
                title = "群聊";
            }
            showLongClickDialog(ChatMode.GROUPCHAT, title, senderCode, receiverCode);

        } else if (ChatMode.PUBPLAT == mode) {
            String title = "";
            title = reciverName;
            if (TextUtils.isEmpty(title)) {
                title = "微应用";
            }
            showLongClickDialog(ChatMode.PUBPLAT, title, senderCode, receiverCode);
        }


        return true;
    }

    @Override
    protected void initDataView() {
        // The registrations made here are undone in onDestroy.
        registerBoradcastReceiver();
        //根据网络设置界面显示隐藏
        changeNetErrorVisible(NetworkUtil.isNetAvailable(getActivity()));
        // On its first call freshData creates and attaches the adapter; the rows themselves come
        // from getHistory, which onResume also calls.
        freshData();

    }

    /**
     * Each call sets a new button listener, so the delete action captures this row's mode and
     * codes. The delete first sends special message 2 through the chat manager and changes local
     * data only when that call reports true.
     */
    public void showLongClickDialog(@NonNull ChatMode mode, String title, String senderCode, String receiverCode) {
        if (selectDialog == null) {
            selectDialog = new SelectDialog(getActivity(), false);
            selectDialog.setSelectText1("删除该聊天");
        }
        //点击  删除按钮
        selectDialog.setButtonListener(new SelectDialog.OnButtonListener() {
            @Override
            public void onOneButtonClick(SelectDialog dialog) {
                // The selection dialog closes before the request starts; the request's onStart
                // then shows the progress dialog.
                selectDialog.cancel();
                IMClient.chatManager().sendSpecialMessage(2, receiverCode, mode, new ResultCallback<Boolean>() {
                    @Override
                    public void onStart() {
                        AppDialogUtil.getInstance(getActivity()).showProgressDialog("删除中...");
                    }

                    @Override
                    public void onSuccess(Boolean result) {
                        AppDialogUtil.getInstance(getActivity()).cancelProgressDialogImmediately();
                        if (result) {
                            // Local logs and notifications are removed only on a true result. A
                            // false result or an error keeps the conversation and shows a retry
                            // toast.
                            deleteHistory(mode, senderCode, receiverCode);
                        } else {
                            ToastUtil.showShortToast(getActivity(), "删除失败，请重试");
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        AppDialogUtil.getInstance(getActivity()).cancelProgressDialogImmediately();
                        ToastUtil.showShortToast(getActivity(), "删除失败，请重试");
                    }
                });
            }

            @Override
            public void onSecondButtonClick(SelectDialog dialog) {

            }
        });
        selectDialog.onLyshow();
    }


    /**
     * 点击删除历史记录历史记录
     */
    private void deleteHistory(@NonNull ChatMode mode, String senderCode, String receiverCode) {
        //清掉数据中的 通知数据
        if (mode == ChatMode.GROUPCHAT) {
            // Group and public-platform logs are deleted by receiverCode alone. One-to-one logs
            // need both codes, which showLongClickDialog has put in order with the current user
            // first.
            DBGroupChatLogs.delete(getActivity().getApplicationContext(), receiverCode);
        } else if (mode == ChatMode.CHAT) {
            DBChatLogs.delete(getActivity().getApplicationContext(), senderCode, receiverCode);
        } else if (mode == ChatMode.PUBPLAT) {
            DBPubPlatLogs.delete(getActivity().getApplicationContext(), receiverCode);
        }

        // Notifications for the same target code are cleared next, and getHistory then reloads so
        // the deleted row drops out of the list.
        clearNotification(mode, receiverCode);

        getHistory();
    }

    public void clearNotification(ChatMode mode, String code) {
        IMClient.chatManager().clearNotification(mode, code);
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
    }

    public void getHistory() {
        // The list loads from the local database through a callback, so the adapter and views are
        // touched only inside runOnUiThread.
        IMClient.chatManager().getHistoryConvasationListDB(new OnGetConvasationListCallback() {
            @Override
            public void onGetMessageList(final List<Map<String, Object>> messageList, final int total) {

                final Activity activity = getActivity();
                // If the fragment is no longer attached to an activity there is nothing to post
                // to, so the result is dropped.
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // If freshData has not created the adapter yet, the rows are discarded and
                        // no unread count is sent.
                        if (msgAdapter != null) {
                            msgAdapter.setListData(messageList);
                            // The empty check reads the adapter's data back after setListData, so
                            // a null or empty result shows noMsg and hides the list.
                            if (msgAdapter.getMsgData() == null || msgAdapter.getMsgData().size() == 0) {
                                noMsg.setVisibility(View.VISIBLE);
                                msgListView.setVisibility(View.GONE);
                            } else {
                                noMsg.setVisibility(View.GONE);
                                msgListView.setVisibility(View.VISIBLE);
                            }
                            // The total is sent as a string in the UNREAD_COUNT event.
                            EventBusUtil.sendEvent(MessageEvent.getInstance(MessageEvent.UNREAD_COUNT, total + ""));
                        }
                    }
                });


            }
        });
    }


    /**
     * 对界面中有数量变动的  进行刷新
     */
    public void freshData() {
        // The first call builds the adapter from the activity and attaches it; later calls only
        // ask the existing adapter to redraw.
        if (msgAdapter == null) {
            // The MainMsgAdapter constructor declares ParseException. The exception is only
            // printed, and setAdapter below runs either way.
            try {
                msgAdapter = new MainMsgAdapter(getActivity());
                if (msgAdapter.getMsgData() == null || msgAdapter.getMsgData().size() == 0) {
                    noMsg.setVisibility(View.VISIBLE);
                    msgListView.setVisibility(View.GONE);
                } else {
                    noMsg.setVisibility(View.GONE);
                    msgListView.setVisibility(View.VISIBLE);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            msgListView.setAdapter(msgAdapter);

        } else {
            msgAdapter.notifyDataSetChanged();
        }

    }

    /**
     * 注册广播
     */
    public void registerBoradcastReceiver() {
        //接收新消息广播
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("chatmessage");
        myIntentFilter.addAction("groupchatmessage");
        myIntentFilter.addAction("pubPlatmessage");
        // Message broadcasts come through LocalBroadcastManager and reach only receivers inside
        // this app. The connectivity receiver is registered on the activity because the system
        // sends that action.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(chatMsgReceiver, myIntentFilter);
        //注册网络状态广播
        IntentFilter mNetworkStateFilter = new IntentFilter();
        mNetworkStateFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(netChangeReceiver,mNetworkStateFilter);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result that carries data is treated as a people-picker result; requestCode and
        // resultCode are not checked.
        if (data == null)
            return;

        // The chosen people arrive as a serialized ChoosePersonParamsBean under the key
        // "selectedpeopleparambean".
        ChoosePersonParamsBean paramsbean = (ChoosePersonParamsBean) data.getSerializableExtra("selectedpeopleparambean");
        createGroup(paramsbean);
    }




    /**
     * Builds the member roster with the current user first, then each selected user in picker
     * order, and asks the group manager to create the group.
     */
    private void createGroup(ChoosePersonParamsBean paramsbean) {
        List<UserInfoBean> selectedUsers = paramsbean.getSelectedUsers();
        final List<RosterBean> rosterBeans = new ArrayList<>();
        //先添加当前用户
        RosterBean rosterBean = new RosterBean();
        rosterBean.setUserName(SDKInit.getUser().getName());
        rosterBean.setUserID(SDKInit.getUser().getUid());
        rosterBeans.add(rosterBean);
        for (UserInfoBean selectedUser : selectedUsers) {
            rosterBean = new RosterBean();
            rosterBean.setUserID(selectedUser.getUserid());
            rosterBean.setUserName(selectedUser.getName());
            rosterBeans.add(rosterBean);
        }

        IMClient.groupManager().createGroup(rosterBeans, new ResultCallback<String>() {
            @Override
            public void onStart() {
                AppDialogUtil.getInstance(getActivity()).showProgressDialog("正在创建群聊");
            }

            @Override
            public void onSuccess(String groupId) {
                ToastUtil.showLongToast(getActivity(), "群聊创建成功");
                //群聊创建成功 进入聊天界面
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                ModeFrameBean modeFrameBean = new ModeFrameBean();
                modeFrameBean.setSenderName(SDKInit.getUser().getName());
                modeFrameBean.setSenderCode(SDKInit.getUser().getUid());
                // The new group has no name at this point, so the chat opens titled "群聊" with the
                // returned groupId as its target.
                modeFrameBean.setReceiverName("群聊");
                modeFrameBean.setReceiverCode(groupId);
                modeFrameBean.setMode(ChatMode.GROUPCHAT);

                intent.putExtra("modeFrameBean", modeFrameBean);
                // The roster already includes the current user. For example, 3 selected users give
                // a roster of 4, so "num" is "4".
                intent.putExtra("num", rosterBeans.size() + "");
                // ChatActivity starts from a direct Intent here, while list rows go through the
                // "/im/chatActivity" route; both carry the frame under "modeFrameBean".
                startActivity(intent);
                AppDialogUtil.getInstance(getActivity()).cancelProgressDialog();
            }

            @Override
            public void onError(Exception e) {
                // On failure the progress dialog closes and the exception message is appended to
                // the toast.
                AppDialogUtil.getInstance(getActivity()).cancelProgressDialog();
                ToastUtil.showLongToast(getActivity(), "群聊创建失败" + e.getMessage());
            }
        });
    }

    @Override
    protected void receiveEvent(MessageEventSDK event) {
            // Both SDK event types reload the list. The sticky handler below checks the same two
            // types, so a sticky event posted before subscription still triggers a reload.
            if (20012 == event.eventType) {
                getHistory();
            } else if (20019 == event.eventType) {
                getHistory();
            }
    }

    @Override
    protected void receiveStickyEvent(MessageEventSDK event) {
        if (20012 == event.eventType) {
            LogUtil.e("GET_HISTORY_MESSAGES_COMPLETE--------------------------");
            getHistory();
        } else if (20019 == event.eventType) {
            LogUtil.e("GET_HISTORY_FRAGMENT--------------------------");
            getHistory();
        }
    }

    @Override
    public void onResume() {
        // Reloads on every resume, so rows and unread counts are current when returning from a
        // chat.
        getHistory();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Undoes both registrations from registerBoradcastReceiver, each on the same manager or
        // activity it was registered with.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(chatMsgReceiver);
        getActivity().unregisterReceiver(netChangeReceiver);
        super.onDestroy();
    }
}
