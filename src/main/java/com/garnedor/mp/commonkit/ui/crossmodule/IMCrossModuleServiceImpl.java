/*
 * Implements the IIMService contract, registered under an ARouter path, by delegating to
 * CommonClient and IMClient. The context stored by init is read by both login paths and by the IM
 * connect step, so init must run before them. Each login reads saved credentials, calls the
 * server, stamps the login time per user, then opens the IM connection, whose success starts push
 * setup. Failures become OnLineStatus events sent to the observers held by IMClient, either to the
 * last one or to all of them depending on the error. logout tears down chat state, sessions,
 * notifications and activities.
 */
package com.garnedor.mp.commonkit.ui.crossmodule;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.garnedor.mp.sdk.commonlib.client.CommonClient;
import com.garnedor.mp.sdk.core.bean.RosterBean;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.net.error.MPError;
import com.garnedor.mp.sdk.core.net.http.exception.ApiException;
import com.garnedor.mp.sdk.core.net.model.MobileUser;
import com.garnedor.mp.sdk.core.observer.OnLineStatus;
import com.garnedor.mp.sdk.core.observer.OnLineStatusObserver;
import com.garnedor.mp.sdk.core.utils.DateUtil;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.core.utils.SharedPreferencesHelper;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.sdk.im.client.IMClient;
import com.garnedor.mp.uicore.base.MPBaseActivityManager;
import com.garnedor.mp.uicore.comm.UICoreConst;
import com.garnedor.mp.uicore.crossmodule.IIMService;
import com.garnedor.mp.uicore.customview.watermark.WaterMarkTextUtil;
import com.garnedor.mp.uicore.push.XingeInitTask;
import com.garnedor.mp.uicore.settings.SettingInfoBean;
import com.garnedor.mp.uicore.settings.SettingInfoUtil;
import com.garnedor.mp.uicore.util.OFLineUtil;

import java.util.HashMap;
import java.util.List;

@Route(path = "/im_service/recconect_im_service")
public class IMCrossModuleServiceImpl implements IIMService {
    /**
     * Held for the life of this service and used for preference access and toasts.
     */
    private Context mContext;

    @Override
    public void init(Context context) {
        mContext = context;
    }

