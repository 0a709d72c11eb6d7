/*
 * Static entry point that ties the SDK to an Android Application and exposes the shared options,
 * context, current user and debug flag. initSDK sets up the HTTP client, image loader, ARouter and
 * the Baidu map SDK. It then validates the options, returning an MPError code for the first group
 * that is missing, and only on success sets the HTTP base URL with cookies.
 */
package com.garnedor.mp.sdk.core.client;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.garnedor.mp.sdk.core.client.options.SDKOptions;
import com.garnedor.mp.sdk.core.net.error.ExceptionEngine;
import com.garnedor.mp.sdk.core.net.error.MPError;
import com.garnedor.mp.sdk.core.net.http.HttpClient;
import com.garnedor.mp.sdk.core.net.loader.GlideLoader;
import com.garnedor.mp.sdk.core.net.loader.LoaderManager;
import com.garnedor.mp.sdk.core.net.model.MobileUser;
import com.garnedor.mp.sdk.core.userinfo.IUserInfoProvider;
import com.garnedor.mp.sdk.core.userinfo.UserHolder;
import com.garnedor.mp.sdk.core.utils.FileUtil;

import java.io.File;

/**
 * SDK初始化入口类
 */
public class SDKInit {

    private static boolean mDebug;

    private static Application sdkApplication;

    protected static SDKOptions mSDKOptions;

    /**
     * 初始化SDK
     *
     * @param application
     * @param options
     */
    public static int initSDK(Application application, SDKOptions options) {
        // A null application returns NO_CONTEXT_PROVIDED_ERROR as a code before any state changes,
        // rather than throwing.
        if (application == null) {
            return MPError.NO_CONTEXT_PROVIDED_ERROR.getCode();
        }
        sdkApplication = application;
        // ContextHolder keeps only its first Context, so a second initSDK call with another
        // application updates sdkApplication while getContext still returns the first one.
        ContextHolder.setContext(application);
        HttpClient.init(application);
        LoaderManager.setLoader(new GlideLoader());
        // setDebug must be called before initSDK to matter here, because ARouter's log and debug
        // switches only take effect when set before ARouter.init.
        if (SDKInit.isDebug()) {
            ARouter.openLog();
            ARouter.openDebug();
        }
        ARouter.init(application);
        //地图
        SDKInitializer.initialize(application);
        SDKInitializer.setCoordType(CoordType.BD09LL);

        // 校验服务地址、文件服务器配置及授权码
        if (options == null) {
            // Null options throw instead of returning a code, after the services above are already
            // initialized.
            throw ExceptionEngine.getApiException(MPError.CONFIG_SDKOPTIONS_ERROR);
        } else {
            // Options are stored before they are checked, so getSDKOptions returns them even when
            // a check fails. For example, set URLs with an empty secretKey4FileServer returns
            // CONFIG_FILESERVER_ERROR.
            mSDKOptions = options;
            if (TextUtils.isEmpty(mSDKOptions.webUrl) || TextUtils.isEmpty(mSDKOptions.tokenUrl)
                    || TextUtils.isEmpty(mSDKOptions.noTokenUrl)) {
                return MPError.CONFIG_SDKOPTIONS_ERROR.getCode();
            } else if (TextUtils.isEmpty(mSDKOptions.fileServerUrl)
                    || TextUtils.isEmpty(mSDKOptions.accountId4FileServer)
                    || TextUtils.isEmpty(mSDKOptions.secretKey4FileServer)) {
                return MPError.CONFIG_FILESERVER_ERROR.getCode();
            } else if (TextUtils.isEmpty(mSDKOptions.clientLicenseCode)) {
                return MPError.AUTHORIZE_CLIENT_LICENSE_CODE_INVALIDE.getCode();
            }
        }
        // Reached only when every check passes; no error path sets the base URL.
        HttpClient.CONFIG().baseUrl(options.webUrl).setCookie(true);
        return MPError.SDK_INIT_SUCCESS.getCode();
    }

    //获取SDK配置
    public static SDKOptions getSDKOptions(){
        return mSDKOptions;
    }

    /**
     * 获取全局Context
     *
     * @return
     */
    public static Context getContext() {
        return ContextHolder.getContext();
    }

    /**
     * 获取全局Application
     *
     * @return
     */
    public static Application getApplication() {
        return sdkApplication;
    }


    /**
     * 用户信息获取接口
     *
     * @param userInfoProvider
     */
    public static void setUserInfoProvider(IUserInfoProvider userInfoProvider) {
        UserHolder.setUserInfoProvider(userInfoProvider);
    }

    /**
     * 获取用户对象
     *
     * @return
     */
    public static MobileUser getUser() {
        // With no stored user, each call returns a new blank MobileUser, so changes made to it are
        // not kept.
        if(UserHolder.getUser()==null){
            return new MobileUser();
        }
        return UserHolder.getUser();
    }

    /**
     * 是否开启Debug
     *
     * @return
     */
    public static boolean isDebug() {
        return SDKInit.mDebug;
    }


    /**
     * 设置Debug
     *
     * @param debug
     */
    public static void setDebug(boolean debug) {
        SDKInit.mDebug = debug;
    }

    /**
     * 获取文件下载路径
     *
     * @param context
     * @param fileName 具体的文件名
     * @return
     */
    public static String getDiskDownloadPath(Context context, String fileName) {
        return FileUtil.getSDKDownloadPath(context, getUser().getCompId()) + File.separator + fileName;
    }
}
