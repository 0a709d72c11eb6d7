package com.garnedor.mp.imkit.callback;

/**
 * 加载成功回调; the result may be null.
 */
public interface OnLoadSuccess {
    void onLoadSuccess(Object object);
}
