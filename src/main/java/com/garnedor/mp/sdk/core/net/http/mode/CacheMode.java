package com.garnedor.mp.sdk.core.net.http.mode;

/**
 * 缓存模式
 */
public enum CacheMode {
    /**
     * 先请求网络，成功后写入缓存；网络失败时读缓存
     */
    FIRST_REMOTE
}
