package com.garnedor.mp.sdk.core.net.model;

/**
 * 服务端响应信封：{"success":..,"code":..,"message":..,"data":..}
 */
public class ApiResponse<T> {

    private Boolean success;
    private int code;
    private String message;
    private T data;

    // success when "success" is true; without that field, when code is 0 or 200
    public boolean isSuccess() {
        return success != null ? success : (code == 0 || code == 200);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
