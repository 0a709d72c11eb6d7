/*
 * Plain mutable holder for a group chat room's state: its ID and name, a notice with its update
 * time and sender, the member roster, per-room flags, an admin ID, a member count, a group type
 * and an edit time. Each getter returns its field as stored and each setter overwrites it. Nothing
 * here validates, derives or synchronizes values, so callers fill and read the bean directly.
 */
package com.garnedor.mp.sdk.core.bean.room;

import com.garnedor.mp.sdk.core.bean.RosterBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：群聊
 */
public class RoomBean {
    /**
     * 房间ID
     */
    private String roomID;
    /**
     * 房间名称
     */
    private String roomName;
    /**
     * 房间公告
     */
    private String notice;
    /**
     * 房间人数信息列表
     */
    private List<RosterBean> users = new ArrayList<>();
    /**
     * 是否消息提醒
     */
    private boolean remind = false;
    /**
     * 是否自动保存
     */
    private boolean save = false;
    /**
     * 是否在消息列表顶端显示
     */
    private boolean top = false;
    /**
     * 管理员ID
     */
    private String adminID;
    /**
     * 用户个数
     */
    private int userCount;

    /**
     * 是否被勾选
     */
    private boolean checked = false;

    /**
     * 群最近一次编辑时间
     */
    private String modifyTime;

    /**
     * 公告更新时间
     */
    private String noticeTime;

    /**
     * 公告操作人ID
     */
    private String senderID;

    /**
     * 公告操作人名称
     */
    private String senderName;

    public String getSenderID() {
        return senderID;
    }

    public void setSenderID(String senderID) {
        this.senderID = senderID;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getNoticeTime() {
        return noticeTime;
    }

    public void setNoticeTime(String noticeTime) {
        this.noticeTime = noticeTime;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    /**
     * groupType has no initializer, so this returns 0 until setGroupType runs.
     */
    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    /**
     * 群类型
     */
    private int groupType;

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }

    public String getRoomID() {
        return roomID;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    /**
     * Returns the list itself, not a copy, so adding or removing entries through it changes this
     * bean's members; a fresh bean starts with an empty ArrayList rather than null.
     */
    public List<RosterBean> getUsers() {
        return users;
    }

    /**
     * Replaces the reference outright and shares the caller's list; passing null makes getUsers
     * return null.
     */
    public void setUsers(List<RosterBean> users) {
        this.users = users;
    }

    public void setRoomID(String roomID) {
        this.roomID = roomID;
    }

    public boolean isRemind() {
        return remind;
    }

    public void setRemind(boolean remind) {
        this.remind = remind;
    }

    public boolean isSave() {
        return save;
    }

    public void setSave(boolean save) {
        this.save = save;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public String getAdminID() {
        return adminID;
    }

    public void setAdminID(String adminID) {
        this.adminID = adminID;
    }

    /**
     * userCount is stored separately from users and neither setter updates the other, so this
     * count can differ from getUsers().size().
     */
    public int getUserCount() {
        return userCount;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }
}
