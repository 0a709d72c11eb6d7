/*
 * Filters incoming IM messages for the signed-in user, works out their read and reminder state,
 * then stores, announces and broadcasts them according to conversation mode. receiveMsg drops
 * messages for another company and messages this user sent from the ORIGIN resource. It then sets
 * the read state and combines the "remind" preference with the do-not-disturb schedule into the
 * message's remind flag and remind type before handing off to dealMessage. dealMessage branches on
 * CHAT, GROUPCHAT and PUBPLAT; for every type except receipts it marks attachments uploaded,
 * applies withdrawals, saves to the matching log store, may open meeting or call screens and shows
 * a notification. Unless a save fails, each of the three modes ends with a broadcast carrying the
 * message and the isOffLine flag, receipts included. The per-user preference store, keyed by
 * company id and uid, is read in receiveMsg and passed on so dealMessage can read currentId and
 * per-conversation mute keys from it.
 */
package com.garnedor.mp.sdk.im.chat.processor;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garnedor.mp.sdk.core.bean.FileStatus;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.constant.SDKConst;
import com.garnedor.mp.sdk.core.crossmodule.IMeetingService;
import com.garnedor.mp.sdk.core.utils.BroadcastUtil;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.core.utils.SharedPreferencesHelper;
import com.garnedor.mp.sdk.im.bean.BaseMsgBean;
import com.garnedor.mp.sdk.im.bean.FileMsgBean;
import com.garnedor.mp.sdk.im.bean.IMsgBean;
import com.garnedor.mp.sdk.im.bean.ImgMsgBean;
import com.garnedor.mp.sdk.im.bean.MeetingMsgBean;
import com.garnedor.mp.sdk.im.bean.NoticeMsgBean;
import com.garnedor.mp.sdk.im.bean.VoiceMsgBean;
import com.garnedor.mp.sdk.im.bean.WithDrawMsgBean;
import com.garnedor.mp.sdk.im.client.IVideoCallService;
import com.garnedor.mp.sdk.im.db.DBChatLogs;
import com.garnedor.mp.sdk.im.db.DBGroupChatLogs;
import com.garnedor.mp.sdk.im.db.DBPubPlatLogs;
import com.garnedor.mp.sdk.im.utils.NotificationUtil;

import java.util.Calendar;

/**
 * Holds no fields; both static methods read the current user from SDKInit on each call, so a user
 * must be signed in before any message is processed.
 */
public class MessageProcessor {

