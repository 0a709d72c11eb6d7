package com.garnedor.mp.sdk.im.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.garnedor.mp.sdk.core.bean.ChatMode;

/**
 * @消息
 */
public class MentionMsgBean extends BaseMsgBean implements Parcelable {
    /**
     * 被@的用户ID，逗号分隔；ALL 表示所有人
     */
    private String mentionId;

    public String getMentionId() {
        return mentionId;
    }

    public void setMentionId(String mentionId) {
        this.mentionId = mentionId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Base strings, the mention fields, then the four base enum ordinals (-1 for null).
     * createFromParcel reads in exactly this order.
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
        dest.writeString(mentionId);
        dest.writeInt(getMsgType() == null ? -1 : getMsgType().ordinal());
        dest.writeInt(getStatus() == null ? -1 : getStatus().ordinal());
        dest.writeInt(getRead() == null ? -1 : getRead().ordinal());
        dest.writeInt(getMode() == null ? -1 : getMode().ordinal());
    }

    public static final Creator<MentionMsgBean> CREATOR = new Creator<MentionMsgBean>() {
        @Override
        public MentionMsgBean createFromParcel(Parcel source) {
            MentionMsgBean bean = new MentionMsgBean();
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
            bean.mentionId = source.readString();
            // All ordinals are read before any is used, so a -1 leaves that field null without
            // shifting the later reads.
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
        public MentionMsgBean[] newArray(int size) {
            return new MentionMsgBean[size];
        }
    };
}
