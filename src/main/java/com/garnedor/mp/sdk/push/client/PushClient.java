/*
 * Wraps the Tencent XG push SDK and reports the device's push token to the backend: registerPush
 * obtains a token, stores it in default preferences under "baiduChannelId" and forwards it to
 * setPushId, which posts it with the user id. clearPushId later reads the same stored token and
 * posts it with device details so the server can drop it. Every method that uses the static
 * mContext depends on getInstance having run first, because that is where mContext is assigned.
 * init should run before registerPush so that the access ID and vendor channel keys are already
 * set.
 */
package com.garnedor.mp.sdk.push.client;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.garnedor.mp.sdk.core.callback.HttpCallback;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.constant.SDKConst;
import com.garnedor.mp.sdk.core.net.MPHttpClient;
import com.garnedor.mp.sdk.core.net.error.ExceptionEngine;
import com.garnedor.mp.sdk.core.net.model.MobileClient;
import com.garnedor.mp.sdk.core.net.model.Request;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.push.client.options.PushOptions;
import com.garnedor.mp.sdk.push.net.PushBIDConstant;
import com.garnedor.mp.sdk.push.net.PushError;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送服务客户端
 * <p>
 */
public class PushClient {
    private static PushClient instance;
    private static final Object LOCK = new Object();
    /**
     * Shared by all instance methods; it is refreshed from SDKInit on every getInstance call.
     */
    private static Context mContext;

    private PushClient() {
    }

