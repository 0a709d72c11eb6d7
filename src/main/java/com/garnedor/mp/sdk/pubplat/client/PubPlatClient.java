/*
 * Singleton client for micro-apps. It posts business-ID requests to list, follow, unfollow, fetch
 * details and set notices, and it opens, downloads, unpacks and deletes hybrid app packages. init
 * must run first, because the request and status methods use the static context it takes from
 * SDKInit. These methods share one piece of state: a default SharedPreferences entry keyed by
 * pubID plus "modifyTime". downloadHybridPubPlat writes it after a successful unzip, and
 * handlePubPlatStatus and startHybridPubPlat compare it with the server's updateTime, or
 * modifyTime when updateTime is empty. startHybridPubPlat refuses to open a package whose stored
 * time is missing or differs, so a download has to complete first; failures and cancelDownloadTask
 * remove both the zip and its unpacked folder.
 */
package com.garnedor.mp.sdk.pubplat.client;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garnedor.mp.sdk.core.bean.ChatMode;
import com.garnedor.mp.sdk.core.bean.pubplat.PubPlatBean;
import com.garnedor.mp.sdk.core.callback.HttpCallback;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.client.BaseClient;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.net.MPHttpClient;
import com.garnedor.mp.sdk.core.net.error.ExceptionEngine;
import com.garnedor.mp.sdk.core.net.error.MPError;
import com.garnedor.mp.sdk.core.net.http.exception.ApiException;
import com.garnedor.mp.sdk.core.net.http.mode.DownProgress;
import com.garnedor.mp.sdk.core.net.model.Request;
import com.garnedor.mp.sdk.core.utils.FileUtil;
import com.garnedor.mp.sdk.core.utils.GsonUtil;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.core.utils.SharedPreferencesHelper;
import com.garnedor.mp.sdk.core.utils.ZipUtil;
import com.garnedor.mp.sdk.core.utils.log.LogUtil;
import com.garnedor.mp.sdk.core.utils.system.NetworkUtil;
import com.garnedor.mp.sdk.pubplat.client.options.PubPlatOptions;
import com.garnedor.mp.sdk.pubplat.net.PubPlatError;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.calbetor.base.HybridActivity;

/**
 * 【微应用模块】【接口调用】<br/>
 * 【以下操作必须按照SDK提供的方法调用，如有特殊情况请联系SDK开发者】<br/>
 * 微应用客户端接口，用来获取微应用详情和打开微应用
 */
public class PubPlatClient extends BaseClient<PubPlatOptions> {

    /**
     * 微应用列表类型  0：已关注的    1：未关注的
     */
    public static final String MODE_FOLLOWED = "0";
    public static final String MODE_UNFOLLOWED = "1";

    private static final Object LOCK = new Object();
    private static PubPlatClient instance;

