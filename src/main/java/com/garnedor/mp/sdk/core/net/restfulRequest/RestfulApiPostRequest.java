/*
 * POST on the body-capable base class with its third flag true; all behaviour lives there.
 */
package com.garnedor.mp.sdk.core.net.restfulRequest;

import com.garnedor.mp.sdk.core.net.http.request.BaseBodyRequest;

/**
 * Restful POST（表单或 JSON），响应为 ApiResponse 信封，回调 data
 */
public class RestfulApiPostRequest extends BaseBodyRequest<RestfulApiPostRequest> {

    public RestfulApiPostRequest(String path) {
        super("POST", path, true);
    }
}
