package com.garnedor.mp.sdk.core.net.http.callback;

import com.garnedor.mp.sdk.core.callback.HttpCallback;

/**
 * 上传回调，带进度
 */
public abstract class ProgressCallback<T> extends HttpCallback<T> {

    /**
     * @param percent 0..1 的比例
     */
    public abstract void onProgress(long current, long total, float percent);
}
