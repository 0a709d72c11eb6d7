/*
 * Sets up process-wide services at app start and tracks whether any activity is visible, so the IM
 * connection can follow the app between foreground and background. onCreate stores the static
 * instance, starts the map SDK, ARouter, the VM policy, push setup and the keep-alive service,
 * then registers lifecycle callbacks. Those callbacks count started activities. When the count
 * reaches zero, OFLineUtil is marked offline. The first start after that asks the activity to
 * reconnect unless reconnection is blocked.
 */
package com.garnedor.mp.uicore.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.garnedor.mp.uicore.interfaces.INeedNotConnectIMServer;
import com.garnedor.mp.uicore.push.XingeInitTask;
import com.garnedor.mp.uicore.service.LiveService;
import com.garnedor.mp.uicore.settings.SettingInfoBean;
import com.garnedor.mp.uicore.settings.SettingInfoUtil;
import com.garnedor.mp.uicore.util.OFLineUtil;

public class BaseApplication extends Application {
    private Intent screenService;
    public int activityCountInStack = 0;
    private boolean autoLogin = false;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed here, before onCreate, because classes in secondary dex files
        // cannot load until it runs.
        MultiDex.install(this);
    }
    private static BaseApplication application;
    @Override
    public void onCreate() {
        // Assigned first so getInstance returns this object to any code running during the rest of
        // onCreate; before onCreate it returns null.
        application=this;
        super.onCreate();
        SDKInitializer.initialize(this);
        //设置百度地图SDK使用的坐标类型为BD09LL
        SDKInitializer.setCoordType(CoordType.BD09LL);
        ARouter.init(this);
        //重置VmPolicy，规避fileUriExposure异常
        detectFileUriExposure();
        //信鸽推送
        SettingInfoBean infoBean = SettingInfoUtil.getMetaDataSettingInfo(this);
        XingeInitTask xingeInitTask = new XingeInitTask();
        xingeInitTask.execute(infoBean);
        //开启保活服务
        if (screenService == null){
            // The Intent is kept in screenService, and the null check stops a second start should
            // this block run again on the same instance.
            startService(screenService = new Intent(this, LiveService.class));
        }

        registerActivityLifecycleCallbacks();//监听是否在后台，是否先连接服务器
    }
    private void registerActivityLifecycleCallbacks() {

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStopped(Activity activity) {
                Log.d("ihjkhj", activity + "onActivityStopped" + activityCountInStack);
                // Android starts the next activity before stopping the previous one, so moving
                // from A to B takes the count from 1 to 2 and back to 1. Only leaving the app
                // brings it to 0.
                activityCountInStack--;
                if (activityCountInStack == 0) {//后台
                    Log.d("ihjkhj", activity + "of断线");
                    OFLineUtil.getInstance().setOfLine();
                    OFLineUtil.getInstance().setConnecting(false);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                Log.d("ihjkhj", activity + "onActivityStarted" + activityCountInStack);
                // The check runs before the increment below, so 0 here means the first activity
                // seen after launch or after the app was in the background.
                if (activityCountInStack == 0) {//在后台返回前台
                    if (!(activity instanceof INeedNotConnectIMServer)) {
                        if (!autoLogin) {
                            // Reconnection is skipped for activities implementing
                            // INeedNotConnectIMServer, while autoLogin is true, or when OFLineUtil
                            // already reports connected, failed or connecting. Otherwise setOnline
                            // is called, but startConnect runs only when the activity is an
                            // MPBaseActivity.
                            if (!OFLineUtil.getInstance().isConnected() && !OFLineUtil.getInstance().isConnectFailed() && !OFLineUtil.getInstance().isConnecting()) {
                                Log.d("ihjkhj", activity + "重连of");
                                OFLineUtil.getInstance().setOnline();
                                if (activity instanceof MPBaseActivity) {
                                    MPBaseActivity baseActivity = (MPBaseActivity) activity;
                                    baseActivity.startConnect();
                                }
                            }

                        }
                    }

                }
                activityCountInStack++;
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }
        });
    }

    private void detectFileUriExposure() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            builder.detectFileUriExposure();
        }
    }

    /**
     * While this is true, a return to the foreground skips the reconnect in onActivityStarted.
     */
    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }
    public static BaseApplication getInstance(){
       return application;
    }
}
