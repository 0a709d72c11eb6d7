/*
 * Serializable data holder for one news comment. Each private field has a plain getter and setter,
 * with no validation or conversion. Times are kept as strings, and counts and the praise flag use
 * boxed types, so any of them can be null.
 */
package com.garnedor.mp.sdk.news.bean;

import com.garnedor.mp.sdk.core.bean.news.NewsPraiseBean;

import java.io.Serializable;
import java.util.List;

public class NewsCommentBean implements Serializable {

    /**
     * createTime and modifyTime hold whatever string they are given; nothing here parses or orders
     * them.
     */
    private String createTime;
    private String businessID;
    private String createUserName;
    private String commentID;
    private String createUserID;
    private String comment;
    private String targetID;
    private String modifyTime;
    private String targetComment;
    private String targetUser;
    private String targetUserID;
    /**
     * dataStatus, showOrder, commentNum and praiseNum are Integer. Unboxing one to int throws
     * NullPointerException if it was never set.
     */
    private Integer dataStatus;
    private Integer showOrder;
    private String flag;
    private Integer commentNum;
    private Integer praiseNum;
    /**
     * praise has three states, and null is distinct from false. A check such as if (getPraise())
     * throws on null.
     */
    private Boolean praise;
    /**
     * For Java serialization of this bean to succeed, every element in this list must itself be
     * serializable.
     */
    private List<NewsPraiseBean> praiseUsers;

    /**
     * Setters accept null and any value, including negative counts, since no accessor checks its
     * input.
     */
    public String getBusinessID() {
        return businessID;
    }

    public void setBusinessID(String businessID) {
        this.businessID = businessID;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCommentID() {
        return commentID;
    }

    public void setCommentID(String commentID) {
        this.commentID = commentID;
    }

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


    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }


    public String getTargetID() {
        return targetID;
    }

    public void setTargetID(String targetID) {
        this.targetID = targetID;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }

    public String getTargetComment() {
        return targetComment;
    }

    public void setTargetComment(String targetComment) {
        this.targetComment = targetComment;
    }

    public String getTargetUser() {
        return targetUser;
    }

    public void setTargetUser(String targetUser) {
        this.targetUser = targetUser;
    }

    public String getTargetUserID() {
        return targetUserID;
    }

    public void setTargetUserID(String targetUserID) {
        this.targetUserID = targetUserID;
    }

    public Integer getDataStatus() {
        return dataStatus;
    }

    public void setDataStatus(Integer dataStatus) {
        this.dataStatus = dataStatus;
    }

    public Integer getShowOrder() {
        return showOrder;
    }

    public void setShowOrder(Integer showOrder) {
        this.showOrder = showOrder;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public Integer getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(Integer commentNum) {
        this.commentNum = commentNum;
    }

    public Integer getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(Integer praiseNum) {
        this.praiseNum = praiseNum;
    }


    /**
     * Returns the Boolean as stored, without turning null into false.
     */
    public Boolean getPraise() {
        return praise;
    }

    public void setPraise(Boolean praise) {
        this.praise = praise;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this bean's state.
     */
    public List<NewsPraiseBean> getPraiseUsers() {
        return praiseUsers;
    }

    /**
     * Keeps the caller's list reference, so later edits the caller makes to that list show up in
     * this bean.
     */
    public void setPraiseUsers(List<NewsPraiseBean> praiseUsers) {
        this.praiseUsers = praiseUsers;
    }


}
