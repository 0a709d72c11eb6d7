/*
 * Runs the app's home screen: a bottom navigation bar whose tabs are built at start from whichever
 * kit fragments can be loaded. The toolbar title, the zone department arrow and the "+" button
 * follow the selected tab. After the layout is set up, initDataView() builds the tabs and then
 * starts the optional auto-login, the version check and the ad prefetch, each of which answers
 * through an asynchronous callback. Events from the SDK event bus update the unread badge, the
 * bar's visibility and the zone title.
 */
package jxd.eim.nra.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.ashokvarma.bottomnavigation.TextBadgeItem;
import com.garnedor.mp.sdk.commonlib.bean.AdBean;
import com.garnedor.mp.sdk.commonlib.bean.VersionInfo;
import com.garnedor.mp.sdk.commonlib.client.CommonClient;
import com.garnedor.mp.sdk.core.bean.ChoosePersonParamsBean;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.net.MPImageLoader;
import com.garnedor.mp.sdk.core.net.model.ApiResponse;
import com.garnedor.mp.sdk.core.utils.GsonUtil;
import com.garnedor.mp.sdk.core.utils.IntentUtil;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.core.utils.event.EventBusUtil;
import com.garnedor.mp.sdk.core.utils.event.MessageEventSDK;
import com.garnedor.mp.uicore.base.ToolbarStyle;
import com.garnedor.mp.uicore.comm.ARouterConst;
import com.garnedor.mp.uicore.comm.UICoreConst;
import com.garnedor.mp.uicore.crossmodule.ICommonService;
import com.garnedor.mp.uicore.crossmodule.IIMService;
import com.garnedor.mp.uicore.crossmodule.IJqxService;
import com.garnedor.mp.uicore.customview.dialog.TitleButtonDialog;
import com.garnedor.mp.uicore.receiver.HomeWatcherReceiver;
import com.garnedor.mp.uicore.util.Glide.GlideUtil;
import com.garnedor.mp.uicore.util.event.MessageEvent;

import java.util.ArrayList;
import java.util.List;

import jxd.eim.nra.R;
import jxd.eim.nra.application.JqxApplication;
import jxd.eim.nra.util.BottomNavigationBarUtil;

/**
 * 主页：底部导航的五个 tab（消息、通讯录、应用、工作圈、我的）。
 * A tab's fragment comes from its kit at run time, so a kit not in the app leaves its tab out:
 * fragments with a route by their ARouter path, the others (no @Route) by class name.
 */
@Route(path = "/main/mainActivity")
public class MainActivity extends EimBaseActivity {

    /**
     * True while the main screen is alive; StartActivity then goes straight back to it.
     */
    public static boolean returnActivityB;

    /**
     * TAB_TITLES, TAB_ICONS and TAB_FRAGMENTS are parallel arrays read with the same index i in
     * initTabs(), so they must keep the same length and order. Indexes 0, 1 and 3 are also
     * hard-wired as the chat, contact and zone tabs.
     */
    private static final String[] TAB_TITLES = {"消息", "通讯录", "应用", "工作圈", "我的"};
    private static final int[] TAB_ICONS = {R.drawable.main_tab_chat, R.drawable.main_tab_contact,
            R.drawable.main_tab_app, R.drawable.main_tab_zone, R.drawable.main_tab_mine};
    /**
     * Entries that start with "/" are routes and the rest are class names; loadFragment() tells
     * them apart.
     */
    private static final String[] TAB_FRAGMENTS = {
            "com.garnedor.mp.imkit.fragment.ChatFragment",
            ARouterConst.AROUTER_CONTACT_FRAGMENT,
            "com.garnedor.mp.pubplatkit.fragment.PubPlatFragment",
            ARouterConst.AROUTER_ZONE_FRAGMENT,
            "com.garnedor.mp.commonkit.ui.fragment.MineFragment"};

    @Nullable
    @BindView(R.id.toolbar_title)
    TextView moduleTitle;
    @BindView(R.id.bottom_navigation_view)
    BottomNavigationBar bottomNavigationBar;

    private final List<Fragment> tabFragments = new ArrayList<>();
    private final List<String> tabTitles = new ArrayList<>();
    /**
     * These are bar positions, not array indexes. They shift down when an earlier tab is left out
     * and stay -1 when their own tab is missing. currentTab stays -1 until the first showTab().
     */
    private int chatTab = -1;
    private int contactTab = -1;
    private int zoneTab = -1;
    private int currentTab = -1;
    /**
     * Department name last reported for the zone tab. Once set, it replaces that tab's title.
     */
    private String zoneTitle;
    private TextBadgeItem unreadBadge;