    public static PushClient getInstance() {
        // Assigned on every call, even when the singleton already exists, so mContext follows
        // whatever context SDKInit currently holds.
        mContext = SDKInit.getContext();

        // Double-checked locking: the second test inside the lock stops two threads that both saw
        // null from each creating an instance.
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new PushClient();
                }
            }
        }
        return instance;
    }

    public void registerPush(final Context context, final ResultCallback<Boolean> resultCallback) {
        // Registration is asynchronous; this call returns before either callback runs, so the
        // notification builder below is set before the token is known.
        XGPushManager.registerPush(context,  new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                // A null token is stored as an empty string; setPushId then reports
                // PUSH_ERROR_NO_TOKEN instead of posting it.
                PublicTool.getDefaultSharedPreferences(context).putStringValue("baiduChannelId",data == null ? "" : data.toString());
                Log.d("TPush", "注册成功，设备token为：" + data);
                System.out.println("-------06");
                setPushId(resultCallback, data == null ? "" : data.toString());
            }
            @Override
            public void onFail(Object data, int errCode, String msg) {
                Log.d("TPush", "注册失败，错误码：" + errCode + ",错误信息：" + msg);
                // Registration failure goes straight to the caller with the SDK's code and
                // message; no server request is made.
                resultCallback.onError(new Exception("errCode=" + errCode + ", msg=" + msg));
            }
        });
        //自定义推送通知
        initCustomPushNotificationBuilder();
    }

    /**
     * The stored token in preferences is left untouched here; only clearPushId informs the server.
     */
    public void unregisterPush(Context context){
        XGPushManager.unregisterPush(context);
    }

    public String getToken(Context context){
        return PublicTool.getDefaultSharedPreferences(context).getStringValue("baiduChannelId");
    }

    /**
     * 清除设备号等身份信息
     *
     * @param callback 结果回调
     */
    public void clearPushId( final ResultCallback<Boolean> callback) {
        // Reads the token that registerPush saved, so it only has a value after a successful
        // registration on this device.
        String channelId = PublicTool.getDefaultSharedPreferences(mContext).getStringValue("baiduChannelId");
        Request request = new Request(mContext);
        request.setBusinessID(PushBIDConstant.CLEAR_ID);
        // Parameters are positional: user id, token, origin, the same order setPushId uses.
        List<String> param = new ArrayList<>();
        param.add(SDKInit.getUser().getUid());
        param.add(channelId);
        param.add(SDKConst.ORIGIN);
        request.setParams(param);
        // Location, IP and device identifiers are attached to the request's client record before
        // it is sent.
        MobileClient mobile = request.getClient();
        mobile.setSite(PublicTool.getDefaultSharedPreferences(SDKInit.getContext()).getStringValue(
                "deviceLocation"));
        mobile.setLongitude(PublicTool.getDefaultSharedPreferences(SDKInit.getContext()).getStringValue("deviceLocationLongitude"));
        mobile.setLatitude(PublicTool.getDefaultSharedPreferences(SDKInit.getContext()).getStringValue("deviceLocationLatitude;"));
        // A failure reading the Bluetooth name leaves the device name unset and the request still
        // goes out.
        try {
            mobile.setDeviceName(Settings.Secure.getString(mContext.getContentResolver(), "bluetooth_name"));
        }catch (Exception e){
            e.printStackTrace();
        }
        mobile.setIpAddr(PublicTool.getIPAddress());
        mobile.setUniqueIdentifier(Settings.Secure.getString(mContext.getContentResolver(), "android_id"));
        // Start, success and error events are relayed to the caller unchanged.
        MPHttpClient.getInstance().post(request, new HttpCallback<Boolean>() {
            @Override
            public void onStart() {
                callback.onStart();
            }
            @Override
            public void onSuccess(Boolean result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(Exception error) {
                callback.onError(error);
            }
        });
    }

    /**
     * 设置设备号token
     *
     * @param callback 结果回调
     * @param token 推送token
     */
    public void setPushId(final ResultCallback<Boolean> callback, String token) {
        System.out.println("-------01");
        // TextUtils.isEmpty treats null and "" alike, so both end here with an error and no
        // request.
        if (TextUtils.isEmpty(token)) {
            callback.onError(ExceptionEngine.getApiException(PushError.PUSH_ERROR_NO_TOKEN));
            return;
        }
        System.out.println("-------02");
        Request request = new Request(mContext );
        request.setBusinessID(PushBIDConstant.PUSH_CHANNEL_ID);
        List<String> param = new ArrayList<>();
        param.add(SDKInit.getUser().getUid());
        param.add(token);
        param.add(SDKConst.ORIGIN);
        request.setParams(param);

        MPHttpClient.getInstance().post(request, new HttpCallback<Boolean>() {
            @Override
            public void onStart() {
                System.out.println("-------03");
                callback.onStart();
            }

            @Override
            public void onSuccess(Boolean result) {
                System.out.println("-------04");
                callback.onSuccess(result);
            }

            @Override
            public void onError(Exception error) {
                System.out.println("-------05");
                callback.onError(error);
            }
        });
    }

    /**
     * With null options, only the Huawei debug flag is set and no access ID or vendor keys are
     * configured.
     */
    public void init(PushOptions options){
        XGPushConfig.setHuaweiDebug(true);
        if(options != null){
            // Long.parseLong throws NumberFormatException for a null or non-numeric access ID,
            // which aborts init before the vendor keys are applied.
            XGPushConfig.setAccessId(mContext.getApplicationContext(), Long.parseLong(options.mAccessId));
            XGPushConfig.setMiPushAppId(mContext.getApplicationContext(), options.mMiPushAppId);
            XGPushConfig.setMiPushAppKey(mContext.getApplicationContext(), options.mMiPushAppKey);
            XGPushConfig.setMzPushAppId(mContext, options.mMzPushAppId);
            XGPushConfig.setMzPushAppKey(mContext, options.mMzPushAppKey);
            //other push config
            XGPushConfig.enableOtherPush(mContext.getApplicationContext(), true);
        }
    }

    /**
     * Passing null to both calls keeps the SDK's default notification style for builder id 1 and
     * for the default builder.
     */
    public void initCustomPushNotificationBuilder(){
        // 设置通知样式，传入null使用默认样式
        XGPushManager.setPushNotificationBuilder(mContext, 1, null);
        XGPushManager.setDefaultNotificationBuilder(mContext, null);
    }
}
