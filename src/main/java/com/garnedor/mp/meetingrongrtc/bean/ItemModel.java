/*
 * Public-field holder for a participant's user ID, name, mode and join time.
 */
package com.garnedor.mp.meetingrongrtc.bean;

public class ItemModel {

    public String mode;
    public String userId;
    public String name;
    public long joinTime;
}