    private boolean updateVersion;
    private boolean autoLogin;
    private int notifyID;
    private HomeWatcherReceiver homeWatcherReceiver;
    private TitleButtonDialog updateDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setToolbarStyle(ToolbarStyle.TITLE_LEFT);
        super.onCreate(savedInstanceState);
        returnActivityB = true;
    }

    @Override
    protected void getExras() {
        Intent intent = getIntent();
        // LoginActivity opens this screen without extras: check the version then.
        updateVersion = intent.getBooleanExtra("updateVersion", true);
        autoLogin = intent.getBooleanExtra("AUTOLOGIN", false);
        // 0 means the screen was not opened from a notification.
        notifyID = intent.getIntExtra("notifyID", 0);
    }

    @Override
    protected int setupDataView() {
        return R.layout.main_activity;
    }

    @Override
    protected void initDataView() {
        initTabs();
        // When opened from a notification, jump to the chat tab, but only if that tab exists.
        if (notifyID != 0 && chatTab >= 0) {
            bottomNavigationBar.selectTab(chatTab);
        }
        homeWatcherReceiver = new HomeWatcherReceiver();
        // Registered here and unregistered in onDestroy(), so the two calls must stay paired.
        registerReceiver(homeWatcherReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        if (autoLogin) {
            autoLoginConnect();
        }
        if (updateVersion) {
            checkVersion();
        }
        loadAdList();
    }

    private void initTabs() {
        TypedValue themeColor = new TypedValue();
        getTheme().resolveAttribute(R.attr.mp_ui_theme, themeColor, true);
        bottomNavigationBar.setMode(BottomNavigationBar.MODE_FIXED);
        bottomNavigationBar.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC);
        // Uses the theme's mp_ui_theme color when that attribute resolves to a resource. Otherwise
        // resourceId is 0 and color1_orange is used instead.
        bottomNavigationBar.setActiveColor(themeColor.resourceId != 0 ? themeColor.resourceId : R.color.color1_orange);
        for (int i = 0; i < TAB_FRAGMENTS.length; i++) {
            // A kit missing from the app gives null, and its whole tab is skipped.
            Fragment fragment = loadFragment(TAB_FRAGMENTS[i]);
            if (fragment == null) {
                continue;
            }
            BottomNavigationItem item = new BottomNavigationItem(TAB_ICONS[i], TAB_TITLES[i]);
            if (i == 0) {
                // Reading size() before add() gives the position this tab will take in the bar.
                // For example, with the contact fragment missing, the zone tab lands at 2 instead
                // of 3.
                chatTab = tabFragments.size();
                // Only the chat tab carries the unread badge. It starts hidden until an
                // UNREAD_COUNT event arrives.
                unreadBadge = new TextBadgeItem();
                unreadBadge.hide(false);
                item.setBadgeItem(unreadBadge);
            } else if (i == 1) {
                contactTab = tabFragments.size();
            } else if (i == 3) {
                zoneTab = tabFragments.size();
            }
            tabFragments.add(fragment);
            tabTitles.add(TAB_TITLES[i]);
            bottomNavigationBar.addItem(item);
        }
        // If no tab could be loaded, show the app name and stop before wiring any listeners,
        // because showTab(0) would index an empty list.
        if (tabFragments.isEmpty()) {
            setTitle(getString(R.string.app_name));
            return;
        }
        bottomNavigationBar.setTabSelectedListener(new BottomNavigationBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                showTab(position);
            }

            @Override
            public void onTabUnselected(int position) {
            }

            @Override
            public void onTabReselected(int position) {
            }
        });
        // Position 0 is the first tab that loaded, whichever kit that is.
        bottomNavigationBar.setFirstSelectedPosition(0).initialise();
        BottomNavigationBarUtil.setBottomNavigationItem(bottomNavigationBar, 8, 24, 12);
        // 工作圈标题（部门名）和箭头点开部门选择
        View.OnClickListener selectDept = v -> {
            // The title view is clickable on every tab, so the click only acts while the zone tab
            // is shown. Without a zone tab, zoneTab is -1 and never equals a shown position.
            if (currentTab == zoneTab) {
                EventBusUtil.sendEvent(MessageEvent.getInstance(MessageEvent.SHOW_SELECT_DEPT_DIALOG, null));
            }
        };
        getIvZoneArrowDown().setOnClickListener(selectDept);
        if (moduleTitle != null) {
            moduleTitle.setOnClickListener(selectDept);
        }
        setRightImage(R.mipmap.toolbar_icon_add);
        getRightImage().setOnClickListener(v -> onRightImageClick());
        // Shows the first tab's fragment and sets the title and buttons for it.
        showTab(0);
    }

    /**
     * A path starting with "/" is an ARouter fragment route, anything else a fragment class name.
     */
    private Fragment loadFragment(String target) {
        if (target.startsWith("/")) {
            // Any result that is not a Fragment, null included, leaves the tab out.
            Object fragment = ARouter.getInstance().build(target).navigation(this);
            return fragment instanceof Fragment ? (Fragment) fragment : null;
        }
        try {
            // Needs a public no-argument constructor. A missing class or any failure to create it
            // returns null, so the tab is dropped instead of the screen failing.
            return (Fragment) Class.forName(target).newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The single place that switches tabs. It records the position, then updates the fragment,
     * title, zone arrow and "+" visibility together, so all of them follow currentTab.
     */
    private void showTab(int position) {
        currentTab = position;
        toggleFragment(tabFragments.get(position), R.id.fl_main_container);
        if (position == zoneTab) {
            getIvZoneArrowDown().setVisibility(View.VISIBLE);
            // The zone tab shows the department name once one has been reported, and its tab title
            // until then.
            setTitle(TextUtils.isEmpty(zoneTitle) ? tabTitles.get(position) : zoneTitle);
        } else {
            getIvZoneArrowDown().setVisibility(View.GONE);
            setTitle(tabTitles.get(position));
        }
        // The "+" shows only on the chat and contact tabs, matching the two cases that
        // onRightImageClick() handles.
        getRightImage().setVisibility(position == chatTab || position == contactTab ? View.VISIBLE : View.GONE);
    }

    /**
     * 右上角"+"：消息页选人发起群聊（由 ChatFragment 启动，选择结果回到它的 onActivityResult 建群），
     * 通讯录页打开添加联系人。
     */
    private void onRightImageClick() {
        ChoosePersonParamsBean paramsBean = new ChoosePersonParamsBean();
        if (currentTab == chatTab) {
            paramsBean.setActionType(ChoosePersonParamsBean.ACTION_CREATE_GROUP);
            Postcard postcard = ARouter.getInstance().build(ARouterConst.AROUTER_CHOOSE_USER)
                    .withSerializable("selectedpeopleparambean", paramsBean);
            // completion() resolves the route, filling getDestination() and getExtras() before a
            // plain Intent is built from them.
            LogisticsCenter.completion(postcard);
            // Started from the chat fragment with request code 1, so the result goes back to that
            // fragment and not to this activity.
            tabFragments.get(chatTab).startActivityForResult(new Intent(this, postcard.getDestination()).putExtras(postcard.getExtras()), 1);
        } else if (currentTab == contactTab) {
            paramsBean.setActionType(ChoosePersonParamsBean.ACTION_ADD_LINKMEN);
            ARouter.getInstance().build(ARouterConst.AROUTER_ADD_CONTACT_ACTIVITY)
                    .withSerializable("selectedpeopleparambean", paramsBean).navigation(this);
        }
    }

    /**
     * 自动登录：重新取 token 并连接聊天服务器；其间 JqxApplication 不再另行重连。
     */
    private void autoLoginConnect() {
        IIMService imService = ARouter.getInstance().navigation(IIMService.class);
        if (imService == null) {
            return;
        }
        // Set before connecting and cleared on both success and error, so it is true only while
        // this attempt is running.
        JqxApplication.getInstance().setAutoLogin(true);
        setApiReconnect(true);
        startConnect();
        imService.connect(new ResultCallback<Object>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object o) {
                JqxApplication.getInstance().setAutoLogin(false);
            }

            @Override
            public void onError(Exception e) {
                JqxApplication.getInstance().setAutoLogin(false);
                stopConnect();
            }
        });
    }

    /**
     * 检查新版本：版本不同时提示升级（打开下载地址）。
     */
    private void checkVersion() {
        IJqxService jqxService = (IJqxService) ARouter.getInstance().build(ARouterConst.AROUTER_JQX_SERVICE).navigation();
        if (jqxService == null) {
            return;
        }
        CommonClient.getInstance().getNewVersionInfo(jqxService.getAppPublishPlatformUrl(), jqxService.getAppKeyPublishPlatform(), new ResultCallback<ApiResponse<VersionInfo>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(ApiResponse<VersionInfo> response) {
                // The callback can arrive after the screen is gone, and isDestroyed stops it from
                // showing a dialog then.
                VersionInfo versionInfo = response == null ? null : response.getData();
                if (versionInfo == null || isDestroyed) {
                    return;
                }
                // Stored before the version comparison, so the must-update flag is kept even when
                // no dialog follows.
                PublicTool.getDefaultSharedPreferences(MainActivity.this).putStringValue(UICoreConst.IS_MUST_UPDATE, versionInfo.getIsMustUpdate());
                // Stays empty if the lookup fails; an empty name differs from any non-empty server
                // version, so the prompt appears.
                String versionName = "";
                try {
                    versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // Plain string equality, so any difference, older or newer, shows the dialog. For
                // example, installed 2.1.0 against server 2.1.1 prompts, but 2.1.1 against 2.1.1
                // does not.
                if (TextUtils.equals(versionName, versionInfo.getVersion())) {
                    return;
                }
                // One dialog is reused across checks, and its texts and listener are set again
                // each time.
                if (updateDialog == null) {
                    updateDialog = new TitleButtonDialog(MainActivity.this, false);
                }
                updateDialog.setTitle("发现新版本" + versionInfo.getVersion());
                String updateLog = versionInfo.getUpdateLog() == null ? "" : versionInfo.getUpdateLog();
                // Turns each two-character backslash-n sequence in the log into a real line break.
                updateDialog.setText(updateLog.replace("\\n", "\n"));
                updateDialog.setRightButtonText("升级");
                updateDialog.setButtonListener(new TitleButtonDialog.OnButtonListener() {
                    @Override
                    public void onLeftButtonClick(TitleButtonDialog dialog) {
                        updateDialog.dismiss();
                    }

                    @Override
                    public void onRightButtonClick(TitleButtonDialog dialog) {
                        // Opens the download address in the system browser. Either button closes
                        // the dialog.
                        startActivity(IntentUtil.getSystemBrowser(versionInfo.getDownloadUrl()));
                        updateDialog.dismiss();
                    }
                });
                updateDialog.show();
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    /**
     * 预取开屏广告：列表存入 "ADBEAN_List"，图片下载到缓存目录，下次启动由 StartActivity 展示。
     */
    private void loadAdList() {
        ICommonService commonService = ARouter.getInstance().navigation(ICommonService.class);
        // The ad list is per company, so a logged-in user is needed for getCompId().
        if (commonService == null || SDKInit.getUser() == null) {
            return;
        }
        // The application context is kept for the callback, which may finish after this activity
        // is destroyed.
        final Context appContext = getApplicationContext();
        commonService.getAdList(SDKInit.getUser().getCompId(), new ResultCallback<List<AdBean>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(List<AdBean> adBeans) {
                // A null list leaves the stored list as it was, while an empty list overwrites it
                // with an empty one.
                if (adBeans == null) {
                    return;
                }
                appContext.getSharedPreferences("ADBEAN_List", Context.MODE_PRIVATE).edit()
                        .putString("KEY_ADBEAN_LIST_DATA", GsonUtil.getInstance().toJson(adBeans)).apply();
                for (AdBean adBean : adBeans) {
                    // Each ad's image is fetched using its id and modify time.
                    GlideUtil.downloadAdvertisement(MPImageLoader.imgUrl(adBean.getAdID(), "0", ""), appContext, adBean.getAdID(), adBean.getModifyTime());
                }
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // With setIntent(), later getIntent() calls see this intent instead of the one that first
        // opened the screen.
        setIntent(intent);
        // The same notification jump as in initDataView(), for taps that arrive while the screen
        // already exists.
        if (intent.getIntExtra("notifyID", 0) != 0 && chatTab >= 0) {
            bottomNavigationBar.selectTab(chatTab);
        }
    }

    @Override
    protected void receiveEvent(MessageEventSDK event) {
        super.receiveEvent(event);
        switch (event.eventType) {
            case MessageEvent.UNREAD_COUNT:
                if (unreadBadge != null) {
                    // The data is the count as a string. Null, empty or "0" hides the badge.
                    String count = (String) event.data;
                    if (TextUtils.isEmpty(count) || "0".equals(count)) {
                        unreadBadge.hide();
                    } else {
                        unreadBadge.setText(count);
                        unreadBadge.show();
                    }
                }
                break;
            case MessageEvent.NOTIFY_BOTTOMNAVIGATION:
                // The data is a View visibility constant, boxed as an Integer.
                bottomNavigationBar.setVisibility((Integer) event.data);
                break;
            case MessageEvent.ZONE_NOTIFY_TITLE:
                String deptName = (String) event.data;
                if (!TextUtils.isEmpty(deptName)) {
                    zoneTitle = deptName;
                    // The currentTab >= 0 check matters when there is no zone tab and no tab has
                    // been shown yet: both values would be -1 and would match. Otherwise the name
                    // is only stored here, and showTab() applies it later.
                    if (currentTab >= 0 && currentTab == zoneTab) {
                        setTitle(zoneTitle);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean onKeyBack() {
        // 返回键只把应用退到后台，主页保留
        moveTaskToBack(true);
        // Returning true marks the back key as handled.
        return true;
    }

    @Override
    protected boolean onKeyMenu() {
        return false;
    }

    @Override
    protected void onDestroy() {
        // Cleared before super.onDestroy(), so the flag is false from the moment the screen is
        // being torn down.
        returnActivityB = false;
        if (homeWatcherReceiver != null) {
            // The null check skips unregistering when initDataView() never ran, and resetting the
            // field prevents a second unregister.
            unregisterReceiver(homeWatcherReceiver);
            homeWatcherReceiver = null;
        }
        super.onDestroy();
    }
}
