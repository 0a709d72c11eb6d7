/*
 * Models an image chat message with file, size, dimension and original-image fields on top of
 * BaseMsgBean. For Parcel transport, writeToParcel writes the base fields and then the image
 * fields, and createFromParcel reads them back in the same order. The boolean travels as 1 or 0,
 * and the file status travels as its ordinal, with -1 for null.
 */
package com.garnedor.mp.sdk.im.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.garnedor.mp.sdk.core.bean.ChatMode;
import com.garnedor.mp.sdk.core.bean.FileStatus;

/**
 * 图片消息
 */
public class ImgMsgBean extends BaseMsgBean implements Parcelable {
    /**
     * 文件服务器上的文件ID（上传前为消息ID）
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
     * 文件大小
     */
    private String fileSize;
    /**
     * 上传/下载状态
     */
    private FileStatus fileStatus;
    /**
     * 图片宽度
     */
    private int width;
    /**
     * 图片高度
     */
    private int height;
    /**
     * 是否原图（原图不压缩）
     */
    private boolean original;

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

    /**
     * The size is kept as a String, as it was set, and not as a number.
     */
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

    public boolean isOriginal() {
        return original;
    }

    public void setOriginal(boolean original) {
        this.original = original;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The base fields (BaseMsgBean), then the image fields and the file status
     * ordinal (-1 for null). createFromParcel reads in exactly this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writing the base fields first matches readFromParcel being called first on the reading
        // side.
        super.writeToParcel(dest, flags);
        dest.writeString(fileID);
        dest.writeString(fileName);
        dest.writeString(filePath);
        dest.writeString(fileSize);
        dest.writeInt(width);
        dest.writeInt(height);
        // Parcel has no boolean write here, so the flag goes as an int. The reader treats only 1
        // as true.
        dest.writeInt(original ? 1 : 0);
        // The status ordinal is written last; a null status is written as -1 and read back as
        // null.
        dest.writeInt(fileStatus == null ? -1 : fileStatus.ordinal());
    }

    public static final Creator<ImgMsgBean> CREATOR = new Creator<ImgMsgBean>() {
        @Override
        public ImgMsgBean createFromParcel(Parcel source) {
            ImgMsgBean bean = new ImgMsgBean();
            // The base part must be read before the image fields, because the Parcel is read
            // strictly in sequence.
            bean.readFromParcel(source);
            bean.fileID = source.readString();
            bean.fileName = source.readString();
            bean.filePath = source.readString();
            bean.fileSize = source.readString();
            bean.width = source.readInt();
            bean.height = source.readInt();
            // Any value other than 1, including 0, gives original false.
            bean.original = source.readInt() == 1;
            int fileStatus = source.readInt();
            // For example, an ordinal of 1 gives FileStatus.values()[1], and -1 leaves fileStatus
            // null.
            bean.fileStatus = fileStatus < 0 ? null : FileStatus.values()[fileStatus];
            return bean;
        }

        @Override
        public ImgMsgBean[] newArray(int size) {
            return new ImgMsgBean[size];
        }
    };
}
