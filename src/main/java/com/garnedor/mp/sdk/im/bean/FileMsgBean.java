/*
 * Models a file chat message on top of the BaseMsgBean fields. It can be sent through a Parcel.
 * writeToParcel writes the base fields first and then the file fields. createFromParcel reads them
 * back in the same order, and enums travel as ordinals with -1 for null. Because values()[ordinal]
 * is used when reading, the order of the enum constants is part of the parcel format.
 */
package com.garnedor.mp.sdk.im.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.garnedor.mp.sdk.core.bean.ChatMode;
import com.garnedor.mp.sdk.core.bean.FileStatus;

/**
 * 文件消息
 */
public class FileMsgBean extends BaseMsgBean implements Parcelable {
    /**
     * 文件类型。FileUtil.getFileType 的下标同时用于本枚举和 FileBean.FileType，两者顺序必须一致；
     * 数据库和 FileMsgView 按序号使用（OTHERFILE = 9）。
     */
    public enum FileType {
        /**
         * Ordinals are the stored form, so new constants belong at the end. Reordering or removing
         * any constant changes what existing stored values and parcels mean.
         */
        WORD,
        ZIP,
        VIDEO,
        TEXTFILE,
        PPT,
        PDF,
        IMAGEFILE,
        EXCEL,
        AUDIOFILE,
        /**
         * OTHERFILE must stay at ordinal 9, which the enum comment above relies on.
         */
        OTHERFILE,
        IMAGE,
        VIDEOFILE,
        GIF
    }

    /**
     * 文件服务器上的文件ID
     */
    private String fileID;
    /**
     * 文件名
     */
    private String fileName;
    /**
     * 本地路径
     */
    private String filePath;
    /**
     * 文件大小（KB）
     */
    private float fileSize;
    /**
     * 上传/下载状态
     */
    private FileStatus fileStatus;
    /**
     * 文件MD5
     */
    private String md5;
    /**
     * 文件类型
     */
    private FileType fileType;

    public String getFileID() {
        return fileID;
    }

    public void setFileID(String fileID) {
        this.fileID = fileID;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public float getFileSize() {
        return fileSize;
    }

    public void setFileSize(float fileSize) {
        this.fileSize = fileSize;
    }

    public FileStatus getFileStatus() {
        return fileStatus;
    }

    public void setFileStatus(FileStatus fileStatus) {
        this.fileStatus = fileStatus;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public FileType getFileType() {
        return fileType;
    }

    public void setFileType(FileType fileType) {
        this.fileType = fileType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The base fields (BaseMsgBean), then the file fields and the fileStatus, fileType
     * ordinals (-1 for null). createFromParcel reads in exactly this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields go first, matching readFromParcel being called first in
        // createFromParcel.
        super.writeToParcel(dest, flags);
        dest.writeString(fileID);
        dest.writeString(fileName);
        dest.writeString(filePath);
        dest.writeFloat(fileSize);
        dest.writeString(md5);
        // The sentinel -1 lets a null status round-trip. It is written after md5, unlike the field
        // order above, and the reader follows this written order.
        dest.writeInt(fileStatus == null ? -1 : fileStatus.ordinal());
        dest.writeInt(fileType == null ? -1 : fileType.ordinal());
    }

    public static final Creator<FileMsgBean> CREATOR = new Creator<FileMsgBean>() {
        @Override
        public FileMsgBean createFromParcel(Parcel source) {
            // The bean is filled in place: the inherited readFromParcel consumes the base part,
            // then the file fields are read in write order.
            FileMsgBean bean = new FileMsgBean();
            bean.readFromParcel(source);
            bean.fileID = source.readString();
            bean.fileName = source.readString();
            bean.filePath = source.readString();
            bean.fileSize = source.readFloat();
            bean.md5 = source.readString();
            // All ordinals are read before any is used, so a -1 leaves that field null without
            // shifting the later reads.
            int fileStatusOrdinal = source.readInt();
            int fileTypeOrdinal = source.readInt();
            // For example, an ordinal of 2 gives FileStatus.values()[2], and -1 gives null.
            bean.fileStatus = fileStatusOrdinal < 0 ? null : FileStatus.values()[fileStatusOrdinal];
            // An ordinal of 9 gives OTHERFILE, and -1 leaves fileType null.
            bean.fileType = fileTypeOrdinal < 0 ? null : FileType.values()[fileTypeOrdinal];
            return bean;
        }

        @Override
        public FileMsgBean[] newArray(int size) {
            return new FileMsgBean[size];
        }
    };
}
