/*
 * Signs a user in by one of three paths: account and password, guest, or a third-party WX
 * authorization. Every path that gets a MobileUser from CommonClient records the login time under
 * the user's uid. It then hands that user to loginSuccessAndConnectIMServer, which connects IM
 * and, on success, routes to the main screen and finishes this activity. The fields isTry,
 * isLogining and wxPwd are shared state that the login flows set. getPassWord picks a password
 * from them, onNewIntent and onRequestPermissionsResult read them, and the WX flow resumes through
 * onNewIntent when the auth result comes back as intent extras.
 */
package com.garnedor.mp.commonkit.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.garnedor.commonkit.R;
import com.garnedor.commonkit.R2;
import com.garnedor.mp.sdk.commonlib.client.CommonClient;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.net.http.exception.ApiException;
import com.garnedor.mp.sdk.core.net.model.MobileUser;
import com.garnedor.mp.sdk.core.utils.AppUtil;
import com.garnedor.mp.sdk.core.utils.DateUtil;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.core.utils.SharedPreferencesHelper;
import com.garnedor.mp.sdk.core.utils.StringUtil;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.sdk.core.utils.encrpty.MD5Util;
import com.garnedor.mp.sdk.core.utils.event.MessageEventSDK;
import com.garnedor.mp.sdk.im.client.IMClient;
import com.garnedor.mp.uicore.callback.AfterPermissiom;
import com.garnedor.mp.uicore.comm.UICoreConst;
import com.garnedor.mp.uicore.interfaces.INeedNotConnectIMServer;
import com.garnedor.mp.uicore.settings.SettingInfoBean;
import com.garnedor.mp.uicore.util.AppDialogUtil;
import com.garnedor.mp.uicore.util.OFLineUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

/**
 * Registers this screen under the ARouter path that other code uses to open it.
 */
