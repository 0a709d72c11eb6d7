package com.garnedor.mp.sdk.core.callback;

/**
 * 网络请求回调，在主线程执行。
 * Abstract class (not an interface) so that the HTTP layer can read T from the anonymous
 * subclass's generic superclass and hand it to Gson.
 */
public abstract class HttpCallback<T> {

    public abstract void onStart();

    public abstract void onSuccess(T data);

    public abstract void onError(Exception e);
}