    @Override
    public void connect(final ResultCallback resultCallback) {
        // Reads the stored password, usercode and compId from the default shared preferences; no
        // user input is taken here.
        String password = PublicTool.getDefaultSharedPreferences(mContext).getStringValue("password");
        String usercode = PublicTool.getDefaultSharedPreferences(mContext).getStringValue("usercode");
        String compId =PublicTool.getDefaultSharedPreferences(mContext).getStringValue("compId");
        // oauthApilogin is the login call for this path; connectNoApi runs the same flow through
        // CommonClient.login with different error handling.
        CommonClient.getInstance().oauthApilogin(usercode, password, compId, new ResultCallback<MobileUser>() {

            @Override
            public void onStart() {
                if (resultCallback != null) {
                    resultCallback.onStart();
                }
            }

            @Override
            public void onSuccess(MobileUser mobileUser) {
                //生成和保存handerSp
                SharedPreferencesHelper handerSP = PublicTool.getSharedPreferences(mContext, "", UICoreConst.HANDERSPNAME);
                String currentTime = DateUtil.getCurrentTime();
                handerSP.putStringValue(mobileUser.getUid(), currentTime);
                // The caller's onSuccess reports the login result; the IM connection outcome goes
                // only to loginSuccessAndConnectIMServer's own callback, never to resultCallback.
                loginSuccessAndConnectIMServer(mobileUser);
                if (resultCallback != null) {
                    resultCallback.onSuccess(mobileUser);
                }
            }

            @Override
            public void onError(Exception e) {
                // The caller is told of the error first, then the same error is also mapped to an
                // online-status event below.
                if (resultCallback != null) {
                    resultCallback.onError(e);
                }
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    // Wrong username or password goes only to the last observer in the list; a
                    // null or empty list means no event is sent at all.
                    if (apiException.getCode() == MPError.TOKEN_WRONG_USERNAME_OR_PWD.getCode()) {
                        List<OnLineStatusObserver> onLineStatusObserverList = IMClient.getInstance().getOnLineStatusObserverList();
                        if (onLineStatusObserverList != null && onLineStatusObserverList.size() > 0) {
                            OnLineStatusObserver observerloginwrong = onLineStatusObserverList.get(onLineStatusObserverList.size() - 1);
                            observerloginwrong.onEvent(OnLineStatus.IM_LOGIN_WRONG_USERNAME_OR_PASSWORD);
                        }
                    } else if (apiException.getCode() == OnLineStatus.IM_CONN_FAILED.getCode()) {
                        List<OnLineStatusObserver> onLineStatusObserverList = IMClient.getInstance().getOnLineStatusObserverList();
                        if (onLineStatusObserverList != null) {
                            for (OnLineStatusObserver observer : onLineStatusObserverList) {
                                observer.onEvent(OnLineStatus.IM_CONN_FAILED);
                            }
                        }
                    } else if (apiException.getCode() == MPError.NETWORK_ERROR.getCode()) {
                        List<OnLineStatusObserver> onLineStatusObserverList = IMClient.getInstance().getOnLineStatusObserverList();
                        if (onLineStatusObserverList != null && onLineStatusObserverList.size() > 0) {
                            OnLineStatusObserver observerloginwrong = onLineStatusObserverList.get(onLineStatusObserverList.size() - 1);
                            observerloginwrong.onEvent(OnLineStatus.IM_NET_ERROR);
                        }
                    } else {
                        // Any other API code gets no status event; the user sees the exception
                        // message as a short toast instead.
                        ToastUtil.showShortToast(mContext, e.getMessage());
                    }
                } else {
                    // Errors that are not ApiException are treated as a connection failure for all
                    // observers.
                    List<OnLineStatusObserver> onLineStatusObserverList = IMClient.getInstance().getOnLineStatusObserverList();
                    if (onLineStatusObserverList != null) {
                        for (OnLineStatusObserver observer : onLineStatusObserverList) {
                            observer.onEvent(OnLineStatus.IM_CONN_FAILED);
                        }
                    }
                }

            }
        });
    }

    /**
     * Same stored credentials and success path as connect, but uses CommonClient.login, ignores
     * onStart and never passes errors to resultCallback, so the caller only hears about success.
     */
    @Override
    public void connectNoApi(final ResultCallback resultCallback) {
        String password = PublicTool.getDefaultSharedPreferences(mContext).getStringValue("password");
        String usercode = PublicTool.getDefaultSharedPreferences(mContext).getStringValue("usercode");
        String compId =PublicTool.getDefaultSharedPreferences(mContext).getStringValue("compId");
        CommonClient.getInstance().login(usercode, password, compId, new ResultCallback<MobileUser>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(MobileUser mobileUser) {
                //生成和保存handerSp
                SharedPreferencesHelper handerSP = PublicTool.getSharedPreferences(mContext, "", UICoreConst.HANDERSPNAME);
                String currentTime = DateUtil.getCurrentTime();
                handerSP.putStringValue(mobileUser.getUid(), currentTime);
                loginSuccessAndConnectIMServer(mobileUser);
                if (resultCallback != null) {
                    resultCallback.onSuccess(mobileUser);
                }
            }

            @Override
            public void onError(Exception e) {
                // Only wrong credentials get their own event, for the last observer; every other
                // error, API or not, becomes IM_CONN_FAILED for all observers.
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    if (apiException.getCode() == MPError.TOKEN_WRONG_USERNAME_OR_PWD.getCode()) {
                        List<OnLineStatusObserver> onLineStatusObserverList = IMClient.getInstance().getOnLineStatusObserverList();
                        if (onLineStatusObserverList != null && onLineStatusObserverList.size() > 0) {
                            OnLineStatusObserver observerloginwrong = onLineStatusObserverList.get(onLineStatusObserverList.size() - 1);
                            observerloginwrong.onEvent(OnLineStatus.IM_LOGIN_WRONG_USERNAME_OR_PASSWORD);
                        }
                    } else {
                        List<OnLineStatusObserver> onLineStatusObserverList = IMClient.getInstance().getOnLineStatusObserverList();
                        if (onLineStatusObserverList != null) {
                            for (OnLineStatusObserver observer : onLineStatusObserverList) {
                                observer.onEvent(OnLineStatus.IM_CONN_FAILED);
                            }
                        }
                    }
                } else {
                    List<OnLineStatusObserver> onLineStatusObserverList = IMClient.getInstance().getOnLineStatusObserverList();
                    if (onLineStatusObserverList != null) {
                        for (OnLineStatusObserver observer : onLineStatusObserverList) {
                            observer.onEvent(OnLineStatus.IM_CONN_FAILED);
                        }
                    }
                }

            }
        });
    }

    @Override
    public void disConnect() {
        IMClient.getInstance().disconnect(true);
    }

    @Override
    public boolean isConnectIMServser() {
        return IMClient.getInstance().isConnect();
    }

    @Override
    public void setPubPlatTopStatus(String jid, boolean isTop, final ResultCallback<Boolean> callback) {
        IMClient.chatManager().setPubPlatTopStatus(jid, isTop, callback);
    }

    /**
     * Unread counts are reset to zero and the chat maps replaced with fresh empty maps before
     * either client logs out, so no earlier session's chats remain in memory. Then the OFLineUtil
     * connecting flag is cleared, all notifications are cancelled,
     * MPBaseActivityManager.finishOtherActivity is given the current activity, and the watermark
     * cache is cleared.
     */
    @Override
    public void logout(Activity activity) {
        IMClient.chatManager().setChatNotiCount(0);
        IMClient.chatManager().setGroupChatNotiCount(0);
        IMClient.chatManager().setPubPlatChatNotiCount(0);
        IMClient.chatManager().setChatMap(new HashMap<>());
        IMClient.chatManager().setGroupChatMap(new HashMap<>());
        IMClient.chatManager().setPubPlatChatMap(new HashMap<>());
        CommonClient.getInstance().logout();
        IMClient.getInstance().logout();
        OFLineUtil.getInstance().setConnecting(false);
        // Uses the context from SDKInit rather than mContext, so logout does not depend on init
        // having been called.
        NotificationManager mNotificationManager = (NotificationManager) SDKInit.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancelAll();
        MPBaseActivityManager.finishOtherActivity(activity);
        WaterMarkTextUtil.clearWaterMarkCache();

    }

    /**
     * Called by both login success handlers; on IM connect success it reads setting info through
     * SettingInfoUtil.getMetaDataSettingInfo and runs XingeInitTask with it.
     */
    public void loginSuccessAndConnectIMServer(MobileUser mobileUser) {
        IMClient.getInstance().connectIMServer(mobileUser, new ResultCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object o) {
                SettingInfoBean settingInfoBean = SettingInfoUtil.getMetaDataSettingInfo(mContext);
                new XingeInitTask().execute(settingInfoBean);
            }

            @Override
            public void onError(Exception e) {
                // A null observer list skips all error handling here, including the license toast.
                List<OnLineStatusObserver> onLineStatusObserverList = IMClient.getInstance().getOnLineStatusObserverList();
                if (onLineStatusObserverList != null) {
                    if (e instanceof ApiException) {
                        ApiException apiException = (ApiException) e;
                        // Any of these four license codes shows the same
                        // AUTHORIZE_CLIENT_LICENSE_CODE_INVALIDE message; other API codes get
                        // neither a toast nor an event.
                        if (apiException.getCode() == MPError.AUTHORIZE_CLIENT_LICENSE_CODE_EXPIRE.getCode() || apiException.getCode() == MPError.AUTHORIZE_CLIENT_LICENSE_CODE_INVALIDE.getCode() ||
                                apiException.getCode() == MPError.AUTHORIZE_CLIENT_LICENSE_CODE_WRONG_APPID.getCode() || apiException.getCode() == MPError.AUTHORIZE_CLIENT_LICENSE_CODE_SUCCESS.getCode()) {
                            ToastUtil.showShortToast(mContext, MPError.AUTHORIZE_CLIENT_LICENSE_CODE_INVALIDE.getMsg());
                        }
                    } else {
                        // Non-API failures are broadcast to every observer as IM_CONN_FAILED.
                        for (OnLineStatusObserver observer : onLineStatusObserverList) {
                            observer.onEvent(OnLineStatus.IM_CONN_FAILED);
                        }
                    }

                }
            }
        });
    }

    /**
     * The group and contact methods below pass their arguments and callbacks straight to
     * IMClient.groupManager without checks.
     */
    @Override
    public void createGroup(List<RosterBean> list, final ResultCallback<String> callback) {
        IMClient.groupManager().createGroup(list, callback);
    }

    @Override
    public void addGroupMembers(String groupId, List<RosterBean> rosterBeanList, String createrId, ResultCallback<Boolean> callback) {
        IMClient.groupManager().addGroupMembers(groupId, rosterBeanList, createrId, callback);
    }

    @Override
    public void searchContactOnAddGroupMember(String searchText, String groupId, String isSearchAll, final ResultCallback<List<RosterBean>> callback) {
        IMClient.groupManager().searchContactOnAddGroupMember(searchText, groupId, isSearchAll, callback);
    }

    /**
     * Observers added here make up the list that the login and connect error handlers above
     * notify.
     */
    @Override
    public void registerOnLineObserver(OnLineStatusObserver observer) {
        IMClient.getInstance().observeOnLineStatus(observer);
    }

    @Override
    public void removeOnLineObserver(OnLineStatusObserver observer) {
        IMClient.getInstance().removeOnLineStatusObserver(observer);
    }

    /**
     * Clears the IM message database through the passed context, not mContext.
     */
    @Override
    public void clearChatMessageData(Context context) {
        IMClient.chatManager().clearMyMessagesDB(context);
    }

    /**
     * Reports CommonClient's own record of a past login; it does not check the IM connection,
     * which isConnectIMServser covers.
     */
    @Override
    public boolean loginBefore() {
        return CommonClient.getInstance().isLoggedInBefore();
    }
}
