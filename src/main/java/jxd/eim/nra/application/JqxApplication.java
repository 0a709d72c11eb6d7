/*
 * Application that sets up the SDK clients, video calling, WeChat, routing, analytics, sharing and
 * RTC at process start, then tracks which activities are visible. onCreate reads one
 * SettingInfoBean from manifest meta-data and passes its hosts, keys and ports to each
 * initializer, so a bad entry there can affect several services at once. A lifecycle callback
 * counts started activities. When the count falls to zero, the chat connection is marked offline.
 * When the first activity starts again, a reconnect runs unless the activity, the autoLogin flag
 * or the connection state rules it out. Activities reach the shared flags through the static
 * instance.
 */
package jxd.eim.nra.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garnedor.mp.meetingrongrtc.manager.RongRTCApplication;
import com.garnedor.mp.sdk.commonlib.client.CommonClient;
import com.garnedor.mp.sdk.contact.client.ContactClient;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.client.options.SDKOptions;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.core.utils.SharedPreferencesHelper;
import com.garnedor.mp.sdk.im.client.IMClient;
import com.garnedor.mp.sdk.im.client.options.IMOptions;
import com.garnedor.mp.sdk.meetingrtccore.client.MeetingRTCClient;
import com.garnedor.mp.sdk.news.client.NewsClient;
import com.garnedor.mp.sdk.pubplat.client.PubPlatClient;
import com.garnedor.mp.sdk.videocalllib.client.VideoCallClient;
import com.garnedor.mp.sdk.zone.client.ZoneClient;
import com.garnedor.mp.uicore.base.MPBaseActivity;
import com.garnedor.mp.uicore.interfaces.INeedNotConnectIMServer;
import com.garnedor.mp.uicore.service.LiveService;
import com.garnedor.mp.uicore.settings.SettingInfoBean;
import com.garnedor.mp.uicore.settings.SettingInfoUtil;
import com.garnedor.mp.uicore.util.OFLineUtil;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import io.rong.imlib.RongIMClient;

import java.util.HashMap;

public class JqxApplication extends Application {
    private static final String TAG = "JqxApplication";
    /**
     * Set at the start of onCreate and never cleared here, so getInstance returns null only before
     * the process's onCreate has run.
     */
    private static JqxApplication application;
    public boolean startSplus = true;

    private String squareFragmentTag;

    private Intent liveService;
    private boolean loginOtherPlace = false;

    /**
     * Counts activities that have been started but not yet stopped; zero means none of the app's
     * activities is visible.
     */
    public int activityCountInStack = 0;

