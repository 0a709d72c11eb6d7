package com.garnedor.mp.sdk.meetingrtccore.bean;

import java.io.Serializable;

/**
 * A participant of a meeting (/meeting/v1/{id}/user). mute may be absent (callers set false
 * then); dataStatus: 1 not answered, 2 left, 3 in the meeting.
 */
public class MeetingUserBean implements Serializable {

    private String meetingID;
    private String userID;
    private String userName;
    private Boolean mute;
    private Integer dataStatus;

    public void setMeetingID(String meetingID) {
        this.meetingID = meetingID;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Boolean getMute() {
        return mute;
    }

    public void setMute(Boolean mute) {
        this.mute = mute;
    }

    public Integer getDataStatus() {
        return dataStatus;
    }
}
