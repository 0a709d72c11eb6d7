/*
 * Models a location chat message: a map screenshot with its own upload status, plus the place
 * name, address and coordinates. writeToParcel writes the BaseMsgBean fields, then eight strings,
 * then the status ordinal. createFromParcel reads them in that same order into a fresh bean. Every
 * location field is a String, so a parcel that is out of step would silently put values in the
 * wrong fields rather than fail.
 */
package com.garnedor.mp.sdk.im.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.garnedor.mp.sdk.core.bean.ChatMode;
import com.garnedor.mp.sdk.core.bean.FileStatus;

/**
 * 位置消息
 */
public class LocationMsgBean extends BaseMsgBean implements Parcelable {
    /**
     * 地图截图在文件服务器上的ID
     */
    private String thumbnailId;
    /**
     * 地图截图本地路径
     */
    private String thumbnailPath;
    /**
     * 地图截图文件名
     */
    private String thumbnailName;
    /**
     * 截图大小
     */
    private String fileSize;
    /**
     * 截图上传状态
     */
    private FileStatus fileStatus;
    /**
     * 位置名称
     */
    private String locationName;
    /**
     * 详细地址
     */
    private String locationInfo;
    /**
     * 经度
     */
    private String longitude;
    /**
     * 纬度
     */
    private String latitude;

    public String getThumbnailId() {
        return thumbnailId;
    }

    public void setThumbnailId(String thumbnailId) {
        this.thumbnailId = thumbnailId;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String getThumbnailName() {
        return thumbnailName;
    }

    public void setThumbnailName(String thumbnailName) {
        this.thumbnailName = thumbnailName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public FileStatus getFileStatus() {
        return fileStatus;
    }

    public void setFileStatus(FileStatus fileStatus) {
        this.fileStatus = fileStatus;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getLocationInfo() {
        return locationInfo;
    }

    public void setLocationInfo(String locationInfo) {
        this.locationInfo = locationInfo;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The base fields (BaseMsgBean), then the location fields and the fileStatus
     * ordinal (-1 for null). createFromParcel reads in exactly this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields go first, matching the readFromParcel call that starts createFromParcel.
        super.writeToParcel(dest, flags);
        dest.writeString(thumbnailId);
        dest.writeString(thumbnailPath);
        dest.writeString(thumbnailName);
        dest.writeString(fileSize);
        dest.writeString(locationName);
        dest.writeString(locationInfo);
        // Longitude is written before latitude. Since both are strings, swapping just one side
        // would exchange them silently.
        dest.writeString(longitude);
        dest.writeString(latitude);
        // A null status is written as -1 so that it can be told apart from ordinal 0.
        dest.writeInt(fileStatus == null ? -1 : fileStatus.ordinal());
    }

    public static final Creator<LocationMsgBean> CREATOR = new Creator<LocationMsgBean>() {
        @Override
        public LocationMsgBean createFromParcel(Parcel source) {
            LocationMsgBean bean = new LocationMsgBean();
            // The inherited reader consumes the base part, leaving the Parcel positioned at
            // thumbnailId.
            bean.readFromParcel(source);
            bean.thumbnailId = source.readString();
            bean.thumbnailPath = source.readString();
            bean.thumbnailName = source.readString();
            bean.fileSize = source.readString();
            bean.locationName = source.readString();
            bean.locationInfo = source.readString();
            // This read order must stay longitude then latitude, to match writeToParcel.
            bean.longitude = source.readString();
            bean.latitude = source.readString();
            int fileStatusOrdinal = source.readInt();
            // For example, -1 gives null, and 0 gives the first FileStatus constant.
            bean.fileStatus = fileStatusOrdinal < 0 ? null : FileStatus.values()[fileStatusOrdinal];
            return bean;
        }

        @Override
        public LocationMsgBean[] newArray(int size) {
            return new LocationMsgBean[size];
        }
    };
}
