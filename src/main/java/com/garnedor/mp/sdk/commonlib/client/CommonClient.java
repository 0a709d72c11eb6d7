/*
 * Provides one shared client for user-facing SDK work: login and registration, the stored login
 * session, profile and third-party binding, version checks, ads, devices, collections and search.
 * init must run first, because it stores the SDK context in the static mContext and picks an AES
 * helper. Most methods then build a Request from that context, or name a REST path, send it
 * through MPHttpClient, and pass onStart, onSuccess and onError on to the caller's ResultCallback.
 * Many methods read the current uid from SDKInit.getUser(), so they need a logged-in user. Each
 * successful login ends in saveUserInfo, which writes the user to shared preferences and installs
 * a user-info provider; isLoggedInBefore rebuilds that provider from the stored JSON, and logout
 * removes the stored entries.
 */
package com.garnedor.mp.sdk.commonlib.client;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garnedor.mp.sdk.commonlib.bean.AdBean;
import com.garnedor.mp.sdk.commonlib.bean.DeviceInfo;
import com.garnedor.mp.sdk.commonlib.bean.DeviceLoginRecord;
import com.garnedor.mp.sdk.commonlib.bean.ThirdPartyBindStatusBean;
import com.garnedor.mp.sdk.commonlib.bean.VersionInfo;
import com.garnedor.mp.sdk.commonlib.client.options.CommonOptions;
import com.garnedor.mp.sdk.commonlib.constant.CommonConst;
import com.garnedor.mp.sdk.commonlib.net.CommonError;
import com.garnedor.mp.sdk.core.bean.CollectionBean;
import com.garnedor.mp.sdk.core.bean.CompanyBean;
import com.garnedor.mp.sdk.core.bean.RosterBean;
import com.garnedor.mp.sdk.core.bean.SearchBean;
import com.garnedor.mp.sdk.core.bean.UserInfoBean;
import com.garnedor.mp.sdk.core.callback.HttpCallback;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.client.BaseClient;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.constant.SDKConst;
import com.garnedor.mp.sdk.core.net.MPHttpClient;
import com.garnedor.mp.sdk.core.net.error.ExceptionEngine;
import com.garnedor.mp.sdk.core.net.error.MPError;
import com.garnedor.mp.sdk.core.net.model.ApiResponse;
import com.garnedor.mp.sdk.core.net.model.MobileApp;
import com.garnedor.mp.sdk.core.net.model.MobileClient;
import com.garnedor.mp.sdk.core.net.model.MobileUser;
import com.garnedor.mp.sdk.core.net.model.PageDTO;
import com.garnedor.mp.sdk.core.net.model.Request;
import com.garnedor.mp.sdk.core.net.token.TokenUtil;
import com.garnedor.mp.sdk.core.userinfo.IUserInfoProvider;
import com.garnedor.mp.sdk.core.utils.GsonUtil;
import com.garnedor.mp.sdk.core.utils.IntentUtil;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.core.utils.SharedPreferencesHelper;
import com.garnedor.mp.sdk.core.utils.encrpty.AESUtil;
import com.garnedor.mp.sdk.core.utils.encrpty.EncrptyUtil;
import com.garnedor.mp.sdk.core.utils.encrpty.MD5Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Only getInstance creates this singleton, because the constructor is private. Its network methods
 * return at once and report through the callback, except getNewVersionInfoSync, which blocks.
 */
public class CommonClient extends BaseClient<CommonOptions> {


    /**
     * This is the monitor that getInstance holds while it creates the single instance.
     */
    private static final Object LOCK = new Object();

    /**
     * This is static and stays null until init runs. Every Request, the preferences helpers and
     * the ad launch code use it, so calling them before init gives a null context.
     */
    static Context mContext;

    protected CommonOptions commonOptions;

    private static CommonClient instance = null;

    /**
     * getFiles fills this with entries whose key and value are both the file's absolute path, so a
     * file seen twice is stored once. It is shared across the recursive calls and kept between
     * calls to getMyFileList.
     */
    private Map<String, String> documentInfos = new HashMap<>();

    /**
     * init sets this and saveUserInfo and isLoggedInBefore pass it to setUserInfoProvider.
     */
    private AESUtil oldAesUtil;

