/*
 * Holds one attachment together with its upload state. Besides the file data it carries the owning
 * message id, an ordering time, a FileStatus and a progress value. Every field has a setter, so
 * one instance can be updated in place. LibraryFileBean mirrors the file fields and the FileType
 * order but has no setters.
 */
package com.garnedor.mp.sdk.core.bean;

import java.io.Serializable;

/**
 * 附件（动态、收藏等的文件）
 */
public class FileBean implements Serializable {

    /**
     * 文件类型。FileUtil.getFileType 返回的是这里的下标（只会是前 10 个），
     * 下标还会经 Intent 传递并与 im 的 FileMsgBean.FileType 共用，顺序不可改动
     */
    public enum FileType {
        /**
         * Thirteen constants with ordinals 0 to 12. The first ten run from WORD at 0 to OTHERFILE
         * at 9, so IMAGE at 10, VIDEOFILE at 11 and GIF at 12 lie past that range.
         */
        WORD, ZIP, VIDEO, TEXTFILE, PPT, PDF, IMAGEFILE, EXCEL, AUDIOFILE, OTHERFILE, IMAGE, VIDEOFILE, GIF
    }

    private String fileID;
    private String fileName;
    private String filePath;
    private String msgID;
    private String orderTime;
    /** 文件大小（KB） */
    private float fileSize;
    private int width;
    private int height;
    private FileType fileType;
    /**
     * fileStatus starts as null, progress as 0 and fileType as null until they are set; nothing
     * here ties progress to fileStatus, so callers update both.
     */
    private FileStatus fileStatus;
    /** 上传进度 */
    private float progress;
    /** 刚上传完成（界面用） */
    private boolean uploadedJustNow;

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

    public String getMsgID() {
        return msgID;
    }

    public void setMsgID(String msgID) {
        this.msgID = msgID;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public float getFileSize() {
        return fileSize;
    }

    public void setFileSize(float fileSize) {
        this.fileSize = fileSize;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public FileType getFileType() {
        return fileType;
    }

    public void setFileType(FileType fileType) {
        this.fileType = fileType;
    }

    public FileStatus getFileStatus() {
        return fileStatus;
    }

    public void setFileStatus(FileStatus fileStatus) {
        this.fileStatus = fileStatus;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public boolean isUploadedJustNow() {
        return uploadedJustNow;
    }

    public void setUploadedJustNow(boolean uploadedJustNow) {
        this.uploadedJustNow = uploadedJustNow;
    }
}
