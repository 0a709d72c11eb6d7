/*
 * Holds one person for contact and group-member lists: identity and contact strings plus four
 * flags, all mutable through plain setters. Through MultiItemEntity it reports a fixed item type
 * of the kind multi-type list adapters read. It is serializable, so it can also sit inside
 * ProductBean's list of likers.
 */
package com.garnedor.mp.sdk.core.bean;

import com.garnedor.mp.sdk.core.bean.contact.ContactType;
import java.io.Serializable;

/**
 * 人员（联系人、群成员）信息
 */
public class RosterBean implements Serializable, MultiItemEntity {

    private String userID;
    private String userName;
    private String userCode;
    private String phoneNum;
    private String officePhoneNum;
    private String email;
    private String jobNum;
    private String position;
    private String organiseName;
    /**
     * modifyTime is the only field besides the id and name that the three-argument constructor
     * fills.
     */
    private String modifyTime;
    private String charIndex;
    private String userState;
    private boolean friends;
    private boolean groupMember;
    private boolean top;
    private boolean checked;

    /**
     * Leaves every string null and every flag false.
     */
    public RosterBean() {
    }

    /**
     * Sets only userID, userName and modifyTime; the other strings stay null and all four flags
     * stay false until their setters run.
     */
    public RosterBean(String userID, String userName, String modifyTime) {
        this.userID = userID;
        this.userName = userName;
        this.modifyTime = modifyTime;
    }

    /** 列表中的条目类型：人员 */
    @Override
    public int getItemType() {
        // Returns the same constant for every instance, whatever its fields hold.
        return ContactType.CONTACT_TYPE_ROSTER;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getOfficePhoneNum() {
        return officePhoneNum;
    }

    public void setOfficePhoneNum(String officePhoneNum) {
        this.officePhoneNum = officePhoneNum;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getJobNum() {
        return jobNum;
    }

    public void setJobNum(String jobNum) {
        this.jobNum = jobNum;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getOrganiseName() {
        return organiseName;
    }

    public void setOrganiseName(String organiseName) {
        this.organiseName = organiseName;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }

    public String getCharIndex() {
        return charIndex;
    }

    public void setCharIndex(String charIndex) {
        this.charIndex = charIndex;
    }

    public String getUserState() {
        return userState;
    }

    public void setUserState(String userState) {
        this.userState = userState;
    }

    /**
     * Boxes the primitive field through autoboxing, which yields Boolean.TRUE or Boolean.FALSE, so
     * the result is never null.
     */
    public Boolean isFriends() {
        return friends;
    }

    public void setFriends(boolean friends) {
        this.friends = friends;
    }

    public boolean isGroupMember() {
        return groupMember;
    }

    public void setGroupMember(boolean groupMember) {
        this.groupMember = groupMember;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    /**
     * checked is a plain flag with no link to the other three; setting top or groupMember leaves
     * it unchanged.
     */
    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
