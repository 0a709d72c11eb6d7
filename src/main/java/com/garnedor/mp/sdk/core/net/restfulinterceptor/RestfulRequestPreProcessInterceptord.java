/*
 * Rewrites every outgoing OkHttp request before it is sent. It logs the body except on token
 * requests, turns the body into text with each json= marker removed, and rebuilds the request with
 * the same method and URL. Requests whose URL contains oauth/token or the second listed host get
 * no Authorization header; all others get the stored access token when one exists. Every rebuilt
 * request then gains clientLicenseCode, appid and resource headers, so SDKInit must already hold
 * its context and options. One shared instance is handed out by getInstance.
 */
package com.garnedor.mp.sdk.core.net.restfulinterceptor;

import android.text.TextUtils;

import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.constant.SDKConst;
import com.garnedor.mp.sdk.core.encrpty.SDKEncrypt;
import com.garnedor.mp.sdk.core.net.token.TokenUtil;
import com.garnedor.mp.sdk.core.utils.AppUtil;
import com.garnedor.mp.sdk.core.utils.GsonUtil;
import com.garnedor.mp.sdk.core.utils.encrpty.EncrptyUtil;
import com.garnedor.mp.sdk.core.utils.log.LogUtil;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class RestfulRequestPreProcessInterceptord implements Interceptor {
    private static final Object LOCK = new Object();
    private static RestfulRequestPreProcessInterceptord instance;
    /**
     * Double-checked lazy creation under LOCK, so concurrent first calls build only one instance.
     */
    public static RestfulRequestPreProcessInterceptord getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new RestfulRequestPreProcessInterceptord();
                }
            }
        }
        return instance;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request(); //原始Request
        RequestBody body = request.body();
        // 授权请求的请求体包含用户名和密码，不写入日志
        if (!request.url().toString().contains("oauth/token")) {
            // Serializes the RequestBody object itself through GsonUtil, which is not the edited
            // text that is actually sent.
            LogUtil.e("restful" + "请求:"+ GsonUtil.getInstance().toJson(body));
        }


        String body_str = EncrptyUtil.transformBodyToStr(body);
        HttpUrl.Builder builder = request.url().newBuilder();
        HttpUrl httpUrl = builder.build();
        // replaceAll treats json= as a pattern with no special characters, so every occurrence is
        // removed; a form body json={...} becomes {...}.
        body_str = body_str.replaceAll("json=","");
        if (!TextUtils.isEmpty(httpUrl.toString())){
            SDKEncrypt sdkEncrypt = new SDKEncrypt();
            sdkEncrypt.jiemi();
            Request.Builder newBuilder;
            if (httpUrl.toString().contains("oauth/token") || httpUrl.toString().contains("api.example:8194/") ) { //授权接口
                if (body != null) {
                    // The new body keeps the original content type but carries the edited text.
                    RequestBody newBody = RequestBody.create(body.contentType(), body_str);
                    newBuilder = request.newBuilder()
                            .method(request.method(),newBody).url(httpUrl);
                } else {
                    newBuilder = request.newBuilder()
                            .method(request.method(),null).url(httpUrl);
                }

            } else {
                if (body != null) {
                    RequestBody newBody = RequestBody.create(body.contentType(), body_str);
                    newBuilder = request.newBuilder()
                            .method(request.method(),newBody).url(httpUrl);
                } else {
                    newBuilder = request.newBuilder()
                            .method(request.method(),null).url(httpUrl);
                }

                // The token is read from preferences twice; an empty or missing token means the
                // request goes out without Authorization.
                if (!TextUtils.isEmpty(TokenUtil.getToken(SDKInit.getContext()))) {
                    newBuilder.addHeader("Authorization", TokenUtil.getToken(SDKInit.getContext()));
                }

            }
            // These three headers are added on both branches; addHeader appends rather than
            // replaces, so a request that already has one of them carries both values.
            newBuilder.addHeader("clientLicenseCode", SDKInit.getSDKOptions().clientLicenseCode);
            newBuilder.addHeader("appid", AppUtil.getMetaData(SDKInit.getContext()).packageName);
            newBuilder.addHeader("resource", SDKConst.ORIGIN);

            Request newRequest = newBuilder.build();
            return chain.proceed(newRequest);
        } else {
            return null;
        }

    }
}
