/*
 * Models a chat message that mentions users. It adds a single string of user IDs to BaseMsgBean.
 * The Parcel form is the base fields followed by that one string, and createFromParcel reads the
 * base part through readFromParcel before reading mentionId.
 */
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
     * The base fields (BaseMsgBean), then the mention fields.
     * createFromParcel reads in exactly this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // This is the only field after the base part, so it must be the last value read.
        dest.writeString(mentionId);
    }

    public static final Creator<MentionMsgBean> CREATOR = new Creator<MentionMsgBean>() {
        @Override
        public MentionMsgBean createFromParcel(Parcel source) {
            MentionMsgBean bean = new MentionMsgBean();
            // The base part must be consumed first so that the next readString lands on mentionId.
            bean.readFromParcel(source);
            bean.mentionId = source.readString();
            return bean;
        }

        @Override
        public MentionMsgBean[] newArray(int size) {
            return new MentionMsgBean[size];
        }
    };
}