    /**
     * instance is checked again inside the LOCK block, so two threads that both pass the first
     * null check still construct only one client.
     */
    public static PubPlatClient getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new PubPlatClient();
                }
            }
        }
        return instance;
    }

    /**
     * Marker annotation with no members; SOURCE retention means the compiler discards it and it
     * has no runtime effect.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Mode {
    }
    protected PubPlatOptions pubPlatOptions;
    /**
     * Static, so it is shared by the singleton. init sets it from SDKInit rather than from any
     * argument, and the request methods, status checks and cancelDownloadTask all read it.
     */
    private static Context mContext;

    /**
     * A null options argument gets a default-built PubPlatOptions, so getOptions is non-null after
     * init. The return value is always the SDK_INIT_SUCCESS code.
     */
    @Override
    public int init(PubPlatOptions options) {
        mContext = SDKInit.getContext();
        if (options == null) {
            this.pubPlatOptions = new PubPlatOptions.Builder().build();
        } else {
            this.pubPlatOptions = options;
        }
        return MPError.SDK_INIT_SUCCESS.getCode();
    }

    public PubPlatOptions getOptions() {
        return pubPlatOptions;
    }


    /**
     * 获取微应用列表
     *
     * @param mode     列表类型
     * @param callback 返回值
     */
    public void getPubPlatList(String mode, ResultCallback<List<PubPlatBean>> callback) {
        Request request = new Request(mContext);
        // Only the two MODE_ constants are accepted. Any other value, including null, reports an
        // ApiException through callback.onError right away and sends no request.
        boolean isFollowedPubPlat = true;
        if (MODE_FOLLOWED.equals(mode)) {
            request.setBusinessID("J_PUB_0002");

        } else if (MODE_UNFOLLOWED.equals(mode)) {
            isFollowedPubPlat = false;
            request.setBusinessID("J_PUB_0001");

        } else {
            ApiException exception = new ApiException("不支持的微应用类型,请检查mode参数是否正确", MPError.UNKNOWN_ERROR.getCode());
            callback.onError(exception);
            return;
        }
        List<String> params = new ArrayList<>();
        // The current user's uid is the only request parameter.
        params.add(SDKInit.getUser().getUid());
        request.setParams(params);
        HttpCallback<List<PubPlatBean>> httpCallback = new HttpCallback<List<PubPlatBean>>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(List<PubPlatBean> pubPlatBeans) {
                // Statuses are written into the beans before the caller sees the list, so
                // callback.onSuccess receives beans with PubPlatStatus already set.
                handlePubPlatStatus(pubPlatBeans);
                callback.onSuccess(pubPlatBeans);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        };
        // The cached client gets true as the third argument for the followed list and false for
        // the unfollowed list, both under the "pubplateList" key.
        MPHttpClient.getCacheInstance().post(request, httpCallback, isFollowedPubPlat, "pubplateList");

    }

    /* 处理微应用下载状态  */
    private void handlePubPlatStatus(List<PubPlatBean> pubPlatBeans) {
        // Sets a status on each bean in place. For hybrid apps, a missing stored time, an empty
        // code directory path or a path that does not exist gives NOT_DOWNLOADED; otherwise the
        // times decide. Native apps are DOWNLOADED unless their assistInfo marks them type "3",
        // and every other type is DOWNLOADED.
        for (PubPlatBean pubPlatBean : pubPlatBeans) {
            String id = pubPlatBean.getPubID();
            if (pubPlatBean.getPubType() == PubPlatBean.PubType.HYBRIDAPP) {//如果是混合微应用
                //判断升级时间
                String localUpdateTime = PublicTool.getDefaultSharedPreferences(mContext).getStringValue(id + "modifyTime");
                if (TextUtils.isEmpty(localUpdateTime)) {
                    pubPlatBean.setPubPlatStatus(PubPlatBean.Status.NOT_DOWNLOADED);
                    continue;
                }
                String mainPagePath = FileUtil.getHybridCodeDir(mContext, id);
                if (TextUtils.isEmpty(mainPagePath)) {
                    pubPlatBean.setPubPlatStatus(PubPlatBean.Status.NOT_DOWNLOADED);
                    continue;
                }
                File pubPlatFile = new File(mainPagePath);
                if (!pubPlatFile.exists()) {
                    pubPlatBean.setPubPlatStatus(PubPlatBean.Status.NOT_DOWNLOADED);
                    continue;
                }
                String updateTime = "";
                if (TextUtils.isEmpty(pubPlatBean.getUpdateTime())) {
                    updateTime = pubPlatBean.getModifyTime();
                } else {
                    updateTime = pubPlatBean.getUpdateTime();
                }
                // Example: stored "A", an empty updateTime and modifyTime "A" give DOWNLOADED,
                // while updateTime "B" gives NEW_VERSION. If both server times are null, equals is
                // false and the result is NEW_VERSION.
                if (localUpdateTime.equals(updateTime)) {
                    pubPlatBean.setPubPlatStatus(PubPlatBean.Status.DOWNLOADED);
                } else {
                    pubPlatBean.setPubPlatStatus(PubPlatBean.Status.NEW_VERSION);
                }
            } else if (pubPlatBean.getPubType() == PubPlatBean.PubType.NATIVEAPP) {//如果是原生
                try {
                    // An empty assistInfo leaves nothing to check, so the app counts as
                    // DOWNLOADED.
                    if (TextUtils.isEmpty(pubPlatBean.getAssistInfo())) {
                        pubPlatBean.setPubPlatStatus(PubPlatBean.Status.DOWNLOADED);
                        continue;
                    }
                    // assistInfo is parsed as a JSON object. Only its "android" member is read,
                    // and only when it is itself an object; anything else is treated as null.
                    Map<String, Object> info = GsonUtil.getInstance().fromJson(pubPlatBean.getAssistInfo(), Map.class);
                    if (info != null) {
                        Map<String, String> infoChild = null;
                        Object child = info.get("android");
                        if (child instanceof Map) {
                            infoChild = (Map) child;
                        }
                        //如果是NULL,表示使用默认的SDK
                        if (infoChild == null) {
                            pubPlatBean.setPubPlatStatus(PubPlatBean.Status.DOWNLOADED);
                        } else {
                            // Types "1" and "2" and unknown types all count as installed; only
                            // type "3" is checked against a stored time.
                            String type = infoChild.get("type");
                            //当前App中的微应用
                            if ("1".equals(type)) {
                                pubPlatBean.setPubPlatStatus(PubPlatBean.Status.DOWNLOADED);
                                //当前App中的微应用
                            } else if ("2".equals(type)) {
                                pubPlatBean.setPubPlatStatus(PubPlatBean.Status.DOWNLOADED);
                                //单独的App中的微应用
                            } else if ("3".equals(type)) {
                                //呼起跳转(第三方应用)
                                String appId = infoChild.get("appid");
                                //判断升级时间
                                String localUpdateTime = PublicTool.getDefaultSharedPreferences(mContext).getStringValue(appId + "modifyTime");
                                // Here the stored time is keyed by the appid inside assistInfo,
                                // not by pubID. A missing or different appid therefore finds no
                                // stored time and yields NOT_DOWNLOADED.
                                if (TextUtils.isEmpty(localUpdateTime)) {
                                    pubPlatBean.setPubPlatStatus(PubPlatBean.Status.NOT_DOWNLOADED);
                                } else {
                                    // An empty server time (updateTime, else modifyTime) cannot
                                    // match, so it gives NEW_VERSION. Otherwise equality with the
                                    // stored value decides, as in the hybrid branch.
                                    if (TextUtils.isEmpty(TextUtils.isEmpty(pubPlatBean.getUpdateTime()) ? pubPlatBean.getModifyTime() : pubPlatBean.getUpdateTime())) {
                                        pubPlatBean.setPubPlatStatus(PubPlatBean.Status.NEW_VERSION);
                                    } else {
                                        if ((TextUtils.isEmpty(pubPlatBean.getUpdateTime()) ? pubPlatBean.getModifyTime() : pubPlatBean.getUpdateTime()).equals(localUpdateTime)) {
                                            pubPlatBean.setPubPlatStatus(PubPlatBean.Status.DOWNLOADED);
                                        } else {
                                            pubPlatBean.setPubPlatStatus(PubPlatBean.Status.NEW_VERSION);
                                        }
                                    }
                                }
                                //默认情况
                            } else {
                                pubPlatBean.setPubPlatStatus(PubPlatBean.Status.DOWNLOADED);
                            }
                        }
                    } else {
                        pubPlatBean.setPubPlatStatus(PubPlatBean.Status.DOWNLOADED);
                    }
                } catch (Exception e) {
                    // Malformed JSON or any other exception while reading assistInfo falls back to
                    // DOWNLOADED for that bean instead of failing the whole list.
                    pubPlatBean.setPubPlatStatus(PubPlatBean.Status.DOWNLOADED);
                }

            } else {//默认情况
                pubPlatBean.setPubPlatStatus(PubPlatBean.Status.DOWNLOADED);
            }
        }
    }


    /**
     * 关注微应用
     *
     * @param id       关注的微应用ID
     * @param callback 返回值
     */
    public void followPubPlat(String id, ResultCallback<Boolean> callback) {
        Request request = new Request(mContext);
        request.setBusinessID("J_PUB_0003");
        // Parameters are the user's uid and then the app id, in that order. Unlike the list and
        // detail calls, this goes through the non-cached client.
        List<String> params = new ArrayList<>();
        params.add(SDKInit.getUser().getUid());
        params.add(id);
        request.setParams(params);
        HttpCallback<Boolean> httpCallback = new HttpCallback<Boolean>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(Boolean aBoolean) {
                callback.onSuccess(aBoolean);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        };
        MPHttpClient.getInstance().post(request, httpCallback);
    }

    /**
     * 取消关注微应用
     *
     * @param id       关注的微应用ID
     * @param callback 返回值
     */
    public void unfollowPubPlat(String id, ResultCallback<Boolean> callback) {
        Request request = new Request(mContext);
        // Same parameter layout as followPubPlat, sent under its own business ID and also without
        // caching.
        request.setBusinessID("J_PUB_0004");
        List<String> params = new ArrayList<>();
        params.add(SDKInit.getUser().getUid());
        params.add(id);
        request.setParams(params);
        HttpCallback<Boolean> httpCallback = new HttpCallback<Boolean>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(Boolean aBoolean) {
                callback.onSuccess(aBoolean);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        };
        MPHttpClient.getInstance().post(request, httpCallback);
    }


    /**
     * 获取微应用详情
     *
     * @param id       微应用ID
     * @param callback 返回值
     */
    public void getPubPlatInfo(String id, ResultCallback<PubPlatBean> callback) {
        // A null or empty id fails at once with an ApiException, and no request is made.
        if (TextUtils.isEmpty(id)) {
            ApiException exception = new ApiException("菜单配置有误，请联系管理员", MPError.UNKNOWN_ERROR.getCode());
            callback.onError(exception);
            return;
        }
        Request request = new Request(mContext);
        request.setBusinessID("J_PUB_0007");
        List<String> params = new ArrayList<>();
        params.add(SDKInit.getUser().getUid());
        params.add(id);
        request.setParams(params);
        HttpCallback<PubPlatBean> httpCallback = new HttpCallback<PubPlatBean>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(PubPlatBean pubPlatBean) {
                callback.onSuccess(pubPlatBean);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        };
        // Cached under the app id itself, so details of different apps do not share an entry.
        MPHttpClient.getCacheInstance().post(request, httpCallback, true, id);
    }


    /**
     *
     * 设置微应用消息提醒状态
     * @param pubPlatId 微应用ID
     * @param noticeStatus  提醒状态
     */
    public void getPubPlatNoticeStatus( String pubPlatId, String noticeStatus, ResultCallback<Boolean> callback) {
        // Sends the new notice status; parameters are uid, app id and noticeStatus, in that order.
        Request request = new Request(mContext);
        request.setBusinessID("J_PUB_0006");
        List<String> params = new ArrayList<>();
        params.add(SDKInit.getUser().getUid());
        params.add(pubPlatId);
        params.add(noticeStatus);
        request.setParams(params);
        HttpCallback<Boolean> httpCallback = new HttpCallback<Boolean>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(Boolean result) {
                // A false result is turned into an error rather than passed through, so
                // callback.onSuccess only ever receives true.
                if (result) {
                    String pubPlatRemind = pubPlatId + "remind";
                    //调用成功后将提醒状态缓存起来
                    SharedPreferencesHelper sharedPreferenceHelper = PublicTool.getSharedPreferences(mContext, SDKInit.getUser().getCompId(), SDKInit.getUser().getUid());
                    if ("1".equals(noticeStatus)) {
                        sharedPreferenceHelper.putBooleanValue(pubPlatRemind,  false);
                    } else {
                        sharedPreferenceHelper.putBooleanValue(pubPlatRemind,  true);
                    }
                    callback.onSuccess(result);
                } else {
                    ApiException apiException = new ApiException("获取微应用消息提醒状态失败", MPError.UNKNOWN_ERROR.getCode());
                    callback.onError(apiException);
                }

            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        };
        // The cache key is the same string as the preference key: app id plus "remind".
        MPHttpClient.getCacheInstance().post(request, httpCallback, true, pubPlatId + "remind");
    }


    /**
     * 打开微应用
     *
     * @param context  上下文
     * @param pubPlatBean 微应用bean
     * @param callback 返回值
     */
    public void openPubPlat(Context context, PubPlatBean pubPlatBean, ResultCallback<PubPlatBean> callback,String bid,String url,PubPlatBean.HOMEPAGE homepage) {
        // Dispatches on app type. Web apps open either a web page or the chat screen, and hybrid
        // apps go through startHybridPubPlat, the only path that uses bid and url.
        if (pubPlatBean.getPubType() == PubPlatBean.PubType.NATIVEAPP) {
            //原生微应用暂不处理
        } else if (pubPlatBean.getPubType() == PubPlatBean.PubType.WEBAPP) { //H5微应用
            // Either the bean's own homepage or the homepage argument being APPLET is enough, so
            // the argument can force the applet view.
            if (pubPlatBean.getHomePage() == PubPlatBean.HOMEPAGE.APPLET || homepage == PubPlatBean.HOMEPAGE.APPLET) { //首页显示小程序
                // 跳转web页面
                ARouter.getInstance().build("/uicore/webactivity").withString("url", pubPlatBean.getPath())
                        .withString("pubId", pubPlatBean.getPubID()).withString("title", pubPlatBean.getName()).withBoolean("app",true).navigation();
                callback.onSuccess(pubPlatBean);
            } else {// 进入会话页面
                // Any other homepage opens the IM chat screen, with the user as sender and the app
                // as receiver, passed as one serializable map.
                HashMap<String, Object> conversationParamsMap = new HashMap<>();
                conversationParamsMap.put("senderName", SDKInit.getUser().getName());
                conversationParamsMap.put("senderCode", SDKInit.getUser().getUid());
                conversationParamsMap.put("receiverName", pubPlatBean.getName());
                conversationParamsMap.put("receiverCode", pubPlatBean.getPubID());
                conversationParamsMap.put("chatMode", ChatMode.PUBPLAT);
                conversationParamsMap.put("num", "");
                conversationParamsMap.put("pubPlatBean", pubPlatBean);
                ARouter.getInstance().build("/im/chatActivity")
                        .withSerializable("conversationParamsMap", conversationParamsMap).navigation();
            }
        } else if (pubPlatBean.getPubType() == PubPlatBean.PubType.HYBRIDAPP) {//混合微应用
            startHybridPubPlat(context, pubPlatBean, callback,bid,url,homepage);
        }
    }

    /**
     *
     * @param context
     * @param pubPlatBean 微应用bean
     * @param callback  返回值
     */
    public void startHybridPubPlat(Context context, PubPlatBean pubPlatBean, ResultCallback<PubPlatBean> callback,String bid,String url, PubPlatBean.HOMEPAGE homepage){
        //压缩包路径
        String filePath = getHybridDownloadPath(context, pubPlatBean.getPubID());
        //解压文件地址
        String unzipPath = getHybridUnzipPath(context, pubPlatBean.getPubID());//解压的文件
        //最新修改时间
        String updateTime = "";
        // The server time is updateTime, falling back to modifyTime when updateTime is empty; this
        // is the same rule the list status uses.
        if (TextUtils.isEmpty(pubPlatBean.getUpdateTime())) {
            updateTime = pubPlatBean.getModifyTime();
        } else {
            updateTime = pubPlatBean.getUpdateTime();
        }
        //保存在本地的修改时间，用于判断跟服务端是否一致
        String localUpdateTime = PublicTool.getDefaultSharedPreferences(context).getStringValue(pubPlatBean.getPubID() + "modifyTime");
        // The three checks below run in order. Each failure reports PUBPLAT_NOT_EXIST and removes
        // both the zip and the unpacked folder, so the next download starts from nothing.
        if (TextUtils.isEmpty(localUpdateTime)) { //如果本地没有修改时间，表示本地没有该微应用文件,下载错误，需要删除文件
            callback.onError(ExceptionEngine.getApiException(PubPlatError.PUBPLAT_NOT_EXIST));
            deletePubPlatFile(filePath,unzipPath);
            return;
        }
        //目录路径
       String filePathExit = FileUtil.getHybridCodeDir(context, pubPlatBean.getPubID());
        if (TextUtils.isEmpty(filePathExit)) { //微应用文件地址为空，表示微应用不存在
            callback.onError(ExceptionEngine.getApiException(PubPlatError.PUBPLAT_NOT_EXIST));
            deletePubPlatFile(filePath,unzipPath);
            return;
        }
        File pubPlatFile = new File(filePathExit);
        if (!pubPlatFile.exists()) {//微应用文件不存在
            callback.onError(ExceptionEngine.getApiException(PubPlatError.PUBPLAT_NOT_EXIST));
            deletePubPlatFile(filePath,unzipPath);
            return;
        }

        //对比服务端返回的修改时间和本地存的是否一致，若一致，加载本地的微应用，若不是，需要重走下载流程
        if (!TextUtils.isEmpty(updateTime)) {
            if (updateTime.equals(localUpdateTime)) {// 版本一致
                if (( pubPlatBean.getHomePage() == PubPlatBean.HOMEPAGE.APPLET || homepage == PubPlatBean.HOMEPAGE.APPLET)) { //首页显示小程序
                    // Success is reported before the activity starts. FLAG_ACTIVITY_NEW_TASK is
                    // added because context need not be an Activity, and Android requires that
                    // flag to start an activity from a non-Activity context.
                    callback.onSuccess(pubPlatBean);
                    Intent intent = new Intent(mContext, HybridActivity.class);
                    intent.putExtra("pubId", pubPlatBean.getPubID());
                    intent.putExtra("title", pubPlatBean.getName());
                    // index carries the HYBRIDAPP ordinal, so reordering PubType changes the value
                    // HybridActivity receives.
                    intent.putExtra("index", PubPlatBean.PubType.HYBRIDAPP.ordinal());
                    intent.putExtra("bid", bid);
                    intent.putExtra("url",url);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {// 进入会话页面
                    HashMap<String, Object> conversationParamsMap = new HashMap<>();
                    conversationParamsMap.put("senderName", SDKInit.getUser().getName());
                    conversationParamsMap.put("senderCode", SDKInit.getUser().getUid());
                    conversationParamsMap.put("receiverName", pubPlatBean.getName());
                    conversationParamsMap.put("receiverCode", pubPlatBean.getPubID());
                    conversationParamsMap.put("chatMode", ChatMode.PUBPLAT);
                    conversationParamsMap.put("num", "");
                    conversationParamsMap.put("pubPlatBean", pubPlatBean);
                    ARouter.getInstance().build("/im/chatActivity")
                            .withSerializable("conversationParamsMap", conversationParamsMap).navigation();
                }

            } else {//需要更新微应用
                ApiException exception = ExceptionEngine.getApiException(PubPlatError.PUBPLAT_IS_OLD_VERSION);
                callback.onError(exception);
            }
        } else {//  未获取到最新修改时间
            ApiException exception = ExceptionEngine.getApiException(PubPlatError.PUBPLAT_NOT_EXIST);
            callback.onError(exception);
        }
    }


    /**
     * 下载微应用
     *
     * @param context  上下文
     * @param pubPlatBean 微应用bean
     * @param httpCallback     下载的回调
     */
    public void downloadPubPlat(Context context, PubPlatBean pubPlatBean, com.garnedor.mp.sdk.core.callback.HttpCallback httpCallback) {
        // Only the HYBRIDAPP branch starts a download; the raw HttpCallback is handed on as a
        // DownProgress callback.
        if (pubPlatBean.getPubType() == PubPlatBean.PubType.NATIVEAPP) {
            //原生微应用
        } else if (pubPlatBean.getPubType() == PubPlatBean.PubType.WEBAPP) {
            //H5微应用
        } else if (pubPlatBean.getPubType() == PubPlatBean.PubType.HYBRIDAPP) {//混合微应用
            downloadHybridPubPlat(context, pubPlatBean, httpCallback);
        }
    }

    /**
     * 下载混合微应用
     *
     * @param context
     * @param pubPlatBean
     * @param httpCallback
     */
    private void downloadHybridPubPlat(Context context, PubPlatBean pubPlatBean, com.garnedor.mp.sdk.core.callback.HttpCallback<DownProgress> httpCallback) {
        // The server time is captured before the download starts. It is the value stored on
        // success, and so what later status checks compare against.
        String fileID = pubPlatBean.getFileID();
        String pubPlatID = pubPlatBean.getPubID();
        String updateTime = TextUtils.isEmpty(pubPlatBean.getUpdateTime()) ? pubPlatBean.getModifyTime() : pubPlatBean.getUpdateTime();
        //下载保存路径
        String filePath = getHybridDownloadPath(context, pubPlatID);
        //解压文件地址
        String unzipPath = getHybridUnzipPath(context, pubPlatID);
        // The file is saved as pubID plus ".zip" in the directory named by
        // FileUtil.getHybridAppDirName. decompress later reads getHybridDownloadPath, so both must
        // point to the same file; for example, "p1" gives ".../p1.zip", which is unzipped into
        // ".../p1".
        String downFileName = getHybridDownloadFileName(pubPlatID);
        String HybridAppPath = FileUtil.getHybridAppDirName();

        // onSuccess is treated as a progress callback. A null progress, or downloadSize equal to
        // totalSize, marks the finished file, and only then is it unzipped.
        MPHttpClient.getInstance().downloadFile(downFileName,fileID, HybridAppPath,new com.garnedor.mp.sdk.core.callback.HttpCallback<DownProgress>() {
            @Override
            public void onStart() {
                httpCallback.onStart();
            }

            @Override
            public void onSuccess(DownProgress downProgress) {
                try {
                    //外部存储状态
                    String extraPath = Environment.getExternalStorageState();
                    // If external storage is not mounted, nothing is unzipped and an error is
                    // reported once the download completes.
                    if (extraPath.equals(Environment.MEDIA_MOUNTED)) {
                        // new Handler() binds to the calling thread's Looper, so this callback
                        // must arrive on a thread that has one. Otherwise the constructor throws,
                        // and the outer catch deletes the files and reports an error.
                        Handler handler = new Handler();
                        handler.post(() -> {
                            try {
                                // Unfinished progress is passed on to onSuccess unchanged. The
                                // final call is passed on only after the package unzips and its
                                // code directory is found.
                                if (downProgress == null || downProgress.getDownloadSize() == downProgress.getTotalSize()) {
                                    // The stored time is written right after a successful unzip;
                                    // handlePubPlatStatus and startHybridPubPlat read this entry
                                    // as the mark of an installed package.
                                    if (ZipUtil.decompress(filePath, unzipPath)) {
                                        //解压成功后将修改时间缓存起来
                                        PublicTool.getDefaultSharedPreferences(context).putStringValue(pubPlatID + "modifyTime", updateTime);
                                        String filePathExit = FileUtil.getHybridCodeDir(context, pubPlatID);
                                        if (TextUtils.isEmpty(filePathExit)) { //  微应用文件没找到
                                            httpCallback.onError(ExceptionEngine.getApiException(PubPlatError.PUBPLAT_NOT_EXIST));
                                            return;
                                        }
                                        File pubPlatFile = new File(filePathExit);
                                        if (!pubPlatFile.exists()) {//  微应用文件没找到
                                            httpCallback.onError(ExceptionEngine.getApiException(PubPlatError.PUBPLAT_NOT_EXIST));
                                            return;
                                        }
                                        httpCallback.onSuccess(downProgress);
                                    } else {
                                        // A failed unzip removes the zip and the partial folder
                                        // before reporting PUBPLAT_UNZIP_FAILED, and the catch
                                        // below does the same for any exception in this task.
                                        LogUtil.e("微应用解压失败：");
                                        //微应用解压失败
                                        deletePubPlatFile(filePath,unzipPath);
                                        httpCallback.onError(ExceptionEngine.getApiException(PubPlatError.PUBPLAT_UNZIP_FAILED));
                                    }
                                } else {
                                    httpCallback.onSuccess(downProgress);
                                }
                            } catch (Exception e) {
                                deletePubPlatFile(filePath,unzipPath);
                                httpCallback.onError(ExceptionEngine.getApiException(PubPlatError.PUBPLAT_UNZIP_FAILED));
                                e.printStackTrace();
                            }
                        });
                    } else if (downProgress == null || downProgress.getDownloadSize() == downProgress.getTotalSize()) {
                        deletePubPlatFile(filePath,unzipPath);
                        httpCallback.onError(ExceptionEngine.getApiException(MPError.UNKNOWN_ERROR));
                    }
                } catch (Exception e) {
                    // The files are removed first. The error is NET_NO_CONNECT_ERROR when the
                    // network is unavailable and UNKNOWN_ERROR otherwise.
                    deletePubPlatFile(filePath,unzipPath);
                    if (!NetworkUtil.isNetworkAvailable(context)) {
                        httpCallback.onError(ExceptionEngine.getApiException(MPError.NET_NO_CONNECT_ERROR));
                    } else {
                        httpCallback.onError(ExceptionEngine.getApiException(MPError.UNKNOWN_ERROR));
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                deletePubPlatFile(filePath,unzipPath);
                // A null exception still removes the files but sends no callback.
                if (e != null) {
                    if (!NetworkUtil.isNetworkAvailable(context)) {
                        httpCallback.onError(ExceptionEngine.getApiException(MPError.NET_NO_CONNECT_ERROR));
                    } else {
                        httpCallback.onError(ExceptionEngine.getApiException(MPError.UNKNOWN_ERROR));
                    }
                }
            }
        });

    }

    /**
     * 获取混合微应用解压文件夹路径
     *
     * @param context
     * @param pubPlatID 微应用ID
     * @return
     */
    public String getHybridUnzipPath(Context context, String pubPlatID) {
        // The unzip folder is the hybrid app root plus the pubID; for example, "p1" gives
        // "root/p1", beside the "root/p1.zip" download.
        String path = FileUtil.getHybridAppPath(context) + File.separator + pubPlatID;
        return path;
    }

    /**
     * 获取混合微应用压缩文件路径，即下载路径
     *
     * @param context
     * @param pubPlatID
     * @return
     */
    public String getHybridDownloadPath(Context context, String pubPlatID) {
        // Uses the same root as the unzip folder, with getHybridDownloadFileName as the file name.
        String path = FileUtil.getHybridAppPath(context) + File.separator + getHybridDownloadFileName(pubPlatID);
        return path;
    }

    /**
     * 获取下载的文件名
     * @param pubPlatID
     * @return
     */
    public String getHybridDownloadFileName(String pubPlatID) {
        String path = pubPlatID + ".zip";
        return path;
    }

    /**
     * 获取混合微应用首页地址
     * @param context
     * @param pubPlatID 微应用ID
     * @return
     */
    public String getHybridMainPagePath(Context context, String pubPlatID) {
        // Returns the same code directory that handlePubPlatStatus, startHybridPubPlat and the
        // download check test for existence.
        String path = FileUtil.getHybridCodeDir(context, pubPlatID);
        return path;
    }

    /*删除下载的混合微应用（异常的）*/
    final void deletePubPlatFile(String filePath, String unzipPath) {
        // Null or empty paths are skipped. The zip is removed as a single file and the unpacked
        // folder recursively, and the results of delete are not checked.
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        }
        if (!TextUtils.isEmpty(unzipPath)) {
            File file = new File(unzipPath);
            if (file.exists()) {
                deleteRecursively(file);
            }
        }
    }

    private static void deleteRecursively(File file) {
        // listFiles returns null for a plain file or an unreadable folder, which ends the
        // recursion. Children go first because File.delete cannot remove a non-empty directory.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /**
     * Builds the paths with the static context from init. The request is cancelled by the same
     * fileID the download was started with, before deletion, so the transfer is stopped before its
     * files are removed.
     */
    public void cancelDownloadTask(PubPlatBean bean){
        //先取消下载请求，再删除文件
        MPHttpClient.getInstance().cancelHttpRequest(bean.getFileID());
        deletePubPlatFile(getHybridDownloadPath(mContext, bean.getPubID()),getHybridUnzipPath(mContext, bean.getPubID()));
    }

}
