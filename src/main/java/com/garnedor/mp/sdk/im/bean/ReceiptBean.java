/*
 * Read-only pair of a user ID and a read time; it has no setters, and receiptTime is a Long that
 * can be null.
 */
package com.garnedor.mp.sdk.im.bean;

/**
 * 消息回执：某用户阅读会话的时间
 */
public class ReceiptBean {
    /**
     * 用户ID
     */
    private String userID;
    /**
     * 阅读时间（毫秒）
     */
    private Long receiptTime;

    public String getUserID() {
        return userID;
    }

    public Long getReceiptTime() {
        return receiptTime;
    }
}
