/*
 * Serializable holder for three meeting headcounts: all participants, those in the meeting and
 * those out of it, each set through a plain setter.
 */
package com.garnedor.mp.sdk.meetingrtccore.bean;

import java.io.Serializable;

public class MeetingUserNumBean implements Serializable {
    /**
     * 参会人员总数
     */
    private Integer allNum;
    /**
     * 在线人数
     */
    private Integer inMeetingNum;
    /**
     * 离线人数
     */
    private Integer outMeetingNum;

    /**
     * The boxed Integer fields stay null when unset, so unboxing a getter's result to int can
     * throw.
     */
    public Integer getAllNum() {
        return allNum;
    }

    public void setAllNum(Integer allNum) {
        this.allNum = allNum;
    }

    public Integer getInMeetingNum() {
        return inMeetingNum;
    }

    public void setInMeetingNum(Integer inMeetingNum) {
        this.inMeetingNum = inMeetingNum;
    }

    public Integer getOutMeetingNum() {
        return outMeetingNum;
    }

    public void setOutMeetingNum(Integer outMeetingNum) {
        this.outMeetingNum = outMeetingNum;
    }
}
