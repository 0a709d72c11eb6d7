/*
 * Receives incoming XMPP stanzas from a Smack connection and routes them by kind. Server events
 * arrive as unparsed IQs whose content wraps a JSON EventMsgBean, and they are handled entirely
 * here. That handling updates read state or deletes logs in the local chat, group and
 * public-platform tables, clears notifications and posts sticky EventBus events keyed by numeric
 * codes. Chat messages arrive as Message stanzas whose subject gives the numeric message type; the
 * body becomes a bean whose remind flag and time are set from stanza extensions. Receipts update
 * stored status, and the bean is then handed to MessageProcessor.receiveMsg.
 */
package com.garnedor.mp.sdk.im.chat;

import android.text.TextUtils;

import com.garnedor.mp.sdk.core.bean.ChatMode;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.constant.SDKConst;
import com.garnedor.mp.sdk.core.utils.DateUtil;
import com.garnedor.mp.sdk.core.utils.GsonUtil;
import com.garnedor.mp.sdk.core.utils.event.EventBusUtil;
import com.garnedor.mp.sdk.core.utils.event.MessageEventSDK;
import com.garnedor.mp.sdk.core.utils.log.LogUtil;
import com.garnedor.mp.sdk.im.bean.BaseMsgBean;
import com.garnedor.mp.sdk.im.bean.BeanFactory;
import com.garnedor.mp.sdk.im.bean.EventMsgBean;
import com.garnedor.mp.sdk.im.bean.IMsgBean;
import com.garnedor.mp.sdk.im.bean.WithDrawMsgBean;
import com.garnedor.mp.sdk.im.chat.processor.MessageProcessor;
import com.garnedor.mp.sdk.im.db.DBChatLogs;
import com.garnedor.mp.sdk.im.db.DBGroupChatLogs;
import com.garnedor.mp.sdk.im.db.DBPubPlatLogs;
import com.garnedor.mp.sdk.im.utils.NotificationUtil;

import java.util.Date;

import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.packet.UnparsedIQ;
import org.jivesoftware.smackx.delay.packet.DelayInformation;
import org.json.JSONObject;

public class MessageStanzaListener implements StanzaListener {
    /**
     * The start index is the length of the opening tag, so the content must begin with exactly
     * that tag; the end is the first closing msg tag. With content <msg
     * xmlns='jabber:client'>{...}</msg>, i is 27 and the JSON is everything in between. Empty
     * content, or a missing closing tag (indexOf gives -1, so i >= j), returns null.
     */
    public static EventMsgBean convertIQMsg2EventMsg(UnparsedIQ unparsedIQ) {
        String s = unparsedIQ.getContent().toString();
        String startFlag = "<msg xmlns='jabber:client'>";
        String endFlag = "</msg>";
        if (TextUtils.isEmpty(s))
            return null;
        int i = startFlag.length();
        int j = s.indexOf(endFlag);
        if (i >= j)
            return null;
        // Turns &quot; entities back into quote marks so the text parses as JSON.
        String sb = s.substring(i, j).replace("&quot;", "'");
        return GsonUtil.getInstance().fromJson(sb, EventMsgBean.class);
    }

