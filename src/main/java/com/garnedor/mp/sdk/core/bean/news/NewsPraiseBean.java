/*
 * Serializable record of one user who liked a news item: the user's ID, display name and the
 * creation time, all plain strings.
 */
package com.garnedor.mp.sdk.core.bean.news;

import java.io.Serializable;

/**
 * 新闻点赞人
 */
public class NewsPraiseBean implements Serializable {

    private String createUserID;
    private String createUserName;
    /**
     * The time is stored as text, with no date type or format applied.
     */
    private String createTime;

    public String getCreateUserID() {
        return createUserID;
    }

    public void setCreateUserID(String createUserID) {
        this.createUserID = createUserID;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
