/*
 * Holds a call message on top of the BaseMsgBean fields: how the call ended, as a VideoStatus, and
 * its duration as text. writeToParcel and CREATOR form a pair that write and read the base fields,
 * then length, then the status, in that order.
 */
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

    public void setVideoStatus(VideoStatus videoStatus) {
        this.videoStatus = videoStatus;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The base fields (BaseMsgBean), then the videocall fields and the videoStatus
     * ordinal (-1 for null). createFromParcel reads in exactly this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(length);
        // A null status is sent as -1, since an enum ordinal is never negative; for example,
        // VIDEOSTATUS_END goes as 2.
        dest.writeInt(videoStatus == null ? -1 : videoStatus.ordinal());
    }

    public static final Creator<VideoCallMsgBean> CREATOR = new Creator<VideoCallMsgBean>() {
        @Override
        public VideoCallMsgBean createFromParcel(Parcel source) {
            VideoCallMsgBean bean = new VideoCallMsgBean();
            bean.readFromParcel(source);
            bean.length = source.readString();
            int videoStatusOrdinal = source.readInt();
            // Any negative value restores null; otherwise the ordinal indexes values(), so
            // reordering or inserting VideoStatus constants would change which status a parcel
            // maps to.
            bean.videoStatus = videoStatusOrdinal < 0 ? null : VideoStatus.values()[videoStatusOrdinal];
            return bean;
        }

        @Override
        public VideoCallMsgBean[] newArray(int size) {
            return new VideoCallMsgBean[size];
        }
    };
}
