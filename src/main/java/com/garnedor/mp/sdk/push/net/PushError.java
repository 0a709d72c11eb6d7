/*
 * Error codes for the push module, each pairing a number with a Chinese message returned through
 * IError; setPushId raises PUSH_ERROR_NO_TOKEN through ExceptionEngine when the token is empty.
 */
package com.garnedor.mp.sdk.push.net;

import com.garnedor.mp.sdk.core.net.error.IError;

public enum PushError implements IError {
    PUSH_ERROR_SET_TOKEN(21008,"设置推送的token标识失败"),
    PUSH_ERROR_NO_TOKEN(21009,"获取推送token为空，请确保推送服务已经被正确配置");
    private int errorCode;
    private String errorMsg;

    PushError(int errorCode, String errorMsg) {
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
