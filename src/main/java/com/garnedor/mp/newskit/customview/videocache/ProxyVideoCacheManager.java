/*
 * Lazily builds one HttpProxyCacheServer on the first call and returns that same instance on every
 * later call, so all video URLs pass through one proxy and one cache.
 */
package com.garnedor.mp.newskit.customview.videocache;

import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;

/**
 * 视频缓存代理：整个应用共用一个，播放地址经它转成本地代理地址（边下边播、下次直接读缓存）。
 */
public class ProxyVideoCacheManager {
    private static HttpProxyCacheServer sharedProxy;

    private ProxyVideoCacheManager() {
    }

    public static synchronized HttpProxyCacheServer getProxy(Context context) {
        if (sharedProxy == null) {
            // The application context is kept rather than the caller's, since the shared proxy
            // outlives any single screen.
            sharedProxy = new HttpProxyCacheServer(context.getApplicationContext());
        }
        return sharedProxy;
    }
}
