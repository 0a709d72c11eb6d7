/*
 * Data holder for one meeting: its identity, name, organizer, start time, invite code, flags and
 * participant list. Only some fields have setters; meetingID, dataStatus, inviteCode, startTime
 * and the user list have none in this class.
 */
package com.garnedor.mp.sdk.meetingrtccore.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A meeting (/meeting/v1). Serializable: it travels in the "bean" intent extra, and its user list
 * too. type: 0 video, 1 audio; mute and allowJoin: 0/1; dataStatus: 1 ongoing, 2 ended;
 * inviteCode: 9 digits. The numbers are boxed because the server may leave them out.
 */
public class MeetingBean implements Serializable {

    private String meetingID;
    private String meetingName;
    /**
     * Boxed, so an absent value stays null; unboxing it into an int at a call site would throw
     * NullPointerException.
     */
    private Integer type;
    private Integer mute;
    private Integer allowJoin;
    private Integer dataStatus;
    private String inviteCode;
    private String startTime;
    private String originatorID;
    private String originatorName;
    /**
     * Serializing the meeting also serializes each element of this list, which MeetingUserBean
     * supports by implementing Serializable.
     */
    private List<MeetingUserBean> meetingUserDOList;

    public String getMeetingID() {
        return meetingID;
    }

    public String getMeetingName() {
        return meetingName;
    }

    public void setMeetingName(String meetingName) {
        this.meetingName = meetingName;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getMute() {
        return mute;
    }

    public void setMute(Integer mute) {
        this.mute = mute;
    }

    public Integer getAllowJoin() {
        return allowJoin;
    }

    public void setAllowJoin(Integer allowJoin) {
        this.allowJoin = allowJoin;
    }

    public Integer getDataStatus() {
        return dataStatus;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public String getStartTime() {
        return startTime;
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

    /**
     * Returns the stored list itself, not a copy, and may be null when the field was never set.
     */
    public List<MeetingUserBean> getMeetingUserDOList() {
        return meetingUserDOList;
    }
}
