/*
 * Builds and carries plain text chat messages. It adds no fields to BaseMsgBean. create fills in a
 * new outgoing message from the current SDK user. For Parcel transport it relies on the inherited
 * writeToParcel, and createFromParcel only calls readFromParcel on a fresh instance.
 */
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
        // The declared return type is BaseMsgBean, so callers who need TextMsgBean have to cast.
        TextMsgBean msgBean = new TextMsgBean();
        msgBean.setBody(body);
        msgBean.setMsgTime(DateUtil.getCurrentTime());
        msgBean.setReceiverCode(receiverCode);
        msgBean.setReceiverName(receiverName);
        // SDKInit.getUser() is called four times in this method, so a user must be set before
        // create is called.
        msgBean.setSenderCode(SDKInit.getUser().getUid());
        msgBean.setSenderName(SDKInit.getUser().getName());
        msgBean.setResource(SDKConst.ORIGIN);
        msgBean.setMsgType(MsgType.TEXT);
        // The message starts as SENDING. It is marked read because it is the sender's own message.
        msgBean.setStatus(Status.SENDING);
        msgBean.setMode(mode);
        // A new GUID is generated on every call, so two calls with the same body give two separate
        // messages.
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

    public static final Creator<TextMsgBean> CREATOR = new Creator<TextMsgBean>() {
        @Override
        public TextMsgBean createFromParcel(Parcel source) {
            TextMsgBean bean = new TextMsgBean();
            // Only the base part is read, because this class writes nothing beyond the inherited
            // writeToParcel.
            bean.readFromParcel(source);
            return bean;
        }

        @Override
        public TextMsgBean[] newArray(int size) {
            return new TextMsgBean[size];
        }
    };
}