    /**
     * The first null check skips locking once the instance exists. The second check, inside LOCK,
     * stops a thread that waited for the lock from building another instance after the first
     * thread has built one.
     */
    public static CommonClient getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new CommonClient();
                }
            }
        }
        return instance;
    }

    private CommonClient() {

    }

    @Override
    public int init(CommonOptions options) {
        mContext = SDKInit.getContext();
        if (options == null) {
            commonOptions = new CommonOptions.Builder().build();
        } else {
            commonOptions = options;
        }
        oldAesUtil = EncrptyUtil.getOldAesUtil();
        // If EncrptyUtil has no old AES helper, the new one is used, so oldAesUtil is set whenever
        // getNewAesUtil returns a value.
        if(oldAesUtil == null) oldAesUtil = EncrptyUtil.getNewAesUtil();
        return MPError.SDK_INIT_SUCCESS.getCode();
    }

    /** 我的文件名称以及路径*/
    public List<String> getMyFileList(Context context){
        // The clear is required because getFiles only adds to documentInfos. Without it, paths
        // from an earlier scan, including deleted files, would come back again.
        documentInfos.clear();
        return getFiles(SDKInit.getDiskDownloadPath(context, "file"));
    }

    /**
     * Walks the tree depth first and adds every regular file under realpath to documentInfos. Each
     * recursive call also builds and sorts a list that nobody uses; only the outermost call's list
     * reaches the caller. A missing directory, or one whose listFiles returns null, adds nothing,
     * and the result is then whatever the map already holds.
     */
    private List<String> getFiles(String realpath) {
        File realFile = new File(realpath);
        if (realFile.exists()) {
            File[] files = realFile.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isFile()) {
                        documentInfos.put(file.getAbsolutePath(), file.getAbsolutePath());
                    } else {
                        getFiles(file.getAbsolutePath());
                    }
                }
            }
        }
        // A HashMap's values view is not a List, so in practice the else branch copies it. The
        // sort below therefore reorders a separate list and leaves the map untouched.
        Collection<String> collection = documentInfos.values();
        List<String> list;
        if (collection instanceof List) {
            list = (List<String>) collection;
        } else {
            list = new ArrayList<String>(collection);
        }
        // Newest first. If path1 was modified at 2000 and path2 at 1000, the comparator returns -1
        // and path1 goes first; equal times return 0. File.lastModified gives 0 for a file that no
        // longer exists, so such a path sorts last.
        Collections.sort(list, (path1, path2) -> {
            long a = 0L;
            try {
                a = new File(path1).lastModified();
                long b = new File(path2).lastModified();
                if (a > b) {
                    return -1;
                } else if (a < b) {
                    return 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        });
        return list;
    }

    /** 获取公司列表 */
    public void getCompanyList(ResultCallback<List<CompanyBean>> callback) {
        // The only parameter is the current user's uid, so SDKInit.getUser() must return a user or
        // getUid() throws.
        Request request = new Request(mContext);
        request.setBusinessID("J_U_0035");
        List<String> params = new ArrayList<>();
        MobileUser mobileUser = SDKInit.getUser();
        String compId = mobileUser.getUid();
        params.add(compId);
        request.setParams(params);
        MPHttpClient.getInstance().post(request, new HttpCallback<List<CompanyBean>>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(List<CompanyBean> str) {
                callback.onSuccess(str);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    /**
     * 登录社区-注册
     * @param username
     * @param usercode
     * @param password
     * @param tel
     * @param callback
     */
    public void register(String username, String usercode, String password, String tel, ResultCallback<Boolean> callback) {
        // The user fields go into one JSON-encoded parameter. The password is sent only as its MD5
        // hash, and deptId is a fixed value that every registration carries.
        Request request = new Request(mContext);
        request.setBusinessID("J_U_0026");
        List<String> params = new ArrayList<>();
        Map<String, String> userInfo = new HashMap<>();
        userInfo.put("name", username);
        userInfo.put("code", usercode);
        userInfo.put("password", MD5Util.toMD5(password));
        userInfo.put("deptId", "44D0966A-E90C-4CB1-F298-D548EB123C1C");
        userInfo.put("phoneNum", tel);
        params.add(GsonUtil.getInstance().toJson(userInfo));
        request.setParams(params);
        // This overload takes an explicit path and a trailing false flag, unlike the plain
        // post(request, callback) used by most other methods.
        MPHttpClient.getInstance().post("noservice/params", request, new HttpCallback<Boolean>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(Boolean str) {
                callback.onSuccess(str);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        },false);
    }

    /**
     * 登录社区-试用
     */
    public void loginTryUser(ResultCallback<MobileUser> callback) {
        // Makes two requests in a chain. This call sends no parameters and gets back a MobileUser
        // whose name, password and compId are passed straight into oauthApilogin with the same
        // callback. The caller can therefore see onStart from both requests.
        Request request = new Request(mContext);
        request.setBusinessID("J_U_0027");
        MPHttpClient.getInstance().post("services/params", request, new HttpCallback<MobileUser>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(MobileUser user) {
                String name = user.getName();
                String password = user.getPassword();
                String compId = user.getCompId();
                oauthApilogin(name, password, compId, callback);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        },false);
    }

    /**
     * 登录社区-第三方登录
     */
    public void loginThirdParty(String platId, String platName, String platHeadUrl, String platType, ResultCallback<MobileUser> callback) {
        // The parameters are sent in the order name, id, head URL, type, which differs from the
        // order of the method's own arguments; the server reads them by position.
        Request request = new Request(mContext);
        request.setBusinessID("J_U_0033");
        List<String> params = new ArrayList<>();
        params.add(platName);
        params.add(platId);
        params.add(platHeadUrl);
        params.add(platType);
        request.setParams(params);
        MobileClient mobileClient = request.getClient();
        // Location, device name, IP address and ANDROID_ID are copied onto the request's
        // MobileClient before it is sent. oauthApilogin fills the same fields in the same way.
        mobileClient.setSite(PublicTool.getDefaultSharedPreferences(SDKInit.getContext()).getStringValue("deviceLocation"));
        mobileClient.setLongitude(PublicTool.getDefaultSharedPreferences(SDKInit.getContext()).getStringValue("deviceLocationLongitude"));
        mobileClient.setLatitude(PublicTool.getDefaultSharedPreferences(SDKInit.getContext()).getStringValue("deviceLocationLatitude;"));
        // Reading the Bluetooth name is wrapped so that a failure only leaves the device name
        // unset and the login request still goes out.
        try {
            mobileClient.setDeviceName(Settings.Secure.getString(mContext.getContentResolver(), "bluetooth_name"));
        }catch (Exception e){
            e.printStackTrace();
        }
        String mIpAddress = PublicTool.getIPAddress();
        mobileClient.setIpAddr(mIpAddress);
        mobileClient.setUniqueIdentifier(Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID));
        MPHttpClient.getInstance().post("noservice/params", request, new HttpCallback<MobileUser>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(MobileUser user) {
                // The platform counts as bound when the returned user has a non-empty name or
                // password. A token is fetched with those credentials, and only then is the user
                // saved and reported. The password saved here comes from the server response.
                if(user != null && (!TextUtils.isEmpty(user.getName()) || !TextUtils.isEmpty(user.getPassword()))){ //平台已经绑定,直接登录
                    TokenUtil.getToken(mContext, user.getPassword(), user.getName(), () -> {
                                //记录已登录过信息
                                saveUserInfo(user, user.getPassword());
                                callback.onSuccess(user);
                        }, callback);
                }else{// 平台未绑定
                    // Calls this HttpCallback's own onError, so an unbound platform reaches the
                    // caller as a NO_PLATFORM_BINDED error and never calls onSuccess.
                    onError(ExceptionEngine.getApiException(CommonError.NO_PLATFORM_BINDED));
                }

            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        },false);
    }

    /**
     * 登录社区-应用授权模式登录
     * @param name
     * @param password
     * @param compId
     */
    public void oauthApilogin(String name, String password, String compId, ResultCallback<MobileUser> callback) {
        // Fetches the token first. The login request is built and sent only inside the runnable
        // that getToken runs, and the same callback is handed to getToken as well. On success the
        // user is saved with the password the caller passed in, not one from the response.
        TokenUtil.getToken(mContext, password, name, () -> {
            Request request = new Request(mContext);
            request.setBusinessID("J_U_0012");
            List<String> params = new ArrayList<>();
            params.add(name);
            params.add(password);
            params.add(compId);
            request.setParams(params);
            MobileClient mobileClient = request.getClient();
            mobileClient.setSite(PublicTool.getDefaultSharedPreferences(SDKInit.getContext()).getStringValue("deviceLocation"));
            mobileClient.setLongitude(PublicTool.getDefaultSharedPreferences(SDKInit.getContext()).getStringValue("deviceLocationLongitude"));
            mobileClient.setLatitude(PublicTool.getDefaultSharedPreferences(SDKInit.getContext()).getStringValue("deviceLocationLatitude;"));
            try {
                mobileClient.setDeviceName(Settings.Secure.getString(mContext.getContentResolver(), "bluetooth_name"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            String mIpAddress = PublicTool.getIPAddress();
            mobileClient.setIpAddr(mIpAddress);
            mobileClient.setUniqueIdentifier(Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID));
            MPHttpClient.getInstance().post(request, new HttpCallback<MobileUser>() {
                @Override
                public void onStart() {
                    callback.onStart();
                }

                @Override
                public void onSuccess(MobileUser str) {
                    //记录已登录过信息
                    saveUserInfo(str, password);
                    callback.onSuccess(str);
                }

                @Override
                public void onError(Exception e) {
                    e.printStackTrace();
                    callback.onError(e);
                }
            });
        }, callback);
    }

    /**
     * 登录社区-应用授权模式登录
     * @param name
     * @param password
     * @param compId
     */
    public void login(String name, String password, String compId,  ResultCallback<MobileUser> callback) {
        // No login request is sent here: after getToken runs its runnable, the callback gets
        // whatever SDKInit.getUser() returns at that moment. compId is not used.
        TokenUtil.getToken(mContext, password, name, () -> {
            callback.onSuccess(SDKInit.getUser());
        }, callback);
    }

    /**
     * A non-empty "userInfo" entry counts as a previous login. As a side effect, the user-info
     * provider is reinstalled from that JSON, so SDKInit sees the stored user again after a
     * restart. Returns false, and installs nothing, when the entry is missing or empty.
     */
    public boolean isLoggedInBefore(){
        SharedPreferencesHelper sharedPreferencesHelper = PublicTool.getDefaultSharedPreferences(mContext);

        String userInfo = sharedPreferencesHelper.getStringValue("userInfo");
        if (!TextUtils.isEmpty(userInfo)){
            setUserInfoProvider(GsonUtil.getInstance().fromJson(userInfo, MobileUser.class), sharedPreferencesHelper, oldAesUtil);
            return true;
        }
        return false;
    }

    /**
     * 注销：清除已登录的用户、密码和token，之后isLoggedInBefore()为false、SDKInit.getUser()为null。
     * 账号(usercode)和compId保留，供登录页回填。
     */
    public void logout() {
        // The installed user-info provider stays in place; it reads its preference entry again on
        // every call.
        SharedPreferencesHelper sharedPreferencesHelper = PublicTool.getDefaultSharedPreferences(mContext);
        sharedPreferencesHelper.remove(CommonConst.USER_INFO);
        sharedPreferencesHelper.remove(CommonConst.PASSWORD);
        sharedPreferencesHelper.remove("access_token");
        sharedPreferencesHelper.remove("token");
    }

    /**
     * 保存用户信息
     */
    final void saveUserInfo(MobileUser mobileUser, String password){
        // Writes each field under its own key and also writes the whole user as JSON. The password
        // is stored exactly as the caller passed it; register and changePassword send MD5 hashes
        // instead.
        SharedPreferencesHelper sharedPreferencesHelper = PublicTool.getDefaultSharedPreferences(mContext);

        /********************老的保存用户信息方式**********************/
        sharedPreferencesHelper.putStringValue("usercode", mobileUser.getCode());
        sharedPreferencesHelper.putStringValue("compId", mobileUser.getCompId());
        sharedPreferencesHelper.putStringValue("compName", mobileUser.getCompName());
        sharedPreferencesHelper.putStringValue("USERID", mobileUser.getUid());
        sharedPreferencesHelper.putStringValue("name", mobileUser.getName());
        sharedPreferencesHelper.putStringValue("orgId", mobileUser.getDeptId());
        sharedPreferencesHelper.putStringValue("orgName", mobileUser.getDeptName());
        //加密前的密码存储
        sharedPreferencesHelper.putStringValue("password", password);

        /******************新的保存用户信息方式************************/
        SharedPreferencesHelper spHelper = PublicTool.getDefaultSharedPreferences(mContext);
        // isLoggedInBefore and the provider's getUserInfo read this JSON entry, so it has to be
        // written before the provider is installed.
        spHelper.putStringValue("userInfo", GsonUtil.getInstance().toJson(mobileUser));
        // Installing the provider here makes the freshly logged-in user visible through SDKInit
        // without another disk read by the caller.
        setUserInfoProvider(mobileUser, spHelper, oldAesUtil);
        //设置头像id
        PublicTool.getSharedPreferences(mContext, "", SDKConst.HEAD_SPNAME).putStringValue(mobileUser.getUid(), PublicTool.generateGUID());
    }

    /**
     * getUserInfo parses the preference entry on every call, so later saves and removals show up
     * at once. getUserDisplayName returns the name captured when the provider was built, so it
     * does not change until the provider is replaced.
     */
    private void setUserInfoProvider(MobileUser user, SharedPreferencesHelper spHelper, AESUtil aesUtil){
        SDKInit.setUserInfoProvider(new IUserInfoProvider() {
            @Override
            public MobileUser getUserInfo() {
                String userInfo = spHelper.getStringValue("userInfo");
                // An empty or removed entry gives null rather than a parse of an empty string.
                if (TextUtils.isEmpty(userInfo)){
                    return null;
                }
                return GsonUtil.getInstance().fromJson(userInfo, MobileUser.class);
            }

            @Override
            public String getUserDisplayName() {
                return user.getName();
            }
        });
    }

    /**
     * uid查看对应人员信息
     * @param uid
     * @param callback
     */
    public void getLinkManInfo(String uid, ResultCallback<RosterBean> callback) {
        // Sends the current user's uid first and the looked-up uid second. It goes through the
        // caching client, with the looked-up uid as the cache key, so results are stored per
        // person.
        Request request = new Request(mContext);
        request.setBusinessID("J_U_0007");
        List<String> params = new ArrayList<>();
        MobileUser mobileUser = SDKInit.getUser();
        String userId = mobileUser.getUid();
        params.add(userId);
        params.add(uid);
        request.setParams(params);
        MPHttpClient.getCacheInstance().post(request, new HttpCallback<RosterBean>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(RosterBean str) {
                callback.onSuccess(str);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        }, true, uid);
    }

    /**
     * 更新用户信息
     * @param rosterBean
     * @param callback
     */
    public void updateUserInfo(RosterBean rosterBean, ResultCallback<Boolean> callback) {
        // The whole RosterBean goes as a single JSON-encoded parameter.
        Request request = new Request(mContext);
        request.setBusinessID("J_U_0010");
        List<String> params = new ArrayList<>();
        params.add(GsonUtil.getInstance().toJson(rosterBean));
        request.setParams(params);
        MPHttpClient.getInstance().post(request, new HttpCallback<Boolean>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(Boolean str) {
                callback.onSuccess(str);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }


    /**
     * 成功修改头像后
     * @param callback
     */
    public void updateAvatarSuccess(ResultCallback<Boolean> callback) {
        // Sends only the current user's uid. The server is told after the avatar has been changed;
        // this call does not upload anything.
        Request request = new Request(mContext);
        request.setBusinessID("J_U_0038");
        List<String> params = new ArrayList<>();
        MobileUser mobileUser = SDKInit.getUser();
        String userId = mobileUser.getUid();
        params.add(userId);
        request.setParams(params);
        MPHttpClient.getInstance().post(request, new HttpCallback<Boolean>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(Boolean str) {
                callback.onSuccess(str);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    /**
     * 获取第三方接口登录状态
     */
    public void getThirdPartyBindStatus(ResultCallback<List<ThirdPartyBindStatusBean>> callback) {
        // The server returns plain maps, which are converted to ThirdPartyBindStatusBean before
        // the caller sees them.
        Request request = new Request(mContext);
        request.setBusinessID("J_U_0034");
        List<String> params = new ArrayList<>();
        MobileUser mobileUser = SDKInit.getUser();
        String userId = mobileUser.getUid();
        params.add(userId);
        request.setParams(params);
        MPHttpClient.getInstance().post(request, new HttpCallback<List<Map<String, String>>>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(List<Map<String, String>> str) {
                // A null response gives the caller an empty list rather than null. The nickname
                // and head URL are copied only when platType is non-empty: a map with platId "7"
                // and an empty platType becomes a bean with platId "7" and null nickname and head
                // URL.
                List<ThirdPartyBindStatusBean> thirdPartyBindStatusBeanList = new ArrayList<>();
                if(str != null) {
                    for (Map<String, String> map : str) {
                        ThirdPartyBindStatusBean thirdPartyBindStatusBean = new ThirdPartyBindStatusBean();
                        String platId = map.get("platId");
                        String platType = map.get("platType");
                        String platName = null;
                        String platHeadUrl = null;
                        if (!TextUtils.isEmpty(platType)) {
                            platName = map.get("platName");
                            platHeadUrl = map.get("platHeadUrl");
                        }
                        thirdPartyBindStatusBean.setPlatId(platId);
                        thirdPartyBindStatusBean.setPlatType(platType);
                        thirdPartyBindStatusBean.setNickName(platName);
                        thirdPartyBindStatusBean.setPlatHeadUrl(platHeadUrl);
                        thirdPartyBindStatusBeanList.add(thirdPartyBindStatusBean);
                    }
                }
                callback.onSuccess(thirdPartyBindStatusBeanList);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    /**
     * 第三方登录绑定操作
     * 绑定
     */
    public void thirdPartyLoginBind(boolean isBind, String platId, String platType, String platName, String platHeadUrl, ResultCallback<Boolean> callback) {
        // The parameters are positional: uid, platId, platType, platName, platHeadUrl, then the
        // bind flag.
        Request request = new Request(mContext);
        request.setBusinessID("J_U_0032");
        List<String> params = new ArrayList<>();
        MobileUser mobileUser = SDKInit.getUser();
        String userId = mobileUser.getUid();
        params.add(userId);
        params.add(platId);
        params.add(platType);
        params.add(platName);
        params.add(platHeadUrl);
        // Binding is sent as "1" and unbinding as "0".
        params.add(isBind?"1":"0");
        request.setParams(params);
        MPHttpClient.getInstance().post(request, new HttpCallback<Boolean>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(Boolean str) {
                callback.onSuccess(str);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    /**
     * 获取最新的版本信息
     */
    public void getNewVersionInfo(String url, String apiKey, ResultCallback<ApiResponse<VersionInfo>> callback) {
        // Unlike the Request-based calls, this posts plain form parameters to the URL the caller
        // gives. The app's own package name is sent as buildKey. The ApiResponse wrapper is passed
        // on whole, so the caller checks its status.
        HashMap<String ,String> params = new HashMap<>();
        params.put("apiKey", apiKey);
        params.put("buildKey", mContext.getPackageName());
        params.put("buildType", "1");
        MPHttpClient.getInstance().post(url, "", params, new HttpCallback<ApiResponse<VersionInfo>>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(ApiResponse<VersionInfo> response) {
                callback.onSuccess(response);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    /**
     * 获取最新的版本信息
     */
    public MobileApp getNewVersionInfoSync(ResultCallback<MobileApp> callback) {
        // Single-element arrays let the anonymous callback write results that this method reads
        // after waiting. The caller's callback object is also the monitor for the handshake.
        final MobileApp[] ret = new MobileApp[1];
        final boolean[] done = new boolean[1];
        //请求原生判断最新版本信息
        Request request = new Request(mContext);
        request.setBusinessID("J_U_0013");
        List<String> params = new ArrayList<>();
        // The request's own MobileClient is serialised and sent as the parameter, so the server
        // compares against this device's client details.
        String mobileClientJson = GsonUtil.getInstance().toJson(request.getClient());
        params.add(mobileClientJson);
        request.setParams(params);
        MPHttpClient.getInstance().post(request, new HttpCallback<MobileApp>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(MobileApp str) {
                ret[0] = str;
                // done is set and waiters are woken before the caller's onSuccess runs, so the
                // blocked thread can return while onSuccess is still running.
                synchronized (callback) {
                    done[0] = true;
                    callback.notifyAll();
                }
                callback.onSuccess(str);
            }

            @Override
            public void onError(Exception e) {
                // Here the caller's onError runs first, and only then is the waiter released, with
                // ret[0] still null.
                callback.onError(e);
                synchronized (callback) {
                    done[0] = true;
                    callback.notifyAll();
                }
            }
        });
        // The while loop handles a response that arrives before wait starts, because done is
        // already true and wait is skipped, and it also handles spurious wakeups. An interrupt
        // ends the wait early and returns whatever ret[0] holds, possibly null.
        synchronized (callback) {
            try {
                while (!done[0]) {
                    callback.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return ret[0];
    }

    /**
     * 修改密码
     */
    public void changePassword(String oldPassword, String newPassword, ResultCallback<Boolean> callback) {
        // Both passwords are sent only as MD5 hashes, following the same scheme register uses for
        // new accounts.
        String oldPasswordMD5 = MD5Util.toMD5(oldPassword);
        String newPasswordMD5 = MD5Util.toMD5(newPassword);
        Request request = new Request(mContext);
        request.setBusinessID("J_U_0011");
        List<String> params = new ArrayList<>();
        MobileUser mobileUser = SDKInit.getUser();
        String userId = mobileUser.getUid();
        params.add(userId);
        params.add(oldPasswordMD5);
        params.add(newPasswordMD5);
        request.setParams(params);
        MPHttpClient.getInstance().post(request, new HttpCallback<Boolean>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(Boolean str) {
                callback.onSuccess(str);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    /**
     * Uses the caching client with the key position + "adList", so position "home" is cached as
     * "homeadList" and each position keeps its own list.
     */
    public void getAdList(String position, ResultCallback<List<AdBean>> callback){
        Request request = new Request(mContext);
        request.setBusinessID("J_AD_0001");
        List<String> params = new ArrayList<>();
        params.add(position);
        request.setParams(params);
        MPHttpClient.getCacheInstance().post(request, new HttpCallback<List<AdBean>>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(List<AdBean> list) {
                callback.onSuccess(list);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        }, true, position + "adList");
    }

    /**
     * 显示广告
     * @param adBean
     * @param callback
     */
    public void openAd(AdBean adBean, ResultCallback<Object> callback){
        // An empty link is reported as AD_CONFIG_ERROR before the link type is looked at.
        if(TextUtils.isEmpty(adBean.getAdLinkUrl())) {
            callback.onError(ExceptionEngine.getApiException(CommonError.AD_CONFIG_ERROR));
            return;
        }
        if(adBean.getAdLinkType() == AdBean.LinkType.ADHYBRIDLINK){//hybrid 加载(混合应用)
            // hybrid links are not handled here
        }else if(adBean.getAdLinkType() == AdBean.LinkType.ADWEBLINK){//externalWeb 加载(外部链接)
            // Opens the web page route through ARouter, passing the ad's URL and title with app
            // set to false, and reports success as soon as navigation is requested.
            ARouter.getInstance().build("/uicore/webactivity")
                    .withString("url", adBean.getAdLinkUrl())
                    .withString("title", adBean.getTitle())
                    .withBoolean("app", false)
                    .navigation();
            callback.onSuccess(null);
        }else if(adBean.getAdLinkType() == AdBean.LinkType.ADNATIVELINK){
            try {
                // For native links the link field holds JSON; only its "android" object is used,
                // and its "type" string picks the action.
                Map<String, Object> adlinkMap = GsonUtil.getInstance().fromJson(adBean.getAdLinkUrl(), Map.class);
                if(adlinkMap != null){
                    Object map = adlinkMap.get("android");
                    Map<String, Object> adLinkUrlMap = null;
                    if(map instanceof Map)
                        adLinkUrlMap = (Map<String, Object>) map;

                    // A missing "android" entry, or one that is not an object, is reported as
                    // AD_CONFIG_ERROR.
                    if(adLinkUrlMap == null)
                        callback.onError(ExceptionEngine.getApiException(CommonError.AD_CONFIG_ERROR));
                    else {
                        String type = (String) adLinkUrlMap.get("type");
                        // Type "1" opens an activity whose class name is in page2, loaded by
                        // reflection. An unknown class name throws ClassNotFoundException, which
                        // the catch below turns into AD_OPEN_ERROR. The bid value goes through
                        // PublicTool.replaceBid before it is attached.
                        if ("1".equals(type)) {//native android
                            String page2 = (String) adLinkUrlMap.get("page2");
                            String pubplatid = (String) adLinkUrlMap.get("pubplatid");
                            String bid = PublicTool.replaceBid(mContext, (String) adLinkUrlMap.get("bid"));
                            Class clazz = Class.forName(page2);
                            Intent intent = new Intent(mContext, clazz);
                            intent.putExtra("title", adBean.getTitle());
                            intent.putExtra("pubId", pubplatid);
                            intent.putExtra("bid",bid);
                            mContext.startActivity(intent);
                            callback.onSuccess(null);
                        }else if("2".equals(type)){//其他应用
                            // Type "2" hands an app id, a download URL and page2 to
                            // IntentUtil.launchapp. A missing or non-string downloadurl or page2
                            // becomes "", so the launch is still tried.
                            String packageId = (String) adLinkUrlMap.get("appid");
                            Object url = adLinkUrlMap.get("downloadurl");
                            String downloadUrl = "";
                            if(url != null && url instanceof String)
                                downloadUrl = (String) url;
                            Object adType = adLinkUrlMap.get("page2");
                            String adTypeStr = "";
                            if(adType != null && adType instanceof  String)
                                adTypeStr = (String) adType;
                            IntentUtil.launchapp(mContext,packageId,downloadUrl,adTypeStr);
                            callback.onSuccess(null);
                        }else if("3".equals(type)){//Hybrid App

                        }else{
                            // Any other type string, including a missing one, is reported as
                            // AD_OPEN_ERROR.
                            callback.onError(ExceptionEngine.getApiException(CommonError.AD_OPEN_ERROR));
                        }
                    }
                }
            }catch (Exception e){
                // JSON errors, a non-string "type" (ClassCastException) and reflection or launch
                // failures all reach the caller as AD_OPEN_ERROR.
                e.printStackTrace();
                callback.onError(ExceptionEngine.getApiException(CommonError.AD_OPEN_ERROR));
            }
        }
    }

    /**
     * Sends fixed paging values, pageSize "-1" and pageNum "1", and passes the PageDTO on
     * unchanged.
     */
    public void getDeviceList(ResultCallback<PageDTO<DeviceInfo>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("pageSize", "-1");
        params.put("pageNum", "1");
        MPHttpClient.getInstance().restfulGet("/organization/v1/device", params, new HttpCallback<PageDTO<DeviceInfo>>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(PageDTO<DeviceInfo> str) {
                callback.onSuccess(str);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        }, true);
    }

    public void getDeviceLoginList(String mac, ResultCallback<PageDTO<DeviceLoginRecord>> callback) {
        // The mac is appended to the path as given, with no encoding.
        String api = "/organization/v1/device/" + mac;
        Map<String, String> params = new HashMap<>();
        params.put("pageSize", "-1");
        params.put("pageNum", "1");
        MPHttpClient.getInstance().restfulGet(api, params, new HttpCallback<PageDTO<DeviceLoginRecord>>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(PageDTO<DeviceLoginRecord> str) {
                callback.onSuccess(str);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        }, true);
    }

    public void deleteDevice(String id, ResultCallback<Boolean> callback) {
        // Deletes by id. getDeviceLoginList and auditingDevice put a mac in the same path
        // position.
        String api = "/organization/v1/device/" + id;
        Map<String, String> params = new HashMap<>();
        MPHttpClient.getInstance().restfulDelete(api, params, new HttpCallback<Boolean>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(Boolean str) {
                callback.onSuccess(str);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        }, true);
    }

    public void auditingDevice(String mac, ResultCallback<Boolean> callback) {
        // Sends a PATCH with an empty parameter map to the same path getDeviceLoginList reads, so
        // only the HTTP method sets this apart.
        String api = "/organization/v1/device/" + mac;
        Map<String, String> params = new HashMap<>();
        MPHttpClient.getInstance().restfulPatch(api, params, new HttpCallback<Boolean>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(Boolean str) {
                callback.onSuccess(str);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        }, true);
    }

    public void collect(CollectionBean collectionBean, ResultCallback<Boolean> callback) {
        String api = "/organization/v1/collection";
        // The CollectionBean is sent as a JSON request body rather than as query parameters.
        MPHttpClient.getInstance().restfulPost(api, GsonUtil.getInstance().toJson(collectionBean), new HttpCallback<Boolean>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(Boolean str) {
                callback.onSuccess(str);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        }, true);
    }

    public void cancelCollect(String id, ResultCallback<Boolean> callback) {
        String api = "/organization/v1/collection/" + id;
        Map<String, String> params = new HashMap<>();
        MPHttpClient.getInstance().restfulDelete(api, params, new HttpCallback<Boolean>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(Boolean str) {
                callback.onSuccess(str);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        }, true);
    }

    /**
     * The cache key is collectType + "collectList", so collectType "2" is cached as
     * "2collectList". Caching is on only for an unfiltered first page: pageNum "1" with an empty
     * searchKey caches, while pageNum "2", or any search text, does not.
     */
    public void collectionList(String collectType, String searchKey, String pageSize, String pageNum, ResultCallback<PageDTO<CollectionBean>> callback) {
        String useCacheKey = collectType + "collectList";
        boolean hasCache = ("1".equals(pageNum) && TextUtils.isEmpty(searchKey));
        String api = "/organization/v1/collection";
        Map<String, String> params = new HashMap<>();
        params.put("collectType", collectType);
        params.put("searchKey", searchKey);
        params.put("pageSize", pageSize);
        params.put("pageNum", pageNum);
        MPHttpClient.getCacheInstance().restfulGet(api, params, new HttpCallback<PageDTO<CollectionBean>>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(PageDTO<CollectionBean> str) {
                callback.onSuccess(str);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        }, true, hasCache, useCacheKey);
    }

    public void getCollectNumber(ResultCallback<Integer> callback) {
        String useCacheKey = "collectCount";
        // The count is always cached under the single key "collectCount", whatever the collection
        // type.
        boolean hasCache = true;
        String api = "/organization/v1/collection/count";
        Map<String, String> params = new HashMap<>();
        MPHttpClient.getCacheInstance().restfulGet(api, params, new HttpCallback<Integer>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(Integer str) {
                callback.onSuccess(str);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        }, true, hasCache, useCacheKey);
    }

    public void sendCollection(String collectionId, List<UserInfoBean> userInfoBeans, ResultCallback<Boolean> callback) {
        String api = "/organization/v1/collection/forward/" + collectionId;
        // The recipients are sent as a JSON array body, and the collection id is part of the path.
        MPHttpClient.getInstance().restfulPost(api, GsonUtil.getInstance().toJson(userInfoBeans), new HttpCallback<Boolean>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(Boolean str) {
                callback.onSuccess(str);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        }, true);
    }

    public void globalSearch(String searchKey, String type, String pageSize, String pageNum, String size, ResultCallback<SearchBean> callback) {
        String api = "/organization/v1/search";
        Map<String, String> params = new HashMap<>();
        params.put("searchKey", searchKey);
        // type is left out when null; the other values are put into the map as given, including
        // null.
        if (type != null) params.put("type", type);
        params.put("pageSize", pageSize);
        params.put("pageNum", pageNum);
        params.put("size", size);
        MPHttpClient.getInstance().restfulGet(api, params, new HttpCallback<SearchBean>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(SearchBean str) {
                callback.onSuccess(str);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        }, true);
    }
}