    /**
     * Null input and any IMsgBean that is not a BaseMsgBean return without effect.
     * SDKInit.getUser() is dereferenced directly, so it needs a user with a company id and uid.
     */
    public static void receiveMsg(Context context, IMsgBean msg, boolean isOffLine) {

        if (msg == null) {
            return;
        }

        if (msg instanceof BaseMsgBean) {
            BaseMsgBean newMsg = (BaseMsgBean) msg;
            // The comparison calls equals on the user's company id, so a message with a null
            // compID simply fails the match and is dropped.
            if (!SDKInit.getUser().getCompId().equals(newMsg.getCompID())) {
                return;
            }
            //处理自己消息
            if (SDKConst.ORIGIN.equals(newMsg.getResource()) && (newMsg.getSenderCode().equals(SDKInit.getUser().getUid()))) {
                return;
            }

            // Notices and this user's own messages from another resource start read with remind
            // off; every other message starts unread and keeps its incoming remind flag for the
            // checks below.
            if (newMsg.getMsgType() == BaseMsgBean.MsgType.NOTICE) {
                newMsg.setRead(BaseMsgBean.Read.ISREAD);
                newMsg.setRemind(false);
            } else if (!SDKConst.ORIGIN.equals(newMsg.getResource()) && (newMsg.getSenderCode().equals(SDKInit.getUser().getUid()))) {
                newMsg.setRead(BaseMsgBean.Read.ISREAD);
                newMsg.setRemind(false);
            } else {
                newMsg.setRead(BaseMsgBean.Read.UNREAD);
            }
            newMsg.setStatus(BaseMsgBean.Status.RECEIVEING);

            //获取接收消息时设置的提示方式
            SharedPreferencesHelper sp = PublicTool.getSharedPreferences(context, SDKInit.getUser().getCompId(), SDKInit.getUser().getUid());
            boolean isRemind = sp.getBooleanValue("remind", true);
            // 消息免打扰（NoDisturbActivity）：1 全天，2 夜间 22:00-08:00，3 关闭；消息照常保存和计数
            int noDisturb = PublicTool.getDefaultSharedPreferences(context).getIntValue("noDisturb", 3);
            // Hour of day from the device clock in its default time zone, 0 to 23.
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            // Example: with noDisturb 2 at hour 23, hour >= 22 holds and isRemind becomes false;
            // at hour 8 neither bound holds and the stored "remind" setting decides. Any value
            // other than 1 or 2, including the default 3, leaves isRemind as read.
            isRemind = isRemind && !(noDisturb == 1 || (noDisturb == 2 && (hour >= 22 || hour < 8)));
            boolean tmpRemind = newMsg.isRemind();
            // The message keeps remind only if both the settings and its own flag allow it. The
            // remind type below is chosen from the settings alone, so a message with remind false
            // can still carry a type.
            newMsg.setRemind(isRemind && tmpRemind);
            if (isRemind) {
                Boolean isVoice = sp.getBooleanValue("voice", true);
                Boolean isShake = sp.getBooleanValue("shake", true);
                // Voice and shake both on gives "remind"; exactly one on gives its own name. With
                // both off no setter runs, so the message keeps whatever remindType it arrived
                // with.
                if (isVoice && isShake) {
                    newMsg.setRemindType("remind");
                } else {
                    if (isVoice) {
                        newMsg.setRemindType("voice");
                    }
                    if (isShake) {
                        newMsg.setRemindType("shake");
                    }
                }
            } else {
                newMsg.setRemindType(null);
            }

            // The same preference store goes along so dealMessage reads currentId from the store
            // already opened for this user.
            dealMessage(context, isOffLine, newMsg, sp);
        }
    }

