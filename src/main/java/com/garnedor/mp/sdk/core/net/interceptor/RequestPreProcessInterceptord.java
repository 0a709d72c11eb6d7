package com.garnedor.mp.sdk.core.net.interceptor;

import com.garnedor.mp.sdk.core.net.restfulinterceptor.RestfulRequestPreProcessInterceptord;

/**
 * 业务（services/params）、授权（oauth/token）及其他系统请求的预处理拦截器。
 * The pre-processing is the same as for the restful requests (licence check via
 * SDKEncrypt.jiemi(), "json=" stripped from the body, Authorization/clientLicenseCode/appid/
 * resource headers, no logging or Authorization for oauth/token), so it reuses that code.
 */
public class RequestPreProcessInterceptord extends RestfulRequestPreProcessInterceptord {
    private static final Object LOCK = new Object();
    private static RequestPreProcessInterceptord instance;

    public static RequestPreProcessInterceptord getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new RequestPreProcessInterceptord();
                }
            }
        }
        return instance;
    }
}
