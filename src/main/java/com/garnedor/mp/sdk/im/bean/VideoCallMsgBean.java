package com.garnedor.mp.sdk.im.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.garnedor.mp.sdk.core.bean.ChatMode;

/**
 * 音视频通话消息
 */
public class VideoCallMsgBean extends BaseMsgBean implements Parcelable {
    /**
     * 通话结果
     */
    public enum VideoStatus {
        /**
         * 已取消
         */
        VIDEOSTATUS_CANCEL,
        /**
         * 已拒绝
         */
        VIDEOSTATUS_REFUSE,
        /**
         * 通话结束
         */
        VIDEOSTATUS_END,
        /**
         * 无应答
         */
        VIDEOSTATUS_NORESPONSE,
        /**
         * 通话中断
         */
        VIDEOSTATUS_DROP
    }

    /**
     * 通话结果
     */
    private VideoStatus videoStatus;
    /**
     * 通话时长
     */
    private String length;

    public VideoStatus getVideoStatus() {
        return videoStatus;
    }

    public String getLength() {
        return length;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Base strings, the videocall fields, then the four base enum ordinals and the videoStatus
     * ordinal (-1 for null). createFromParcel reads in exactly this order.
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
        dest.writeString(length);
        dest.writeInt(getMsgType() == null ? -1 : getMsgType().ordinal());
        dest.writeInt(getStatus() == null ? -1 : getStatus().ordinal());
        dest.writeInt(getRead() == null ? -1 : getRead().ordinal());
        dest.writeInt(getMode() == null ? -1 : getMode().ordinal());
        dest.writeInt(videoStatus == null ? -1 : videoStatus.ordinal());
    }

    public static final Creator<VideoCallMsgBean> CREATOR = new Creator<VideoCallMsgBean>() {
        @Override
        public VideoCallMsgBean createFromParcel(Parcel source) {
            VideoCallMsgBean bean = new VideoCallMsgBean();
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
            bean.length = source.readString();
            // All ordinals are read before any is used, so a -1 leaves that field null without
            // shifting the later reads.
            int msgType = source.readInt();
            int status = source.readInt();
            int read = source.readInt();
            int mode = source.readInt();
            int videoStatusOrdinal = source.readInt();
            bean.setMsgType(msgType < 0 ? null : MsgType.values()[msgType]);
            bean.setStatus(status < 0 ? null : Status.values()[status]);
            bean.setRead(read < 0 ? null : Read.values()[read]);
            bean.setMode(mode < 0 ? null : ChatMode.values()[mode]);
            bean.videoStatus = videoStatusOrdinal < 0 ? null : VideoStatus.values()[videoStatusOrdinal];
            return bean;
        }

        @Override
        public VideoCallMsgBean[] newArray(int size) {
            return new VideoCallMsgBean[size];
        }
    };
}