    /**
     * While true, the activity-started callback skips the automatic reconnect; the ad and guide
     * screens set it false when no earlier login exists.
     */
    private boolean autoLogin = false;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Done in attachBaseContext because classes in secondary dex files must be loadable before
        // onCreate touches any of them.
        MultiDex.install(this);
    }

    public static JqxApplication getInstance() {
        return application;
    }

    public boolean isLoginOtherPlace() {
        return loginOtherPlace;
    }

    public void setLoginOtherPlace(boolean loginOtherPlace) {
        this.loginOtherPlace = loginOtherPlace;
    }

    public String getSquareFragmentTag() {
        return squareFragmentTag;
    }

    public void setSquareFragmentTag(String squareFragmentTag) {
        this.squareFragmentTag = squareFragmentTag;
    }

    public boolean isStartSplus() {
        return startSplus;
    }

    public void setStartSplus(boolean startSplus) {
        this.startSplus = startSplus;
    }

    @Override
    public void onCreate() {
        // Assigned before super.onCreate and every initializer, so code reached from those calls
        // can already use getInstance().
        application = this;
        super.onCreate();
        detectFileUriExposure();

        SettingInfoBean settingInfoBean = SettingInfoUtil.getMetaDataSettingInfo(this);
        // Runs before the CommonClient and chat-manager calls below so those clients are
        // initialized when first queried.
        initMPSDK(settingInfoBean);
        CommonClient.getInstance().isLoggedInBefore();
        VideoCallClient.getInstance().initVideoCall(this, settingInfoBean.getVIDEO_SERVICE(), settingInfoBean.getStunService(), settingInfoBean.getTurnService());
        WXAPIFactory.createWXAPI(this, settingInfoBean.getWXKEY(), false).registerApp(settingInfoBean.getWXKEY());
        // 这两行必须写在init之前，否则这些配置在init过程中将无效
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            ARouter.openLog();     // 打印日志
            ARouter.openDebug();   // 开启调试模式(如果在InstantRun模式下运行，必须开启调试模式！线上版本需要关闭,否则有安全风险)
        }
        ARouter.init(this);

        initUMShare(settingInfoBean);
        MobclickAgent.setDebugMode(true);

        AppCrashHandler.getInstance(this);//初始化崩溃日志获取

        // Keeps this instance from starting the keep-alive service more than once.
        if (liveService == null) {
            liveService = new Intent(this, LiveService.class);
            startService(liveService);//start保活服务
        }

        registerActivityLifecycleCallbacks();
        // Notification counts and per-chat maps for single, group and public-platform chats start
        // from zero and empty maps in each new process.
        IMClient.chatManager().setChatNotiCount(0);
        IMClient.chatManager().setGroupChatNotiCount(0);
        IMClient.chatManager().setPubPlatChatNotiCount(0);
        IMClient.chatManager().setChatMap(new HashMap<>());
        IMClient.chatManager().setGroupChatMap(new HashMap<>());
        IMClient.chatManager().setPubPlatChatMap(new HashMap<>());

        RongRTCApplication rongRTCApplication = new RongRTCApplication();
        rongRTCApplication.init(this);

        // 融云的app key
        RongIMClient.init(this, "YOUR_RONG_APP_KEY", false);
    }

    private void initDefaultTheme() {
        //初始化默认图标 换成蓝色图标
        SharedPreferencesHelper defaultSharedPreferences = PublicTool.getDefaultSharedPreferences(this);
        boolean initDefaultTheme = defaultSharedPreferences.getBooleanValue("initDefaultTheme", false);
        if (!initDefaultTheme) {
            defaultSharedPreferences.putBooleanValue("initDefaultTheme", true);
            defaultSharedPreferences.putStringValue("theme", "blueTheme");
            try {
                changBlueIcon();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("opopfdsfsf", "application切换蓝色图标报错" + e.toString());
            }
        }
    }

    /**
     * Registers one anonymous callback; the framework calls it on the main thread, so the counter
     * is not touched concurrently.
     */
    private void registerActivityLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {//此种方式需要确认在oncreate已经初始化
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                Log.v("viclee", activity + "onActivityStarted       " + activityCountInStack + autoLogin);
                // Reconnect only if all of these hold: this is the first visible activity (the
                // count is still 0 before the increment below), it does not implement
                // INeedNotConnectIMServer, autoLogin is off, the connection is not up, failed or
                // in progress, and an earlier login exists. Only an MPBaseActivity can start the
                // connection; for other activities only the online flag is set.
                if (activityCountInStack == 0 && !(activity instanceof INeedNotConnectIMServer) && !autoLogin && !OFLineUtil.getInstance().isConnected() && !OFLineUtil.getInstance().isConnectFailed() && !OFLineUtil.getInstance().isConnecting() && CommonClient.getInstance().isLoggedInBefore()) {
                    Log.v("viclee", activity + "执行重连       " + activityCountInStack + autoLogin);
                    OFLineUtil.getInstance().setOnline();
                    if (activity instanceof MPBaseActivity) {
                        ((MPBaseActivity) activity).startConnect();
                    }
                }
                // The increment comes after the check so the test above sees the count from before
                // this start. Example: going from A to B starts B (count 2) before A stops (count
                // 1), so the count never reaches 0 and nothing goes offline or reconnects.
                activityCountInStack++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                Log.v("viclee", activity + "onActivityStopped       " + activityCountInStack + autoLogin);
                // When the last started activity stops (count 1 to 0), chat goes offline and the
                // connecting flag is cleared, so the next foreground start can pass the
                // not-connecting test.
                activityCountInStack--;
                if (activityCountInStack == 0) {
                    Log.v("viclee", activity + "聊天服务下线了       " + activityCountInStack + autoLogin);
                    OFLineUtil.getInstance().setOfLine();
                    OFLineUtil.getInstance().setConnecting(false);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private void changBlueIcon() {
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    private void detectFileUriExposure() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            builder.detectFileUriExposure();
        }
    }

    /**
     * Configures the core SDK with the web, token and file-server endpoints and the license code,
     * then the IM options, then the feature clients in turn.
     */
    private void initMPSDK(SettingInfoBean settingInfoBean) {

        SDKInit.initSDK(this, new SDKOptions.Builder()
                .setNoTokenUrl(settingInfoBean.getWEB_URL())
                .setTokenUrl(settingInfoBean.getTOKEN_WEB_URL())
                .setWebUrl(settingInfoBean.getWEB_URL())
                .setFileServerUrl(settingInfoBean.getEFSSERVICE())
                .setAccountId4FileServer(settingInfoBean.getEFSACCOUNTID())//合作伙伴身份ID，来标识是哪一个单位
                .setIsDebug(true)
                .setSecretKey4FileServer(settingInfoBean.getEFSSECRETKEY())
                .setClientLicenseCode(settingInfoBean.getCLIENT_LICENSE_CODE())
                .build()
        );
        SDKInit.setDebug(true);

        // XMPPPORT goes through Integer.parseInt, so a non-numeric value throws
        // NumberFormatException and aborts onCreate.
        IMOptions imOptions = new IMOptions.Builder()
                .seIMHost(settingInfoBean.getXMPPHOST())
                .setIMDomain(settingInfoBean.getXMPPDOMAIN())
                .setIMPort(Integer.parseInt(settingInfoBean.getXMPPPORT()))
                .build();
        IMClient.getInstance().init(imOptions);
        CommonClient.getInstance().init(null);
        ZoneClient.getInstance().init(null);
        ContactClient.getInstance().init(null);
        IMClient.getInstance().init(null);
        PubPlatClient.getInstance().init(null);
        NewsClient.getInstance().init(null);
        MeetingRTCClient.getInstance().init(null);
    }

    /**
     * Starts Umeng sharing and analytics with the app key and gives the share platform the WeChat
     * id and secret, the same key onCreate registers with WeChat's own API.
     */
    private void initUMShare(SettingInfoBean settingInfoBean) {
        //友盟分享
        UMShareAPI.get(this);
        UMConfigure.init(this, settingInfoBean.getUMENG_APPKEY(), "umeng", UMConfigure.DEVICE_TYPE_PHONE, "");
        PlatformConfig.setWeixin(settingInfoBean.getWXKEY(), settingInfoBean.getWXSECREAT());
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

}
