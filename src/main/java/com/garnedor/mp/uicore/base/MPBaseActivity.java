/*
 * A shared base screen for the app's activities. In onCreate it builds a layout with an optional
 * toolbar, the subclass's content view and a hidden notice overlay, then registers for IM
 * online-status callbacks, EventBus events and connectivity broadcasts. IM connection progress is
 * kept in the shared OFLineUtil singleton. Each activity mirrors that state in its toolbar title
 * by swapping between a connecting caption and the stored title in afterConnect, and it shows a
 * failure dialog that either retries or sends the user to login. Subclasses must choose the
 * toolbar style in setTheme, which runs before the layout is built. release is called from both
 * finish and onDestroy to undo every registration.
 */
package com.garnedor.mp.uicore.base;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.alibaba.android.arouter.launcher.ARouter;
import com.gyf.immersionbar.ImmersionBar;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.net.error.MPError;
import com.garnedor.mp.sdk.core.observer.OnLineStatus;
import com.garnedor.mp.sdk.core.observer.OnLineStatusObserver;
import com.garnedor.mp.sdk.core.utils.FastDoubleClickUtil;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.sdk.core.utils.event.EventBusUtil;
import com.garnedor.mp.sdk.core.utils.event.MessageEventSDK;
import com.garnedor.mp.sdk.core.utils.system.NetworkUtil;
import com.garnedor.mp.uicore.R;
import com.garnedor.mp.uicore.callback.AfterPermissiom;
import com.garnedor.mp.uicore.crossmodule.IIMService;
import com.garnedor.mp.uicore.customview.AvatarImageView;
import com.garnedor.mp.uicore.customview.HttpNoticeView;
import com.garnedor.mp.uicore.customview.dialog.TitleButtonDialog;
import com.garnedor.mp.uicore.interfaces.INeedNotConnectIMServer;
import com.garnedor.mp.uicore.util.AppDialogUtil;
import com.garnedor.mp.uicore.util.OFLineUtil;
import com.garnedor.mp.uicore.util.StatusBarUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Abstract base that each screen extends. Every live instance is registered as an online-status
 * observer and receives its own connectivity broadcasts, so the code filters which instance reacts
 * to each of them.
 */
public abstract class MPBaseActivity extends AppCompatActivity implements OnLineStatusObserver {
    /**
     * 意图对象
     */
    protected Intent mIntent;
    protected View mToolbarLayout;
    /**
     * Set to this in onCreate before the layout is built, because getContentView inflates the data
     * view against it.
     */
    public MPBaseActivity mContext;
    /**
     * 是否停止
     */
    protected boolean isStop;
    /**
     * Set by release, which can run from both finish and onDestroy.
     */
    protected boolean isDestroyed = false;
    private boolean hasBackBtn = false;
    /**
     * Created lazily by the first failedConnect that shows a dialog, then reused. stopConnect
     * dismisses it when the connection comes back.
     */
    private TitleButtonDialog connectDialog;
    protected AfterPermissiom afterPermissiom;
    protected HttpNoticeView httpNoticeView;
    /**
     * False between onSaveInstanceState and the next onStart, onRestoreInstanceState, onResume,
     * onPostResume or onResumeFragments. While it is false, the toggleFragment methods build a
     * transaction but never commit it, so that switch is silently dropped.
     */
    private boolean enableFragmentCommit = true;
    private Toolbar toolbar;
    /**
     * Defaults to NONE, which means no toolbar is inflated and no title writes are made. It must
     * be set before onCreate reaches getContentView; setTheme is the subclass hook that runs early
     * enough.
     */
    private ToolbarStyle toolbarStyle = ToolbarStyle.NONE;
    public TextView tvPageTitle;
    protected ImageView ivZoneArrowDown;

    private TextView rightText;
    protected ImageView ivRightImage;
    private ImageView leftImage;
    private AvatarImageView icon;
    /**
     * The real page title. setTitle always stores it, even while the connecting caption is on
     * screen, so stopConnect, failedConnect and the network-lost branch can put it back later.
     */
    private String afterConnect = "";//完成连接后的标题
    /**
     * Only stored and read through its getter and setter in this class.
     */
    private boolean noreconnect = false;
    /**
     * Chooses which OFLineUtil call follows a reconnect: setApiOnlin when true, setOnline when
     * false. stopConnect resets it to false once the connection is up.
     */
    private boolean apiReconnect = false;
    private ImmersionBar mImmersionBar;
    /**
     * Read once in onCreate after the content view is set. Calling setSetBg(false) in setTheme or
     * before super.onCreate keeps the decor view from being painted white.
     */
    private boolean setBg = true;

