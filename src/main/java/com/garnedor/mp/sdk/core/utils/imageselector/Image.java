/*
 * Describes one album image or video that can be passed between components as a Parcelable. The
 * constructor sets the file details, and width and height are filled in later through their
 * setters. Two instances count as the same item when their paths match. The Parcel constructor
 * reads the fields in exactly the order writeToParcel writes them, so the two must change
 * together.
 */
package com.garnedor.mp.sdk.core.utils.imageselector;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 相册中的一张图片或一个视频（mediaType 1 图片，3 视频，同 MediaStore 的 MEDIA_TYPE）
 */
public class Image implements Parcelable {

    private String path;
    private String name;
    private long time;
    private int mediaType;
    public long size;
    /** 调用方传入的附加标记（编辑后的图片传 1），未被读取 */
    private int flag;
    /** 所在目录 */
    private String parent;
    /**
     * Width and height are not constructor arguments and stay 0 until set, yet they are still
     * written to and read from the Parcel.
     */
    private int width;
    private int height;

    public Image(String path, String name, long time, int mediaType, long size, int flag, String parent) {
        this.path = path;
        this.name = name;
        this.time = time;
        this.mediaType = mediaType;
        this.size = size;
        this.flag = flag;
        this.parent = parent;
    }

    /**
     * The reads mirror writeToParcel one for one; reading a long where an int was written would
     * shift every later field.
     */
    protected Image(Parcel in) {
        path = in.readString();
        name = in.readString();
        time = in.readLong();
        mediaType = in.readInt();
        size = in.readLong();
        flag = in.readInt();
        parent = in.readString();
        width = in.readInt();
        height = in.readInt();
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public long getTime() {
        return time;
    }

    public int getMediaType() {
        return mediaType;
    }

    public String getParent() {
        return parent;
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

    /** 同一路径即同一张图片 */
    @Override
    public boolean equals(Object o) {
        // TextUtils.equals treats two null paths as equal, so two images without a path also
        // compare equal.
        return o instanceof Image && TextUtils.equals(path, ((Image) o).path);
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing only the path, with 0 for null, so HashSet and HashMap lookups
        // agree with equals.
        return path == null ? 0 : path.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(name);
        dest.writeLong(time);
        dest.writeInt(mediaType);
        dest.writeLong(size);
        dest.writeInt(flag);
        dest.writeString(parent);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
