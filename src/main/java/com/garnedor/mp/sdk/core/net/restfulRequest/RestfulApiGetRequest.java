package com.garnedor.mp.sdk.core.net.restfulRequest;

import com.garnedor.mp.sdk.core.net.http.request.BaseHttpRequest;

/**
 * Restful GET，参数拼在 url 上，响应为 ApiResponse 信封，回调 data
 */
public class RestfulApiGetRequest extends BaseHttpRequest<RestfulApiGetRequest> {

    public RestfulApiGetRequest(String path) {
        super("GET", path, true);
    }
}
