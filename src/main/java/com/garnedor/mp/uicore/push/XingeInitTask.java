/*
 * Runs push setup off the main thread: it builds PushOptions from the Mi, Mz and Xinge ids and
 * keys in the first SettingInfoBean argument, initializes PushClient, requests registration and
 * then resets the Xinge notification builders. Only params[0] is read, so executing with no
 * argument fails with ArrayIndexOutOfBoundsException. The task always returns null, so
 * onPostExecute receives nothing useful.
 */
package com.garnedor.mp.uicore.push;

import android.content.Context;
import android.os.AsyncTask;

import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.utils.log.LogUtil;
import com.garnedor.mp.sdk.push.client.PushClient;
import com.garnedor.mp.sdk.push.client.options.PushOptions;
import com.garnedor.mp.uicore.settings.SettingInfoBean;
import com.tencent.android.tpush.XGPushManager;

public class XingeInitTask extends AsyncTask<SettingInfoBean, Integer, Integer> {

    @Override
    protected Integer doInBackground(SettingInfoBean... params) {
        SettingInfoBean settingInfoBean = params[0];
        //客户端对应APP注册信息
        PushOptions pushOptions = new PushOptions.Builder()
                .setMiPushAppId(settingInfoBean.getMI_APPID())
                .setMiPushAppKey(settingInfoBean.getMI_APPKEY())
                .setMzPushAppId(settingInfoBean.getMZ_APPID())
                .setMzPushAppKey(settingInfoBean.getMZ_APPKEY())
                .setAccessId(settingInfoBean.getXG_ACCESS_ID())
                .build();
        //初始化server对应APP信息
        PushClient.getInstance().init(pushOptions);
        // The registration outcome is only logged, and no caller is told whether it succeeded.
        PushClient.getInstance().registerPush(SDKInit.getContext(), new ResultCallback<Boolean>() {
            @Override
            public void onStart() {
                LogUtil.e("注册push推送开始");
            }

            @Override
            public void onSuccess(Boolean aBoolean) {
                LogUtil.e("注册push推送成功");
            }

            @Override
            public void onError(Exception e) {
                LogUtil.e("注册push推送失败" + e.getMessage());

            }
        });
        initCustomPushNotificationBuilder(SDKInit.getContext());
        return null;
    }


    /**
     * 设置通知样式 Builder
     */
    private void initCustomPushNotificationBuilder(Context context) {
        // This runs after registration is requested, replacing builder id 1 and the default
        // builder with null.
        XGPushManager.setPushNotificationBuilder(context, 1, null);
        XGPushManager.setDefaultNotificationBuilder(context, null);
    }
}
