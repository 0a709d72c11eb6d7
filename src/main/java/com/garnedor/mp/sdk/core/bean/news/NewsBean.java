/*
 * Holds one news article: text fields, counts and flags, its source as a FromResource, and lists
 * of images, covers, attachments and likers. Every field has a plain getter and setter with no
 * checks or cross-updates, so counts and flags change only when a caller sets them. Some values
 * are boxed and may be null (editLink, commentNum, praiseNum, collected). The rest are primitives
 * that default to 0 or false when absent.
 */
package com.garnedor.mp.sdk.core.bean.news;

import java.io.Serializable;
import java.util.List;

/**
 * 新闻
 */
public class NewsBean implements Serializable {

    private String newsID;
    private String title;
    private String subTitle;
    private String url;
    /**
     * Boxed, so an absent value stays null rather than reading as 0.
     */
    private Integer editLink;
    private String typeID;
    private String typeName;
    /**
     * newsType and coverShowType are primitives, so an absent value reads as 0 and cannot be told
     * apart from an explicit 0.
     */
    private int newsType;
    private int coverShowType;
    private String createTime;
    private String createUserName;
    /**
     * readCount is text, not a number, so sorting or adding to it needs parsing first.
     */
    private String readCount;
    /**
     * Both counts are boxed and may be null. Assigning a null getCommentNum() to an int throws
     * NullPointerException, and a count of 0 differs from a missing one.
     */
    private Integer commentNum;
    private Integer praiseNum;
    /**
     * praise is a primitive while collected below is a boxed Boolean, so only collected can report
     * an unknown state.
     */
    private boolean praise;
    /** 是否已收藏（可能为空） */
    private Boolean collected;
    /**
     * favorite is a separate primitive flag from FromResource.isFavorite, which uses 1 and 0;
     * nothing here keeps the two in line.
     */
    private boolean favorite;
    private boolean top;
    /**
     * allowComment and allowPraise default to false when absent, so a missing flag reads as not
     * allowed.
     */
    private boolean allowComment;
    private boolean allowPraise;
    private FromResource fromSource;
    /**
     * The three file lists are independent and any of them may be null; nothing here derives the
     * cover list from imageList.
     */
    private List<NewsFileBean> imageList;
    private List<NewsFileBean> coverFileList;
    private List<NewsFileBean> fileList;
    private List<NewsPraiseBean> praiseUsers;

    public String getNewsID() {
        return newsID;
    }

    public void setNewsID(String newsID) {
        this.newsID = newsID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Integer getEditLink() {
        return editLink;
    }

    public void setEditLink(Integer editLink) {
        this.editLink = editLink;
    }

    public String getTypeID() {
        return typeID;
    }

    public void setTypeID(String typeID) {
        this.typeID = typeID;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public int getNewsType() {
        return newsType;
    }

    public void setNewsType(int newsType) {
        this.newsType = newsType;
    }

    public int getCoverShowType() {
        return coverShowType;
    }

    public void setCoverShowType(int coverShowType) {
        this.coverShowType = coverShowType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public String getReadCount() {
        return readCount;
    }

    public void setReadCount(String readCount) {
        this.readCount = readCount;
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

    public boolean getPraise() {
        return praise;
    }

    /**
     * Writes only the flag: praiseNum and praiseUsers are not adjusted, so a like toggle must
     * update each of them itself.
     */
    public void setPraise(boolean praise) {
        this.praise = praise;
    }

    public Boolean getCollected() {
        return collected;
    }

    public void setCollected(Boolean collected) {
        this.collected = collected;
    }

    public boolean getFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public boolean getTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public boolean getAllowComment() {
        return allowComment;
    }

    public void setAllowComment(boolean allowComment) {
        this.allowComment = allowComment;
    }

    public boolean getAllowPraise() {
        return allowPraise;
    }

    public void setAllowPraise(boolean allowPraise) {
        this.allowPraise = allowPraise;
    }

    public FromResource getFromSource() {
        return fromSource;
    }

    public void setFromSource(FromResource fromSource) {
        this.fromSource = fromSource;
    }

    public List<NewsFileBean> getImageList() {
        return imageList;
    }

    public void setImageList(List<NewsFileBean> imageList) {
        this.imageList = imageList;
    }

    public List<NewsFileBean> getCoverFileList() {
        return coverFileList;
    }

    public void setCoverFileList(List<NewsFileBean> coverFileList) {
        this.coverFileList = coverFileList;
    }

    public List<NewsFileBean> getFileList() {
        return fileList;
    }

    public void setFileList(List<NewsFileBean> fileList) {
        this.fileList = fileList;
    }

    public List<NewsPraiseBean> getPraiseUsers() {
        return praiseUsers;
    }

    public void setPraiseUsers(List<NewsPraiseBean> praiseUsers) {
        this.praiseUsers = praiseUsers;
    }
}
