/*
 * Code and message pair that ExceptionEngine turns into an ApiException.
 */
package com.garnedor.mp.sdk.core.net.error;

/**
 * 错误码接口
 */
public interface IError {

    int getCode();

    String getMsg();
}
