/*
 * Serializable description of one public account or micro app. It holds identity, kind (native,
 * web or hybrid), which home page it opens, download location and size, category, introduction and
 * three boolean flags. It also holds a tree of PubPlatMenu nodes. Next to these server-style
 * fields it carries two local values, the download state and the last-use time, in the same
 * object.
 */
package com.garnedor.mp.sdk.core.bean.pubplat;

import java.io.Serializable;
import java.util.List;

/**
 * 公众号/微应用
 */
public class PubPlatBean implements Serializable {

    /** 应用类型。HYBRIDAPP 的下标会传给 HybridActivity，顺序不可改动 */
    public enum PubType {
        /**
         * ordinal() gives NATIVEAPP 0, WEBAPP 1 and HYBRIDAPP 2, so adding or moving a constant
         * shifts HYBRIDAPP's index.
         */
        NATIVEAPP, WEBAPP, HYBRIDAPP
    }

    /** 首页：小程序页面或公众号消息页 */
    public enum HOMEPAGE {
        APPLET, PUBPLATMSG
    }

    /** 混合微应用的本地状态 */
    public enum Status {
        /**
         * The enum only labels the state; no version comparison or download happens in this class.
         */
        NOT_DOWNLOADED, DOWNLOADED, NEW_VERSION
    }

    private String pubID;
    private String name;
    private PubType pubType;
    private HOMEPAGE homePage;
    /**
     * path, fileID and filesize are copied as strings; filesize is not parsed into a number here.
     */
    private String path;
    private String fileID;
    private String filesize;
    /**
     * Both timestamps are plain strings, and this class does not compare or order them.
     */
    private String updateTime;
    private String modifyTime;
    /** 附加信息（JSON，如 {"android":{type,appid,page2,…}}） */
    private String assistInfo;
    /**
     * Category ID and name are an independent pair; nothing checks that they agree.
     */
    private String categoryId;
    private String categoryName;
    private String introduce;
    /**
     * remind, top and defaultApp are independent flags, each false until set.
     */
    private boolean remind;
    private boolean top;
    private boolean defaultApp;
    /**
     * These are the top-level menu nodes. Each PubPlatMenu can hold its own child list, so this
     * field is the root of a tree, and it is null until set.
     */
    private List<PubPlatMenu> menuList;
    /** 本地下载状态 */
    private Status pubPlatStatus;
    /** 最近使用时间 */
    private long lastUseTime;

    public String getPubID() {
        return pubID;
    }

    public void setPubID(String pubID) {
        this.pubID = pubID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public PubType getPubType() {
        return pubType;
    }

    public void setPubType(PubType pubType) {
        this.pubType = pubType;
    }

    public HOMEPAGE getHomePage() {
        return homePage;
    }

    public void setHomePage(HOMEPAGE homePage) {
        this.homePage = homePage;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFileID() {
        return fileID;
    }

    public void setFileID(String fileID) {
        this.fileID = fileID;
    }

    public String getFilesize() {
        return filesize;
    }

    public void setFilesize(String filesize) {
        this.filesize = filesize;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }

    public String getAssistInfo() {
        return assistInfo;
    }

    public void setAssistInfo(String assistInfo) {
        this.assistInfo = assistInfo;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public boolean isRemind() {
        return remind;
    }

    public void setRemind(boolean remind) {
        this.remind = remind;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public boolean isDefaultApp() {
        return defaultApp;
    }

    public void setDefaultApp(boolean defaultApp) {
        this.defaultApp = defaultApp;
    }

    public List<PubPlatMenu> getMenuList() {
        return menuList;
    }

    public void setMenuList(List<PubPlatMenu> menuList) {
        this.menuList = menuList;
    }

    public Status getPubPlatStatus() {
        return pubPlatStatus;
    }

    public void setPubPlatStatus(Status pubPlatStatus) {
        this.pubPlatStatus = pubPlatStatus;
    }

    public long getLastUseTime() {
        return lastUseTime;
    }

    public void setLastUseTime(long lastUseTime) {
        this.lastUseTime = lastUseTime;
    }
}
