package com.garnedor.mp.sdk.im.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.garnedor.mp.sdk.core.bean.ChatMode;

/**
 * 通知消息（群成员、群名称变动等）
 */
public class NoticeMsgBean extends BaseMsgBean implements Parcelable {
    /**
     * 群通知事件类型（数据库按序号保存）
     */
    public enum EventType {
        /**
         * 添加成员
         */
        ADDUSER,
        /**
         * 删除成员
         */
        DELETEUSER,
        /**
         * 解散群组
         */
        DELETEGROUP,
        /**
         * 修改群名称
         */
        MODIFYGROUPNAME
    }

    /**
     * 事件类型
     */
    private EventType eventType;
    /**
     * 事件值（成员ID、新群名称等）
     */
    private String value;
    /**
     * 接收人列表
     */
    private String receiver;

    public EventType getEventType() {
        return eventType;
    }

    public void setEventType(EventType eventType) {
        this.eventType = eventType;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Base strings, the notice fields, then the four base enum ordinals and the eventType ordinal
     * (-1 for null). createFromParcel reads in exactly this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getMsgID());
        dest.writeString(getMsgTime());
        dest.writeString(getBody());
        dest.writeString(getSenderCode());
        dest.writeString(getSenderName());
        dest.writeString(getReceiverCode());
        dest.writeString(getReceiverName());
        dest.writeInt(getShowOrder());
        dest.writeString(getResource());
        dest.writeString(getCompID());
        dest.writeString(getCompName());
        dest.writeString(value);
        dest.writeString(receiver);
        dest.writeInt(getMsgType() == null ? -1 : getMsgType().ordinal());
        dest.writeInt(getStatus() == null ? -1 : getStatus().ordinal());
        dest.writeInt(getRead() == null ? -1 : getRead().ordinal());
        dest.writeInt(getMode() == null ? -1 : getMode().ordinal());
        dest.writeInt(eventType == null ? -1 : eventType.ordinal());
    }

    public static final Creator<NoticeMsgBean> CREATOR = new Creator<NoticeMsgBean>() {
        @Override
        public NoticeMsgBean createFromParcel(Parcel source) {
            NoticeMsgBean bean = new NoticeMsgBean();
            bean.setMsgID(source.readString());
            bean.setMsgTime(source.readString());
            bean.setBody(source.readString());
            bean.setSenderCode(source.readString());
            bean.setSenderName(source.readString());
            bean.setReceiverCode(source.readString());
            bean.setReceiverName(source.readString());
            bean.setShowOrder(source.readInt());
            bean.setResource(source.readString());
            bean.setCompID(source.readString());
            bean.setCompName(source.readString());
            bean.value = source.readString();
            bean.receiver = source.readString();
            // All ordinals are read before any is used, so a -1 leaves that field null without
            // shifting the later reads.
            int msgType = source.readInt();
            int status = source.readInt();
            int read = source.readInt();
            int mode = source.readInt();
            int eventTypeOrdinal = source.readInt();
            bean.setMsgType(msgType < 0 ? null : MsgType.values()[msgType]);
            bean.setStatus(status < 0 ? null : Status.values()[status]);
            bean.setRead(read < 0 ? null : Read.values()[read]);
            bean.setMode(mode < 0 ? null : ChatMode.values()[mode]);
            bean.eventType = eventTypeOrdinal < 0 ? null : EventType.values()[eventTypeOrdinal];
            return bean;
        }

        @Override
        public NoticeMsgBean[] newArray(int size) {
            return new NoticeMsgBean[size];
        }
    };
}