    @Override
    public void processStanza(Stanza packet) {
        IMsgBean baseMsg = null;
        // An IQ that does not parse to an event falls through, but since it is not a Message
        // nothing further happens to it.
        if (packet instanceof UnparsedIQ) {
            EventMsgBean eventMsgBean = convertIQMsg2EventMsg((UnparsedIQ) packet);
            // 事件消息在此处理完毕，不再交给消息处理器
            if (eventMsgBean != null) {
                try {
                    // Window open or close events report that a conversation was viewed. If the
                    // current user sent one from another resource, the conversation is marked read
                    // locally; if it came from this client's ORIGIN resource, it is ignored.
                    if (eventMsgBean.getEventType() == EventMsgBean.EventType.OPENWINDOW
                            || eventMsgBean.getEventType() == EventMsgBean.EventType.CLOSEWINDOW) {
                        if (SDKInit.getUser().getUid().equals(eventMsgBean.getSenderCode())
                                && !eventMsgBean.getSenderResource().equals(SDKConst.ORIGIN)) {
                            if (eventMsgBean.getChatMode() == ChatMode.CHAT) {
                                DBChatLogs.changeReadStatus(SDKInit.getContext(), eventMsgBean.getObjID(), SDKInit.getUser().getUid());
                            } else if (eventMsgBean.getChatMode() == ChatMode.GROUPCHAT) {
                                DBGroupChatLogs.changeReadStatus(SDKInit.getContext(), eventMsgBean.getObjID());
                            } else if (eventMsgBean.getChatMode() == ChatMode.PUBPLAT) {
                                DBPubPlatLogs.changeReadStatus(SDKInit.getContext(), eventMsgBean.getObjID());
                            }
                            NotificationUtil.clearNotification(eventMsgBean.getChatMode(), eventMsgBean.getObjID());
                            EventBusUtil.sendStickyEvent(MessageEventSDK.getInstance(20019, ""));
                        } else if (!SDKInit.getUser().getUid().equals(eventMsgBean.getSenderCode())) {
                            if (eventMsgBean.getChatMode() == ChatMode.CHAT) {
                                try {
                                    Long time = Long.parseLong(eventMsgBean.getEventTime());
                                    String date = DateUtil.date2Str(new Date(time), "yyyy-MM-dd HH:mm:ss:SSS");
                                    DBChatLogs.saveReceptLogs(SDKInit.getContext(), eventMsgBean.getObjID(), eventMsgBean.getSenderCode(), date);
                                    EventBusUtil.sendStickyEvent(MessageEventSDK.getInstance(20018, eventMsgBean.getSenderCode()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (eventMsgBean.getChatMode() == ChatMode.GROUPCHAT) {
                                try {
                                    Long time = Long.parseLong(eventMsgBean.getEventTime());
                                    String date = DateUtil.date2Str(new Date(time), "yyyy-MM-dd HH:mm:ss:SSS");
                                    DBChatLogs.saveReceptLogs(SDKInit.getContext(), eventMsgBean.getObjID(), eventMsgBean.getSenderCode(), date);
                                    // Unlike the one-to-one case, the 20018 event here carries the
                                    // group's objID instead of the sender code.
                                    EventBusUtil.sendStickyEvent(MessageEventSDK.getInstance(20018, eventMsgBean.getObjID()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else if (!eventMsgBean.getSenderResource().equals(SDKConst.ORIGIN)
                            && eventMsgBean.getEventType() == EventMsgBean.EventType.DELETELOG) {
                        // Only deletions tagged with a resource other than ORIGIN are applied. A
                        // DELETELOG tagged ORIGIN matches no later branch either, so it has no
                        // effect.
                        if (eventMsgBean.getChatMode() == ChatMode.GROUPCHAT) {
                            DBGroupChatLogs.delete(SDKInit.getContext(), eventMsgBean.getObjID());
                        } else if (eventMsgBean.getChatMode() == ChatMode.CHAT) {
                            DBChatLogs.delete(SDKInit.getContext(), eventMsgBean.getObjID(), SDKInit.getUser().getUid());
                        } else if (eventMsgBean.getChatMode() == ChatMode.PUBPLAT) {
                            DBPubPlatLogs.delete(SDKInit.getContext(), eventMsgBean.getObjID());
                        }
                        NotificationUtil.clearNotification(eventMsgBean.getChatMode(), eventMsgBean.getObjID());
                        EventBusUtil.sendStickyEvent(MessageEventSDK.getInstance(20019, ""));
                    } else if (EventMsgBean.EventType.MUTE == eventMsgBean.getEventType()) {
                        // Mute, join permission, kick-out and meeting-close events carry only a
                        // target ID, forwarded as the payload of a distinct event code.
                        EventBusUtil.sendStickyEvent(MessageEventSDK.getInstance(20022, eventMsgBean.getObjID()));
                    } else if (EventMsgBean.EventType.CANCELMUTE == eventMsgBean.getEventType()) {
                        EventBusUtil.sendStickyEvent(MessageEventSDK.getInstance(20023, eventMsgBean.getObjID()));
                    } else if (EventMsgBean.EventType.ALLOWJOIN == eventMsgBean.getEventType()) {
                        EventBusUtil.sendStickyEvent(MessageEventSDK.getInstance(20024, eventMsgBean.getObjID()));
                    } else if (EventMsgBean.EventType.NOTALLOWJOIN == eventMsgBean.getEventType()) {
                        EventBusUtil.sendStickyEvent(MessageEventSDK.getInstance(20025, eventMsgBean.getObjID()));
                    } else if (EventMsgBean.EventType.TRANSFERORIGINATOR == eventMsgBean.getEventType()) {
                        // Transfer of originator needs two values, so the meeting ID and the new
                        // originator's ID, read from userIDs, are packed into a JSON string
                        // payload. A JSONException from put is absorbed by the outer catch.
                        String meetingID = eventMsgBean.getObjID();
                        String newOriginatorID = eventMsgBean.getUserIDs();
                        JSONObject json = new JSONObject();
                        json.put("meetingID", meetingID);
                        json.put("newOriginatorID", newOriginatorID);
                        EventBusUtil.sendStickyEvent(MessageEventSDK.getInstance(20029, json.toString()));
                    } else if (EventMsgBean.EventType.KICKOUT == eventMsgBean.getEventType()) {
                        EventBusUtil.sendStickyEvent(MessageEventSDK.getInstance(20026, eventMsgBean.getObjID()));
                    } else if (EventMsgBean.EventType.MEETING_CLOSE == eventMsgBean.getEventType()) {
                        EventBusUtil.sendStickyEvent(MessageEventSDK.getInstance(20027, eventMsgBean.getObjID()));
                    } else if (EventMsgBean.EventType.MEETING_ADD == eventMsgBean.getEventType()) {
                        String meetingID = eventMsgBean.getObjID();
                        String userIDs = eventMsgBean.getUserIDs();
                        JSONObject json = new JSONObject();
                        json.put("meetingID", meetingID);
                        json.put("userIDs", userIDs);
                        EventBusUtil.sendStickyEvent(MessageEventSDK.getInstance(20028, json.toString()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning here keeps parsed events out of the Message path and away from
                // MessageProcessor.
                return;
            }
        }
        if (packet instanceof Message) {
            Message message = (Message) packet;
            if (SDKInit.isDebug() && !TextUtils.isEmpty(message.getBody())) {
                LogUtil.e("收到了Message消息：" + message.getBody());
            }
            // Empty bodies and the literal text null are not converted to a bean.
            if (message == null || TextUtils.isEmpty(message.getBody())
                    || "null".equals(message.getBody())) {

            } else {
                int msgType = 0;
                try {
                    // The subject holds the numeric message type; a missing or non-numeric subject
                    // throws NumberFormatException, and processing ends before any bean is built.
                    msgType = Integer.parseInt(message.getSubject());
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                baseMsg = BeanFactory.getMsgBeanByType(msgType, message.getBody());
                // A urn:xmpp:delay stamp marks late delivery, such as a message stored on the
                // server while offline, so remind is true only for messages without it.
                DelayInformation delay = (DelayInformation) message.getExtension("urn:xmpp:delay");
                ((BaseMsgBean) baseMsg).setRemind(delay == null);
                // The custom time element, when present and non-empty, replaces the send time
                // parsed from the body.
                StandardExtensionElement extensionElement = (StandardExtensionElement) message.getExtension("time", "jabber:client");
                String msgTime = extensionElement == null ? null : extensionElement.getText();
                // A recall notice takes the recalled message's time instead, so it keeps the
                // original's timestamp rather than the stanza's.
                if (((BaseMsgBean) baseMsg).getMsgType() == BaseMsgBean.MsgType.WITHDRAW) {
                    msgTime = ((WithDrawMsgBean) baseMsg).getObjMsgTime();
                }
                if (!TextUtils.isEmpty(msgTime))
                    ((BaseMsgBean) baseMsg).setMsgTime(msgTime);
                // Subject 5 marks a delivery receipt. The bean is relabelled MSGRECEIPT, and
                // changeStatus sets RECEIVEING, using the bean's ID and time, in the table that
                // matches its chat mode.
                if (message != null && "5".equals(message.getSubject())) {
                    ((BaseMsgBean) baseMsg).setMsgType(BaseMsgBean.MsgType.MSGRECEIPT);
                    if (ChatMode.CHAT.equals(((BaseMsgBean) baseMsg).getMode())) {
                        DBChatLogs.changeStatus(SDKInit.getContext(), BaseMsgBean.Status.RECEIVEING, ((BaseMsgBean) baseMsg).getMsgID(), ((BaseMsgBean) baseMsg).getMsgTime());
                    } else if (ChatMode.GROUPCHAT.equals(((BaseMsgBean) baseMsg).getMode())) {
                        DBGroupChatLogs.changeStatus(SDKInit.getContext(), BaseMsgBean.Status.RECEIVEING, ((BaseMsgBean) baseMsg).getMsgID(), ((BaseMsgBean) baseMsg).getMsgTime());
                    } else if (ChatMode.PUBPLAT.equals(((BaseMsgBean) baseMsg).getMode())) {
                        DBPubPlatLogs.changeStatus(SDKInit.getContext(), BaseMsgBean.Status.RECEIVEING, ((BaseMsgBean) baseMsg).getMsgID(), ((BaseMsgBean) baseMsg).getMsgTime());
                    }

                }


            }
            // Message stanzas not dropped for a bad subject reach here, receipts included, and are
            // passed on with the bean built above.
            MessageProcessor.receiveMsg(SDKInit.getContext(), baseMsg, true);
        }


    }

}
