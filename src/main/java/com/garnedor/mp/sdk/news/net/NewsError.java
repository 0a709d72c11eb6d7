/*
 * Pairs an integer code with a message behind the IError getters. The constructor is
 * package-private, so only code in this package can create one.
 */
package com.garnedor.mp.sdk.news.net;

import com.garnedor.mp.sdk.core.net.error.IError;

public class NewsError implements IError {

    private int errorCode;
    private String errorMsg;

    NewsError(int errorCode, String errorMsg) {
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
        // The format is a fixed label, then the code, then the message. For example, code 5 and
        // "x" end in "errorCode:5,errorMsg:x".
        return "出现错误：errorCode:" + getCode() + ",errorMsg:" + getMsg();
    }
}
