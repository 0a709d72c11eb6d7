/*
 * Serializable holder for one file or image attached to a news item. It keeps the identifier,
 * name, size, type, URL, description, pixel dimensions and a length value as plain accessor-backed
 * fields, with no checks or conversion.
 */
package com.garnedor.mp.sdk.core.bean.news;

import java.io.Serializable;

/**
 * 新闻附件/图片
 */
public class NewsFileBean implements Serializable {

    /**
     * The file identifier and the url are separate strings, and nothing in this class derives one
     * from the other.
     */
    private String fileID;
    private String fileName;
    /**
     * Size is kept as text exactly as received; nothing here parses or formats it.
     */
    private String fileSize;
    /** pdf/word/video/imageFile/audioFile/excel/zip/txtFile/other/ppt */
    private String fileType;
    private String url;
    private String describe;
    /**
     * Width and height are ints that stay 0 until something assigns them.
     */
    private int width;
    private int height;
    /** 视频时长 */
    private String length;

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

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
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

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }
}