    public boolean isHasBack() {
        return hasBackBtn;
    }


    public void setHasBack(boolean hasBackBtn) {
        this.hasBackBtn = hasBackBtn;
    }


    public ImageView getLeftImage() {
        return leftImage;
    }

    public AvatarImageView getIcon() {
        return icon;
    }

    public TextView getPageTitleView() {
        return tvPageTitle;
    }

    public ImageView getIvZoneArrowDown() {
        return ivZoneArrowDown;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public View getToolbarLayout() {
        return mToolbarLayout;
    }

    @Override
    public void setTitle(int titleId) {
        // The text is stored first. The view is only written when no connection attempt is in
        // progress, so the connecting caption is not overwritten mid-attempt. The stored text is
        // shown when the attempt ends.
        afterConnect = getResources().getText(titleId).toString();
        if (!OFLineUtil.getInstance().isConnecting() && toolbarStyle != ToolbarStyle.NONE) {
            tvPageTitle.setText(titleId);
        }
    }


    public void setTitle(String title) {
        afterConnect = title;
        if (!OFLineUtil.getInstance().isConnecting() && toolbarStyle != ToolbarStyle.NONE) {
            tvPageTitle.setText(title);
        }
    }

    /**
     * The order of steps matters. setTheme runs before getContentView so the toolbar style is
     * known. mIntent is restored before getExras can read it. initToolbar runs after
     * setContentView so findViewById can see the toolbar. initDataView runs after ButterKnife has
     * bound the views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        enableFragmentCommit = true;
        super.onCreate(savedInstanceState);
        // Portrait is forced only below API 26. From API 26 on, the requested orientation is left
        // as it is.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Balanced by the unregister in onDestroy. The two @Subscribe methods further down receive
        // events from this point on.
        EventBusUtil.register(this);
        setTheme();

        mContext = this;
        MPBaseActivityManager.add(this);
        initImmersionBar();
        // Recovers the intent that onSaveInstanceState stored under the "intent" key, so getExras
        // sees it again after the process is recreated.
        if (savedInstanceState != null && savedInstanceState.getSerializable("intent") != null) {
            mIntent = (BaseIntent) savedInstanceState.getSerializable("intent");
        }
        getExras();

        //注册IM消息回调
        IIMService imService = ARouter.getInstance().navigation(IIMService.class);
        // The observer is removed in release. Until then, onEvent is called for every
        // online-status change.
        if (imService != null) {
            imService.registerOnLineObserver(this);
        }

        setContentView(getContentView(getLayoutInflater()));
        if (setBg) {
            getWindow().getDecorView().setBackgroundColor(Color.WHITE);
        }
        initToolbar();
        initDataView();
        registerReceiver();
    }


    /**
     * Unregistered in release.
     */
    private void registerReceiver() {
        // Only CONNECTIVITY_ACTION is listened for. Each activity instance registers its own
        // receiver.
        final IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netChangeReceiver, filter);
    }

