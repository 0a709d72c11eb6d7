/*
 * Models a meeting invitation or cancellation chat message on top of BaseMsgBean. The meeting type
 * is an enum, the status and length are nullable Integers, and the rest are strings. writeToParcel
 * writes the base fields, then the status and length as typed values, then the strings, and
 * finally the type ordinal. createFromParcel follows that sequence exactly, so the type is last on
 * the wire even though it is declared first.
 */
package com.garnedor.mp.sdk.im.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.garnedor.mp.sdk.core.bean.ChatMode;

/**
 * 会议消息
 */
public class MeetingMsgBean extends BaseMsgBean implements Parcelable {
    /**
     * 会议类型（数据库按序号保存，缺省为视频）
     */
    public enum MeetingType {
        /**
         * Ordinal 0 is audio and ordinal 1 is video. These ordinals are stored and sent through
         * the Parcel, so appending is the only order-safe change.
         */
        MEETING_AUDIO,
        MEETING_VIDEO
    }

    /**
     * 会议类型
     */
    private MeetingType meetingType;
    /**
     * 会议状态：1 邀请，2 取消
     */
    private Integer meetingStatus;
    /**
     * 会议时长
     */
    private Integer length;
    /**
     * 录入人
     */
    private String inputer;
    /**
     * 会议ID
     */
    private String key;
    /**
     * 会议名称
     */
    private String meetingName;
    /**
     * 发起人ID
     */
    private String originatorID;
    /**
     * 发起人姓名
     */
    private String originatorName;
    /**
     * 开始时间
     */
    private String startTime;
    /**
     * 结束时间
     */
    private String endTime;

    public MeetingType getMeetingType() {
        return meetingType;
    }

    public void setMeetingType(MeetingType meetingType) {
        this.meetingType = meetingType;
    }

    public Integer getMeetingStatus() {
        return meetingStatus;
    }

    /**
     * The setter takes an int, so once a value is set it cannot be put back to null through this
     * method.
     */
    public void setMeetingStatus(int meetingStatus) {
        this.meetingStatus = meetingStatus;
    }

    public Integer getLength() {
        return length;
    }

    /**
     * The same applies here: the setter takes an int, so the Integer field can only go from null
     * to a value.
     */
    public void setLength(int length) {
        this.length = length;
    }

    public String getInputer() {
        return inputer;
    }

    public void setInputer(String inputer) {
        this.inputer = inputer;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getMeetingName() {
        return meetingName;
    }

    public void setMeetingName(String meetingName) {
        this.meetingName = meetingName;
    }

    public String getOriginatorID() {
        return originatorID;
    }

    public void setOriginatorID(String originatorID) {
        this.originatorID = originatorID;
    }

    public String getOriginatorName() {
        return originatorName;
    }

    public void setOriginatorName(String originatorName) {
        this.originatorName = originatorName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The base fields (BaseMsgBean), then the meeting fields and the meetingType
     * ordinal (-1 for null). createFromParcel reads in exactly this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeValue writes a type tag before the value, so a null Integer survives the round trip
        // as null.
        dest.writeValue(meetingStatus);
        dest.writeValue(length);
        dest.writeString(inputer);
        dest.writeString(key);
        dest.writeString(meetingName);
        dest.writeString(originatorID);
        dest.writeString(originatorName);
        dest.writeString(startTime);
        dest.writeString(endTime);
        // The type is written after all the strings; -1 stands for a null type.
        dest.writeInt(meetingType == null ? -1 : meetingType.ordinal());
    }

    public static final Creator<MeetingMsgBean> CREATOR = new Creator<MeetingMsgBean>() {
        @Override
        public MeetingMsgBean createFromParcel(Parcel source) {
            MeetingMsgBean bean = new MeetingMsgBean();
            // The base fields are read first, then the values and strings, in the same order as
            // writeToParcel.
            bean.readFromParcel(source);
            // readValue reads the tag written by writeValue and returns null or an Integer, which
            // the cast accepts.
            bean.meetingStatus = (Integer) source.readValue(Integer.class.getClassLoader());
            bean.length = (Integer) source.readValue(Integer.class.getClassLoader());
            bean.inputer = source.readString();
            bean.key = source.readString();
            bean.meetingName = source.readString();
            bean.originatorID = source.readString();
            bean.originatorName = source.readString();
            bean.startTime = source.readString();
            bean.endTime = source.readString();
            int meetingTypeOrdinal = source.readInt();
            // For example, 1 gives MEETING_VIDEO, 0 gives MEETING_AUDIO, and -1 gives null.
            bean.meetingType = meetingTypeOrdinal < 0 ? null : MeetingType.values()[meetingTypeOrdinal];
            return bean;
        }

        @Override
        public MeetingMsgBean[] newArray(int size) {
            return new MeetingMsgBean[size];
        }
    };
}
