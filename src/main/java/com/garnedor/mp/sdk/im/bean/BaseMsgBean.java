/*
 * Defines the fields shared by chat messages, the enums for message type, send status and read
 * state, and the Parcel layout for them. writeToParcel writes the string fields and showOrder,
 * then four enum ordinals with -1 for null. readFromParcel and CREATOR read that same layout back.
 * ArticleMsgBean follows the same order with its article list placed before the ordinals. The
 * getters for type, mode and read store a default the first time they meet null, so reading a bean
 * can change what it later writes.
 */
package com.garnedor.mp.sdk.im.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.garnedor.mp.sdk.core.bean.ChatMode;

public class BaseMsgBean implements IMsgBean,Parcelable {
    /**
     * Ordinals are used as parcel values and as the type codes in BeanFactory, from TEXT = 0 to
     * VIDEOCALL = 14. Reordering or inserting constants changes both meanings.
     */
    public enum MsgType{
        TEXT,
        IMAGE,
        AUDIO,
        FILETYPE,
        IMPTEXT,
        MSGRECEIPT,
        IMPMSGRECEIPT,
        NOTICE, //讨论组通知
        ARTICLES, //图文消息
        WITHDRAW, //撤回消息
        MENTION, //@消息
        VCARD, //名片消息
        LOCATION, //位置消息
        MEETING, //会议消息
        VIDEOCALL; //音视频通话消息
    }

    /**
     * Parcelled by ordinal: FAILED 0, SENDING 1, RECEIVEING 2. Unlike type, mode and read, its
     * getter supplies no default, so status may be null.
     */
    public enum Status{
        FAILED,
        SENDING,
        RECEIVEING;
    }

    /**
     * UNREAD 0 and ISREAD 1 in the parcel; getRead treats null as UNREAD.
     */
    public enum Read{
        UNREAD,
        ISREAD;
    }
    /**
     * 信息ID
     */
    private String msgID;
    /**
     * 消息时间
     */
    private String msgTime;
    /**
     * 消息摘要
     */
    private String body;
    /**
     * 发送人编码
     */
    private String senderCode;
    /**
     * 发送人姓名
     */
    private String senderName;
    /**
     * 接收人编码
     */
    private String receiverCode;
    /**
     * 接收人姓名
     */
    private String receiverName;
    /**
     * 消息状态
     */
    private Status status;
    /**
     * 企业编码
     */
    private String compID;
    /**
     * 企业名称
     */
    private String compName;

    /**
     * remind and remindType are not part of the parcel layout, so a bean rebuilt from a Parcel has
     * false and null here.
     */
    private boolean remind;

    private String remindType;

    /**
     * 消息类型
     */
    private MsgType msgType;

    /**
     * 聊天模式
     */
    private ChatMode mode;

    /**
     * 阅读状态
     */
    private Read read;

    /**
     * 显示顺序
     */
    private int showOrder;

    /**
     * 消息来源
     */
    private String resource;


    public String getMsgID() {
        return msgID;
    }

    public void setMsgID(String msgID) {
        this.msgID = msgID;
    }

