/*
 * Unchecked exception with an int code: an MPError code, an HTTP status or a server envelope code.
 */
package com.garnedor.mp.sdk.core.net.http.exception;

/**
 * 带错误码的异常
 */
public class ApiException extends RuntimeException {

    private final int code;

    public ApiException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
