/*
 * Holds a voice message on top of the BaseMsgBean fields: the audio file's id, name, local path
 * and size, its upload/download state, its length in seconds and whether it has been played.
 * writeToParcel and CREATOR form a pair that must keep the same order: base fields, the four
 * strings, length, the played flag, then the file status.
 */
package com.garnedor.mp.sdk.im.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.garnedor.mp.sdk.core.bean.ChatMode;
import com.garnedor.mp.sdk.core.bean.FileStatus;

/**
 * 语音消息
 */
public class VoiceMsgBean extends BaseMsgBean implements Parcelable {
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
     * 时长（秒）
     */
    private int length;
    /**
     * 是否已播放
     */
    private boolean play;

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

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public boolean isPlay() {
        return play;
    }

    public void setPlay(boolean play) {
        this.play = play;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The base fields (BaseMsgBean), then the voice fields and the fileStatus
     * ordinal (-1 for null). createFromParcel reads in exactly this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields first; createFromParcel calls readFromParcel before touching any voice
        // field, so both sides start at the same position.
        super.writeToParcel(dest, flags);
        dest.writeString(fileID);
        dest.writeString(fileName);
        dest.writeString(filePath);
        dest.writeString(fileSize);
        dest.writeInt(length);
        // The boolean is sent as an int, 1 for played and 0 otherwise; createFromParcel treats
        // only 1 as true.
        dest.writeInt(play ? 1 : 0);
        // Written last as its ordinal, or -1 when no status is set.
        dest.writeInt(fileStatus == null ? -1 : fileStatus.ordinal());
    }

    public static final Creator<VoiceMsgBean> CREATOR = new Creator<VoiceMsgBean>() {
        @Override
        public VoiceMsgBean createFromParcel(Parcel source) {
            VoiceMsgBean bean = new VoiceMsgBean();
            bean.readFromParcel(source);
            bean.fileID = source.readString();
            bean.fileName = source.readString();
            bean.filePath = source.readString();
            bean.fileSize = source.readString();
            bean.length = source.readInt();
            bean.play = source.readInt() == 1;
            int fileStatusOrdinal = source.readInt();
            // A negative ordinal restores null; any other value indexes FileStatus.values(), so
            // the order of the FileStatus constants must match on both ends of the parcel.
            bean.fileStatus = fileStatusOrdinal < 0 ? null : FileStatus.values()[fileStatusOrdinal];
            return bean;
        }

        @Override
        public VoiceMsgBean[] newArray(int size) {
            return new VoiceMsgBean[size];
        }
    };
}
