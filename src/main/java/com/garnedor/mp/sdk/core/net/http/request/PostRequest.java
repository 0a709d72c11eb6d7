/*
 * Plain POST on the body-capable base class with its third flag false; all logic lives there.
 */
package com.garnedor.mp.sdk.core.net.http.request;

/**
 * POST 请求（表单或 JSON），响应不解信封
 */
public class PostRequest extends BaseBodyRequest<PostRequest> {

    public PostRequest(String path) {
        super("POST", path, false);
    }
}
