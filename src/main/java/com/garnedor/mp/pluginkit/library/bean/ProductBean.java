/*
 * Holds one product record. Most fields are read-only, while the like and comment state (praise,
 * praiseUser, praiseNum, comments) has setters and can be changed after loading. Its attachments,
 * likers and comments use ProductFileBean, RosterBean and ProductCommentBean, all Serializable, so
 * the whole record can be serialized as long as the list implementations can.
 */
package com.garnedor.mp.pluginkit.library.bean;

import com.garnedor.mp.sdk.core.bean.RosterBean;

import java.io.Serializable;
import java.util.List;

/**
 * 一条备案产品（J_C_0001 列表项、J_C_0002 详情），字段与 LibraryBean 相同
 */
public class ProductBean implements Serializable {

    /**
     * Ordinals are NORMAL 0 and ARTICLE 1; productType stays null if the source gives neither.
     */
    public enum PRODUCTTYPE {
        NORMAL,
        ARTICLE
    }

    private String msgID;
    private String msgTitle;
    private String msgTime;
    private String body;
    private String senderCode;
    private PRODUCTTYPE productType;
    private List<ProductFileBean> fileList;
    private boolean praise;
    // 点赞的人
    private List<RosterBean> praiseUser;
    // 评论列表
    private List<ProductCommentBean> comments;
    private int praiseNum;
    private int commentNum;
    private int downloadNum;

    public String getMsgID() {
        return msgID;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public String getMsgTime() {
        return msgTime;
    }

    public String getBody() {
        return body;
    }

    public String getSenderCode() {
        return senderCode;
    }

    public PRODUCTTYPE getProductType() {
        return productType;
    }

    public List<ProductFileBean> getFileList() {
        return fileList;
    }

    public boolean isPraise() {
        return praise;
    }

    /**
     * Each like setter writes only its own field: turning praise on does not raise praiseNum or
     * add to praiseUser, so callers update all three together.
     */
    public void setPraise(boolean praise) {
        this.praise = praise;
    }

    public List<RosterBean> getPraiseUser() {
        return praiseUser;
    }

    public void setPraiseUser(List<RosterBean> praiseUser) {
        this.praiseUser = praiseUser;
    }

    public List<ProductCommentBean> getComments() {
        return comments;
    }

    public void setComments(List<ProductCommentBean> comments) {
        this.comments = comments;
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

    public int getDownloadNum() {
        return downloadNum;
    }
}
