/*
 * Adds body-oriented setters to the request builder; BaseHttpRequest decides where each map goes
 * when the Request is built.
 */
package com.garnedor.mp.sdk.core.net.http.request;

/**
 * 带请求体的请求：url 参数、表单字段、JSON 请求体
 */
public abstract class BaseBodyRequest<R extends BaseBodyRequest<R>> extends BaseHttpRequest<R> {

    protected BaseBodyRequest(String method, String path, boolean unwrap) {
        super(method, path, unwrap);
    }

    public R addUrlParam(String key, String value) {
        // URL params go into the query string even for POST.
        put(urlParams, key, value);
        return self();
    }

    public R addForm(String key, Object value) {
        put(forms, key, value);
        return self();
    }

    // 以 application/json 发送，原样不再编码
    public R setJson(String json) {
        this.json = json;
        return self();
    }
}
