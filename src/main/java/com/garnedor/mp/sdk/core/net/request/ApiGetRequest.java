package com.garnedor.mp.sdk.core.net.request;

import com.garnedor.mp.sdk.core.net.http.request.BaseHttpRequest;

/**
 * 业务 GET 请求，参数拼在 url 上，响应为 ApiResponse 信封，回调 data
 */
public class ApiGetRequest extends BaseHttpRequest<ApiGetRequest> {

    public ApiGetRequest(String path) {
        super("GET", path, true);
    }
}
