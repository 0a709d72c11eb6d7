/*
 * Describes a conversation event rather than a chat message. It records which event, in which chat
 * mode and conversation window, from which sender and terminal, and at what time, plus company and
 * user fields. It implements IMsgBean like the message beans but is not Parcelable. It sets no
 * defaults, so every field stays null until set.
 */
package com.garnedor.mp.sdk.im.bean;

import com.garnedor.mp.sdk.core.bean.ChatMode;

public class EventMsgBean implements IMsgBean{
    /**
     * Ordinals run from BLANK 0 to MEETING_ADD 11 in declaration order.
     */
    public enum EventType {
        /**
         * 空消息
         */
        BLANK,
        /**
         * 打开会话窗口
         */
        OPENWINDOW,
        /**
         * 关闭会话窗口
         */
        CLOSEWINDOW,
        /**
         * 删除消息
         */
        DELETELOG,
        /**
         * 会话禁言
         */
        MUTE,
        /**
         * 取消会话禁言
         */
        CANCELMUTE,
        /**
         * 会话审核：允许
         */
        ALLOWJOIN,
        /**
         * 会话审核：不允许
         */
        NOTALLOWJOIN,
        /**
         * 转让始发权
         */
        TRANSFERORIGINATOR,
        /**
         * 踢人
         */
        KICKOUT,
        /**
         * 关闭会议消息
         */
        MEETING_CLOSE,
        /**
         * 邀请加入会议消息
         */
        MEETING_ADD
    }

    /**
     * 事件消息类型
     */
    private EventType eventType;
    /**
     * 聊天模式
     */
    private ChatMode mode;
    /**
     * 会话窗口id
     */
    private String objID;
    /**
     * 发送人code
     */
    private String senderCode;
    /**
     * 发送人终端类型
     */
    private String senderResource;
    /**
     * 事件时间
     */
    private String eventTime;
    //公司id
    private String companyID;
    //用户编号
    private String userIDs;

    /**
     * getChatMode/setChatMode and getMode/setMode are two names for the same mode field, so a
     * value set through either pair is seen by both.
     */
    public ChatMode getChatMode() {
        return mode;
    }

    public void setChatMode(ChatMode chatMode) {
        this.mode = chatMode;
    }

    public EventType getEventType() {
        return eventType;
    }

    public void setEventType(EventType eventType) {
        this.eventType = eventType;
    }

    public String getObjID() {
        return objID;
    }

    public void setObjID(String objID) {
        this.objID = objID;
    }

    public String getSenderCode() {
        return senderCode;
    }

    public void setSenderCode(String senderCode) {
        this.senderCode = senderCode;
    }

    public String getSenderResource() {
        return senderResource;
    }

    public void setSenderResource(String senderResource) {
        this.senderResource = senderResource;
    }

    public String getEventTime() {
        return eventTime;
    }

    public void setEventTime(String eventTime) {
        this.eventTime = eventTime;
    }

    /**
     * Returns null when unset, unlike BaseMsgBean.getMode, which stores and returns CHAT.
     */
    public ChatMode getMode() {
        return mode;
    }

    public void setMode(ChatMode mode) {
        this.mode = mode;
    }

    public String getCompanyID() {
        return companyID;
    }

    public void setCompanyID(String companyID) {
        this.companyID = companyID;
    }

    public String getUserIDs() {
        return userIDs;
    }

    public void setUserIDs(String userIDs) {
        this.userIDs = userIDs;
    }

}
