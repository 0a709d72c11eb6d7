/*
 * Single-method callback through which a failed load reports its Throwable.
 */
package com.garnedor.mp.imkit.callback;

/**
 * 加载失败回调
 */
public interface OnLoadError {
    void onLoadError(Throwable throwable);
}
