/*
 * Describes the device inside the request envelope. The constructor fills in the OS name and the
 * build details, and callers fill in the device identity, network and location fields through the
 * setters.
 */
package com.garnedor.mp.sdk.core.net.model;

import android.os.Build;

import com.garnedor.mp.sdk.core.constant.SDKConst;

/**
 * 请求信封中的终端信息
 */
public class MobileClient {

    private String os;
    private String osVersion;
    private String brand;
    private String model;
    private String deviceName;
    private String uniqueIdentifier;
    private String ipAddr;
    private String site;
    /**
     * Coordinates are kept as strings and stay null until they are set.
     */
    private String longitude;
    private String latitude;

    /**
     * Package-private, so instances are made inside this package, as Request does; os comes from
     * an SDK constant and the rest from android.os.Build.
     */
    MobileClient() {
        os = SDKConst.ORIGIN;
        osVersion = Build.VERSION.RELEASE;
        brand = Build.BRAND;
        model = Build.MODEL;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setUniqueIdentifier(String uniqueIdentifier) {
        this.uniqueIdentifier = uniqueIdentifier;
    }

    public void setIpAddr(String ipAddr) {
        this.ipAddr = ipAddr;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }
}
