package com.garnedor.mp.sdk.im.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.garnedor.mp.sdk.core.bean.ChatMode;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.constant.SDKConst;
import com.garnedor.mp.sdk.core.utils.DateUtil;
import com.garnedor.mp.sdk.core.utils.PublicTool;

/**
 * 文本消息
 */
public class TextMsgBean extends BaseMsgBean implements Parcelable {

    /**
     * 由当前登录用户发给 receiverCode 的一条新文本消息（发送中、已读）
     */
    public static BaseMsgBean create(String body, String receiverCode, String receiverName, ChatMode mode) {
        TextMsgBean msgBean = new TextMsgBean();
        msgBean.setBody(body);
        msgBean.setMsgTime(DateUtil.getCurrentTime());
        msgBean.setReceiverCode(receiverCode);
        msgBean.setReceiverName(receiverName);
        msgBean.setSenderCode(SDKInit.getUser().getUid());
        msgBean.setSenderName(SDKInit.getUser().getName());
        msgBean.setResource(SDKConst.ORIGIN);
        msgBean.setMsgType(MsgType.TEXT);
        msgBean.setStatus(Status.SENDING);
        msgBean.setMode(mode);
        msgBean.setMsgID(PublicTool.generateGUID());
        msgBean.setRead(Read.ISREAD);
        msgBean.setCompName(SDKInit.getUser().getCompName());
        msgBean.setCompID(SDKInit.getUser().getCompId());
        return msgBean;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Same layout as ArticleMsgBean without the article list: base strings, then the four enum
     * ordinals (-1 for null).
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
        dest.writeInt(getMsgType() == null ? -1 : getMsgType().ordinal());
        dest.writeInt(getStatus() == null ? -1 : getStatus().ordinal());
        dest.writeInt(getRead() == null ? -1 : getRead().ordinal());
        dest.writeInt(getMode() == null ? -1 : getMode().ordinal());
    }

    public static final Creator<TextMsgBean> CREATOR = new Creator<TextMsgBean>() {
        @Override
        public TextMsgBean createFromParcel(Parcel source) {
            TextMsgBean bean = new TextMsgBean();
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
            int msgType = source.readInt();
            int status = source.readInt();
            int read = source.readInt();
            int mode = source.readInt();
            bean.setMsgType(msgType < 0 ? null : MsgType.values()[msgType]);
            bean.setStatus(status < 0 ? null : Status.values()[status]);
            bean.setRead(read < 0 ? null : Read.values()[read]);
            bean.setMode(mode < 0 ? null : ChatMode.values()[mode]);
            return bean;
        }

        @Override
        public TextMsgBean[] newArray(int size) {
            return new TextMsgBean[size];
        }
    };
}