@Route(path = "/login/loginactivity")
public class LoginActivity extends CommomBaseActivity implements  View.OnClickListener, INeedNotConnectIMServer {
    /**
     * These view fields are assigned by LoginActivity_ViewBinding and set to null again when it
     * unbinds.
     */
    @BindView(R2.id.et_account) EditText etAccount;
    @BindView(R2.id.et_pwd) EditText etPwd;
    @BindView(R2.id.login_button) TextView tvLoginBtn;
    @BindView(R2.id.try_button) TextView tvTryBtn;
    @BindView(R2.id.iv_clear_username) ImageView ivClearUsername;
    @BindView(R2.id.iv_show_pwd) ImageView ivShowPwd;
    @BindView(R2.id.ll_binding_else) LinearLayout platElse;//第三方按钮所在布局
    @BindView(R2.id.ll_binding_wx) LinearLayout platWX;//微信布局
    @BindView(R2.id.iv_wxLogin) ImageView iv_wxLogin;//微信登录按钮
    @BindView(R2.id.view_line_account) View viewLineAccount;
    @BindView(R2.id.view_line_pwd) View viewLinePwd;
    /**
     * One watcher is shared by both input fields, so an edit in either one re-checks whether the
     * login button is enabled.
     */
    public TextWatcher loginWatcher;
    /**
     * Starts at 0 as an int field default, so the password begins masked; changeEdit flips it
     * between 0 and 1.
     */
    int hidePasswordFlag;//0:隐藏密码 1：显示密码
    SharedPreferencesHelper preferences;
    private String compId;
    /**
     * Set before each permission request so that onRequestPermissionsResult and getPassWord can
     * tell the guest path from the account path.
     */
    private boolean isTry = false;//是否游客登录
    /**
     * True while a login is in progress; onNewIntent uses it to decide whether to show the
     * progress dialog for a returning third-party result.
     */
    private boolean isLogining = false;
    /**
     * Holds the password the server returned for guest or third-party logins; when it is
     * non-empty, getPassWord returns it instead of hashing the typed password.
     */
    private String wxPwd ="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, so the flag is already set when the base onCreate runs.
        setNoreconnect(true);
        super.onCreate(savedInstanceState);
    }
    @Override
    protected int setupDataView() {
        return R.layout.login_activity_main;
    }

    private void initView(){
        // The underline views follow focus through their selected state.
        etAccount.setOnFocusChangeListener((v, hasFocus) -> viewLineAccount.setSelected(hasFocus));
        etPwd.setOnFocusChangeListener((v, hasFocus) -> viewLinePwd.setSelected(hasFocus));
        ivClearUsername.setOnClickListener(v -> etAccount.setText(""));
        // The WXLOGIN meta-data flag defaults to false, so both the third-party container and the
        // WX row stay hidden unless the app sets it to true.
        if(AppUtil.getMetaDataBoolean(this,"WXLOGIN",false)){
            platElse.setVisibility(View.VISIBLE);
            platWX.setVisibility(View.VISIBLE);
        }else{
            platElse.setVisibility(View.GONE);
            platWX.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initDataView() {
        initView();
        preferences = PublicTool.getDefaultSharedPreferences(this);
        // Pre-fills the last stored account code and moves the cursor to its end.
        String account = preferences.getStringValue("usercode");
        compId = preferences.getStringValue("compId");
        if(!TextUtils.isEmpty(account)){
            etAccount.setText(account);
            etAccount.setSelection(account.length());
        }

        // Only when PROBATION is true is the guest button shown and given a click listener;
        // otherwise it is gone and cannot be tapped.
        if( AppUtil.getMetaDataBoolean(this,"PROBATION",false)){
            tvTryBtn.setVisibility(View.VISIBLE);
            tvTryBtn.setOnClickListener(this);
        }else{
            tvTryBtn.setVisibility(View.GONE);
        }

        // Runs once before the watcher is attached, so a pre-filled account with an empty password
        // still starts with the button disabled.
        setLoginAble();
        tvLoginBtn.setOnClickListener(this);
        loginWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                setLoginAble();
            }
        };

        etAccount.addTextChangedListener(loginWatcher);
        etPwd.addTextChangedListener(loginWatcher);
        ivShowPwd.setOnClickListener(v -> changeEdit());
        iv_wxLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WXLogin();
            }
        });
    }

    /**
     * @description 游客登录
     */
    private void tryUser(){
        // Set before the prompt, so a later permission result knows this was the guest path.
        isTry = true;
        requestRuntimePermissions(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION}, new AfterPermissiom() {
            @Override
            public void afterPermission() {
                tryLogin(true);
            }

            @Override
            public void denied(List<String> deniedPermission) {
                // The login goes ahead even when permissions are denied; only location depends on
                // them. For example, if only READ_PHONE_STATE is denied, isGetLocation is true,
                // and a null denied list is treated as nothing denied.
                boolean isGetLocation = deniedPermission != null ? !deniedPermission.contains(Manifest.permission.ACCESS_FINE_LOCATION) : true;
                tryLogin(isGetLocation);
            }
        });

    }
    private void tryLogin(boolean isGetlocation){
        if(isGetlocation){
            // The location request is started before the guest login request.
            PublicTool.getLocation();
        }
        CommonClient.getInstance().loginTryUser(new ResultCallback<MobileUser>() {
            @Override
            public void onError(Exception e) {
                ToastUtil.showShortToast(LoginActivity.this,"登录失败");
                AppDialogUtil.getInstance(LoginActivity.this).cancelProgressDialog();
            }
            @Override
            public void onStart() {
                AppDialogUtil.getInstance(LoginActivity.this).showProgressDialog("登录中");
            }
            @Override
            public void onSuccess(MobileUser mobileUser) {
                AppDialogUtil.getInstance(LoginActivity.this).cancelProgressDialog();
                // The server's guest password goes into wxPwd so that getPassWord returns it
                // rather than a hash of the field.
                wxPwd = mobileUser.getPassword();
                // Stores the current time under the user's uid in the HANDERSPNAME preferences;
                // clickLogin and platLogin store it the same way.
                PublicTool.getSharedPreferences(LoginActivity.this, "", UICoreConst.HANDERSPNAME).putStringValue(mobileUser.getUid(), DateUtil.getCurrentTime());
                loginSuccessAndConnectIMServer(mobileUser);
            }
        });
    }
    private void changeEdit() {
        // Flag 0 means the password is masked, so this branch makes it visible and sets the flag
        // to 1.
        if (hidePasswordFlag == 0) {
            //设置EditText的密码可见
            ivShowPwd.setBackground(getResources().getDrawable(R.mipmap.login_pwd_visibility_off));
            etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            // Both branches set the same plain text input type, so only the transformation method
            // decides masking; the cursor is then put back at the end of the text.
            etPwd.setInputType(InputType.TYPE_CLASS_TEXT);
            etPwd.setSelection(etPwd.getText().toString().length());
            hidePasswordFlag = 1;
        } else {
            //设置EditText的密码隐藏
            ivShowPwd.setBackground(getResources().getDrawable(R.mipmap.login_pwd_visibility_on));
            etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            etPwd.setInputType(InputType.TYPE_CLASS_TEXT);
            etPwd.setSelection(etPwd.getText().toString().length());

            hidePasswordFlag = 0;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the login and guest buttons register this listener; clicks are told apart by view
        // id.
        if(v.getId() == R.id.login_button){
            login();
        }else if(v.getId() == R.id.try_button){
            tryUser();
        }
    }

    public void login() {
        // Cleared so getPassWord and onRequestPermissionsResult treat this as an account login.
        isTry=false;
        requestRuntimePermissions(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION}, new AfterPermissiom() {
            @Override
            public void afterPermission() {
                clickLogin(true);
            }

            @Override
            public void denied(List<String> deniedPermission) {
                // Same rule as the guest path: a denial does not stop the login, and location is
                // fetched unless fine location was denied.
                boolean isGetLocation = deniedPermission != null ? !deniedPermission.contains(Manifest.permission.ACCESS_FINE_LOCATION) : true;
                clickLogin(isGetLocation);
            }
        });

    }

    private void clickLogin(boolean isGetlocation) {
        String userCode = etAccount.getText().toString();
        String password = etPwd.getText().toString();
        // Checks again here because login() is also called from onRequestPermissionsResult; an
        // empty field shows a toast and sends no request.
        if (StringUtil.isNull(userCode)) {
            ToastUtil.showShortToast(getApplicationContext(),"请输入账号");
            return;
        }else if (StringUtil.isNull(password)) {
            ToastUtil.showShortToast(getApplicationContext(),"请输入密码");
            return;
        }
        // Clears any password left over from a guest or third-party login, so getPassWord falls
        // back to hashing the typed password.
        wxPwd = "";
        if(isGetlocation){
            PublicTool.getLocation();
        }
        // The typed password is sent as its MD5 hash together with the compId restored from
        // preferences.
        CommonClient.getInstance().oauthApilogin(userCode, MD5Util.toMD5(password), compId, new ResultCallback<MobileUser>() {
            @Override
            public void onError(Exception e) {
                isLogining=false;
                AppDialogUtil.getInstance(LoginActivity.this).cancelProgressDialog();
                String errorMesg = "登录失败";
                // Only an ApiException supplies its own message; any other error shows the generic
                // failure text.
                if(e != null && e instanceof ApiException){
                    errorMesg = "" + e.getMessage();
                }
                Toast.makeText(LoginActivity.this,errorMesg,Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onStart() {
                AppDialogUtil.getInstance(LoginActivity.this).showProgressDialog("登录中");
                isLogining = true;
            }
            @Override
            public void onSuccess(MobileUser mobileUser) {
                // The progress dialog stays open here and is closed only when the IM connection
                // succeeds or fails.
                SharedPreferencesHelper spf = PublicTool.getSharedPreferences(LoginActivity.this,"",UICoreConst.HANDERSPNAME);
                String currentTime = DateUtil.getCurrentTime();
                spf.putStringValue(mobileUser.getUid(),currentTime);
                loginSuccessAndConnectIMServer(mobileUser);
            }
        });
    }
    /**
     * The final step shared by all three login paths. On success it navigates to the main route,
     * closes the dialog and finishes this activity so it leaves the back stack. On error it shows
     * the message, clears isLogining and keeps this screen open.
     */
    private void loginSuccessAndConnectIMServer(MobileUser mobileUser) {
        IMClient.getInstance().connectIMServer(mobileUser, new ResultCallback() {
            @Override
            public void onError(Exception e) {
                AppDialogUtil.getInstance(LoginActivity.this).cancelProgressDialog();
                ToastUtil.showShortToast(LoginActivity.this,e.getMessage());
                isLogining = false;
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object o) {
                ARouter.getInstance().build("/main/mainActivity").navigation();
                AppDialogUtil.getInstance(LoginActivity.this).cancelProgressDialog();
                isLogining = false;
                LoginActivity.this.finish();
            }
        });
    }

    /**
     * @description 获取相应类型登录需要的 密码
     */
    public String getPassWord() {
        // Precedence is a non-empty wxPwd first, then the guest password, then the typed one. For
        // example, after clickLogin wxPwd is "" and isTry is false, so the result is MD5 of the
        // password field.
        String password = "";
        if (TextUtils.isEmpty(wxPwd)) {
            if(isTry){//游客密码需要加密2次
                // On the guest path the constant is hashed twice instead of once.
                password = MD5Util.toMD5(MD5Util.toMD5("888888"));
            }else{
                password = MD5Util.toMD5(etPwd.getText().toString());
            }
        } else {
            password = wxPwd;
        }
        return password;
    }
    /**
     * 页面中任一一个框为空，都不能登录
     */
    public void setLoginAble() {
        // Disabled if either field is empty; this runs at start-up and after every edit to either
        // field.
        if (StringUtil.isNull(etAccount.getText().toString())
                || StringUtil.isNull(etPwd.getText().toString())) {
            tvLoginBtn.setEnabled(false);
        } else {
            tvLoginBtn.setEnabled(true);
        }
    }

    @Override
    protected void getExras() {
    }

    @Override
    protected boolean onKeyBack() {
        return false;
    }

    @Override
    protected boolean onKeyMenu() {
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 222 is handled here and every other code goes to super. If the first result
        // is granted, the login is retried only on the account path; otherwise a long toast asks
        // for phone-state permission.
        if (requestCode == 222) {
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                if (!isTry){
                    login();
                }
            } else {
                ToastUtil.showLongToast(this, getString(R.string.tip_permission_phone_state));
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 微信登录
     */
    void WXLogin() {
        // Set before the installed check, so it stays true even when the toast is shown and no
        // request is sent.
        isLogining = true;
        IWXAPI api = WXAPIFactory.createWXAPI(this, SettingInfoBean.WXKEY, false);
        api.registerApp(SettingInfoBean.WXKEY);
        if (api == null || !api.isWXAppInstalled()) {
            Toast.makeText(this, "用户未安装微信", Toast.LENGTH_SHORT).show();
        } else {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            // The state field carries this class name so the authorization response can be matched
            // to this screen.
            req.state = LoginActivity.class.getName();//使用登录界面名字作为唯一标识
            api.sendReq(req);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A returning third-party result arrives as extras; a null intent is ignored.
        if(intent==null){
            return;
        }
        String platId = intent.getStringExtra("platId");
        // The progress dialog is shown only if a login is still marked as in progress.
        if(!TextUtils.isEmpty(platId)&&isLogining){
            AppDialogUtil.getInstance(this).showProgressDialog("登录中");
        }

        String platType = intent.getStringExtra("platType");
        String platName = intent.getStringExtra("platName");
        String platHeadUrl = intent.getStringExtra("platHeadUrl");
        if(!TextUtils.isEmpty(platId)) {
            platLogin(platId,platType,platName,platHeadUrl);
        }else{
            isLogining=false;
            AppDialogUtil.getInstance(LoginActivity.this).cancelProgressDialogImmediately();
        }

    }

    public void platLogin(String platId,String WXplatType,String WXNickName,String WXplatHeadUrl) {
        // Location is requested here without any permission prompt, unlike the account and guest
        // paths.
        PublicTool.getLocation();

        CommonClient.getInstance().loginThirdParty(platId,WXplatType,WXNickName,WXplatHeadUrl, new ResultCallback<MobileUser>() {
            @Override
            public void onError(Exception e) {
                isLogining = false;
                AppDialogUtil.getInstance(LoginActivity.this).cancelProgressDialog();
                // For an ApiException, a dialog shows the server message. If that message is
                // empty, it shows a not-bound notice that includes the APP_NAME meta-data instead.
                if(e instanceof ApiException){
                    ApiException ee = (ApiException) e;
                    String appNaem="";
                    try {
                        ApplicationInfo appInfo = getPackageManager()
                                .getApplicationInfo(getPackageName(),
                                        PackageManager.GET_META_DATA);
                        if (appInfo != null) {
                            appNaem = appInfo.metaData.getString("APP_NAME");
                        }
                    } catch (Exception xe) {
                        xe.getMessage();
                    }
                    AppDialogUtil.getInstance(LoginActivity.this).showTextDialog(TextUtils.isEmpty(ee.getMessage())?"该微信号未绑定"+appNaem+"账号，请登录后绑定":ee.getMessage());
                }else{
                    // Other errors show a short toast using the SDK's context rather than this
                    // activity.
                    ToastUtil.showShortToast(SDKInit.getContext(),"登录失败");
                }
            }
            @Override
            public void onStart() {
            }
            @Override
            public void onSuccess(MobileUser mobileUser) {
                SharedPreferencesHelper spf = PublicTool.getSharedPreferences(LoginActivity.this,"",UICoreConst.HANDERSPNAME);
                String currentTime = DateUtil.getCurrentTime();
                spf.putStringValue(mobileUser.getUid(),currentTime);
                // Like the guest path, the server password is kept so getPassWord returns it.
                wxPwd = mobileUser.getPassword();
                // The flag is cleared before the IM connection starts, whereas the account path
                // clears it only when that connection ends.
                isLogining=false;
                loginSuccessAndConnectIMServer(mobileUser);
            }
        });
    }


    @Override
    public void failedConnect(String stateCode,boolean isManager) {
        // The offline-state update is posted to the UI thread: the connecting flag is cleared and
        // the failed flag is set.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OFLineUtil.getInstance().setConnecting(false);
                OFLineUtil.getInstance().setConnectFailed(true);
            }
        });

    }
    @Override
    protected void receiveEvent(MessageEventSDK event) {
        super.receiveEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