    public String getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(String msgTime) {
        this.msgTime = msgTime;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getSenderCode() {
        return senderCode;
    }

    public void setSenderCode(String senderCode) {
        this.senderCode = senderCode;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getReceiverCode() {
        return receiverCode;
    }

    public void setReceiverCode(String receiverCode) {
        this.receiverCode = receiverCode;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public String getCompID() {
        return compID;
    }

    public void setCompID(String compID) {
        this.compID = compID;
    }

    public String getCompName() {
        return compName;
    }

    public void setCompName(String compName) {
        this.compName = compName;
    }

    public boolean isRemind() {
        return remind;
    }

    public void setRemind(boolean remind) {
        this.remind = remind;
    }

    public String getRemindType() {
        return remindType;
    }

    public void setRemindType(String remindType) {
        this.remindType = remindType;
    }

    public MsgType getMsgType() {
        // Assigns TEXT to the field rather than only returning it, so after this call
        // writeToParcel writes 0 instead of -1 for the type. getMode does the same with CHAT, and
        // getRead with UNREAD.
        if (msgType == null) {
            msgType = MsgType.TEXT;
        }
        return msgType;
    }

    public void setMsgType(MsgType msgType) {
        this.msgType = msgType;
    }

    public ChatMode getMode() {
        if (mode == null) {
            mode = ChatMode.CHAT;
        }
        return mode;
    }

    public void setMode(ChatMode mode) {
        this.mode = mode;
    }

    public Read getRead() {
        if (read == null){
            read = Read.UNREAD;
        }
        return read;
    }

    public void setRead(Read read) {
        this.read = read;
    }

    public int getShowOrder() {
        return showOrder;
    }

    public void setShowOrder(int showOrder) {
        this.showOrder = showOrder;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are read directly, not through the getters, so an unset type, status, read state
        // or mode is written as -1 rather than as its default.
        dest.writeString(msgID);
        dest.writeString(msgTime);
        dest.writeString(body);
        dest.writeString(senderCode);
        dest.writeString(senderName);
        dest.writeString(receiverCode);
        dest.writeString(receiverName);
        dest.writeInt(showOrder);
        dest.writeString(resource);
        dest.writeString(compID);
        dest.writeString(compName);
        // For example, a bean with only status set to SENDING writes -1, 1, -1, -1 for these four
        // ints.
        dest.writeInt(msgType == null ? -1 : msgType.ordinal());
        dest.writeInt(status == null ? -1 : status.ordinal());
        dest.writeInt(read == null ? -1 : read.ordinal());
        dest.writeInt(mode == null ? -1 : mode.ordinal());
    }

    /**
     * Reads the base fields in writeToParcel's order, for the subclasses' CREATORs, which read
     * their own fields after these; a -1 ordinal leaves that enum null.
     */
    protected void readFromParcel(Parcel in) {
        msgID = in.readString();
        msgTime = in.readString();
        body = in.readString();
        senderCode = in.readString();
        senderName = in.readString();
        receiverCode = in.readString();
        receiverName = in.readString();
        showOrder = in.readInt();
        resource = in.readString();
        compID = in.readString();
        compName = in.readString();
        int msgTypeOrdinal = in.readInt();
        int statusOrdinal = in.readInt();
        int readOrdinal = in.readInt();
        int modeOrdinal = in.readInt();
        // Unlike CREATOR, nothing catches errors here. An ordinal past the end of values(), such
        // as 3 for Status, throws out of this method, after all four ints have been consumed and
        // any earlier enums assigned.
        msgType = msgTypeOrdinal < 0 ? null : MsgType.values()[msgTypeOrdinal];
        status = statusOrdinal < 0 ? null : Status.values()[statusOrdinal];
        read = readOrdinal < 0 ? null : Read.values()[readOrdinal];
        mode = modeOrdinal < 0 ? null : ChatMode.values()[modeOrdinal];
    }

    public static final Creator<BaseMsgBean> CREATOR = new Creator<BaseMsgBean>() {
        @Override
        public BaseMsgBean createFromParcel(Parcel in) {
            // Fills the bean through its setters, reading fields in the same order as
            // readFromParcel.
            BaseMsgBean bean = new BaseMsgBean();
            bean.setMsgID(in.readString());
            bean.setMsgTime(in.readString());
            bean.setBody(in.readString());
            bean.setSenderCode(in.readString());
            bean.setSenderName(in.readString());
            bean.setReceiverCode(in.readString());
            bean.setReceiverName(in.readString());
            bean.setShowOrder(in.readInt());
            bean.setResource(in.readString());
            bean.setCompID(in.readString());
            bean.setCompName(in.readString());
            // All four ordinals are read before any is converted, so a bad value cannot leave the
            // parcel position short of the end of this layout.
            int msgTypeOrdinal = in.readInt();
            int statusOrdinal = in.readInt();
            int readOrdinal = in.readInt();
            int modeOrdinal = in.readInt();
            try {
                // A -1 ordinal leaves that enum null. The getters later supply TEXT, UNREAD and
                // CHAT, but status stays null.
                bean.setMsgType(msgTypeOrdinal < 0 ? null : MsgType.values()[msgTypeOrdinal]);
                bean.setStatus(statusOrdinal < 0 ? null : Status.values()[statusOrdinal]);
                bean.setRead(readOrdinal < 0 ? null : Read.values()[readOrdinal]);
                bean.setMode(modeOrdinal < 0 ? null : ChatMode.values()[modeOrdinal]);
            } catch (Exception e) {
                // One out-of-range ordinal skips the setters after it. A bad status index, for
                // example, leaves status, read and mode null while msgType is already set.
                e.printStackTrace();
            }
            return bean;
        }

        @Override
        public BaseMsgBean[] newArray(int size) {
            return new BaseMsgBean[size];
        }
    };
}
