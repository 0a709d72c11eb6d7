package com.garnedor.mp.sdk.zone.bean;

/**
 * One user who praised a work-circle post (J_Z_0019 page items). createTime is the server's
 * time text, parsed for display by CutTimeUtils.stringToDate.
 */
public class PraiseUser {

    private String userID;
    private String userName;
    private String createTime;

    public String getUserID() {
        return userID;
    }

    public String getUserName() {
        return userName;
    }

    public String getCreateTime() {
        return createTime;
    }
}
