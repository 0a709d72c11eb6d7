/*
 * Serializable comment on a feed post. It holds the comment ID and text, the writer and the person
 * answered, each as an ID plus a display name, and the creation time as text.
 */
package com.garnedor.mp.sdk.core.bean.zone;

import java.io.Serializable;

/**
 * 动态评论
 */
public class CommentBean implements Serializable {

    private String commentId;
    private String comment;
    private String senderId;
    private String senderName;
    /**
     * The receiver ID and name form a second pair beside the sender's; nothing here checks that
     * either pair is complete or consistent.
     */
    private String receiverId;
    private String receiverName;
    /**
     * The time is stored as text; no parsing or ordering happens here.
     */
    private String createTime;

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
