/*
 * Mutable public-field record of a user's ID, name, join mode and timestamp.
 */
package com.garnedor.mp.meetingrongrtc.bean;

public class UserInfo {

    public String userId;
    public long timestamp;
    public int joinMode;
    public String userName;
}
