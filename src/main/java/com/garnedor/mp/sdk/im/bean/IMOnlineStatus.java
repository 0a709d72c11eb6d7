package com.garnedor.mp.sdk.im.bean;

/**
 * 用户聊天在线状态（J_U_0037 返回 "1"/"2"/"3"，其他为未知）
 */
public enum IMOnlineStatus {
    /**
     * 在线
     */
    ONLINE,
    /**
     * 离线
     */
    OFFLINE,
    /**
     * 已退出登录
     */
    LOGOUT,
    /**
     * 未知
     */
    UNKNOWN
}
