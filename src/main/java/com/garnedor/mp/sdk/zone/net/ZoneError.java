/*
 * Enumerates zone error codes 30001 to 30008, each paired with a Chinese message and exposed
 * through IError's getCode and getMsg. toString joins code and message into one readable line.
 */
package com.garnedor.mp.sdk.zone.net;

import com.garnedor.mp.sdk.core.net.error.IError;

/**
 * 工作圈errorcode
 */
public enum ZoneError implements IError {

    //@formatter:off
    ZONE_SEND_ZONE_FAILED(30001, "工作圈发送失败"),
    ZONE_TEXT_LENGTH_OVER_500(30002, "工作圈发送的文本内容字数超过500字"),
    ZONE_CONTENT_IS_EMPTY(30003, "工作圈发送的内容为空（文本、图片、附件都没有）"),
    ZONE_SEND_NO_TYPE(30004, "发送工作圈所选分类为空"),
    /**
     * Codes are unique but not in declaration order: 30006 is listed before 30005, so ordinal()
     * does not follow the code.
     */
    ZONE_CONFIG_ZONEOPTIONS_FAILED(30006, "ZoneOptions配置失败，请检查"),
    ZONE_SEND_NO_PERMISSION(30005, "没有发送权限"),
    ZONE_SEND_FILE_FAILED(30007,"工作圈图片或者附件发送失败"),
    ZONE_FILE_NOT_EXSITS(30008,"要上传的工作圈图片或附件不存在");

    private int errorCode;

    private String errorMsg;

    private ZoneError(int errCode, String errMsg) {
        this.errorCode = errCode;
        this.errorMsg = errMsg;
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
        // For example, ZONE_SEND_NO_TYPE yields 出现错误：errorCode:30004,errorMsg: followed by its
        // message.
        StringBuilder sb = new StringBuilder();
        sb.append("出现错误：");
        sb.append("errorCode:"+this.getCode()+","+"errorMsg:"+this.getMsg());
        return sb.toString();
    }
}
