/*
 * Serializable mutable record of one posted message: body, sender, visible department, category,
 * location, attachments, comments, praise users and per-viewer flags. It also has a factory,
 * create, that builds a new outgoing post. create stamps a generated message ID and the current
 * time, copies the sender's uid and name from SDKInit.getUser(), blanks the sender department
 * fields and copies the caller's arguments, while every other field keeps its default. The
 * remaining methods are plain accessors that store and return values as given, with lists held by
 * reference.
 */
package com.garnedor.mp.sdk.core.bean.zone;

import com.garnedor.mp.sdk.core.bean.FileBean;
import com.garnedor.mp.sdk.core.bean.RosterBean;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.utils.DateUtil;
import com.garnedor.mp.sdk.core.utils.PublicTool;

import java.io.Serializable;
import java.util.List;

public class ZoneBean implements Serializable{
    /**
     * Two post kinds; create never assigns zoneType, so a bean from create returns null from
     * getZoneType until setZoneType is called.
     */
    public static enum ZONETYPE {
        NORMAL, ARTICLE
    }
    /**
     * 是否已收藏
     */
    private Boolean collected;

    public List<RosterBean> getPraiseUser() {
        return praiseUser;
    }

    public void setPraiseUser(List<RosterBean> praiseUser) {
        this.praiseUser = praiseUser;
    }

    /**
     * 点赞用户列表
     */
    private List<RosterBean> praiseUser;
    /**
     * expand has no initializer and create does not set it, so it starts false.
     */
    private boolean expand;

    /**
     * Boxed Boolean, so this returns null until setCollected runs, which keeps an unset state
     * apart from false; unboxing it into a boolean without a null check throws
     * NullPointerException.
     */
    public Boolean getCollected() {
        return collected;
    }

    public void setCollected(Boolean collected) {
        this.collected = collected;
    }

    /**
     * Leaves every field at its default: allowComment and allowPraise true, the other booleans
     * false, and all object fields null.
     */
    public ZoneBean() {
    }

    /**
     * locationDescribe comes before location in the parameters, so callers must keep that order.
     * For example, create("t1", "hi", "near gate", "30.1,120.2", "d1", files, false, true) gives
     * typeID t1, body hi, deptID d1, comments disabled and praise enabled.
     */
    public static ZoneBean create(String typeID, String body, String locationDescribe, String location, String deptID, List<FileBean> fileKeys, boolean allowComment, boolean allowPraise) {
        ZoneBean bean = new ZoneBean();
        bean.setMsgID(PublicTool.generateGUID());
        bean.setMsgTime(DateUtil.getCurrentTime());
        bean.setBody(body);
        // getUser() is called twice here; when no user is stored, each call builds a separate
        // blank MobileUser, so uid and name are read from blank objects.
        bean.setSenderCode(SDKInit.getUser().getUid());
        bean.setSenderName(SDKInit.getUser().getName());
        // Sender department fields are set to empty strings rather than left null.
        bean.setSenderDeptID("");
        bean.setSenderDeptName("");
        bean.setDeptID(deptID);
        bean.setTypeID(typeID);
        bean.setLocation(location);
        bean.setLocationDescribe(locationDescribe);
        bean.setAllowComment(allowComment);
        bean.setAllowPraise(allowPraise);
        // Stores the caller's list by reference, so later changes to fileKeys show through
        // getFileList.
        bean.setFileList(fileKeys);
        return bean;
    }

    /**
     * 文章类型的url
     */
    private String url;
    /**
     * 修改时间
     */
    private String modifyTime;
    /**
     * 附件列表
     */
    private List<FileBean> fileList;

    //带地址的说说的经纬度
    private String location;
    //带地址的说说的地址
    private String locationDescribe;

    /**
     * 是否已赞
     */
    private boolean praise;

    /**
     * 说说的唯一ID
     */
    private String msgID;
    /**
     * 发送消息时间
     */
    private String msgTime;
    /**
     * 消息内容
     */
    private String body;

    /**
     * 消息发送者编码
     */
    private String senderCode;
    /**
     * 消息发送者名称
     */
    private String senderName;
    /**
     * 发送者部门ID
     */
    private String senderDeptID;
    /**
     * 发送者部门名称
     */
    private String senderDeptName;

    /**
     * 发送者头像id
     */
    private String senderHeadFileID;
    /**
     * 可见部门ID
     */
    private String deptID;

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    private String deptName;

    /**
     * 说说分类ID
     */
    private String typeID;
    private boolean top;

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    /**
     * 说说分类名称
     */
    private String typeName;
    private ZONETYPE zoneType;
    //评论
    private List<CommentBean> comments;

    //是否允许评论
    private boolean allowComment = true;
    //是否允许点赞
    private boolean allowPraise = true;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }

    public List<FileBean> getFileList() {
        return fileList;
    }

    public void setFileList(List<FileBean> fileList) {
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

    public String getDeptID() {
        return deptID;
    }

    public void setDeptID(String deptID) {
        this.deptID = deptID;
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

    public ZONETYPE getZoneType() {
        return zoneType;
    }

    public void setZoneType(ZONETYPE zoneType) {
        this.zoneType = zoneType;
    }

    /**
     * Null unless setComments was called, since neither the constructor nor create sets it.
     */
    public List<CommentBean> getComments() {
        return comments;
    }

    public void setComments(List<CommentBean> comments) {
        this.comments = comments;
    }

    /**
     * allowPraise and allowComment default to true at declaration, but create always overwrites
     * both with its arguments.
     */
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

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLocationDescribe() {
        return locationDescribe;
    }

    public void setLocationDescribe(String locationDescribe) {
        this.locationDescribe = locationDescribe;
    }

    public String getSenderHeadFileID() {
        return senderHeadFileID;
    }

    public void setSenderHeadFileID(String senderHeadFileID) {
        this.senderHeadFileID = senderHeadFileID;
    }
}
