package com.garnedor.mp.sdk.core.net.restfulRequest;

import com.garnedor.mp.sdk.core.net.http.request.BaseHttpRequest;

/**
 * Restful DELETE，参数拼在 url 上，响应为 ApiResponse 信封，回调 data
 */
public class RestfulApiDeleteRequest extends BaseHttpRequest<RestfulApiDeleteRequest> {

    public RestfulApiDeleteRequest(String path) {
        super("DELETE", path, true);
    }
}
