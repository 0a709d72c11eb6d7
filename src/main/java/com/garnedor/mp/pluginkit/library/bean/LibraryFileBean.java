/*
 * Describes one attachment of a library entry with read-only accessors. Nothing here assigns the
 * fields, so values arrive only through direct field writes such as reflection, and
 * ProductFileBean reuses the same fields unchanged.
 */
package com.garnedor.mp.pluginkit.library.bean;

import java.io.Serializable;

/**
 * 资料的附件（图片或文件），来自 LibraryBean.fileList
 */
public class LibraryFileBean implements Serializable {

    /**
     * 与 sdk.core.bean.FileBean.FileType 同序：下标经 Intent 传给 FileDownActivity，
     * MultiImageView 也按下标换成 FileBean.FileType，顺序不可改动
     */
    public enum FileType {
        /**
         * Thirteen constants with ordinals 0 to 12. PDF is 5 and GIF is 12 both here and in
         * FileBean.FileType, so any new constant belongs only at the end of both lists.
         */
        WORD, ZIP, VIDEO, TEXTFILE, PPT, PDF, IMAGEFILE, EXCEL, AUDIOFILE, OTHERFILE, IMAGE, VIDEOFILE, GIF
    }

    private String fileID;
    private String fileName;
    private String filePath;
    /** 文件大小（KB） */
    private float fileSize;
    private int width;
    private int height;
    private FileType fileType;

    public String getFileID() {
        return fileID;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public float getFileSize() {
        return fileSize;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public FileType getFileType() {
        return fileType;
    }
}
