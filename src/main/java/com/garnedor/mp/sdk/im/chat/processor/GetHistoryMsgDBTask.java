package com.garnedor.mp.sdk.im.chat.processor;

import android.content.Context;
import android.os.AsyncTask;

import com.garnedor.mp.sdk.core.bean.ChatMode;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.im.chat.callback.OnGetConvasationListCallback;
import com.garnedor.mp.sdk.im.client.ChatManager;
import com.garnedor.mp.sdk.im.client.IMClient;
import com.garnedor.mp.sdk.im.db.DBChatLogs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GetHistoryMsgDBTask extends AsyncTask<String, Integer, Boolean> {
    private Context context;
    private OnGetConvasationListCallback onGetConvasationListCallback;
    private List<Map<String, Object>> msgHistoryList;

    public GetHistoryMsgDBTask(Context context, OnGetConvasationListCallback onGetConvasationListCallback) {
        this.context = context;
        this.onGetConvasationListCallback = onGetConvasationListCallback;
    }


    @Override
    protected Boolean doInBackground(String... params) {
        msgHistoryList = DBChatLogs.getMsgExList(context.getApplicationContext(), SDKInit.getUser().getUid());
        System.currentTimeMillis();
        int unReadszie = 0;
        List<Map<String, Object>> list = new ArrayList<>();
        List<Map<String, String>> toplist = DBChatLogs.getTopList(context.getApplicationContext());
        String uid = SDKInit.getUser().getUid();
        for (int i = 0; i < msgHistoryList.size(); i++) {
            String id = "";
            ChatMode mode = (ChatMode) msgHistoryList.get(i).get("mode");
            if (ChatMode.CHAT == mode) {
                String sendCode = (String) msgHistoryList.get(i).get("senderCode");
                String receCode = (String) msgHistoryList.get(i).get("receiverCode");
                if (uid.equals(sendCode)) {
                    id = receCode;
                } else if (uid.equals(receCode)) {
                    id = sendCode;
                }
            } else if (ChatMode.GROUPCHAT == mode || ChatMode.PUBPLAT == mode) {
                id = (String) msgHistoryList.get(i).get("receiverCode");
            }
            for (int j = 0; j < toplist.size(); j++) {
                if (toplist.get(j).get("id").equals(id)) {
                    list.add(msgHistoryList.get(i));
                    break;
                }
            }
        }
        msgHistoryList.removeAll(list);
        msgHistoryList.addAll(0, list);
        if (msgHistoryList != null && msgHistoryList.size() >= 1) {
            ChatManager chatManager = IMClient.chatManager();
            for (int i = 0; i < msgHistoryList.size(); i++) {
                Map<String, Object> map = msgHistoryList.get(i);
                int unRead = (int) map.get("unReadNum");

                ChatMode mode = (ChatMode) map.get("mode");
                String senderCode = (String) map.get("senderCode");
                String receiverCode = (String) map.get("receiverCode");

                if (ChatMode.CHAT == mode) {
                    if (SDKInit.getUser().getUid().equals(senderCode) || !SDKInit.getUser().getUid().equals(receiverCode)) {
                        senderCode = receiverCode;
                    }
                } else {
                    senderCode = receiverCode;
                }
                if (unRead > 0 && !PublicTool.getSharedPreferences(context, SDKInit.getUser().getCompId(), SDKInit.getUser().getUid()).getBooleanValue(senderCode + "remind", false)) { //判断是不是免打扰
                    if (ChatMode.CHAT == mode) {
                        Map<String, Integer> unreadMap = chatManager.getChatMap();
                        int chatNotiCount = chatManager.getChatNotiCount();
                        Integer previousUnread = unreadMap.get(senderCode);
                        if (null == previousUnread) previousUnread = 0;
                        chatNotiCount = chatNotiCount - previousUnread + unRead;

                        if (unRead > 0) {
                            unreadMap.put(senderCode, unRead);
                        } else {
                            unreadMap.remove(senderCode);
                        }
                        chatManager.setChatMap(unreadMap);
                        chatManager.setChatNotiCount(chatNotiCount);
                    } else if (ChatMode.GROUPCHAT == mode) {
                        Map<String, Integer> unreadMap = chatManager.getGroupChatMap();
                        int groupChatNotiCount = chatManager.getGroupChatNotiCount();
                        Integer previousUnread = unreadMap.get(receiverCode);
                        if (null == previousUnread) previousUnread = 0;
                        groupChatNotiCount = groupChatNotiCount - previousUnread + unRead;

                        if (unRead > 0) {
                            unreadMap.put(receiverCode, unRead);
                        } else {
                            unreadMap.remove(receiverCode);
                        }
                        chatManager.setGroupChatMap(unreadMap);
                        chatManager.setGroupChatNotiCount(groupChatNotiCount);
                    } else if (ChatMode.PUBPLAT == mode) {
                        Map<String, Integer> unreadMap = chatManager.getPubPlatChatMap();
                        int pubPlatChatNotiCount = chatManager.getPubPlatChatNotiCount();
                        Integer previousUnread = unreadMap.get(receiverCode);
                        if (null == previousUnread) previousUnread = 0;
                        pubPlatChatNotiCount = pubPlatChatNotiCount - previousUnread + unRead;

                        if (unRead > 0) {
                            unreadMap.put(receiverCode, unRead);
                        } else {
                            unreadMap.remove(receiverCode);
                        }
                        chatManager.setPubPlatChatMap(unreadMap);
                        chatManager.setPubPlatChatNotiCount(pubPlatChatNotiCount);
                    }
                    unReadszie = unReadszie + unRead;
                }
            }
        }
        if (null != onGetConvasationListCallback)
            onGetConvasationListCallback.onGetMessageList(msgHistoryList, unReadszie);
        return false;
    }
}
