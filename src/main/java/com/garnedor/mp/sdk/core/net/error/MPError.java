/*
 * Fixed code and message pairs numbered 10000 to 10014. ExceptionEngine.getApiException copies a
 * pair into an ApiException.
 */
package com.garnedor.mp.sdk.core.net.error;

/**
 * desc: SDK 核心错误码（10000 段）<br>
 */
public enum MPError implements IError {

    /**
     * 10000 and 10005 report success, so not every constant is an error.
     */
    SDK_INIT_SUCCESS(10000, "SDK初始化成功"),
    NO_CONTEXT_PROVIDED_ERROR(10001, "未提供Context"),
    CONFIG_SDKOPTIONS_ERROR(10002, "SDKOptions配置错误，请检查"),
    CONFIG_FILESERVER_ERROR(10003, "文件服务器配置错误，请检查"),
    CONFIG_USERINFO_ERROR(10004, "未设置用户信息，请检查"),
    AUTHORIZE_CLIENT_LICENSE_CODE_SUCCESS(10005, "授权码验证成功"),
    AUTHORIZE_CLIENT_LICENSE_CODE_INVALIDE(10006, "授权码无效"),
    AUTHORIZE_CLIENT_LICENSE_CODE_WRONG_APPID(10007, "授权码与应用不匹配"),
    AUTHORIZE_CLIENT_LICENSE_CODE_EXPIRE(10008, "授权码已过期"),
    TOKEN_WRONG_USERNAME_OR_PWD(10009, "账号或密码错误"),
    NET_NO_CONNECT_ERROR(10010, "网络不可用，请检查网络连接"),
    NETWORK_ERROR(10011, "网络错误"),
    UNKNOWN_ERROR(10012, "未知错误"),
    FILE_NOT_EXISTS_ERROR(10013, "文件不存在"),
    NO_ENOUGH_STORAGE_ERROR(10014, "存储空间不足");

    /**
     * Code and message are set once in the constructor.
     */
    private int code;
    private String msg;

    MPError(int code, String msg) {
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
        // NETWORK_ERROR, for example, prints as 出现错误：code:10011,msg:网络错误.
        return "出现错误：" + "code:" + this.getCode() + ",msg:" + this.getMsg();
    }
}
