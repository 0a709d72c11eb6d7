/*
 * A file transfer's state; the upload states apply only to sending and the download states only to
 * receiving, while DOWNLOADING has no note saying which side it covers.
 */
package com.garnedor.mp.sdk.core.bean;

public enum FileStatus {
    /**
     * 开始发送（只针对发送，不包含接收）
     */
    STARTSEND,
    /**
     * 上传中（只针对发送，不包含接收）
     */
    UPLOADING,

    /**
     * 上传成功（只针对发送，不包含接收）
     */
    UPLOADSUCCESS,

    /**
     * 上传失败（只针对发送，不包含接收）
     */
    UPLOADFAILED,
    /**
     * 已下载成功（只针对接收，不包含发送）
     */
    ISDOWNLOAD,
    /**
     * 未下载（只针对接收，不包含发送）
     */
    UNDOWNLOAD,
    /**
     * 下载失败（只针对接收，不包含发送）
     */
    DOWNLOADFAILED,

    DOWNLOADING

}
