/*
 * Plain GET whose behaviour all comes from the base class, with its third constructor flag false.
 */
package com.garnedor.mp.sdk.core.net.http.request;

/**
 * GET 请求，参数拼在 url 上，响应不解信封
 */
public class GetRequest extends BaseHttpRequest<GetRequest> {

    public GetRequest(String path) {
        super("GET", path, false);
    }
}
