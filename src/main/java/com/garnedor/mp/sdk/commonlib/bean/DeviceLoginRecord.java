package com.garnedor.mp.sdk.commonlib.bean;

/**
 * One sign-in or sign-out of a device (/organization/v1/device/{mac}). status: 1 signed in,
 * 0 signed out; it may be absent, hence boxed.
 */
public class DeviceLoginRecord {

    private String createTime;
    private String site;
    private Integer status;

    public String getCreateTime() {
        return createTime;
    }

    public String getSite() {
        return site;
    }

    public Integer getStatus() {
        return status;
    }
}
