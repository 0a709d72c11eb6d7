/*
 * Holds one saved item as mutable fields with plain getters and setters. The kind is stored as a
 * nullable Integer index into CollectType rather than as the enum itself, and extra details travel
 * as an unparsed JSON string in assistInfo.
 */
package com.garnedor.mp.sdk.core.bean;

import java.io.Serializable;

/**
 * 收藏
 */
public class CollectionBean implements Serializable {

    /**
     * 收藏类型。接口中传的是下标，顺序不可改动
     */
    public enum CollectType {
        /**
         * Ten constants with ordinals 0 to 9: COLLECT_TEXT is 0, COLLECT_FILE is 4 and
         * COLLECT_VCARD is 9. Inserting a constant shifts every later index.
         */
        COLLECT_TEXT, COLLECT_IMAGE, COLLECT_VIDEO, COLLECT_AUDIO, COLLECT_FILE, COLLECT_ZONE,
        COLLECT_LOCATION, COLLECT_LINK, COLLECT_NEWS, COLLECT_VCARD
    }

    private String collectID;
    /** 收藏类型，取 CollectType 的下标 */
    private Integer collectType;
    private String content;
    private String contentID;
    private String fileID;
    /**
     * fromID and fromName are set separately; nothing checks that they name the same source.
     */
    private String fromID;
    private String fromName;
    private String imageURL;
    /** 附加信息（JSON 字符串） */
    private String assistInfo;
    private String createTime;
    private String userID;

    public String getCollectID() {
        return collectID;
    }

    public void setCollectID(String collectID) {
        this.collectID = collectID;
    }

    public Integer getCollectType() {
        return collectType;
    }

    public void setCollectType(Integer collectType) {
        this.collectType = collectType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentID() {
        return contentID;
    }

    public void setContentID(String contentID) {
        this.contentID = contentID;
    }

    public String getFileID() {
        return fileID;
    }

    public void setFileID(String fileID) {
        this.fileID = fileID;
    }

    public String getFromID() {
        return fromID;
    }

    public void setFromID(String fromID) {
        this.fromID = fromID;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getAssistInfo() {
        return assistInfo;
    }

    public void setAssistInfo(String assistInfo) {
        this.assistInfo = assistInfo;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
