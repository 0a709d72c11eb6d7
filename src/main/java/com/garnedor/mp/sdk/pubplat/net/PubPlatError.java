/*
 * Error catalogue for pubplat failures: each constant pairs a numeric code in the 40001 to 40009
 * range with a Chinese message, both exposed through the IError getters, and toString joins them
 * into one readable line.
 */
package com.garnedor.mp.sdk.pubplat.net;

import com.garnedor.mp.sdk.core.net.error.IError;

/**
 * 微应用相关errorCode
 */
public enum PubPlatError implements IError {
    PUBPLAT_UNABLE_TO_START(40001,"执行失败，请检查配置"),
    PUBPLAT_NOT_EXIST(40002,"微应用不存在"),
    PUBPLAT_DOWNLOAD_TASK_IS_CANCEL(40003,"下载任务已被取消"),
    PUBPLAT_IS_INSTALL(40004,"正在安装"),
    PUBPLAT_INSTALL_FAILED(40005,"安装失败"),
    PUBPLAT_UNZIP_FAILED(40006,"解压失败"),
    PUBPLAT_UNZIPPING(40007,"解压中"),
    PUBPLAT_CONFIG_PUBPLATOPTIONS_FAILED(40009,"PubPlatOptions配置失败，请检查"),
    /**
     * Declaration order differs from code order here, since 40008 is declared after 40009, so
     * ordinal() does not follow the error codes.
     */
    PUBPLAT_IS_OLD_VERSION(40008,"微应用版本不是最新版本");

    private int errorCode;
    private String errorMsg;

    PubPlatError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    @Override
    public String getMsg() {
        return errorMsg;
    }

    @Override
    public int getCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "出现错误：errorCode:"+getCode()+",errorMsg:"+getMsg();
    }
}
