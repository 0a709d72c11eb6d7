package com.garnedor.mp.sdk.core.net.request;

import com.garnedor.mp.sdk.core.net.http.request.BaseBodyRequest;

/**
 * 业务 POST 请求（表单），响应为 ApiResponse 信封，回调 data
 */
public class ApiPostRequest extends BaseBodyRequest<ApiPostRequest> {

    public ApiPostRequest(String path) {
        super("POST", path, true);
    }
}
