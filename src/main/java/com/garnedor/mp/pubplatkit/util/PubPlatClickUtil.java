/*
 * Handles a tap on a micro-app entry. It first stores the entry in a per-user list of recently
 * used apps and posts a list-refresh event, then routes by home-page type and app type. The
 * targets are a chat screen, a hybrid app opened from local files or downloaded first, a web app,
 * or a native screen or app described by the assistInfo JSON. download asks for storage
 * permission, shows the shared mDialog and feeds progress into update. When sizes match, update
 * calls onAppItemClick again, so a finished download re-runs the whole click path.
 */
package com.garnedor.mp.pubplatkit.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.reflect.TypeToken;
import com.garnedor.mp.pubplatkit.view.LoadingHybridAppDialog;
import com.garnedor.mp.sdk.core.bean.ChatMode;
import com.garnedor.mp.sdk.core.bean.ModeFrameBean;
import com.garnedor.mp.sdk.core.bean.pubplat.PubPlatBean;
import com.garnedor.mp.sdk.core.callback.HttpCallback;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.net.http.mode.DownProgress;
import com.garnedor.mp.sdk.core.net.model.MobileUser;
import com.garnedor.mp.sdk.core.utils.GsonUtil;
import com.garnedor.mp.sdk.core.utils.IntentUtil;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.core.utils.SharedPreferencesHelper;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.sdk.core.utils.event.EventBusUtil;
import com.garnedor.mp.sdk.core.utils.log.LogUtil;
import com.garnedor.mp.sdk.pubplat.client.PubPlatClient;
import com.garnedor.mp.uicore.base.MPBaseActivity;
import com.garnedor.mp.uicore.callback.AfterPermissiom;
import com.garnedor.mp.uicore.util.AppDialogUtil;
import com.garnedor.mp.uicore.util.event.MessageEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * 描述:万能点击事件
 */

public class PubPlatClickUtil {
    /**
     * There is one shared dialog for the whole class. It is created when a download starts and
     * closed by the open callbacks, download errors, permission denial and completion. A second
     * download closes the earlier dialog before replacing the reference.
     */
    private static LoadingHybridAppDialog mDialog;

