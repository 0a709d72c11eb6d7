// Stand-in for the Baidu Location SDK's com.baidu.location.LocationClientOption: called members only.
package com.baidu.location;

/**
 * Options of a LocationClient. Only the scan span changes what the stand-in does.
 */
public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy, Battery_Saving, Device_Sensors
    }

    LocationMode locationMode = LocationMode.Hight_Accuracy;
    boolean openGps;
    String coorType = "gcj02";
    /** 0: one fix per start(); 1000 ms or more: a fix every scanSpan ms until stop(). */
    int scanSpan;

    public void setLocationMode(LocationMode locationMode) {
        this.locationMode = locationMode;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
