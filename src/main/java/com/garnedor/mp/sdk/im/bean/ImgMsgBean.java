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
     * Base strings, the image fields, then the four base enum ordinals and the file status
     * ordinal (-1 for null). createFromParcel reads in exactly this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getMsgID());
        dest.writeString(getMsgTime());
        dest.writeString(getBody());
        dest.writeString(getSenderCode());
        dest.writeString(getSenderName());
        dest.writeString(getReceiverCode());
        dest.writeString(getReceiverName());
        dest.writeInt(getShowOrder());
        dest.writeString(getResource());
        dest.writeString(getCompID());
        dest.writeString(getCompName());
        dest.writeString(fileID);
        dest.writeString(fileName);
        dest.writeString(filePath);
        dest.writeString(fileSize);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(original ? 1 : 0);
        dest.writeInt(getMsgType() == null ? -1 : getMsgType().ordinal());
        dest.writeInt(getStatus() == null ? -1 : getStatus().ordinal());
        dest.writeInt(getRead() == null ? -1 : getRead().ordinal());
        dest.writeInt(getMode() == null ? -1 : getMode().ordinal());
        dest.writeInt(fileStatus == null ? -1 : fileStatus.ordinal());
    }

    public static final Creator<ImgMsgBean> CREATOR = new Creator<ImgMsgBean>() {
        @Override
        public ImgMsgBean createFromParcel(Parcel source) {
            ImgMsgBean bean = new ImgMsgBean();
            bean.setMsgID(source.readString());
            bean.setMsgTime(source.readString());
            bean.setBody(source.readString());
            bean.setSenderCode(source.readString());
            bean.setSenderName(source.readString());
            bean.setReceiverCode(source.readString());
            bean.setReceiverName(source.readString());
            bean.setShowOrder(source.readInt());
            bean.setResource(source.readString());
            bean.setCompID(source.readString());
            bean.setCompName(source.readString());
            bean.fileID = source.readString();
            bean.fileName = source.readString();
            bean.filePath = source.readString();
            bean.fileSize = source.readString();
            bean.width = source.readInt();
            bean.height = source.readInt();
            bean.original = source.readInt() == 1;
            // All ordinals are read before any is used, so a -1 leaves that field null without
            // shifting the later reads.
            int msgType = source.readInt();
            int status = source.readInt();
            int read = source.readInt();
            int mode = source.readInt();
            int fileStatus = source.readInt();
            bean.setMsgType(msgType < 0 ? null : MsgType.values()[msgType]);
            bean.setStatus(status < 0 ? null : Status.values()[status]);
            bean.setRead(read < 0 ? null : Read.values()[read]);
            bean.setMode(mode < 0 ? null : ChatMode.values()[mode]);
            bean.fileStatus = fileStatus < 0 ? null : FileStatus.values()[fileStatus];
            return bean;
        }

        @Override
        public ImgMsgBean[] newArray(int size) {
            return new ImgMsgBean[size];
        }
    };
}