    /**
     * Reacts to connectivity changes. When the network is back, only the activity that is
     * currently on top of the task may start an IM reconnect. When the network is lost, the stored
     * title replaces the connecting caption.
     */
    private BroadcastReceiver netChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (NetworkUtil.isNetAvailable(SDKInit.getContext())) {
                    // 判断当前程序包名是否与栈顶的类名一致
                    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                    // Only the top task's top activity is examined. If screens A and B are both
                    // open and B is in front, both receive the broadcast, but only B's class name
                    // matches, so only B reconnects.
                    List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
                    String className = MPBaseActivity.this.getClass().getName();
                    String cmpNameTemp = runningTaskInfos.get(0).topActivity.getClassName();

                    String packageName = "";
                    try {
                        // The expected package name is read from the manifest meta-data key
                        // PACKAGE_NAME rather than from getPackageName.
                        ApplicationInfo info = context.getPackageManager()
                                .getApplicationInfo(context.getPackageName(),
                                        PackageManager.GET_META_DATA);
                        packageName = info.metaData.getString("PACKAGE_NAME");
                    } catch (Exception e) {
                        e.getMessage();
                    }
                    // Both the package and the exact class must match, so an activity that is
                    // stacked under another one in the same app does nothing.
                    if (packageName.equals(runningTaskInfos.get(0).topActivity.getPackageName()) && className.equals(cmpNameTemp)) {
                        IIMService iimService = (IIMService) ARouter.getInstance().build("/im_service/recconect_im_service").navigation();
                        boolean isLoginBefore = iimService.loginBefore();
                        // No reconnect for screens that implement INeedNotConnectIMServer, nor
                        // while the shared state says connected, failed or already connecting. The
                        // failed flag stays set until the failure dialog's button clears it, so
                        // reconnects triggered by the network are held back while that dialog is
                        // up.
                        if (!(MPBaseActivity.this instanceof INeedNotConnectIMServer) && !OFLineUtil.getInstance().isConnected() && !OFLineUtil.getInstance().isConnectFailed() && !OFLineUtil.getInstance().isConnecting()) {
                            // A reconnect is attempted only if the IM service reports an earlier
                            // login.
                            if (isLoginBefore) {
                                Log.e("xmpp", "-------------------->网络变化开始重连");
                                startConnect();
                                if (apiReconnect) {
                                    OFLineUtil.getInstance().setApiOnlin();
                                } else {
                                    OFLineUtil.getInstance().setOnline();
                                }
                            }
                        }
                    }
                } else {
                    // The network is gone, so the connecting caption is replaced by the stored
                    // title.
                    if (toolbarStyle != ToolbarStyle.NONE && tvPageTitle != null) {
                        Log.d("opop[op", "failedConnect 设置title");
                        tvPageTitle.setText(afterConnect);
                    }
                }
            }
        }
    };


    /**
     * Every live activity observes status changes, but only the last one in MPBaseActivityManager
     * handles a failure, so one dialog appears instead of one per screen.
     */
    private void showFailed(String msg, boolean isKill) {
        MPBaseActivity activity = MPBaseActivityManager.getLastActivity();
        if (activity != null && activity == this) {
            failedConnect(msg, isKill);
        }
    }

    /**
     * Maps an IM status code to an action. IM_ONLINE ends the connecting state.
     * IM_NEED_START_CONNECT shows the connecting caption. Failures go to showFailed. A true isKill
     * is passed for another-device login, already online, and wrong username or password from
     * either source, and its dialog leads to logout and login. The other failures pass false, and
     * their dialog retries. Codes that are not listed are ignored.
     */
    @Override
    public void onEvent(OnLineStatus onLineStatus) {
        final String msg = onLineStatus.getMsg();
        if (onLineStatus.getCode() == OnLineStatus.IM_ONLINE.getCode()) {
            stopConnect();
        } else if (onLineStatus.getCode() == OnLineStatus.IM_CONN_FAILED.getCode()) {
            showFailed(msg, false);
        } else if (onLineStatus.getCode() == OnLineStatus.IM_CONN_OTHER_DEVICE.getCode()) {//其它设备登录
            showFailed(msg, true);
        } else if (onLineStatus.getCode() == OnLineStatus.IM_LOGIN_ERROR.getCode()) {//登陆失败
            showFailed(msg, false);
        } else if (onLineStatus.getCode() == OnLineStatus.IM_ALREADY_ONLINE.getCode()) {//账号已在线
            showFailed(msg, true);
        } else if (onLineStatus.getCode() == OnLineStatus.IM_LOGIN_WRONG_USERNAME_OR_PASSWORD.getCode()) {//账户或密码错误
            showFailed(msg, true);
        } else if (onLineStatus.getCode() == OnLineStatus.IM_UNKNOWN_ERROR.getCode()) {//未知错误
            showFailed(msg, false);
        } else if (onLineStatus.getCode() == OnLineStatus.IM_NET_ERROR.getCode()) {
            showFailed(msg, false);
        } else if (onLineStatus.getCode() == MPError.TOKEN_WRONG_USERNAME_OR_PWD.getCode()) {
            showFailed(msg, true);
        } else if (onLineStatus.getCode() == OnLineStatus.IM_NEED_START_CONNECT.getCode()) {
            startConnect();
        }
    }

    /**
     * Protected so a subclass can override it. It is called from onCreate before the layout is
     * set, with a white status bar, dark status icons and fitsSystemWindows turned on.
     */
    protected void initImmersionBar() {
        //在BaseActivity里初始化
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.fitsSystemWindows(true)
                .statusBarColor(R.color.uicore_white)
                .statusBarDarkFont(true)
                .init();

    }

    /**
     * 设置toolbar样式
     */
    public void setToolbarStyle(ToolbarStyle toolbarStyle) {
        // Has an effect only if it is called before onCreate builds the layout, for example from
        // setTheme. After that point only the title checks will see the new value.
        this.toolbarStyle = toolbarStyle;
    }

    /**
     * Builds the root RelativeLayout. The toolbar, if any, is on top with the action-bar height.
     * The subclass layout from setupDataView sits below it. A hidden HttpNoticeView is added last
     * with the same parameters, so it covers the data area and is drawn above it.
     */
    private View getContentView(LayoutInflater inflater) {
        RelativeLayout rl = new RelativeLayout(this);
        int actionBarHeight = StatusBarUtils.getActionBarHeight(this);
        if (toolbarStyle != ToolbarStyle.NONE) {
            if (toolbarStyle == ToolbarStyle.TITLE_LEFT) {
                mToolbarLayout = inflater.inflate(R.layout.mp_uicore_toolbar_main, null);
                // The TITLE_LEFT layout is pinned to the top of the parent and given exactly the
                // action-bar height.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, actionBarHeight);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                rl.addView(mToolbarLayout, params);
            } else if (toolbarStyle == ToolbarStyle.TITLE_MIDDLE) {
                mToolbarLayout = inflater.inflate(R.layout.mp_uicore_toolbar, null);
                // The TITLE_MIDDLE toolbar is added with LinearLayout parameters and no position
                // rule. RelativeLayout converts these parameters and places the child at its
                // top-left.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, actionBarHeight);
                rl.addView(mToolbarLayout, params);
            }
        }
        View dataView = View.inflate(mContext, setupDataView(), null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (toolbarStyle != ToolbarStyle.NONE) {
            // The data view is placed below the toolbar through the id of the inflated toolbar
            // root.
            params.addRule(RelativeLayout.BELOW, mToolbarLayout.getId());
        }
        rl.addView(dataView, params);
        httpNoticeView = new HttpNoticeView(this);
        httpNoticeView.setVisibility(View.GONE);
        rl.addView(httpNoticeView, params);
        // Binding is done against the root before it becomes the content view, so ButterKnife
        // fields in subclasses are filled before initToolbar and initDataView run.
        ButterKnife.bind(this, rl);
        return rl;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Fragment commits are allowed again once the activity is visible after a save.
        enableFragmentCommit = true;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        enableFragmentCommit = true;
    }

    @Override
    protected void onStop() {
        // Marks the screen as stopped so the three-argument toggleFragment skips its work until
        // onResume or onNewIntent.
        isStop = true;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // finish already ran release when the activity finished itself, so this can be a second
        // run. unRegistReceiver catches the exception a repeated unregister throws.
        release();
        super.onDestroy();
        // Unregistered after release and super.onDestroy, so EventBus delivery continues until
        // this point.
        EventBusUtil.unregister(this);
    }

    /**
     * The try/catch absorbs the exception thrown when the receiver is unregistered a second time,
     * because release can run from both finish and onDestroy.
     */
    private void unRegistReceiver() {
        try {
            unregisterReceiver(netChangeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAfterPermissiom(AfterPermissiom permissiom) {
        this.afterPermissiom = permissiom;
    }

    public void requestRuntimePermissions(String[] permissions, AfterPermissiom afterPermissiom) {
        // The callback is stored first. It runs at once below API 23, or when every permission is
        // already granted. Otherwise only the missing permissions are requested with request code
        // 1, and onRequestPermissionsResult finishes the job. For example, with CAMERA granted and
        // a location permission not granted, only the location permission is asked for.
        this.afterPermissiom = afterPermissiom;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionList = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(this, permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(permission);
                }
            }
            if (!permissionList.isEmpty()) {
                ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), 1);
            } else {
                if (this.afterPermissiom != null) {
                    // The callback is cleared after it runs so it fires only once per request.
                    this.afterPermissiom.afterPermission();
                    this.afterPermissiom = null;
                }
            }
        } else {
            if (this.afterPermissiom != null) {
                this.afterPermissiom.afterPermission();
                this.afterPermissiom = null;
            }
        }
    }

    /**
     * The request code is not checked, so any permission result reaches the stored callback. If
     * grantResults is empty, which happens when the request is interrupted, the callback is
     * neither invoked nor cleared.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0) {
            List<String> deniedPermissions = new ArrayList<>();
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    String permission = permissions[i];
                    deniedPermissions.add(permission);
                }
            }
            // A single denied permission sends the whole list of denied ones to denied(), and
            // afterPermission is skipped. For example, granting one of two permissions calls
            // denied with the other one.
            if (!deniedPermissions.isEmpty()) {
                if (afterPermissiom != null) {
                    afterPermissiom.denied(deniedPermissions);
                    afterPermissiom = null;
                }
            } else if (afterPermissiom != null) {
                afterPermissiom.afterPermission();
                afterPermissiom = null;
            }
        }
    }

    //销毁
    private void release() {
        // Unregisters everything onCreate registered except EventBus. isDestroyed is set first,
        // and the instance leaves MPBaseActivityManager so it no longer counts as the last
        // activity in showFailed.
        isDestroyed = true;
        MPBaseActivityManager.remove(this);
        //移除IM消息回调
        IIMService iimService = ARouter.getInstance().navigation(IIMService.class);
        if (iimService != null) {
            iimService.removeOnLineObserver(this);
        }
        unRegistReceiver();
    }

    @Override
    public void finish() {
        //移除所有对话框
        AppDialogUtil.getInstance(this).cancelTextDialog();
        // Dialogs are cancelled before release and super.finish, so none outlives the finishing
        // screen.
        AppDialogUtil.getInstance(this).cancelProgressDialogImmediately();
        //销毁栈里的信息
        release();
        super.finish();
    }

    /**
     * Back and menu go first to the subclass hooks. A true return from a hook consumes the key,
     * and the default handling is skipped.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // 是否拦截back按键给子类处理
                if (onKeyBack()) {
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_MENU:
                // 是否拦截menu按键给子类处理
                if (onKeyMenu()) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 子类拦截menu键时使用
     */
    protected abstract boolean onKeyMenu();

    /**
     * 子类是否消费back键时使用
     */
    protected abstract boolean onKeyBack();

    /**
     * Commits are blocked right after the state is saved, because committing after that point
     * throws. mIntent is wrapped in BaseIntent so it can be stored as a Serializable and read back
     * in onCreate.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        enableFragmentCommit = false;
        if (mIntent != null) {
            BaseIntent intent = new BaseIntent(mIntent);
            outState.putSerializable("intent", intent);
        }
    }

    @Override
    public void onBackPressed() {
        // onStateNotSaved clears the saved-state mark before the default back handling runs.
        onStateNotSaved();
        super.onBackPressed();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        isStop = false;
        super.onNewIntent(intent);
    }

    /**
     * Returns early when the layout has no toolbar, which is the case for NONE, so the title and
     * right-hand views stay null. The default action-bar title and home button are turned off.
     * TITLE_MIDDLE turns them back on with a back arrow tinted to text_color1 that calls
     * onBackPressed.
     */
    public void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        if (toolbar == null) {
            return;
        }
        tvPageTitle = findViewById(R.id.toolbar_title);
        ivZoneArrowDown = findViewById(R.id.iv_zone_arrow_down);
        rightText = findViewById(R.id.right_title);
        ivRightImage = findViewById(R.id.right_image);
        leftImage = findViewById(R.id.leftImage);
        icon = findViewById(R.id.circle_avaster);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);
        if (toolbarStyle == ToolbarStyle.TITLE_MIDDLE) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
            toolbar.setNavigationOnClickListener(v -> onBackPressed());
            Drawable backIcon = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material);
            if (backIcon != null) {
                backIcon.setColorFilter(ContextCompat.getColor(this, R.color.text_color1), PorterDuff.Mode.SRC_ATOP);
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setHomeAsUpIndicator(backIcon);
                }
            }
        }
    }

    /**
     * activity中切换fragment
     *
     * @param cls        fragment的类
     * @param hostResIds fragment要加入的父布局id值
     */
    public void toggleFragment(Class<? extends Fragment> cls, @IdRes int hostResIds) {
        // The class name is used as the tag, so each fragment class has at most one instance in
        // this manager. An existing one is reused, a new one is added to the container, and every
        // other fragment is hidden before this one is shown.
        final FragmentManager fm = getSupportFragmentManager();
        final String fTag = cls.getName();
        final FragmentTransaction fragmentTransaction = fm.beginTransaction();
        Fragment fragment = fm.findFragmentByTag(fTag);
        if (fragment == null) {
            try {
                fragment = cls.newInstance();
                try {
                    fragmentTransaction.add(hostResIds, fragment, fTag);
                } catch (Exception e) {
                }
            } catch (Exception e) {
            }
        }
        // Every fragment known to the manager is hidden, not just the ones in hostResIds.
        final List<Fragment> fs = fm.getFragments();
        if (fs != null) {
            for (Fragment f : fs) {
                if (!f.equals(fragment)) {
                    fragmentTransaction.hide(f);
                }
            }
        }
        fragmentTransaction.show(fragment);
        //state has saved
        if (enableFragmentCommit) {
            // When commits are blocked because state has been saved, the transaction is discarded
            // and the visible fragment stays as it was.
            fragmentTransaction.commit();
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        enableFragmentCommit = true;
    }

    /**
     * super.onResume()之后被调用
     */
    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        enableFragmentCommit = true;
    }

    /**
     * 获得fragment
     *
     * @param cls fragment的类
     * @return 根据fragmentTag查找到的fragment
     */
    public Fragment getFragment(Class<? extends Fragment> cls) {
        // Finds a fragment only if it was added by a class-based toggleFragment, since those tag
        // with the class name.
        return getSupportFragmentManager().findFragmentByTag(cls.getName());
    }

    /**
     * activity中切换fragment
     *
     * @param hostResIds 容器的ID
     */
    public void toggleFragment(Fragment fragment, @IdRes int hostResIds) {
        // Works with an instance the caller supplies. It is added only if it is not already in the
        // manager's list, compared with equals, and then it is shown while all others are hidden.
        final FragmentManager fm = getSupportFragmentManager();
        final FragmentTransaction fragmentTransaction = fm.beginTransaction();
        final List<Fragment> fs = fm.getFragments();
        boolean isContains = false;
        if (fs != null) {
            for (Fragment f : fs) {
                if (f.equals(fragment)) {
                    isContains = true;
                    break;
                }
            }
        }
        if (!isContains) {
            try {
                fragmentTransaction.add(hostResIds, fragment, fragment.getTag());
            } catch (Exception e) {
            }
        }
        if (fs != null) {
            for (Fragment f : fs) {
                if (!f.equals(fragment)) {
                    fragmentTransaction.hide(f);
                }
            }
        }
        fragmentTransaction.show(fragment);
        //state has saved
        if (enableFragmentCommit) {
            fragmentTransaction.commit();
        }
    }

    /**
     * activity中切换fragment
     *
     * @param cls        fragment的类
     * @param hostResIds fragment要加入的父布局id值
     * @param replace    是否用replace代替add
     */
    public void toggleFragment(Class<? extends Fragment> cls, int hostResIds, boolean replace) {
        // Same as the two-argument class version, but it skips everything while the activity is
        // stopped. With replace set to true, a new fragment replaces the container's contents
        // instead of being added next to them. An existing tagged fragment is still only shown.
        if (isStop) {
            return;
        }
        final FragmentManager fm = getSupportFragmentManager();
        final String fTag = cls.getName();
        final FragmentTransaction fragmentTransaction = fm.beginTransaction();
        Fragment fragment = fm.findFragmentByTag(fTag);
        if (fragment == null) {
            try {
                fragment = cls.newInstance();
                if (replace) {
                    fragmentTransaction.replace(hostResIds, fragment, fTag);
                } else {
                    try {
                        fragmentTransaction.add(hostResIds, fragment, fTag);
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e) {
            }
        }
        final List<Fragment> fs = fm.getFragments();
        if (fs != null) {
            for (Fragment f : fs) {
                // Null entries in the fragment list are skipped here before hide is called.
                if (f != null && !f.equals(fragment)) {
                    fragmentTransaction.hide(f);
                }
            }
        }
        fragmentTransaction.show(fragment);
        //state has saved
        if (enableFragmentCommit) {
            fragmentTransaction.commit();
        }
    }

    /**
     * 显示右标题
     */
    public void showRightTitle(boolean isShow) {
        // rightText is only found when a toolbar layout exists, so this is meant for screens with
        // a toolbar.
        if (isShow) {
            rightText.setVisibility(View.VISIBLE);
        } else {
            rightText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        // The flags are reset before super.onResume so fragment work triggered during resume can
        // commit.
        isStop = false;
        enableFragmentCommit = true;
        super.onResume();
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Every notification posted by the app is cleared whenever any screen of this type
        // resumes.
        notificationManager.cancelAll();//清除通知栏
        //当activity已经重新获取到焦点时通知收发中重新开始连接
        if (OFLineUtil.getInstance().isConnecting()) {
            // If another screen started a connection that is still running, this screen shows the
            // connecting caption as well, since its title would otherwise show the stored title.
            startConnect();
        }
        // Paired with the onPause call below for analytics.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    public TextView getRightText() {
        return rightText;
    }


    public void setRightText(String text) {
        rightText.setText(text);
    }


    public ImageView getRightImage() {
        return ivRightImage;
    }

    public void setRightImage(int resid) {
        // Makes the image visible as well, in case the layout hides it by default.
        ivRightImage.setVisibility(View.VISIBLE);
        ivRightImage.setImageResource(resid);
    }

    /**
     * 显示空布局，默认状态下为不显示
     */
    public void showEmptyView() {
        // The notice view covers the data view. It stays hidden until one of these show methods
        // runs, and hideNoticeView hides it again.
        if (httpNoticeView != null) {
            httpNoticeView.setVisibility(View.VISIBLE);
            httpNoticeView.showEmptyView();
        }
    }

    public void hideNoticeView() {
        if (httpNoticeView != null) {
            httpNoticeView.setVisibility(View.GONE);
        }
    }


    public void showNetErrorView(View.OnClickListener onClickListener, String msg) {
        if (httpNoticeView != null) {
            httpNoticeView.setVisibility(View.VISIBLE);
            httpNoticeView.showNetErrorView(onClickListener, msg);
        }
    }

    public void showDataErrorView(View.OnClickListener onClickListener) {
        if (httpNoticeView != null) {
            httpNoticeView.setVisibility(View.VISIBLE);
            httpNoticeView.showLoadError(onClickListener);
        }
    }

    /**
     * ==========================================================
     *
     * @param event 接收非粘性事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusCome(MessageEventSDK event) {
        // Delivered on the main thread. Null events are dropped, and the rest are passed to
        // receiveEvent.
        if (event == null) {
            return;
        }
        receiveEvent(event);
    }

    /**
     * No-op hook. Subclasses override it to handle non-sticky MessageEventSDK events.
     */
    protected void receiveEvent(MessageEventSDK messageEventSDK) {
    }


    /**
     * 接收EventBus粘性事件
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onStickyEventBusCome(MessageEventSDK event) {
        // Sticky events are delivered on the main thread, including one posted before registration
        // in onCreate.
        if (event == null) {
            return;
        }
        receiveStickyEvent(event);
    }

    /**
     * No-op hook for sticky events. Subclasses override it as needed.
     */
    protected void receiveStickyEvent(MessageEventSDK messageEventSDK) {
    }
    /**==========================================================*/


    public void startConnect() {
        // Posted to the UI thread because it can be called from IM callbacks and broadcasts. It
        // sets the shared connecting flag, which makes setTitle store the title without showing
        // it, and replaces the title with the connecting caption.
        runOnUiThread(() -> {
            OFLineUtil.getInstance().setConnecting(true);
            if (MPBaseActivity.this.toolbarStyle != ToolbarStyle.NONE && MPBaseActivity.this.tvPageTitle != null) {
                Log.d("opop[op", "startConnect 收取中");
                MPBaseActivity.this.tvPageTitle.setText("收取中...");
            }
        });
    }


    /**
     * Reverses startConnect. It clears apiReconnect and the shared connecting flag, puts the
     * stored title back, and dismisses any open failure dialog.
     */
    public void stopConnect() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                apiReconnect = false;
                OFLineUtil.getInstance().setConnecting(false);
                if (toolbarStyle != ToolbarStyle.NONE && tvPageTitle != null) {
                    tvPageTitle.setText(afterConnect);
                }
                if (connectDialog != null) {
                    connectDialog.dismiss();
                }
            }
        });
    }

    /**
     * If the network is down and the failure is not a kill case, only a toast is shown and the
     * connecting state is reset. Otherwise a dialog shows the message; a kill case leads to logout
     * and the login route, and any other case leads to a retry through startConnect. The shared
     * failed flag is set when the dialog opens and cleared by its button.
     */
    public void failedConnect(final String msg, final boolean isKill) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isKill && !NetworkUtil.isNetAvailable(SDKInit.getContext())) {
                    //网络已断开
                    Log.d("opop[op", "failedConnect ");
                    ToastUtil.showLongToast(SDKInit.getContext(), "当前网络不可用");
                    OFLineUtil.getInstance().setConnecting(false);
                    if (toolbarStyle != ToolbarStyle.NONE && tvPageTitle != null) {
                        Log.d("opop[op", "failedConnect 设置title");
                        tvPageTitle.setText(afterConnect);
                    }
                    if (connectDialog != null) {
                        connectDialog.dismiss();
                    }
                } else {
                    OFLineUtil.getInstance().setConnecting(false);
                    if (toolbarStyle != ToolbarStyle.NONE && tvPageTitle != null) {
                        tvPageTitle.setText(afterConnect);
                    }
                    if (connectDialog == null) {
                        connectDialog = new TitleButtonDialog(MPBaseActivity.this, false);
                    }
                    connectDialog.setShowOne(true);
                    connectDialog.setTitle("系统提示");
                    connectDialog.setText(msg);
                    connectDialog.setButtonListener(new TitleButtonDialog.OnButtonListener() {
                        @Override
                        public void onLeftButtonClick(TitleButtonDialog dialog) {
                            connectDialog.dismiss();
                        }

                        @Override
                        public void onRightButtonClick(TitleButtonDialog dialog) {
                            // In a kill case the user is logged out of the IM service and the
                            // login screen is opened. This activity is not finished here.
                            if (isKill) {
                                OFLineUtil.getInstance().setConnectFailed(false);
                                IIMService iimService = (IIMService) ARouter.getInstance().build("/im_service/recconect_im_service").navigation();
                                iimService.logout(null);
                                ARouter.getInstance().build("/login/loginactivity").navigation();
                            } else {
                                OFLineUtil.getInstance().setConnectFailed(false);
                                // The retry reuses the same startConnect followed by setOnline or
                                // setApiOnlin path as the network receiver.
                                startConnect();
                                if (apiReconnect) {
                                    OFLineUtil.getInstance().setApiOnlin();
                                } else {
                                    OFLineUtil.getInstance().setOnline();
                                }
                            }
                            connectDialog.dismiss();
                        }
                    });
                    connectDialog.show();
                    // Set after show so that no further reconnects start until the user presses
                    // the dialog button.
                    OFLineUtil.getInstance().setConnectFailed(true);
                }
            }
        });
    }

    /**
     * 接口重连
     *
     * @param isApiConn true的时候表示接口重连 false表示长连接重连
     */
    public void setApiReconnect(boolean isApiConn) {
        // Must be set before a reconnect so that the retry path calls setApiOnlin instead of
        // setOnline.
        this.apiReconnect = isApiConn;
    }

    public boolean isNoreconnect() {
        return noreconnect;
    }

    public void setNoreconnect(boolean bool) {
        noreconnect = bool;
    }

    public void setSetBg(boolean value) {
        this.setBg = value;
    }

    /**
     * Called in onCreate after mIntent has been restored from a saved state and before the layout
     * exists, so it should only read extras.
     */
    protected abstract void getExras();

    public void toastShort(String msg) {
        ToastUtil.showShortToast(this, msg);
    }

    public void toastLong(String msg) {
        ToastUtil.showLongToast(this, msg);
    }

    /**
     * 判断点击是否过快
     */
    public boolean isFastDoubleClick() {
        // Every caller shares the same "Default" key, so a click on one control counts toward the
        // throttle for all others.
        return FastDoubleClickUtil.isFastDoubleClick("Default");
    }

    /**
     * Runs at the end of onCreate after the toolbar and ButterKnife bindings are ready, but before
     * the network receiver is registered.
     */
    protected abstract void initDataView();

    /**
     * Runs before the layout is built, so it is the place to call setToolbarStyle and setSetBg.
     */
    protected abstract void setTheme();

    /**
     * Returns the layout resource id that getContentView inflates as the data view.
     */
    protected abstract int setupDataView();

    /**
     * 显示progressdialog
     */
    public void showProgressDialog(String msg) {
        // Delegates to the shared AppDialogUtil for this activity. finish cancels the same dialog.
        AppDialogUtil.getInstance(this).showProgressDialog(msg);
    }

    /**
     * 取消progressdialog
     */
    public void cancelProgressDialog() {
        // Cancels immediately with the same call that finish uses.
        AppDialogUtil.getInstance(this).cancelProgressDialogImmediately();
    }

}
