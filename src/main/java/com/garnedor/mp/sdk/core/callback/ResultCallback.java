/*
 * Callback with a start notice, then a success value or an exception.
 */
package com.garnedor.mp.sdk.core.callback;

/**
 * SDK 对外的结果回调
 */
public interface ResultCallback<T> {

    void onStart();

    void onSuccess(T data);

    void onError(Exception e);
}
