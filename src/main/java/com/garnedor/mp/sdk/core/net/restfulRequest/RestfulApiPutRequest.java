/*
 * PUT on the base request class, not the body variant, with its third flag true.
 */
package com.garnedor.mp.sdk.core.net.restfulRequest;

import com.garnedor.mp.sdk.core.net.http.request.BaseHttpRequest;

/**
 * Restful PUT（表单），响应为 ApiResponse 信封，回调 data
 */
public class RestfulApiPutRequest extends BaseHttpRequest<RestfulApiPutRequest> {

    public RestfulApiPutRequest(String path) {
        super("PUT", path, true);
    }
}
