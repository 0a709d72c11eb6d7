/*
 * Error value that carries a numeric code and a message through IError. toString joins both: code
 * 404 with message "x" gives "出现错误：errorCode:404,errorMsg:x".
 */
package com.garnedor.mp.sdk.meetingrtccore.error;

import com.garnedor.mp.sdk.core.net.error.IError;

public class MeetingError implements IError {

    private int errorCode;
    private String errorMsg;

    public MeetingError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }


    @Override
    public String getMsg() {
        return this.errorMsg;
    }

    @Override
    public int getCode() {

        return this.errorCode;
    }

    @Override
    public String toString() {
        return "出现错误：" +
                "errorCode:" + getCode()+
                ",errorMsg:"+getMsg();
    }
}
