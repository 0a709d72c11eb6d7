package com.garnedor.mp.sdk.commonlib.bean;

/**
 * A device the user has signed in from (/organization/v1/device). deviceType: "0" Android,
 * "1" iPhone, "2" PC client, "3" PC web; dataStatus: "1" approved, "2" awaiting approval.
 */
public class DeviceInfo {

    private String objID;
    private String deviceName;
    private String deviceType;
    private String dataStatus;

    public String getObjID() {
        return objID;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getDataStatus() {
        return dataStatus;
    }

    public void setDataStatus(String dataStatus) {
        this.dataStatus = dataStatus;
    }
}
