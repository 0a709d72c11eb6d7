/*
 * Holds a contact-card message on top of the fields BaseMsgBean carries; the card is either an
 * internal contact or a phone address-book entry. Besides getters and setters, writeToParcel
 * flattens the bean into a Parcel and CREATOR rebuilds it by reading the same values back in the
 * same sequence. Parcel values are positional and carry no names, so the write and read sides must
 * always be changed together. The class is also Serializable, so it can travel either way.
 */
package com.garnedor.mp.sdk.im.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.garnedor.mp.sdk.core.bean.ChatMode;

import java.io.Serializable;

/**
 * 名片消息（内部联系人或手机通讯录）
 */
public class VCardMsgBean extends BaseMsgBean implements Parcelable, Serializable {
    /**
     * 用户ID（内部联系人）
     */
    private String userId;
    /**
     * 姓名
     */
    private String userName;
    /**
     * 电话
     */
    private String phoneNum;
    /**
     * 邮箱
     */
    private String email;
    /**
     * 职位
     */
    private String positon;
    /**
     * 部门
     */
    private String organiseName;
    /**
     * 公司
     */
    private String companyName;
    /**
     * 名片来源
     */
    private String fromName;
    /**
     * 头像（Base64）
     */
    private String imageData;
    /**
     * 名片类型：0 内部联系人，1 手机通讯录
     */
    private int recommendType;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPositon() {
        return positon;
    }

    public void setPositon(String positon) {
        this.positon = positon;
    }

    public String getOrganiseName() {
        return organiseName;
    }

    public void setOrganiseName(String organiseName) {
        this.organiseName = organiseName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public String getImageData() {
        return imageData;
    }

    public void setImageData(String imageData) {
        this.imageData = imageData;
    }

    public int getRecommendType() {
        return recommendType;
    }

    public void setRecommendType(int recommendType) {
        this.recommendType = recommendType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The base fields (BaseMsgBean), then the vcard fields.
     * createFromParcel reads in exactly this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first so that readFromParcel in createFromParcel finds them at the start
        // of the parcel; moving this call would shift every field written below it.
        super.writeToParcel(dest, flags);
        dest.writeString(userId);
        dest.writeString(userName);
        dest.writeString(phoneNum);
        dest.writeString(email);
        dest.writeString(positon);
        dest.writeString(organiseName);
        dest.writeString(companyName);
        dest.writeString(fromName);
        dest.writeString(imageData);
        // recommendType is written last as an int (0 internal contact, 1 phone address book, per
        // the field comment), and createFromParcel reads it last with readInt.
        dest.writeInt(recommendType);
    }

    /**
     * Parcelable factory that rebuilds the bean; it needs the no-argument constructor and needs
     * readFromParcel to consume exactly what super.writeToParcel wrote.
     */
    public static final Creator<VCardMsgBean> CREATOR = new Creator<VCardMsgBean>() {
        @Override
        public VCardMsgBean createFromParcel(Parcel source) {
            VCardMsgBean bean = new VCardMsgBean();
            // Must run before the field reads because it consumes the base fields; the nine
            // strings that follow then come in the order userId, userName, phoneNum, email,
            // positon, organiseName, companyName, fromName, imageData, matching writeToParcel.
            bean.readFromParcel(source);
            bean.userId = source.readString();
            bean.userName = source.readString();
            bean.phoneNum = source.readString();
            bean.email = source.readString();
            bean.positon = source.readString();
            bean.organiseName = source.readString();
            bean.companyName = source.readString();
            bean.fromName = source.readString();
            bean.imageData = source.readString();
            bean.recommendType = source.readInt();
            return bean;
        }

        @Override
        public VCardMsgBean[] newArray(int size) {
            return new VCardMsgBean[size];
        }
    };
}
