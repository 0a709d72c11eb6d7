/*
 * Lists instant-messaging error cases, each pairing a numeric code from 20001 to 20014 with a
 * Chinese message shown to users, and exposes both through the IError interface.
 */
package com.garnedor.mp.sdk.im.net;

import com.garnedor.mp.sdk.core.net.error.IError;

/**
 * desc: 即时通的错误码<br>
 */
public enum IMError implements IError {

    /**
     * 错误码
     */
    IM_SEND_TEXT_MSG_NO_TEXT(20001, "发送文本内容不能为空"),
    IM_SEND_TEXT_MSG_OVER_1000_WORDS(20002, "文本长度不能超过1000字"),
    IM_SEND_LOCATION_MSG_NO_PICS(20003, "您并未选择地理位置截图或选择的截图无效"),
    IM_SEND_IMG_MSG_NO_PICS(20004, "您并未选择图片或选择的图片无效"),
    IM_SEND_FILE_MSG_NO_FILE(20005, "您并未选择文件或选择的文件无效"),
    IM_SEND_FILE_MSG_FAILED(20006, "文件上传失败"),
    IM_SEND_MSG_FAILED(20007, "消息发送失败"),
    IM_WITHDRAW_MSG_OVER_2_MINUTES(20008, "发送时间超过两分钟的消息不能被撤回"),
    IM_DOWNLOAD_AUDIO_MSG_EXIST(20009, "下载的录音文件已存在"),
    IM_DOWNLOAD_FAILED(20010, "多媒体文件下载失败请重试"),
    IM_PLAY_AUDIO_FAILED(20011, "录音文件播放出错"),
    IM_BAD_MESSAGE(20012, "消息格式错误"),
    IM_CONFIG_IMOPTIONS_FAILED(20014, "IMOptions配置失败，请检查");

    /**
     * Set only in the constructor and never reassigned, so each constant's code and message stay
     * fixed.
     */
    private int code;
    private String msg;

    IMError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String getMsg() {
        return this.msg;
    }

    @Override
    public int getCode() {
        return this.code;
    }

    @Override
    public String toString() {
        // For IM_SEND_TEXT_MSG_NO_TEXT this yields 出现错误：code:20001,msg:发送文本内容不能为空.
        return "出现错误：" + "code:" + this.getCode() + ",msg:" + this.getMsg();
    }
}
