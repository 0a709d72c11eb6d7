/*
 * Serializable data holder for one library entry: message id, time, title, body and type id;
 * sender and sender department; attached files; comments; praise state and the users who praised
 * it; permission flags; download, praise and comment counts; a link URL; and a LEARNTYPE that
 * separates normal entries from articles. Every accessor is a plain getter or setter with no
 * checks, so nulls and any int values pass through unchanged. Java serialization of an instance
 * also needs the elements in its lists to be serializable.
 */
package com.garnedor.mp.pluginkit.library.bean;

import com.garnedor.mp.sdk.core.bean.RosterBean;

import java.io.Serializable;
import java.util.List;

public class LibraryBean implements Serializable {
    /**
     * Null until setFileList is called; the getter hands out this same list, so changes made
     * through it alter the bean.
     */
    private List<LibraryFileBean> fileList;
    /**
     * Set independently of allowPraise, praiseNum and praiseUser; nothing in this class keeps them
     * consistent.
     */
    private boolean praise;

    private String msgID;
    private String msgTime;
    private String body;
    /**
     * Read through isTop and written through setTop, with no other logic attached.
     */
    private boolean top;

    private String senderCode;
    private String senderName;
    private String senderDeptID;
    private String senderDeptName;
    private String msgTitle;
    private String typeID;

    /**
     * The two kinds of entry. The libraryType field starts as null, so code that branches on it
     * must handle null as well as both constants.
     */
    public enum LEARNTYPE {
        NORMAL,
        ARTICLE
    }

    ;

    private LEARNTYPE libraryType;

    // 评论列表
    private List<LibraryCommentBean> comments;

    /**
     * 文章的额外信息
     */
    private List<RosterBean> praiseUser;// 点赞的人的信息。
    private boolean allowPraise;// 是否允许点赞
    private boolean allowComment;// 是否允许评论
    /**
     * These counts are stored exactly as given, including negatives, and are never recalculated
     * from praiseUser or comments.
     */
    private int downloadNum;// 下载人数
    private int praiseNum;// 点赞人数
    private int commentNum;// 评论人数


    private String url;// 跳转链接




    public List<LibraryFileBean> getFileList() {
        return fileList;
    }

    public void setFileList(List<LibraryFileBean> fileList) {
        this.fileList = fileList;
    }

    public boolean isPraise() {
        return praise;
    }

    public void setPraise(boolean praise) {
        this.praise = praise;
    }

    public String getMsgID() {
        return msgID;
    }

    public void setMsgID(String msgID) {
        this.msgID = msgID;
    }

    public String getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(String msgTime) {
        this.msgTime = msgTime;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getSenderCode() {
        return senderCode;
    }

    public void setSenderCode(String senderCode) {
        this.senderCode = senderCode;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getSenderDeptID() {
        return senderDeptID;
    }

    public void setSenderDeptID(String senderDeptID) {
        this.senderDeptID = senderDeptID;
    }

    public String getSenderDeptName() {
        return senderDeptName;
    }

    public void setSenderDeptName(String senderDeptName) {
        this.senderDeptName = senderDeptName;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public String getTypeID() {
        return typeID;
    }

    public void setTypeID(String typeID) {
        this.typeID = typeID;
    }


    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public LEARNTYPE getLibraryType() {
        return libraryType;
    }

    public void setLibraryType(LEARNTYPE libraryType) {
        this.libraryType = libraryType;
    }

    public List<LibraryCommentBean> getComments() {
        return comments;
    }

    public void setComments(List<LibraryCommentBean> comments) {
        this.comments = comments;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<RosterBean> getPraiseUser() {
        return praiseUser;
    }

    public void setPraiseUser(List<RosterBean> praiseUser) {
        this.praiseUser = praiseUser;
    }

    public boolean isAllowPraise() {
        return allowPraise;
    }

    public void setAllowPraise(boolean allowPraise) {
        this.allowPraise = allowPraise;
    }

    public boolean isAllowComment() {
        return allowComment;
    }

    public void setAllowComment(boolean allowComment) {
        this.allowComment = allowComment;
    }

    public int getDownloadNum() {
        return downloadNum;
    }

    public void setDownloadNum(int downloadNum) {
        this.downloadNum = downloadNum;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
