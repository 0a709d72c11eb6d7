/*
 * Static entry point for HTTP. It holds the app Context, the global Config, one OkHttpClient with
 * an in-memory cookie jar and the shared ApiCache, and it creates request builders for GET, POST,
 * upload and download. init must run before anything needs the Context, such as building the
 * cache. Requests derive their clients from CLIENT with newBuilder, which shares its dispatcher,
 * so cancelTag reaches their calls.
 */
package com.garnedor.mp.sdk.core.net.http;

import android.content.Context;

import com.garnedor.mp.sdk.core.net.http.callback.ProgressCallback;
import com.garnedor.mp.sdk.core.net.http.request.BaseHttpRequest;
import com.garnedor.mp.sdk.core.net.http.request.DownloadRequest;
import com.garnedor.mp.sdk.core.net.http.request.GetRequest;
import com.garnedor.mp.sdk.core.net.http.request.PostRequest;
import com.garnedor.mp.sdk.core.net.http.request.UploadRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.Dispatcher;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * 网络请求入口（OkHttp）
 */
public class HttpClient {

    private static final Config CONFIG = new Config();
    // One client, so every request shares its dispatcher (cancelTag) and connection pool.
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder().cookieJar(new MemoryCookieJar()).build();
    private static Context context;
    /**
     * This field is package-private so ApiCache.Builder.build can replace it. getApiCache creates
     * a default one on first use.
     */
    static ApiCache apiCache;

    public static void init(Context ctx) {
        context = ctx;
    }

    public static Context getContext() {
        if (context == null) {
            throw new IllegalStateException("请先调用 HttpClient.init(...) 初始化");
        }
        return context;
    }

    public static Config CONFIG() {
        return CONFIG;
    }

    public static OkHttpClient getOkHttpClient() {
        return CLIENT;
    }

    public static ApiCache.Builder getApiCacheBuilder() {
        return new ApiCache.Builder();
    }

    /**
     * The method is synchronized so that two first callers do not build two caches.
     */
    public static synchronized ApiCache getApiCache() {
        if (apiCache == null) {
            apiCache = new ApiCache.Builder().build();
        }
        return apiCache;
    }

    /**
     * Returns the request unchanged, typed as its own subclass, so builder chains keep subclass
     * methods.
     */
    public static <R extends BaseHttpRequest<?>> R BASE(R request) {
        return request;
    }

    public static GetRequest GET(String path) {
        return new GetRequest(path);
    }

    public static PostRequest POST(String path) {
        return new PostRequest(path);
    }

    public static UploadRequest UPLOAD(String path, ProgressCallback<?> callback) {
        return new UploadRequest(path, callback);
    }

    public static DownloadRequest DOWNLOAD(String path) {
        return new DownloadRequest(path);
    }

    // 取消 tag 对应的所有请求（排队中和执行中）
    public static void cancelTag(Object tag) {
        if (tag == null) {
            return;
        }
        Dispatcher dispatcher = CLIENT.dispatcher();
        // Both lists are copied before any call is cancelled. A call matches when its request tag
        // equals tag.
        List<Call> calls = new ArrayList<>(dispatcher.queuedCalls());
        calls.addAll(dispatcher.runningCalls());
        for (Call call : calls) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    /**
     * 全局配置
     */
    public static class Config {
        private String baseUrl;
        /**
         * MemoryCookieJar reads this flag directly on every save and load, so changing it affects
         * later responses and requests.
         */
        private boolean cookie;

        public Config baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Config setCookie(boolean cookie) {
            this.cookie = cookie;
            return this;
        }

        public String getBaseUrl() {
            return baseUrl;
        }
    }

    // 内存 Cookie，仅在 CONFIG().setCookie(true) 后生效
    private static class MemoryCookieJar implements CookieJar {
        /**
         * The store is keyed by host, so cookies saved for one host are looked up only for that
         * host. The methods are synchronized because OkHttp may call the jar from several worker
         * threads.
         */
        private final Map<String, List<Cookie>> store = new HashMap<>();

        @Override
        public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            // Cookies are merged per host: old cookies whose name appears in the new list are
            // dropped, then the new ones are appended. For example, stored a=1 and b=2 plus a new
            // b=3 give a=1 and b=3.
            if (!CONFIG.cookie) {
                return;
            }
            List<Cookie> list = new ArrayList<>();
            List<Cookie> old = store.get(url.host());
            if (old != null) {
                for (Cookie c : old) {
                    boolean replaced = false;
                    for (Cookie n : cookies) {
                        replaced |= n.name().equals(c.name());
                    }
                    if (!replaced) {
                        list.add(c);
                    }
                }
            }
            list.addAll(cookies);
            store.put(url.host(), list);
        }

        @Override
        public synchronized List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> result = new ArrayList<>();
            List<Cookie> list = store.get(url.host());
            if (CONFIG.cookie && list != null) {
                for (Cookie c : list) {
                    // Expired cookies stay in the store but are skipped here. matches applies the
                    // cookie's domain, path and secure rules to the URL.
                    if (c.expiresAt() > System.currentTimeMillis() && c.matches(url)) {
                        result.add(c);
                    }
                }
            }
            return result;
        }
    }
}
