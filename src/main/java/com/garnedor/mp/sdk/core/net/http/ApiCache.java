/*
 * Keeps one text file per key, named by the MD5 hash of the key. put creates the directory,
 * overwrites the key's file and then trims the directory to maxSize by deleting the oldest files.
 * get reads the text back, and it also yields null when reading fails. Builder chooses the
 * directory and the limit.
 */
package com.garnedor.mp.sdk.core.net.http;

import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.utils.GsonUtil;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.ByteString;
import okio.Okio;

/**
 * 本地接口缓存：每个 key 一个 JSON 文件，位于应用缓存目录下
 */
public class ApiCache {

    private final File dir;
    private final long maxSize;

    private ApiCache(File dir, long maxSize) {
        this.dir = dir;
        this.maxSize = maxSize;
    }

    /**
     * Serializes value with Gson and reports on the caller's thread: onSuccess(true), or onError
     * with the serialization or write exception.
     */
    public void put(String key, Object value, ResultCallback<Boolean> callback) {
        try {
            put(key, GsonUtil.getInstance().toJson(value));
            callback.onSuccess(true);
        } catch (Exception e) {
            callback.onError(e);
        }
    }

    public synchronized void put(String key, String json) throws IOException {
        dir.mkdirs();
        try (BufferedSink sink = Okio.buffer(Okio.sink(file(key)))) {
            sink.writeUtf8(json);
        }
        trim();
    }

    // 不存在时返回 null
    public synchronized String get(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        try (BufferedSource source = Okio.buffer(Okio.source(file))) {
            return source.readUtf8();
        } catch (IOException e) {
            return null;
        }
    }

    private File file(String key) {
        // The hash gives a 32-character hex name, so any key makes a valid file name and the same
        // key always maps to the same file.
        return new File(dir, ByteString.encodeUtf8(key).md5().hex());
    }

    // 超过上限时先删最旧的
    private void trim() {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        long size = 0;
        for (File f : files) {
            size += f.length();
        }
        Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        // The file just written has the newest time, so it is deleted only when removing every
        // older file was not enough, for example when it alone exceeds maxSize.
        for (int i = 0; size > maxSize && i < files.length; i++) {
            size -= files[i].length();
            files[i].delete();
        }
    }

    public static class Builder {
        private String diskDir = "default";
        /**
         * The default limit is 50 MiB, which is 52,428,800 bytes.
         */
        private long diskMaxSize = 50 * 1024 * 1024;

        // 缓存目录名（位于应用缓存目录的 api-cache 下）
        public Builder diskDir(String diskDir) {
            this.diskDir = diskDir;
            return this;
        }

        public Builder diskMaxSize(long diskMaxSize) {
            this.diskMaxSize = diskMaxSize;
            return this;
        }

        // 生成并设为当前缓存
        public ApiCache build() {
            // HttpClient.init must run first, since getContext throws otherwise.
            File root = new File(HttpClient.getContext().getCacheDir(), "api-cache");
            HttpClient.apiCache = new ApiCache(new File(root, diskDir), diskMaxSize);
            return HttpClient.apiCache;
        }
    }
}
