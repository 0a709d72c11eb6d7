/*
 * Obtains an OAuth password-grant access token and keeps it in the default shared preferences. The
 * first getToken posts fixed client fields plus the caller's username and password to the
 * oauth/token path of the configured token URL. It then stores the returned access token under
 * both access_token and token before calling callback1. The one-argument getToken reads back the
 * access_token entry, which is where the request interceptor picks up its Authorization header.
 */
package com.garnedor.mp.sdk.core.net.token;

import android.content.Context;
import android.text.TextUtils;

import com.garnedor.mp.sdk.core.bean.TokenBean;
import com.garnedor.mp.sdk.core.callback.Callback1;
import com.garnedor.mp.sdk.core.callback.HttpCallback;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.net.MPHttpClient;
import com.garnedor.mp.sdk.core.net.error.ExceptionEngine;
import com.garnedor.mp.sdk.core.net.error.MPError;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.core.utils.SharedPreferencesHelper;

import java.util.HashMap;

/**
 * 类描述：token工具类
 */

public class TokenUtil {


    /**
     * @param password 密码
     * @param username 用户名
     */
    public static void getToken(final Context context, String password, String username, final Callback1 callback1, final ResultCallback callback) {
        // Empty credentials fail at once through callback.onError without any network call, so
        // callback must be non-null even here.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            callback.onError(new RuntimeException("用户名或密码不能为空"));
            return;
        }
        HashMap<String, String> maps = new HashMap<>();
        maps.put("client_id", "YOUR_CLIENT_ID");
        maps.put("client_secret", "YOUR_CLIENT_SECRET");
        maps.put("grant_type", "password");
        maps.put("scope", "read write");
        maps.put("username", username);
        maps.put("password", password);
        maps.put("version", "1");
        MPHttpClient.getInstance().post(SDKInit.getSDKOptions().tokenUrl, "oauth/token", maps, new HttpCallback<TokenBean>() {


            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(TokenBean tokenBean) {
                // A null bean or an empty token is routed through this callback's own onError, so
                // the caller sees an error instead of silent success.
                String token = tokenBean != null ? tokenBean.getAccess_token() : null;
                if (tokenBean != null && !TextUtils.isEmpty(token)) {
                    SharedPreferencesHelper shared = PublicTool.getDefaultSharedPreferences(context);
                    shared.putStringValue("access_token", token);
                    shared.putStringValue("token", token);
                    // callback1 is optional and is the only success signal; callback only receives
                    // onStart and errors.
                    if (null != callback1) {
                        callback1.onSuccess();
                    }
                } else {
                    onError(new RuntimeException("token is empty"));
                }
            }

            @Override
            public void onError(Exception e) {
                // A null exception reaches no callback at all.
                if (e != null) {
                    // A failure whose message contains 400 is reported as the wrong-credentials
                    // error; other exceptions pass through unchanged.
                    if (e.getMessage() != null && e.getMessage().contains("400")) {
                        callback.onError(ExceptionEngine.getApiException(MPError.TOKEN_WRONG_USERNAME_OR_PWD));
                    } else {
                        callback.onError(e);
                    }
                }

            }
        });
    }


    public static String getToken(Context context) {
        SharedPreferencesHelper shared = PublicTool.getDefaultSharedPreferences(context);
        return shared.getStringValue("access_token");
    }
}
