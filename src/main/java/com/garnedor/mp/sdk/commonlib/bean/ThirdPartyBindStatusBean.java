package com.garnedor.mp.sdk.commonlib.bean;

/**
 * A third-party account bound to the user (J_U_0034). platType: "0" WeChat, "1" QQ,
 * "2" Weibo, "3" Alipay; nickName is the platform's platName.
 */
public class ThirdPartyBindStatusBean {

    private String platId;
    private String platType;
    private String nickName;
    private String platHeadUrl;

    public String getPlatId() {
        return platId;
    }

    public void setPlatId(String platId) {
        this.platId = platId;
    }

    public String getPlatType() {
        return platType;
    }

    public void setPlatType(String platType) {
        this.platType = platType;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPlatHeadUrl() {
        return platHeadUrl;
    }

    public void setPlatHeadUrl(String platHeadUrl) {
        this.platHeadUrl = platHeadUrl;
    }
}
