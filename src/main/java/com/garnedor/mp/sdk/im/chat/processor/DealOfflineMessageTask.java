package com.garnedor.mp.sdk.im.chat.processor;

import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.garnedor.mp.sdk.core.bean.ChatMode;
import com.garnedor.mp.sdk.core.bean.FileStatus;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.net.model.MobileUser;
import com.garnedor.mp.sdk.core.net.model.PageDTO;
import com.garnedor.mp.sdk.core.utils.DateUtil;
import com.garnedor.mp.sdk.core.utils.GsonUtil;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.core.utils.SharedPreferencesHelper;
import com.garnedor.mp.sdk.im.bean.BaseMsgBean;
import com.garnedor.mp.sdk.im.bean.BeanFactory;
import com.garnedor.mp.sdk.im.bean.FileMsgBean;
import com.garnedor.mp.sdk.im.bean.ImgMsgBean;
import com.garnedor.mp.sdk.im.bean.VoiceMsgBean;
import com.garnedor.mp.sdk.im.bean.WithDrawMsgBean;
import com.garnedor.mp.sdk.im.client.IMClient;
import com.garnedor.mp.sdk.im.db.DBChatLogs;
import com.garnedor.mp.sdk.im.db.DBGroupChatLogs;
import com.garnedor.mp.sdk.im.db.DBPubPlatLogs;
import com.garnedor.mp.sdk.im.utils.NotificationUtil;
import com.garnedor.mp.sdk.im.utils.OSBadgeUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class DealOfflineMessageTask extends AsyncTask<String, Integer, Boolean> {

    private Context context;
    private Map<String, Object> messagesMap;
    private int page;
    private int retryCount;
    private String lastTime;
    private String syncTime;

    private DealMessageCallBack dealMessageCallBack;
    private ResultCallback resultCallback;

    public interface DealMessageCallBack {
        void netMsg(String lastTime, String syncTime, int page, int retryCount);
    }

    public DealOfflineMessageTask(Context context, Map<String, Object> messagesMap, int page, int retryCount,
                                  String lastTime, String syncTime, DealMessageCallBack dealMessageCallBack, ResultCallback resultCallback) {
        this.context = context;
        this.messagesMap = messagesMap;
        this.page = page;
        this.retryCount = retryCount;
        this.lastTime = lastTime;
        this.syncTime = syncTime;

        this.dealMessageCallBack = dealMessageCallBack;
        this.resultCallback = resultCallback;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        MobileUser mobileUser = SDKInit.getUser();
        SharedPreferencesHelper sp = PublicTool.getSharedPreferences(context, mobileUser.getCompId(), mobileUser.getUid());
        //更改消息戳数据，也处理del消息（客户端）
        changeMsgTimeStamp(mobileUser, sp);
        Map<String, Object> msgLog = (Map<String, Object>) messagesMap.get("log");
        String msgLogJson = GsonUtil.getInstance().toJson(msgLog);
        java.lang.reflect.Type type = new TypeToken<PageDTO<Map<String, Object>>>() {
        }.getType();
        PageDTO<Map<String, Object>> pageDTO = (PageDTO<Map<String, Object>>) GsonUtil.getInstance().fromJson(msgLogJson, type);
        if (pageDTO == null) {
            if (retryCount + 1 <= 5) {
                if (dealMessageCallBack != null) {
                    dealMessageCallBack.netMsg(lastTime, syncTime, page, retryCount + 1);
                }
            } else {
                resultCallback.onError(new Exception("offline message log could not be parsed"));
            }
        } else {
            List<Map<String, Object>> msgs = pageDTO.getList();
            if (msgs != null) {
                try {
                    int msgType = 0;
                    // 会话id，沿用到后续消息
                    String delConvasation = "";
                    for (Map<String, Object> msg : msgs) {
                        try {
                            String msgTypeStr = (String) msg.get("msgType");
                            try {
                                msgType = BaseMsgBean.MsgType.valueOf(msgTypeStr).ordinal();
                            } catch (Exception e) {
                                e.printStackTrace();
                                msgType = 0;
                            }
                            BaseMsgBean msgBean = toMsgBean(msg, msgType);
                            String compId = SDKInit.getUser().getCompId();
                            String msgCompId = msgBean.getCompID();
                            if (!compId.equals(msgCompId)) {
                                continue;
                            }
                            //如果是撤回消息，时间戳更改为操作时间
                            if (msgBean.getMsgType() == BaseMsgBean.MsgType.WITHDRAW) {
                                msgBean.setMsgTime(((WithDrawMsgBean) msgBean).getObjMsgTime());
                            }

                            // 根据会话类型获取会话id
                            switch (msgBean.getMode()) {
                                case CHAT:
                                    if (mobileUser.getUid().equals(msgBean.getSenderCode())) {
                                        delConvasation = msgBean.getReceiverCode();
                                    } else if (mobileUser.getUid().equals(msgBean.getReceiverCode())) {
                                        delConvasation = msgBean.getSenderCode();
                                    }
                                    break;
                                case GROUPCHAT:
                                    delConvasation = msgBean.getReceiverCode();
                                    break;
                                case PUBPLAT:
                                    delConvasation = msgBean.getReceiverCode();
                                    break;
                                default:
                                    break;
                            }

                            //根据存储的删除会话时间，处理在此之前的消息
                            if (!TextUtils.isEmpty(delConvasation)) {
                                String delConversationTimeStampStr = sp.getStringValue(delConvasation + "del");
                                if (!TextUtils.isEmpty(delConversationTimeStampStr)) {
                                    boolean isEarlierThanDeleteConvasationTime = false;
                                    long delConversationTimeStamp = Long.parseLong(delConversationTimeStampStr);
                                    String msgTimeStr = msgBean.getMsgTime();
                                    if (!TextUtils.isEmpty(msgTimeStr)) {
                                        Date date = DateUtil.str2Date(msgTimeStr);
                                        long msgTimeStamp = date.getTime();
                                        isEarlierThanDeleteConvasationTime = msgTimeStamp <= delConversationTimeStamp;
                                    }
                                    if (isEarlierThanDeleteConvasationTime)
                                        continue;
                                }
                            }

                            //判断每条消息是否已读
                            if (!msgBean.getSenderCode().equals(mobileUser.getUid()) && msgBean.getMsgType() != BaseMsgBean.MsgType.NOTICE) {
                                //获取每条消息的readTime，根据readTime进行设置
                                String senderCode = "";
                                switch (msgBean.getMode()) {
                                    case CHAT:
                                        senderCode = msgBean.getSenderCode();
                                        break;
                                    case GROUPCHAT:
                                        senderCode = msgBean.getReceiverCode();
                                        break;
                                    case PUBPLAT:
                                        senderCode = msgBean.getReceiverCode();
                                        break;
                                    default:
                                        break;
                                }

                                if (!TextUtils.isEmpty(senderCode)) {
                                    String readTimeStr = sp.getStringValue(senderCode);
                                    if (TextUtils.isEmpty(readTimeStr)) {
                                        setPlayStatus(msgBean, false);
                                        msgBean.setRead(BaseMsgBean.Read.UNREAD);
                                    } else {
                                        long readTime = Long.parseLong(readTimeStr);
                                        String msgTimeStr = msgBean.getMsgTime();
                                        if (TextUtils.isEmpty(msgTimeStr)) {
                                            setPlayStatus(msgBean, true);
                                            msgBean.setRead(BaseMsgBean.Read.ISREAD);
                                        } else {
                                            if (DateUtil.str2Date(msgTimeStr).getTime() <= readTime) {
                                                setPlayStatus(msgBean, true);
                                                msgBean.setRead(BaseMsgBean.Read.ISREAD);
                                            } else {
                                                setPlayStatus(msgBean, false);
                                                msgBean.setRead(BaseMsgBean.Read.UNREAD);
                                            }
                                        }
                                    }
                                } else {
                                    setPlayStatus(msgBean, false);
                                    msgBean.setRead(BaseMsgBean.Read.UNREAD);
                                }

                            } else {
                                msgBean.setRead(BaseMsgBean.Read.ISREAD);
                            }
                            MessageProcessor.dealMessage(context, false, msgBean, sp);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                    //判断是否继续拉去历史数据
                    int totalCount = pageDTO.getPageCount();
                    int pageSize = pageDTO.getPageSize();
                    if (pageDTO.getPageNum() * pageSize < totalCount) {
                        if (dealMessageCallBack != null) {
                            dealMessageCallBack.netMsg(lastTime, syncTime, page + 1, 0);
                        }
                        resultCallback.onSuccess(null);
                    } else {
                        resultCallback.onSuccess(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    resultCallback.onError(e);
                }
            }

        }
        return false;
    }

    /**
     * 更改消息时间戳并处理已读状态
     */
    private void changeMsgTimeStamp(MobileUser mobileUser, SharedPreferencesHelper sp) {
        List<Map<String, Object>> timestamps = (List<Map<String, Object>>) messagesMap.get("stamp");
        if (timestamps != null) {
            sp.putStringValue("synctime", (String) messagesMap.get("synctime"));
            for (Map<String, Object> stamp : timestamps) {
                String bid = (String) stamp.get("bid");
                String time = (String) stamp.get("time");
                String mode = (String) stamp.get("mode");
                String type = (String) stamp.get("type");
                String timeStr = DateUtil.date2Str(new Date(Long.parseLong(time)), "yyyy-MM-dd HH:mm:ss:SSS");
                if ("del".equals(type)) {
                    sp.putStringValue(bid + "del", time);
                    ChatMode chatMode = ChatMode.CHAT;
                    switch (mode) {
                        case "0"://单聊
                            chatMode = ChatMode.CHAT;
                            DBChatLogs.deleteBeforTime(context, bid, mobileUser.getUid(), timeStr);
                            break;
                        case "1"://群聊
                            chatMode = ChatMode.GROUPCHAT;
                            DBGroupChatLogs.deleteBeforTime(context, bid, timeStr);
                            break;
                        case "2"://公众号
                            chatMode = ChatMode.PUBPLAT;
                            DBPubPlatLogs.deleteBeforTime(context, bid, timeStr);
                            break;
                    }
                    //未读消息处理
                    clearNotification(context, chatMode, bid);
                } else if ("read".equals(type)) {
                    sp.putStringValue(bid, time);
                    switch (mode) {
                        case "0"://单聊
                            DBChatLogs.changeReadStatusBeforTime(context, bid, mobileUser.getUid(), timeStr);
                            break;
                        case "1"://群聊
                            DBGroupChatLogs.changeReadStatusBeforTime(context, bid, timeStr);
                            break;
                        case "2"://公众号
                            DBPubPlatLogs.changeReadStatusBeforTime(context, bid, timeStr);
                            break;
                    }
                    //未读消息处理暂不处理，根据消息接收处理
                }
            }
        }
    }

    /**
     * 清除通知栏
     */
    public void clearNotification(Context context, ChatMode mode, String friendId) {
        if (mode == ChatMode.CHAT) {
            if (IMClient.chatManager().getChatMap().containsKey(friendId)) {
                NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                int chatNotiCount = IMClient.chatManager().getChatNotiCount();
                int unreadMsgCount = IMClient.chatManager().getChatMap().get(friendId) == null ? 0 : IMClient.chatManager().getChatMap().get(friendId);
                chatNotiCount = chatNotiCount - unreadMsgCount;
                IMClient.chatManager().setChatNotiCount(chatNotiCount);
                IMClient.chatManager().getChatMap().remove(friendId);
                nm.cancel(NotificationUtil.NOTIFYID_CHAT);
            }
        } else if (mode == ChatMode.GROUPCHAT) {
            if (IMClient.chatManager().getGroupChatMap().containsKey(friendId)) {
                NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                int groupChatNotiCount = IMClient.chatManager().getGroupChatNotiCount();
                int unreadMsgCount = IMClient.chatManager().getGroupChatMap().get(friendId) == null ? 0 : IMClient.chatManager().getGroupChatMap().get(friendId);
                groupChatNotiCount = groupChatNotiCount - unreadMsgCount;
                IMClient.chatManager().setGroupChatNotiCount(groupChatNotiCount);
                IMClient.chatManager().getGroupChatMap().remove(friendId);
                nm.cancel(NotificationUtil.NOTIFYID_GROUPCHAT);
            }
        } else if (mode == ChatMode.PUBPLAT) {
            if (IMClient.chatManager().getPubPlatChatMap().containsKey(friendId)) {
                NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                int pubPlatChatNotiCount = IMClient.chatManager().getPubPlatChatNotiCount();
                int unreadMsgCount = IMClient.chatManager().getPubPlatChatMap().get(friendId) == null ? 0 : IMClient.chatManager().getPubPlatChatMap().get(friendId);
                pubPlatChatNotiCount = pubPlatChatNotiCount - unreadMsgCount;
                IMClient.chatManager().setPubPlatChatNotiCount(pubPlatChatNotiCount);
                IMClient.chatManager().getPubPlatChatMap().remove(friendId);
                nm.cancel(NotificationUtil.NOTIFYID_APPLICATION);
            }
        }
        try {
            OSBadgeUtil.setBadgeCount(null, context, IMClient.chatManager().getChatNotiCount() + IMClient.chatManager().getGroupChatNotiCount() + IMClient.chatManager().getPubPlatChatNotiCount(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private BaseMsgBean toMsgBean(Map<String, Object> msgMap, int type) {
        String jsonStr = GsonUtil.getInstance().toJson(msgMap);
        BaseMsgBean baseMsgBean = BeanFactory.getMsgBeanByType(type, jsonStr);
        if (null != baseMsgBean) {
            baseMsgBean.setStatus(BaseMsgBean.Status.RECEIVEING);
            switch (baseMsgBean.getMsgType()) {
                case IMAGE:
                    ((ImgMsgBean) baseMsgBean).setFileStatus(FileStatus.UPLOADSUCCESS);
                    break;
                case AUDIO:
                    ((VoiceMsgBean) baseMsgBean).setFileStatus(FileStatus.UPLOADSUCCESS);
                    ((VoiceMsgBean) baseMsgBean).setPlay(true);
                    break;
                case FILETYPE:
                    ((FileMsgBean) baseMsgBean).setFileStatus(FileStatus.UPLOADSUCCESS);
                    break;
            }
        }
        return baseMsgBean;
    }

    //判断是否是语音消息，设置语音播放状态
    private void setPlayStatus(BaseMsgBean baseMsgBean, boolean status) {
        if (baseMsgBean instanceof VoiceMsgBean) {
            ((VoiceMsgBean) baseMsgBean).setPlay(status);
        }
    }
}