    /**
     * 微应用点击处理
     *
     * @param mActivity
     * @param pubPlatBean
     */
    public static void onAppItemClick(MPBaseActivity mActivity, PubPlatBean pubPlatBean,
                                      String title, String pubId,
                                      PubPlatBean.HOMEPAGE HOMEPAGEType) {

        // The user's company id and uid pick the preference file that holds the usage history
        // below.
        MobileUser mobileUser = SDKInit.getUser();
        long curTime = Calendar.getInstance().getTimeInMillis();

        // The time is set on the bean before the history is saved, so the stored entry carries
        // this click's time.
        pubPlatBean.setLastUseTime(curTime);
        //处理使用过的缓存逻辑
        handlePubplatHistory(mActivity, pubPlatBean, mobileUser, curTime);

        //通知刷新数据
        EventBusUtil.sendEvent(MessageEvent.getInstance(MessageEvent.UPDATE_PUBPLAT_LIST, ""));


        // Only PUBPLATMSG and APPLET are handled. Any other home-page type falls through to the
        // configuration-error toast at the end.
        if (PubPlatBean.HOMEPAGE.PUBPLATMSG == HOMEPAGEType) {
            //跳转消息
            ModeFrameBean modeFrameBean = new ModeFrameBean();
            // The sender is the signed-in user and the receiver is the micro-app, so the chat
            // opens as a conversation with this app.
            modeFrameBean.setSenderName(SDKInit.getUser().getName());
            modeFrameBean.setSenderCode(SDKInit.getUser().getUid());
            modeFrameBean.setReceiverName(pubPlatBean.getName());
            modeFrameBean.setReceiverCode(pubPlatBean.getPubID());
            modeFrameBean.setMode(ChatMode.PUBPLAT);

            // The chat route takes both the frame bean and the app bean under these exact keys.
            ARouter.getInstance().build("/im/chatActivity")
                    .withSerializable("modeFrameBean", modeFrameBean)
                    .withSerializable("pubPlateBean", pubPlatBean)
                    .navigation();

        } else if (PubPlatBean.HOMEPAGE.APPLET == HOMEPAGEType) {
            //打开应用
            if (pubPlatBean.getPubType() == PubPlatBean.PubType.HYBRIDAPP) {
                // The stored version is kept in the default preferences under pubID plus
                // "modifyTime", not in the per-user file. An empty value means there is no local
                // copy yet, so the app is downloaded.
                String lastModifyTime = PublicTool.getDefaultSharedPreferences(mActivity).getStringValue(pubPlatBean.getPubID() + "modifyTime");
                if (TextUtils.isEmpty(lastModifyTime)) {
                    try {
                        // The catch only covers exceptions thrown while the permission request
                        // starts. Failures inside the download callbacks are handled in download.
                        download(mActivity, pubPlatBean);
                    } catch (Exception e) {
                        ToastUtil.showShortToast(mActivity, "下载出错");
                    }
                } else {
                    // An empty main page path means the local package is not usable yet, so it is
                    // downloaded again.
                    String mainPagePath = PubPlatClient.getInstance().getHybridMainPagePath(mActivity, pubPlatBean.getPubID());
                    if (TextUtils.isEmpty(mainPagePath)) {
                        //说明没下载完成
                        try {
                            download(mActivity, pubPlatBean);
                        } catch (Exception e) {
                            ToastUtil.showShortToast(mActivity, "下载出错");
                        }
                    } else {
                        File file = new File(mainPagePath);
                        // The path is known but the file is gone from storage, so the package is
                        // fetched again.
                        if (!file.exists()) {
                            //说明文件被删除了,此时需要重新下载
                            try {
                                download(mActivity, pubPlatBean);
                            } catch (Exception e) {
                                ToastUtil.showShortToast(mActivity, "下载出错");
                            }

                        } else {
                            String appModifyTime;
                            // A non-empty updateTime takes priority over modifyTime. The chosen
                            // value must equal the stored one for the app to open from local
                            // files. An empty value counts as the stored one, so it starts no new
                            // download.
                            if (TextUtils.isEmpty(pubPlatBean.getUpdateTime())) {
                                appModifyTime = pubPlatBean.getModifyTime();
                            } else {
                                appModifyTime = pubPlatBean.getUpdateTime();
                            }
                            if (TextUtils.isEmpty(appModifyTime)) {
                                appModifyTime = lastModifyTime;
                            }

                            if (!TextUtils.isEmpty(appModifyTime)) {
                                // Worked example: the stored value is "t1" and updateTime is "t2",
                                // so the values differ and the app is downloaded again. If
                                // updateTime is empty and modifyTime is "t1", the values match and
                                // the app opens locally.
                                if (appModifyTime.equals(lastModifyTime)) {  //都为空，不会走此if。
                                    // The title, pubId and home-page type from the caller pass
                                    // through unchanged. Both callbacks close the shared dialog,
                                    // which is open when this path is reached again from update
                                    // after a download.
                                    PubPlatClient.getInstance().openPubPlat(mActivity, pubPlatBean, new ResultCallback<PubPlatBean>() {
                                                @Override
                                                public void onStart() {

                                                }

                                                @Override
                                                public void onSuccess(PubPlatBean result) {
                                                    // A second refresh event is sent once the app has
                                                    // actually opened.
                                                    EventBusUtil.sendEvent(MessageEvent.getInstance(MessageEvent.UPDATE_PUBPLAT_LIST, ""));
                                                    dismissLoadingDialog();
                                                }

                                                @Override
                                                public void onError(Exception err) {
                                                    // When err is null, the app name is logged instead.
                                                    // Appending "" turns a null message into text before
                                                    // logging.
                                                    LogUtil.e(err == null ? pubPlatBean.getName() + "--混合微应用打开失败" : err.getMessage() + "");
                                                    ToastUtil.showShortToast(mActivity, "执行失败，请检查配置");
                                                    dismissLoadingDialog();
                                                }
                                            },
                                            title, pubId, HOMEPAGEType);
                                } else {
                                    download(mActivity, pubPlatBean);
                                }
                            } else {
                                download(mActivity, pubPlatBean);
                            }
                        }
                    }
                }
            } else if (pubPlatBean.getPubType() == PubPlatBean.PubType.WEBAPP) {
                // Web apps are opened with a null title and pubId, unlike hybrid apps, and no
                // local files or download are involved.
                PubPlatClient.getInstance().openPubPlat(mActivity, pubPlatBean, new ResultCallback<PubPlatBean>() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(PubPlatBean result) {
                                dismissLoadingDialog();
                            }

                            @Override
                            public void onError(Exception err) {
                                LogUtil.e(err == null ? pubPlatBean.getName() + "--Web微应用打开失败" : err.getMessage() + "");
                                ToastUtil.showShortToast(mActivity, "执行失败，请检查配置");
                                dismissLoadingDialog();
                            }
                        }, null, null,
                        HOMEPAGEType);
            } else if (pubPlatBean.getPubType() == PubPlatBean.PubType.NATIVEAPP) {
                // These two fixed pub IDs skip the assistInfo lookup and go straight to their own
                // plugin routes.
                if ("6E5AC21C-3BC7-4B62-B0F4-7A3FF1D859C6".equals(pubPlatBean.getPubID())) {
                    ARouter.getInstance().build("/plugin/librarymainactivity")
                            .withString("title", pubPlatBean.getName())
                            .withString("pubId", pubPlatBean.getPubID())
                            .withSerializable("pubPlateBean", pubPlatBean)
                            .navigation();

                } else if ("4432A7CD-9416-4FF1-BBC9-0585F25BD0C4".equals(pubPlatBean.getPubID())) {
                    ARouter.getInstance().build("/plugin/registedproducts").navigation();
                } else {
                    try {
                        // Every other native app needs assistInfo as a JSON object with an
                        // "android" object inside it. Without it, the user gets the configuration
                        // toast.
                        if (TextUtils.isEmpty(pubPlatBean.getAssistInfo())) {
                            ToastUtil.showShortToast(mActivity, "执行失败，请检查配置");
                        } else {
                            // Gson parses into plain maps. Any later cast of a field that is not a
                            // string throws, and the catch below turns that into the same toast.
                            Map<String, Object> assistInfo = GsonUtil.getInstance().fromJson(pubPlatBean.getAssistInfo(), Map.class);
                            // 判断assistInfo中是否有android对应的数据
                            if (assistInfo != null) {
                                Object androidOpenType = assistInfo.get("android");
                                Map<String, Object> androidValue = null;
                                // An "android" value that is not a JSON object is treated as
                                // missing.
                                if (androidOpenType instanceof Map) {
                                    androidValue = (Map) androidOpenType;
                                }
                                if (androidValue == null) {
                                    ToastUtil.showShortToast(mActivity, "执行失败，请检查配置");
                                } else {
                                    String androidType = (String) androidValue.get("type");
                                    // For type "1", page2 must be a fully qualified activity class
                                    // name. If the class cannot be loaded, the catch below shows
                                    // the toast.
                                    if ("1".equals(androidType)) {  // 1-本地组件
                                        String pageClassName = (String) androidValue.get("page2");
                                        String androidPubID = (String) androidValue.get("pubplatid");
                                        String androidBID = (String) androidValue.get("bid");
                                        // The bid is passed through PublicTool.replaceBid before
                                        // it is put into the intent.
                                        androidBID = PublicTool.replaceBid(mActivity, androidBID);
                                        Class<?> aClass = Class.forName(pageClassName);
                                        Intent androidIntent = new Intent(mActivity, aClass);
                                        androidIntent.putExtra("title", pubPlatBean.getName());
                                        androidIntent.putExtra("pubId", androidPubID);
                                        androidIntent.putExtra("bid", androidBID);
                                        mActivity.startActivity(androidIntent);
                                    } else if ("2".equals(androidType)) {// 2-Android本地App
                                        // For type "2", downloadurl and page2 default to empty
                                        // strings when they are absent or not strings. appId is
                                        // cast without a check.
                                        String appId = (String) androidValue.get("appid");
                                        Object androidDownloadurl = androidValue.get("downloadurl");
                                        String downloadurl = "";
                                        if (androidDownloadurl != null && androidDownloadurl instanceof String) {
                                            downloadurl = (String) androidDownloadurl;
                                        }
                                        Object androidPage2 = androidValue.get("page2");
                                        String page2 = "";
                                        if (androidPage2 != null && androidPage2 instanceof String) {
                                            page2 = (String) androidPage2;
                                        }
                                        IntentUtil.launchapp(mActivity, appId, downloadurl, page2);
                                    } else if ("3".equals(androidType)) { //3-Android云上App
                                    }
                                }
                            } else {
                                ToastUtil.showShortToast(mActivity, "执行失败，请检查配置");
                            }
                        }
                    } catch (Exception e) {
                        // This catch covers bad JSON, failed casts and class loading errors, and
                        // answers them all with the same toast.
                        e.printStackTrace();
                        ToastUtil.showShortToast(mActivity, "执行失败，请检查配置");
                    }
                }
            } else {
                // Any other app type opens the same chat screen as the PUBPLATMSG branch.
                ModeFrameBean modeFrameBean = new ModeFrameBean();
                modeFrameBean.setSenderName(SDKInit.getUser().getName());
                modeFrameBean.setSenderCode(SDKInit.getUser().getUid());
                modeFrameBean.setReceiverName(pubPlatBean.getName());
                modeFrameBean.setReceiverCode(pubPlatBean.getPubID());
                modeFrameBean.setMode(ChatMode.PUBPLAT);

                ARouter.getInstance().build("/im/chatActivity")
                        .withSerializable("modeFrameBean", modeFrameBean)
                        .withSerializable("pubPlateBean", pubPlatBean)
                        .navigation();
            }
        } else {
            ToastUtil.showShortToast(mActivity, "配置错误请联系管理员");
        }
    }

    /**
     * mDialog is null until the first download starts. This closes whichever dialog was created
     * last.
     */
    private static void dismissLoadingDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * 处理缓存的应用
     *
     * @param mContext
     * @param pubPlatBean
     * @param mobileUser
     */
    private static void handlePubplatHistory(Context mContext, PubPlatBean pubPlatBean, MobileUser mobileUser, long curTime) {
        // The history file is keyed by company and user, so each account keeps its own list.
        SharedPreferencesHelper sharedPreferences = PublicTool.getSharedPreferences(mContext,
                mobileUser.getCompId(), mobileUser.getUid());
        // usedApps holds the list of PubPlatBean as a JSON array. An empty value starts a new
        // list.
        String usedApps = sharedPreferences.getStringValue("usedApps");
        List<PubPlatBean> usedList;
        boolean isExit = false;
        if (!TextUtils.isEmpty(usedApps)) {
            usedList = GsonUtil.getInstance().fromJson(usedApps, new TypeToken<List<PubPlatBean>>() {
            }.getType());
            // Entries match by pubID. A match is removed and the fresh bean is appended, so the
            // app moves to the end. For example, [A,B,C] with B clicked becomes [A,C,B]. The break
            // is needed because the list changes inside the for-each loop.
            for (PubPlatBean pub : usedList) {
                if (pub.getPubID().equals(pubPlatBean.getPubID())) {
                    isExit = true;
                    pubPlatBean.setLastUseTime(curTime);
                    usedList.remove(pub);
                    usedList.add(pubPlatBean);
                    break;
                }
            }
            if (!isExit) {
                // A new app is appended at the end. Nothing trims the list, so it grows by one
                // entry for each distinct app.
                usedList.add(pubPlatBean);
            }
        } else {
            usedList = new ArrayList<>();
            usedList.add(pubPlatBean);
        }

        // The whole list is serialized again and replaces the stored value.
        sharedPreferences.putStringValue("usedApps", GsonUtil.getInstance().toJson(usedList));
    }


    /**
     * 下载混合型微应用，包括新增时或者是目录中点击时需要判断是否更新了
     *
     * @param context     activity
     * @param pubPlatBean 公众号实体类
     */
    public static void download(MPBaseActivity context, PubPlatBean pubPlatBean) {
        // The download only starts once both storage permissions are granted. If they are denied,
        // the dialog closes and a toast asks the user to enable storage.
        context.requestRuntimePermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new AfterPermissiom() {
            @Override
            public void afterPermission() {
                // Each onSuccess call hands its sizes to update, which acts only when the
                // downloaded size equals the total.
                PubPlatClient.getInstance().downloadPubPlat(context, pubPlatBean,
                        new HttpCallback<DownProgress>() {
                            @Override
                            public void onStart() {
                                dismissLoadingDialog();
                                mDialog = new LoadingHybridAppDialog(context, pubPlatBean);
                                mDialog.show();
                                LogUtil.e("开始下载");
                            }

                            @Override
                            public void onSuccess(DownProgress data) {
                                if (data != null) {
                                    update(context, data.getDownloadSize(), data.getTotalSize(), pubPlatBean);
                                } else {
                                    // With no progress data, the declared file size is parsed. If
                                    // it is missing or not a number, it stays 1024. Both arguments
                                    // are then equal, so update always treats the download as
                                    // complete. For example, a filesize of "abc" gives 1024 and
                                    // 1024.
                                    String fileSize = pubPlatBean.getFilesize();
                                    long totalSize = 1024;
                                    try {
                                        totalSize = Long.valueOf(fileSize);
                                    } catch (Exception e) {

                                    }
                                    update(context, totalSize, totalSize, pubPlatBean);
                                }
                            }

                            @Override
                            public void onError(Exception err) {
                                dismissLoadingDialog();
                                ToastUtil.showShortToast(context, "下载失败：" + err.getMessage());
                                // This also closes the progress dialog kept by AppDialogUtil,
                                // which is separate from mDialog.
                                AppDialogUtil.getInstance(context).cancelProgressDialogImmediately();
                            }
                        });
            }

            @Override
            public void denied(List<String> deniedPermissions) {
                dismissLoadingDialog();
                ToastUtil.showShortToast(context, "请开启存储权限后再试");
            }
        });


    }


    /**
     * For example, 500 of 1000 does nothing, while 1000 of 1000 reopens the app.
     */
    public static void update(final MPBaseActivity context, long downloadSize, long totalSize, PubPlatBean pubPlatBean) {
        if (downloadSize == totalSize) {
            LogUtil.e("微应用下载完成");
            // The click path runs again with a null title and pubId and the bean's own home page,
            // so the history and refresh event are repeated. Whether the app opens or downloads
            // again depends on the stored modifyTime and the main page path at that moment.
            onAppItemClick(context, pubPlatBean, null, null, pubPlatBean.getHomePage());
            //已经下载成功，再次打开微应用
            dismissLoadingDialog();
        }
    }
}
