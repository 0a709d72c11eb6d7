package com.garnedor.mp.sdk.im.utils;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.garnedor.mp.sdk.core.bean.ChatMode;
import com.garnedor.mp.sdk.core.bean.ModeFrameBean;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.im.client.ChatManager;
import com.garnedor.mp.sdk.im.client.IMClient;
import com.garnedor.mp.sdk.im.db.DBChatLogs;

import java.util.Map;

/**
 * Notification 的工具类
 */
public class NotificationUtil {
    /***接收消息通知**/
    /*** 单聊 ***/
    public static final int NOTIFYID_CHAT = 1000;
    /*** 群聊 ***/
    public static final int NOTIFYID_GROUPCHAT = 1001;
    /*** 新应用 ***/
    public static final int NOTIFYID_APPLICATION = 1010;


    /***系统通知**/
    /**通讯录管理**/
    /*** 添加通讯录通知 ***/
    public static final int NOTIFYID_MANAGE_ADD = 1002;
    /** 删除通讯录通知 **/
    public static final int NOTIFYID_MANAGE_DELETE = 1003;

    /**
     * 清除对应类型消息的通知
     *
     * @param chatMode    ChatMode.CHAT || ChatMode.GROUPCHAT || ChatMode.PUBPLAT
     * @param senderCode 当chatMode为CHAT,senderCode为联系人id;当chatMode为GROUPCHAT || PUBPLAT时,senderCode为群id
     */
    @SuppressLint("MissingPermission")
    public static void clearNotification(ChatMode chatMode, String senderCode) {
        // Each mode keeps a map from senderCode to that sender's counted messages. The matching
        // total is kept equal to the sum of the map's values.
        Context context = SDKInit.getContext();
        ChatManager chatManager = IMClient.chatManager();
        NotificationManager notificationManager = (NotificationManager) context.
                getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        if (chatMode == ChatMode.CHAT) {
            if (chatManager.getChatMap().containsKey(senderCode)) {
                int notiCount = chatManager.getChatNotiCount();
                Integer chatNotiCount = chatManager.getChatMap().get(senderCode);
                chatNotiCount = chatNotiCount == null ? 0 : chatNotiCount;
                // Subtract before removing, because once the entry is gone its count can no longer
                // be read. Example: a total of 7 with 3 from this sender leaves 4.
                chatManager.setChatNotiCount(notiCount - chatNotiCount);
                chatManager.getChatMap().remove(senderCode);
                // There is one fixed ID per mode. This call removes the whole combined
                // notification for the mode, even when other senders still hold counts.
                notificationManager.cancel(NOTIFYID_CHAT);
            }
        } else if (chatMode == ChatMode.GROUPCHAT) {
            if (chatManager.getGroupChatMap().containsKey(senderCode)) {
                int notiCount = chatManager.getGroupChatNotiCount();
                Integer groupChatNotiCount = chatManager.getGroupChatMap().get(senderCode);
                groupChatNotiCount = groupChatNotiCount == null ? 0 : groupChatNotiCount;
                chatManager.setGroupChatNotiCount(notiCount - groupChatNotiCount);
                chatManager.getGroupChatMap().remove(senderCode);
                notificationManager.cancel(NOTIFYID_GROUPCHAT);
            }
        } else if (chatMode == ChatMode.PUBPLAT) {
            if (chatManager.getPubPlatChatMap().containsKey(senderCode)) {
                int notiCount = chatManager.getPubPlatChatNotiCount();
                Integer pubPlatChatNotiCount = chatManager.getPubPlatChatMap().get(senderCode);
                pubPlatChatNotiCount = pubPlatChatNotiCount == null ? 0 : pubPlatChatNotiCount;
                chatManager.setPubPlatChatNotiCount(notiCount - pubPlatChatNotiCount);
                chatManager.getPubPlatChatMap().remove(senderCode);
                // Public-account messages share the application notification ID.
                notificationManager.cancel(NOTIFYID_APPLICATION);
            }
        }
        try {
            // The badge shows the sum of all three modes after the change. Badge failures are only
            // printed, so clearing still finishes.
            int notiCount = chatManager.getChatNotiCount() + chatManager.getGroupChatNotiCount()
                    + chatManager.getPubPlatChatNotiCount();
            OSBadgeUtil.setBadgeCount(null, context, notiCount, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通知栏通知
     *
     * @param mode         消息来源的界面，0:联系人、1:群组、2:应用
     * @param senderCode   发送者的sdkUid
     * @param senderName   发送者别称（如果消息来源界面是群组，这里的别称则为群组名称。）
     * @param notifyTitle  通知的内容文本
     * @param isNotice     是否显示通知提示音
     * @param audioSetting 通知提示音的类型 "remind"||"voice"||"shake" 可以空为"",即未设置提示音
     */
    @SuppressLint("MissingPermission")
    public static void showNotification(int mode, String senderCode, String senderName,
                                        String notifyTitle, boolean isNotice, String audioSetting) {
        // A blank sender returns early and leaves every counter untouched.
        if (TextUtils.isEmpty(senderCode))
            return;
        // This flag is stored per company and user. When senderCode+"remind" is true, the sender's
        // counts are dropped from the totals and no notification is shown.
        boolean isOn = PublicTool.getSharedPreferences(SDKInit.getContext(), SDKInit.getUser().getCompId(),
                SDKInit.getUser().getUid()).getBooleanValue(senderCode + "remind", false);
        if (isOn) {
            if (mode == 0) {
                if (IMClient.chatManager().getChatMap().containsKey(senderCode)) {
                    int notiCount = IMClient.chatManager().getChatNotiCount();
                    Integer chatNotiCount = IMClient.chatManager().getChatMap().get(
                            senderCode);
                    chatNotiCount = chatNotiCount == null ? 0 : chatNotiCount;
                    notiCount = notiCount - chatNotiCount;
                    IMClient.chatManager().setChatNotiCount(notiCount);
                    IMClient.chatManager().getChatMap().remove(senderCode);
                }
            } else if (1 == mode) {
                if (IMClient.chatManager().getGroupChatMap().containsKey(senderCode)) {
                    int notiCount = IMClient.chatManager().getGroupChatNotiCount();
                    Integer groupChatNotiCount = IMClient.chatManager().getGroupChatMap().get(senderCode);
                    groupChatNotiCount = groupChatNotiCount == null ? 0 : groupChatNotiCount;
                    notiCount = notiCount - groupChatNotiCount;
                    IMClient.chatManager().setGroupChatNotiCount(notiCount);
                    IMClient.chatManager().getGroupChatMap().remove(senderCode);
                }
            } else if (2 == mode) {
                if (IMClient.chatManager().getPubPlatChatMap().containsKey(senderCode)) {
                    int notiCount = IMClient.chatManager().getPubPlatChatNotiCount();
                    Integer pubPlatChatNotiCount = IMClient.chatManager().getPubPlatChatMap().get(senderCode);
                    pubPlatChatNotiCount = pubPlatChatNotiCount == null ? 0 : pubPlatChatNotiCount;
                    notiCount = notiCount - pubPlatChatNotiCount;
                    IMClient.chatManager().setPubPlatChatNotiCount(notiCount);
                    IMClient.chatManager().getPubPlatChatMap().remove(senderCode);
                }
            }
            return;
        }
        // A null sender name falls back to 群聊 in every mode, not only in group chat.
        senderName = senderName != null ? senderName : "群聊";
        Context context = SDKInit.getContext();
        ChatManager chatManager = IMClient.chatManager();
        String tickerText = "新消息来了";
        // Mode 3 only changes the ticker text here. Modes 0 to 2 build the route below.
        if (3 == mode) {
            tickerText = "系统通知";
        }
        String text = "";
        int notiCount = 0;
        int groupChatNotiCount = 0;
        int pubPlatChatNotiCount = 0;
        int notifyID = 0;
        Postcard postcard = null;
        if (mode == 0) {
            Map<String, Integer> chatMap = chatManager.getChatMap();
            notiCount = chatManager.getChatNotiCount();
            Integer chatNotiCount = chatMap.get(senderCode);
            chatNotiCount = chatNotiCount == null ? 0 : chatNotiCount;
            // The unread count comes from the database, so a repeat call for the same sender
            // replaces its earlier count instead of adding to it. Below 1, nothing is shown and
            // the counters stay unchanged.
            int chatLogs = DBChatLogs.getUnreadCount(context, senderCode, mode);
            if (chatLogs < 1) {
                return;
            }
            // Example: the total is 5, this sender held 2, and the database now reports 4. The new
            // total is 5 - 2 + 4 = 7.
            notiCount = notiCount - chatNotiCount + chatLogs;
            chatMap.put(senderCode, chatLogs);
            chatManager.setChatMap(chatMap);
            chatManager.setChatNotiCount(notiCount);
            // With one sender, a tap opens that chat directly and the total equals that sender's
            // count. With several senders, a tap opens the main screen with no chat bean.
            if (1 == chatMap.size()) {
                text = "来自" + senderName + "的" + notiCount + "条新消息";
                postcard = ARouter.getInstance().build("/im/chatActivity");
                ModeFrameBean modeFrameBean = new ModeFrameBean();
                modeFrameBean.setSenderName(SDKInit.getUser().getName());
                modeFrameBean.setSenderCode(SDKInit.getUser().getUid());
                modeFrameBean.setReceiverName(senderName);
                modeFrameBean.setReceiverCode(senderCode);
                modeFrameBean.setMode(ChatMode.CHAT);
                postcard.withSerializable("modeFrameBean", modeFrameBean);
            } else {
                int size = chatMap.size();
                text = "有" + size + "个联系人给你发过来" + notiCount + "条新消息";
                postcard = ARouter.getInstance().build("/main/mainActivity");
            }
            notifyID = NOTIFYID_CHAT;
            // notifyID travels with the intent, so the opened screen receives the ID of the
            // notification it came from.
            postcard.withInt("notifyID", notifyID);
        } else {
            if (1 == mode) {
                Map<String, Integer> groupChatMap = chatManager.getGroupChatMap();
                groupChatNotiCount = chatManager.getGroupChatNotiCount();
                Integer chatNotiCount = groupChatMap.get(senderCode);
                chatNotiCount = chatNotiCount == null ? 0 : chatNotiCount;
                int groupChatLogs = DBChatLogs.getUnreadCount(context, senderCode, mode);
                if (groupChatLogs < 1) {
                    return;
                }
                groupChatNotiCount = groupChatNotiCount - chatNotiCount + groupChatLogs;
                groupChatMap.put(senderCode, groupChatLogs);
                chatManager.setGroupChatMap(groupChatMap);
                chatManager.setGroupChatNotiCount(groupChatNotiCount);
                if (groupChatMap.size() == 1) {
                    text = "来自" + senderName + "的" + groupChatNotiCount + "条新消息";
                    postcard = ARouter.getInstance().build("/im/chatActivity");
                    ModeFrameBean modeFrameBean = new ModeFrameBean();
                    modeFrameBean.setSenderName(SDKInit.getUser().getName());
                    modeFrameBean.setSenderCode(SDKInit.getUser().getUid());
                    modeFrameBean.setReceiverName(senderName);
                    modeFrameBean.setReceiverCode(senderCode);
                    modeFrameBean.setMode(ChatMode.GROUPCHAT);
                    postcard.withSerializable("modeFrameBean", modeFrameBean);
                    postcard.withString("num", "");
                } else {
                    int size = groupChatMap.size();
                    text = "有" + size + "个群组给你发过来" + groupChatNotiCount + "条新消息";
                    postcard = ARouter.getInstance().build("/main/mainActivity");
                }
                notifyID = NOTIFYID_GROUPCHAT;
                postcard.withInt("notifyID", notifyID);
            } else if (2 == mode) {
                Map<String, Integer> pubPlatChatMap = chatManager.getPubPlatChatMap();
                pubPlatChatNotiCount = chatManager.getPubPlatChatNotiCount();
                Integer chatNotiCount = pubPlatChatMap.get(senderCode);
                chatNotiCount = chatNotiCount == null ? 0 : chatNotiCount;
                int pubPlatChatLogs = DBChatLogs.getUnreadCount(context, senderCode, mode);
                if (pubPlatChatLogs < 1) {
                    return;
                }
                pubPlatChatNotiCount = pubPlatChatNotiCount - chatNotiCount + pubPlatChatLogs;
                pubPlatChatMap.put(senderCode, pubPlatChatLogs);
                chatManager.setPubPlatChatMap(pubPlatChatMap);
                chatManager.setPubPlatChatNotiCount(pubPlatChatNotiCount);
                if (pubPlatChatMap.size() == 1) {
                    text = "来自" + senderName + "的" + pubPlatChatNotiCount + "条新消息";
                    postcard = ARouter.getInstance().build("/im/chatActivity");
                    ModeFrameBean modeFrameBean = new ModeFrameBean();
                    modeFrameBean.setSenderName(SDKInit.getUser().getName());
                    modeFrameBean.setSenderCode(SDKInit.getUser().getUid());
                    modeFrameBean.setReceiverName(senderName);
                    modeFrameBean.setReceiverCode(senderCode);
                    modeFrameBean.setMode(ChatMode.PUBPLAT);
                    postcard.withSerializable("modeFrameBean", modeFrameBean);
                    postcard.withString("num", "");
                } else {
                    int size = pubPlatChatMap.size();
                    text = "有" + size + "个微应用给你发过来" + pubPlatChatNotiCount + "条新消息";
                    postcard = ARouter.getInstance().build("/main/mainActivity");
                }
                notifyID = NOTIFYID_APPLICATION;
                postcard.withInt("notifyID", notifyID);
            }
        }

        // completion fills in the route's destination class, which the Intent needs. The Intent is
        // built by hand so it can be wrapped in a PendingIntent instead of navigating now.
        LogisticsCenter.completion(postcard);
        Intent intent = new Intent(context, postcard.getDestination());
        intent.putExtras(postcard.getExtras());
        // Only one of the three local counts was set above, so the sum passed here is the current
        // mode's total. notifyTitle fills the contentText slot and text fills the contentTitle
        // slot, so the summary built above becomes the notification title.
        sendNotify(intent, tickerText, notifyTitle, text, chatManager, notiCount + groupChatNotiCount + pubPlatChatNotiCount, isNotice, mode, audioSetting);
    }

    /**
     * 发送通知
     *
     * @param intent        intent
     * @param ticker        ticker
     * @param contentText   内容文本
     * @param contentTitle  内容标题
     * @param chatManager   chatManager
     * @param notiCount     消息数量
     * @param isNotice      isNotice
     * @param mode          mode
     * @param audioSetting  audioSetting
     */
    @SuppressLint("MissingPermission")
    private static void sendNotify(Intent intent, String ticker, String contentText,
                                   String contentTitle, ChatManager chatManager, int notiCount, boolean isNotice, int mode, String audioSetting) {
        // 以开机时长作为 requestCode，使每次生成的 PendingIntent 互不相同
        int requestCode = (int) SystemClock.uptimeMillis();
        // Because every requestCode differs, FLAG_UPDATE_CURRENT only matters on a collision,
        // where it replaces the older extras.
        PendingIntent mPendingIntent = PendingIntent.getActivity(SDKInit.getContext(),
                requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager mNotificationManager = (NotificationManager) SDKInit.getContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notify = null;
        String channelId = "news_channel";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is recreated with the same ID on every call. Android keeps the settings
            // of a channel that already exists, so the sound, lights and vibration chosen on the
            // first call stay in effect. IMPORTANCE_LOW gives no sound by default.
            NotificationChannel notificationChannel = new NotificationChannel(channelId, "新消息通知", NotificationManager.IMPORTANCE_LOW);
            // When isNotice is false, or audioSetting is empty or unknown, the channel keeps its
            // defaults.
            if (isNotice && !TextUtils.isEmpty(audioSetting)) {
                if (audioSetting.equals("remind")) {
                    // "remind" and "voice" both clear the channel sound on Android 8 and later. On
                    // older versions they map to DEFAULT_ALL and DEFAULT_SOUND.
                    notificationChannel.setSound(null, null);
                    notificationChannel.enableLights(true);
                    notificationChannel.enableVibration(true);
                    notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                } else if (audioSetting.equals("voice")) {
                    notificationChannel.setSound(null, null);
                    notificationChannel.enableLights(true);
                } else if (audioSetting.equals("shake")) {
                    notificationChannel.enableLights(true);
                    notificationChannel.enableVibration(true);
                    notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                }
            }
            notificationChannel.setLightColor(Color.RED);
            mNotificationManager.createNotificationChannel(notificationChannel);
            notify = new Notification.Builder(SDKInit.getContext())
                    .setChannelId(channelId)
                    .setContentTitle(contentTitle)
                    .setContentText(contentText)
                    .setTicker(ticker)//通知首次出现在通知栏，带上升动画效果的
                    .setAutoCancel(true)//点击后通知自动消失
                    .setWhen(System.currentTimeMillis())//通知产生的时间，会在通知信息里显示
                    .setSmallIcon(SDKInit.getContext().getApplicationInfo().icon)
                    .setContentIntent(mPendingIntent).build();
        } else {
            // On versions before Android 8 the channel ID is ignored, and alerts come only from
            // setDefaults below.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(SDKInit.getContext())
                    .setContentTitle(contentTitle)
                    .setContentText(contentText)
                    .setSmallIcon(SDKInit.getContext().getApplicationInfo().icon)
                    .setOngoing(true)
                    .setAutoCancel(true)
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(mPendingIntent)
                    .setChannelId(channelId);
            if (isNotice && !TextUtils.isEmpty(audioSetting)) {
                if (audioSetting.equals("remind")) {
                    builder.setDefaults(Notification.DEFAULT_ALL);
                } else if (audioSetting.equals("voice")) {
                    builder.setDefaults(Notification.DEFAULT_SOUND);
                } else if (audioSetting.equals("shake")) {
                    builder.setDefaults(Notification.DEFAULT_VIBRATE);
                }
            }
            notify = builder.build();
        }
        // The badge uses the totals held in chatManager, while notiCount is only the current
        // mode's total.
        int badgeCount = chatManager.getChatNotiCount() + chatManager.getGroupChatNotiCount()
                + chatManager.getPubPlatChatNotiCount();
        // 显示角标
        try {
            // The badge is set before notify, and any exception from either is printed and
            // swallowed. A failing badge call therefore also skips posting the notification.
            OSBadgeUtil.setBadgeCount(notify, SDKInit.getContext(), badgeCount, notiCount);
            // A new notification in the same mode reuses its ID and replaces the previous one.
            // Modes outside 0 to 4 post nothing.
            if (mode == 0) {
                mNotificationManager.notify(NOTIFYID_CHAT, notify);
            } else if (1 == mode) {
                mNotificationManager.notify(NOTIFYID_GROUPCHAT, notify);
            } else if (2 == mode) {
                mNotificationManager.notify(NOTIFYID_APPLICATION, notify);
            } else if (3 == mode) {
                mNotificationManager.notify(NOTIFYID_MANAGE_ADD, notify);
            } else if (4 == mode) {
                mNotificationManager.notify(NOTIFYID_MANAGE_DELETE, notify);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
