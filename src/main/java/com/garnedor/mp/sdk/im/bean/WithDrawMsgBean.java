/*
 * Represents a recall notice for a chat message and carries it between Android components as a
 * Parcelable. create builds the notice from the message being recalled. Routing, status, mode and
 * ordering are copied from that message, while the obj fields keep its ID, body, type and time so
 * receivers can find it. writeToParcel and CREATOR must stay in step, writing and reading the same
 * fields in the same order. Enum fields travel as ordinals, with -1 for null, and are decoded
 * through fromOrdinal.
 */
package com.garnedor.mp.sdk.im.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.garnedor.mp.sdk.core.bean.ChatMode;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.constant.SDKConst;
import com.garnedor.mp.sdk.core.utils.PublicTool;

/**
 * 消息撤回
 */
public class WithDrawMsgBean extends BaseMsgBean implements Parcelable {
    /**
     * ID of the message being recalled; create copies it from the original's msgID, while this
     * bean's own msgID is a fresh GUID.
     */
    private String objMsgID;// 当前撤回消息的id
    /**
     * Send time of the recalled message; MessageStanzaListener copies it into this notice's
     * msgTime, so the notice carries the original's timestamp rather than the stanza's.
     */
    private String objMsgTime;// 当前撤回消息的发送时间
    private String objBody;// 当前撤回消息的消息体
    private MsgType objMsgType;// 当前撤回消息的消息类型

    // 发送时，传的Msg要撤回的消息
    public static BaseMsgBean create(BaseMsgBean baseMsgBean) {
        // The new message shares the original's sender, receiver, send time, status, mode, read
        // flag and show order. It gets its own GUID, and its body is the current user's name
        // followed by the fixed recall text, so SDKInit.getUser() must already be set.
        WithDrawMsgBean withDrawMsgBean = new WithDrawMsgBean();
        withDrawMsgBean.setMsgTime(baseMsgBean.getMsgTime());// 消息发送时间
        withDrawMsgBean.setMsgID(PublicTool.generateGUID());// 消息ID
        withDrawMsgBean.setBody(SDKInit.getUser().getName() + "撤回了一条消息");// 消息内容体值
        withDrawMsgBean.setSenderCode(baseMsgBean.getSenderCode());// 发送者
        withDrawMsgBean.setSenderName(baseMsgBean.getSenderName());// 发送者名称
        withDrawMsgBean.setReceiverCode(baseMsgBean.getReceiverCode());// 接收者
        withDrawMsgBean.setReceiverName(baseMsgBean.getReceiverName());// 接收者名称
        withDrawMsgBean.setStatus(baseMsgBean.getStatus());
        withDrawMsgBean.setMsgType(MsgType.WITHDRAW);// 消息类型
        withDrawMsgBean.setMode(baseMsgBean.getMode());// 消息模式
        withDrawMsgBean.setRead(baseMsgBean.getRead());// 已读未读
        withDrawMsgBean.setShowOrder(baseMsgBean.getShowOrder());// 消息出现的顺序
        // Resource, company name and company ID come from this SDK and the current user, not from
        // the message being recalled.
        withDrawMsgBean.setResource(SDKConst.ORIGIN);
        withDrawMsgBean.setCompName(SDKInit.getUser().getCompName());
        withDrawMsgBean.setCompID(SDKInit.getUser().getCompId());
        // The obj fields keep the original's identity and content, because msgID and body above
        // now describe the notice itself.
        withDrawMsgBean.setObjMsgID(baseMsgBean.getMsgID());
        withDrawMsgBean.setObjBody(baseMsgBean.getBody());
        withDrawMsgBean.setObjMsgType(baseMsgBean.getMsgType());
        withDrawMsgBean.setObjMsgTime(baseMsgBean.getMsgTime());
        return withDrawMsgBean;
    }

    public String getObjMsgID() {
        return objMsgID;
    }

    public void setObjMsgID(String objMsgID) {
        this.objMsgID = objMsgID;
    }

    public String getObjMsgTime() {
        return objMsgTime;
    }

    public void setObjMsgTime(String objMsgTime) {
        this.objMsgTime = objMsgTime;
    }

    public String getObjBody() {
        return objBody;
    }

    public void setObjBody(String objBody) {
        this.objBody = objBody;
    }

    public MsgType getObjMsgType() {
        return objMsgType;
    }

    public void setObjMsgType(MsgType objMsgType) {
        this.objMsgType = objMsgType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Maps a parcelled ordinal back to its enum constant: a negative value such as the -1 written
     * for a null status gives null, and an ordinal past the end of values throws
     * ArrayIndexOutOfBoundsException.
     */
    private static <E> E fromOrdinal(E[] values, int ordinal) {
        return ordinal < 0 ? null : values[ordinal];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order is a contract with createFromParcel: eleven base strings and showOrder, then
        // the three obj strings, then five enum ordinals. Adding or moving a field needs the same
        // change on both sides.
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
        dest.writeString(objMsgTime);
        dest.writeString(objMsgID);
        dest.writeString(objBody);
        // Enums are written as ordinals, so both ends must see MsgType, Status, Read and ChatMode
        // declared in the same constant order.
        dest.writeInt(getMsgType() == null ? -1 : getMsgType().ordinal());
        dest.writeInt(getStatus() == null ? -1 : getStatus().ordinal());
        dest.writeInt(getRead() == null ? -1 : getRead().ordinal());
        dest.writeInt(getMode() == null ? -1 : getMode().ordinal());
        dest.writeInt(objMsgType == null ? -1 : objMsgType.ordinal());
    }

    /**
     * Rebuilds a bean by reading back exactly the sequence that writeToParcel wrote.
     */
    public static final Creator<WithDrawMsgBean> CREATOR = new Creator<WithDrawMsgBean>() {
        public WithDrawMsgBean createFromParcel(Parcel source) {
            WithDrawMsgBean msgBean = new WithDrawMsgBean();
            msgBean.setMsgID(source.readString());
            msgBean.setMsgTime(source.readString());
            msgBean.setBody(source.readString());
            msgBean.setSenderCode(source.readString());
            msgBean.setSenderName(source.readString());
            msgBean.setReceiverCode(source.readString());
            msgBean.setReceiverName(source.readString());
            msgBean.setShowOrder(source.readInt());
            msgBean.setResource(source.readString());
            msgBean.setCompID(source.readString());
            msgBean.setCompName(source.readString());
            msgBean.setObjMsgTime(source.readString());
            msgBean.setObjMsgID(source.readString());
            msgBean.setObjBody(source.readString());
            try {
                // A -1 ordinal stands for null, so that enum field is set to null and the later
                // ones are still read.
                msgBean.setMsgType(fromOrdinal(MsgType.values(), source.readInt()));
                msgBean.setStatus(fromOrdinal(Status.values(), source.readInt()));
                msgBean.setRead(fromOrdinal(Read.values(), source.readInt()));
                msgBean.setMode(fromOrdinal(ChatMode.values(), source.readInt()));
                msgBean.setObjMsgType(fromOrdinal(MsgType.values(), source.readInt()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return msgBean;
        }

        public WithDrawMsgBean[] newArray(int size) {
            return new WithDrawMsgBean[size];
        }

    };
}
