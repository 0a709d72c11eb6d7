/*
 * Maps any Throwable to an ApiException coded with an MPError. An ApiException found by
 * findApiException is returned as is. Otherwise the exception type picks the code, and for I/O
 * errors NetworkUtil's network check also counts. The original exception becomes the cause.
 */
package com.garnedor.mp.sdk.core.net.error;

import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.net.http.exception.ApiException;
import com.garnedor.mp.sdk.core.utils.system.NetworkUtil;

import java.io.IOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.UnknownHostException;

/**
 * 异常转换：把各种失败统一成 ApiException
 */
public class ExceptionEngine {

    public static ApiException getApiException(IError error) {
        return new ApiException(error.getMsg(), error.getCode());
    }

    public static ApiException handleException(Throwable e) {
        // An ApiException anywhere in the chain (e.g. the licence refusal thrown inside an
        // interceptor and wrapped by the HTTP layer) passes through unchanged.
        ApiException api = findApiException(e);
        if (api != null) {
            return api;
        }
        MPError error;
        // A SocketTimeoutException while the network is reported available becomes NETWORK_ERROR
        // (10011). The same exception with no network becomes NET_NO_CONNECT_ERROR (10010).
        if (e instanceof UnknownHostException || e instanceof ConnectException || e instanceof NoRouteToHostException
                || (e instanceof IOException && !NetworkUtil.isNetworkAvailable(SDKInit.getContext()))) {
            error = MPError.NET_NO_CONNECT_ERROR;
        } else if (e instanceof IOException) {
            // timeouts (SocketTimeoutException) and other transport failures
            error = MPError.NETWORK_ERROR;
        } else {
            error = MPError.UNKNOWN_ERROR;
        }
        ApiException apiException = getApiException(error);
        // initCause succeeds because the new exception was built without a cause.
        apiException.initCause(e);
        return apiException;
    }

    public static ApiException findApiException(Throwable e) {
        for (Throwable t = e; t != null; t = t.getCause()) {
            if (t instanceof ApiException) {
                return (ApiException) t;
            }
            // Only the direct suppressed exceptions of each chain link are checked, not their
            // causes.
            for (Throwable s : t.getSuppressed()) {
                if (s instanceof ApiException) {
                    return (ApiException) s;
                }
            }
        }
        return null;
    }
}