    /**
     * Expects read, remind and remindType already set, as receiveMsg does. A mode outside the
     * three cases matches no branch, so nothing is saved, notified or broadcast.
     */
    public static void dealMessage(Context context, boolean isOffLine, BaseMsgBean msg, SharedPreferencesHelper sp) {
        String uid = SDKInit.getUser().getUid();
        // currentId holds the id of the conversation currently open. Null or empty means none is open.
        String currentId = sp.getStringValue("currentId");

        switch (msg.getMode()) {
            case CHAT:
                //保存消息
                if (!BaseMsgBean.MsgType.MSGRECEIPT.equals(msg.getMsgType())) {
                    msg.setStatus(BaseMsgBean.Status.RECEIVEING);
                    // This user's own message from a resource other than ORIGIN has its attachment
                    // marked UPLOADSUCCESS for audio, image and file types; other types are
                    // untouched. Each cast relies on the message type matching its bean class.
                    if (msg.getSenderCode().equals(uid)) {
                        if (!msg.getResource().equals(SDKConst.ORIGIN)) {
                            msg.setStatus(BaseMsgBean.Status.RECEIVEING);
                            switch (msg.getMsgType()) {
                                case AUDIO:
                                    VoiceMsgBean audio = (VoiceMsgBean) msg;
                                    audio.setFileStatus(FileStatus.UPLOADSUCCESS);
                                    break;
                                case IMAGE:
                                    ImgMsgBean img = (ImgMsgBean) msg;
                                    img.setFileStatus(FileStatus.UPLOADSUCCESS);
                                    break;
                                case FILETYPE:
                                    FileMsgBean file = (FileMsgBean) msg;
                                    file.setFileStatus(FileStatus.UPLOADSUCCESS);
                                    break;
                            }
                        }
                    }
                    switch (msg.getMsgType()) {
                        // A withdrawal stands in for the message it withdraws: it may inherit that
                        // message's read state, takes its time, and the original row is removed
                        // before the withdrawal is saved.
                        case WITHDRAW:
                            WithDrawMsgBean withDrawMsgBean = (WithDrawMsgBean) msg;
                            //撤回消息的阅读状态
                            if (isOffLine) {
                                // Only when isOffLine is true is the read state copied from the
                                // stored original; otherwise the state set in receiveMsg stays.
                                withDrawMsgBean.setRead(DBChatLogs.getReadStatus(context, withDrawMsgBean.getObjMsgID()));
                            }
                            //撤回消息的排序时间改为自己需要撤回的一句话的时间
                            withDrawMsgBean.setMsgTime(withDrawMsgBean.getObjMsgTime());
                            // Deleting before saveChatLog below means the log keeps the withdrawal
                            // in place of the original, sorted at the original's time.
                            DBChatLogs.deleteByMsgId(context, withDrawMsgBean.getObjMsgID());
                            break;
                        case MEETING:
                            MeetingMsgBean meetingMsgBean = (MeetingMsgBean) msg;
                            // Setting status 2 to read happens before the save, so the stored row
                            // is read and the unread-only notifications below skip it.
                            Integer meetingType = meetingMsgBean.getMeetingStatus();
                            if (meetingType != null && meetingType == 2) {//取消会议设置为已读
                                msg.setRead(BaseMsgBean.Read.ISREAD);
                            }
                            break;
                    }

                    // A failed save returns at once: no ringing, meeting screen, notification or
                    // broadcast for this message.
                    if (!DBChatLogs.saveChatLog(context, msg)) {
                        return;
                    }
                    // Another user's call notice (value = the call's sessionKey) rings this side.
                    // Only on live arrival: the XMPP listener passes true here, the offline sync false.
                    if (isOffLine && msg instanceof NoticeMsgBean && !uid.equals(msg.getSenderCode())
                            && !TextUtils.isEmpty(((NoticeMsgBean) msg).getValue())) {
                        // The call service is looked up by path through ARouter on each ring. The
                        // last argument is true when the body ends with a fixed suffix, so
                        // getBody() must not be null here.
                        IVideoCallService videoCallService = (IVideoCallService) ARouter.getInstance()
                                .build("/videocalllib/videocallCrossModuleService")
                                .navigation();
                        videoCallService.one2OneVideoRing(msg.getSenderCode(), msg.getSenderName(),
                                ((NoticeMsgBean) msg).getValue(), msg.getBody().endsWith("发起了视频通话"));
                    }
                    // Meeting status 1 opens an invitation screen, audio or video by meeting type;
                    // any other meeting type opens nothing. Both screens get the same key, name,
                    // originator and mode.
                    if (msg instanceof MeetingMsgBean) {
                        MeetingMsgBean meetingMsgBean = (MeetingMsgBean) msg;
                        Integer meetingType = meetingMsgBean.getMeetingStatus();
                        if (meetingType != null && meetingType == 1) {//呼叫并跳转到会议界面
                            IMeetingService serviceActivity = (IMeetingService) ARouter
                                    .getInstance()
                                    .build("/meetingcalllib/meetingCrossModuleService")
                                    .navigation();
                            if (MeetingMsgBean.MeetingType.MEETING_AUDIO == meetingMsgBean.getMeetingType()) {
                                serviceActivity.openAudioInvitaionActivity(meetingMsgBean.getKey(),
                                        meetingMsgBean.getMeetingName(),
                                        meetingMsgBean.getOriginatorID(),
                                        meetingMsgBean.getOriginatorName(),
                                        meetingMsgBean.getMode());
                            } else if (MeetingMsgBean.MeetingType.MEETING_VIDEO == meetingMsgBean.getMeetingType()) {
                                serviceActivity.openVideoInvitaionActivity(meetingMsgBean.getKey(),
                                        meetingMsgBean.getMeetingName(),
                                        meetingMsgBean.getOriginatorID(),
                                        meetingMsgBean.getOriginatorName(),
                                        meetingMsgBean.getMode());
                            }
                        }
                    }
                    if (uid.equals(msg.getReceiverCode())) {//自己为接收者
                        boolean tmpRemind = msg.isRemind();
                        // Reminders are dropped while the sender is the current conversation. An
                        // empty currentId means no conversation is open, so the flag passes through
                        // unchanged. For example, with currentId "u2", a message from "u2" keeps remind
                        // false and one from "u3" keeps its own flag.
                        msg.setRemind(tmpRemind && (TextUtils.isEmpty(currentId) ? true : !(msg.getSenderCode().equals(currentId))));
                        // A message from the open conversation never notifies; one from any other
                        // conversation notifies only while still unread, passing the remind flag
                        // and type worked out above.
                        if (!msg.getSenderCode().equals(currentId)) {//接收者不为当前会话
                            if (msg.getRead() == BaseMsgBean.Read.UNREAD) {//且消息是未读状态才进行提示
                                NotificationUtil.showNotification(0, msg.getSenderCode(), msg.getSenderName(), msg.getBody(), msg.isRemind(), msg.getRemindType());
                            }
                        }
                    } else if (uid.equals(msg.getSenderCode())) {//自己为会话发起者
                        // Here this user is the sender, so the peer is the receiver and currentId
                        // is compared with receiverCode instead of senderCode.
                        boolean tmpRemind = msg.isRemind();
                        msg.setRemind(tmpRemind && (TextUtils.isEmpty(currentId) ? true : !(msg.getReceiverCode().equals(currentId))));
                        // Through receiveMsg these messages arrive marked read, so the unread
                        // check blocks this notification. The branch below, for the open
                        // conversation, notifies live messages without that check.
                        if (!msg.getReceiverCode().equals(currentId)) {//接收者不为当前会话
                            if (msg.getRead() == BaseMsgBean.Read.UNREAD) {
                                NotificationUtil.showNotification(0, msg.getSenderCode(), msg.getSenderName(), msg.getBody(), msg.isRemind(), msg.getRemindType());
                            }
                        } else if (!isOffLine) {//实时到达的会话消息
                            NotificationUtil.showNotification(0, msg.getSenderCode(), msg.getSenderName(), msg.getBody(), msg.isRemind(), msg.getRemindType());
                        }
                    }
                }
                //格式化消息广播出去
                Bundle bundle = new Bundle();
                // The message travels as a Parcelable under action "chatmessage"; "update" carries
                // isOffLine so receivers can tell the two arrival paths apart.
                bundle.putParcelable("chatmessage", msg);
                bundle.putBoolean("update", isOffLine);
                // Exceptions from the broadcast are printed and swallowed, so they never escape
                // the receive path after the save has already happened.
                try {
                    BroadcastUtil.sendBroadCast(context, "chatmessage", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case GROUPCHAT:
                //保存消息
                if (!BaseMsgBean.MsgType.MSGRECEIPT.equals(msg.getMsgType())) {
                    msg.setStatus(BaseMsgBean.Status.RECEIVEING);
                    //提示方式
                    boolean tmpRemind = msg.isRemind();
                    // Per-group mute: the key is the group id followed by "remind", default false.
                    // Example: for group "g7" with "g7remind" true, remind becomes false whatever
                    // the earlier flag.
                    String groupId = msg.getReceiverCode();
                    boolean isPR = sp.getBooleanValue(groupId + "remind", false);
                    msg.setRemind(tmpRemind && !isPR);
                    tmpRemind = msg.isRemind();
                    // For groups, currentId is compared with the group id (receiverCode), not with the
                    // sender.
                    msg.setRemind(tmpRemind && (TextUtils.isEmpty(currentId) ? true : !msg.getReceiverCode().equals(currentId)));//无当前聊天时，消息提示不能受cu控制

                    // A NOTICE here must be a NoticeMsgBean for this cast; its event type decides
                    // which local group data changes before the notice is saved.
                    if (msg.getMsgType() == BaseMsgBean.MsgType.NOTICE) {
                        NoticeMsgBean notice = (NoticeMsgBean) msg;
                        //群组或成员变动时更新本地群成员更新时间
                        if (NoticeMsgBean.EventType.DELETEGROUP == notice.getEventType() ||
                                NoticeMsgBean.EventType.ADDUSER == notice.getEventType()) {
                            // The stamp goes to a store opened with an empty first argument and
                            // the HEAD_SPNAME name, not to the per-user store; the key is the
                            // group id and the value the current time in milliseconds.
                            SharedPreferencesHelper headSp = PublicTool.getSharedPreferences(context, "", SDKConst.HEAD_SPNAME);
                            String time = String.valueOf(System.currentTimeMillis());
                            headSp.putStringValue(msg.getReceiverCode(), time);
                        } else if (NoticeMsgBean.EventType.MODIFYGROUPNAME == notice.getEventType()) {
                            // A rename writes the notice value as the group's stored room name.
                            DBGroupChatLogs.changeRoomName(context, notice.getReceiverCode(), notice.getValue());
                        } else if (NoticeMsgBean.EventType.DELETEUSER == notice.getEventType()) {
                            // Member removal deletes receipt logs matched by group id and the
                            // notice value, then stamps the group's time like the add case.
                            DBChatLogs.deleteReceptLogs(context, notice.getReceiverCode(), notice.getValue());
                            SharedPreferencesHelper headSp = PublicTool.getSharedPreferences(context, "", SDKConst.HEAD_SPNAME);
                            String time = String.valueOf(System.currentTimeMillis());
                            headSp.putStringValue(msg.getReceiverCode(), time);
                        }
                    }

                    msg.setStatus(BaseMsgBean.Status.RECEIVEING);
                    // Same attachment marking as the one-to-one branch, applied to group messages
                    // this user sent from another resource.
                    if (msg.getSenderCode().equals(uid)) {
                        if (!msg.getResource().equals(SDKConst.ORIGIN)) {
                            switch (msg.getMsgType()) {
                                case AUDIO:
                                    VoiceMsgBean audio = (VoiceMsgBean) msg;
                                    audio.setFileStatus(FileStatus.UPLOADSUCCESS);
                                    break;
                                case IMAGE:
                                    ImgMsgBean img = (ImgMsgBean) msg;
                                    img.setFileStatus(FileStatus.UPLOADSUCCESS);
                                    break;
                                case FILETYPE:
                                    FileMsgBean file = (FileMsgBean) msg;
                                    file.setFileStatus(FileStatus.UPLOADSUCCESS);
                                    break;
                            }
                        }
                    }

                    // Same withdrawal handling as the one-to-one branch, but the read state and
                    // the deleted original come from the group log store.
                    if (msg.getMsgType() == BaseMsgBean.MsgType.WITHDRAW) {
                        WithDrawMsgBean withDrawMsgBean = (WithDrawMsgBean) msg;
                        if (isOffLine) {
                            withDrawMsgBean.setRead(DBGroupChatLogs.getReadStatus(context, withDrawMsgBean.getObjMsgID()));
                        }
                        withDrawMsgBean.setMsgTime(withDrawMsgBean.getObjMsgTime());
                        DBGroupChatLogs.deleteByMsgId(context, withDrawMsgBean.getObjMsgID());
                    }

                    // A failed group save returns at once, skipping the meeting screen,
                    // notification and broadcast.
                    if (!DBGroupChatLogs.saveChatLog(context, msg)) {
                        return;
                    }
                    // Same meeting invitation handling as the one-to-one branch.
                    if (msg instanceof MeetingMsgBean) {
                        MeetingMsgBean meetingMsgBean = (MeetingMsgBean) msg;
                        Integer meetingType = meetingMsgBean.getMeetingStatus();
                        if (meetingType != null && meetingType == 1) {//呼叫并跳转到会议界面
                            IMeetingService serviceActivity = (IMeetingService) ARouter
                                    .getInstance()
                                    .build("/meetingcalllib/meetingCrossModuleService")
                                    .navigation();
                            if (MeetingMsgBean.MeetingType.MEETING_AUDIO == meetingMsgBean.getMeetingType()) {
                                serviceActivity.openAudioInvitaionActivity(meetingMsgBean.getKey(),
                                        meetingMsgBean.getMeetingName(),
                                        meetingMsgBean.getOriginatorID(),
                                        meetingMsgBean.getOriginatorName(),
                                        meetingMsgBean.getMode());
                            } else if (MeetingMsgBean.MeetingType.MEETING_VIDEO == meetingMsgBean.getMeetingType()) {
                                serviceActivity.openVideoInvitaionActivity(meetingMsgBean.getKey(),
                                        meetingMsgBean.getMeetingName(),
                                        meetingMsgBean.getOriginatorID(),
                                        meetingMsgBean.getOriginatorName(),
                                        meetingMsgBean.getMode());
                            }
                        }
                    }
                    // Group notifications use first argument 1 and are keyed and titled by the
                    // group (receiverCode, receiverName). Outside the open group only unread
                    // messages notify; inside it a message notifies when isOffLine is false,
                    // whatever its read state.
                    if (!msg.getReceiverCode().equals(currentId)) {//接收者不为当前会话
                        if (msg.getRead() == BaseMsgBean.Read.UNREAD) {//且消息是未读状态才进行提示
                            NotificationUtil.showNotification(1, msg.getReceiverCode(), msg.getReceiverName(), msg.getBody(), msg.isRemind(), msg.getRemindType());
                        }
                    } else if (!isOffLine) {
                        NotificationUtil.showNotification(1, msg.getReceiverCode(), msg.getReceiverName(), msg.getBody(), msg.isRemind(), msg.getRemindType());
                    }
                }
                // Broadcast under action "groupchatmessage" with the same "update" extra;
                // exceptions are printed and swallowed as in the one-to-one case.
                Bundle bundle1 = new Bundle();
                bundle1.putParcelable("groupchatmessage", msg);
                bundle1.putBoolean("update", isOffLine);
                try {
                    BroadcastUtil.sendBroadCast(context, "groupchatmessage", bundle1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case PUBPLAT:
                //保存消息
                if (!BaseMsgBean.MsgType.MSGRECEIPT.equals(msg.getMsgType())) {
                    msg.setStatus(BaseMsgBean.Status.RECEIVEING);
                    //提示方式
                    boolean isRemind = msg.isRemind();
                    // Platform mute uses the same key pattern as groups: receiverCode followed by
                    // "remind", default false.
                    String groupId = msg.getReceiverCode();
                    boolean isPR = sp.getBooleanValue(groupId + "remind", false);
                    msg.setRemind(isRemind && !isPR);
                    isRemind = msg.isRemind();
                    // As for groups, currentId is compared with the platform id in receiverCode;
                    // an empty currentId leaves the flag unchanged.
                    msg.setRemind(isRemind && (TextUtils.isEmpty(currentId) ? true : !msg.getReceiverCode().equals(currentId)));//无当前聊天时，消息提示不能受cu控制

                    msg.setStatus(BaseMsgBean.Status.RECEIVEING);
                    // Same attachment marking as the other branches.
                    if (msg.getSenderCode().equals(uid)) {
                        if (!msg.getResource().equals(SDKConst.ORIGIN)) {
                            switch (msg.getMsgType()) {
                                case AUDIO:
                                    VoiceMsgBean audio = (VoiceMsgBean) msg;
                                    audio.setFileStatus(FileStatus.UPLOADSUCCESS);
                                    break;
                                case IMAGE:
                                    ImgMsgBean img = (ImgMsgBean) msg;
                                    img.setFileStatus(FileStatus.UPLOADSUCCESS);
                                    break;
                                case FILETYPE:
                                    FileMsgBean file = (FileMsgBean) msg;
                                    file.setFileStatus(FileStatus.UPLOADSUCCESS);
                                    break;
                            }
                        }
                    }

                    // Withdrawals read and delete the original in the platform log store.
                    if (msg.getMsgType() == BaseMsgBean.MsgType.WITHDRAW) {
                        WithDrawMsgBean withDrawMsgBean = (WithDrawMsgBean) msg;
                        if (isOffLine) {
                            withDrawMsgBean.setRead(DBPubPlatLogs.getReadStatus(context, withDrawMsgBean.getObjMsgID()));
                        }
                        withDrawMsgBean.setMsgTime(withDrawMsgBean.getObjMsgTime());
                        DBPubPlatLogs.deleteByMsgId(context, withDrawMsgBean.getObjMsgID());
                    }

                    // A failed platform save returns at once, skipping the meeting screen,
                    // notification and broadcast.
                    if (!DBPubPlatLogs.saveChatLog(context, msg)) {
                        return;
                    }
                    // Same meeting invitation handling as the other branches.
                    if (msg instanceof MeetingMsgBean) {
                        MeetingMsgBean meetingMsgBean = (MeetingMsgBean) msg;
                        Integer meetingType = meetingMsgBean.getMeetingStatus();
                        if (meetingType != null && meetingType == 1) {//呼叫并跳转到会议界面
                            IMeetingService serviceActivity = (IMeetingService) ARouter
                                    .getInstance()
                                    .build("/meetingcalllib/meetingCrossModuleService")
                                    .navigation();
                            if (MeetingMsgBean.MeetingType.MEETING_AUDIO == meetingMsgBean.getMeetingType()) {
                                serviceActivity.openAudioInvitaionActivity(meetingMsgBean.getKey(),
                                        meetingMsgBean.getMeetingName(),
                                        meetingMsgBean.getOriginatorID(),
                                        meetingMsgBean.getOriginatorName(),
                                        meetingMsgBean.getMode());
                            } else if (MeetingMsgBean.MeetingType.MEETING_VIDEO == meetingMsgBean.getMeetingType()) {
                                serviceActivity.openVideoInvitaionActivity(meetingMsgBean.getKey(),
                                        meetingMsgBean.getMeetingName(),
                                        meetingMsgBean.getOriginatorID(),
                                        meetingMsgBean.getOriginatorName(),
                                        meetingMsgBean.getMode());
                            }
                        }
                    }
                    // Platform notifications use first argument 2 and are keyed and titled by
                    // receiverCode and receiverName, with the same open-conversation rule as
                    // groups.
                    if (!msg.getReceiverCode().equals(currentId)) {
                        if (msg.getRead() == BaseMsgBean.Read.UNREAD) {//不在聊天时只能通知消息，并且消息为未读
                            NotificationUtil.showNotification(2, msg.getReceiverCode(), msg.getReceiverName(), msg.getBody(), msg.isRemind(), msg.getRemindType());
                        }
                    } else if (!isOffLine) {
                        NotificationUtil.showNotification(2, msg.getReceiverCode(), msg.getReceiverName(), msg.getBody(), msg.isRemind(), msg.getRemindType());
                    }
                }
                // Broadcast under action "pubPlatmessage"; the action string and extra key match
                // in case, so receivers must register that exact spelling.
                Bundle bundle2 = new Bundle();
                bundle2.putParcelable("pubPlatmessage", msg);
                bundle2.putBoolean("update", isOffLine);
                try {
                    BroadcastUtil.sendBroadCast(context, "pubPlatmessage", bundle2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

}
