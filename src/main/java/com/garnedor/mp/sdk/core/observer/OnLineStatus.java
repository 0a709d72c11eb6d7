/*
 * Enumerates online-status and login outcomes of the chat connection as numeric codes with Chinese
 * messages. They are exposed through IError, so each constant, success states included, can be
 * reported the same way as an error. Codes run from 80000 to 80016, with 80010 and 80011
 * unassigned.
 */
package com.garnedor.mp.sdk.core.observer;

import com.garnedor.mp.sdk.core.net.error.IError;

public enum OnLineStatus implements IError {
    /**
     * 连接聊天服务器失败
     */
    IM_CONN_FAILED(80000, "连接聊天服务器失败"),
    /**
     * 在其他设备登录
     */
    IM_CONN_OTHER_DEVICE(80001, "在其他设备登录"),
    /**
     * 被踢出
     */
    IM_KICKOUT(80002, "被踢出"),
    /**
     * 聊天服务器认证成功
     */
    IM_AUTHENTICATED(80003, "聊天服务器认证成功"),
    /**
     * 已上线
     */
    IM_ONLINE(80004, "已上线"),

    /**
     * 已下线
     */
    IM_OFFLINE(80005, "已下线"),

    /**
     * 登录聊天服务器成功
     */
    IM_LOGIN_SUCCESS(80006, "登录聊天服务器成功"),

    /**
     * 登录聊天服务器失败
     */
    IM_LOGIN_ERROR(80007, "登录聊天服务器失败"),

    /**
     * 用户已在线
     */
    IM_ALREADY_ONLINE(80008, "用户已在线"),

    /**
     * 正在重试
     */
    IM_RETRY_LOGIN(80009, "正在重试"),

    /**
     * 用户名或密码错误
     */
    IM_LOGIN_WRONG_USERNAME_OR_PASSWORD(80012, "用户名或密码错误"),

    /**
     * 未知错误
     */
    IM_UNKNOWN_ERROR(80013, "未知错误"),

    /**
     * 需要重连
     */
    IM_NEED_START_CONNECT(80014, "需要重连"),
    /**
     * 账号或密码错误
     */
    TOKEN_WRONG_USERNAME_OR_PWD(80015, "账号或密码错误"),

    /**
     * 网络错误
     */
    IM_NET_ERROR(80016, "网络错误"),
    ;
    private int errorCode;
    private String errorMsg;

    OnLineStatus(int errorCode, String errorMsg) {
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
        // Every constant gets the error label, success states too: IM_ONLINE prints
        // 出现错误：errorCode:80004,errorMsg:已上线.
        return "出现错误：" + "errorCode:" + getCode() + ",errorMsg:" + getMsg();
    }
}
