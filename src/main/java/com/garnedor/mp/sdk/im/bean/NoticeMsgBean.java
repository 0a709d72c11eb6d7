/*
 * Models a group notice message on top of BaseMsgBean: an event type, its value and the receivers.
 * writeToParcel writes the base fields, value, receiver and then the event ordinal, with -1 for
 * null. createFromParcel reads back in that order, so eventType travels last although it is
 * declared first.
 */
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
     * The base fields (BaseMsgBean), then the notice fields and the eventType
     * ordinal (-1 for null). createFromParcel reads in exactly this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(value);
        dest.writeString(receiver);
        // A null event type becomes -1, so it can be told apart from ADDUSER at ordinal 0.
        dest.writeInt(eventType == null ? -1 : eventType.ordinal());
    }

    public static final Creator<NoticeMsgBean> CREATOR = new Creator<NoticeMsgBean>() {
        @Override
        public NoticeMsgBean createFromParcel(Parcel source) {
            NoticeMsgBean bean = new NoticeMsgBean();
            // The base part is read first; then value and receiver follow in write order.
            bean.readFromParcel(source);
            bean.value = source.readString();
            bean.receiver = source.readString();
            int eventTypeOrdinal = source.readInt();
            // For example, 3 gives MODIFYGROUPNAME, and -1 leaves eventType null.
            bean.eventType = eventTypeOrdinal < 0 ? null : EventType.values()[eventTypeOrdinal];
            return bean;
        }

        @Override
        public NoticeMsgBean[] newArray(int size) {
            return new NoticeMsgBean[size];
        }
    };
}
