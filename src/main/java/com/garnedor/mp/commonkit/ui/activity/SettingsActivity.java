/*
 * Runs the settings screen: it shows or hides rows, fills in the version and cache-size labels,
 * and routes each tapped row to another screen, a dialog or an action. During setup, initDataView
 * starts a silent version check, reads two manifest meta-data flags to decide whether the download
 * and company-switch rows appear, then fills in the labels. checkVersion keeps the server's
 * download URL in downloadUrl for the download row to pass on, and a manual check can open an
 * update dialog. Logging out first clears the push ID, then calls logout on success or error
 * alike; logout opens the login route, logs out the IM service and finishes this activity.
 */
package com.garnedor.mp.commonkit.ui.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garnedor.mp.sdk.commonlib.bean.VersionInfo;
import com.garnedor.mp.sdk.commonlib.client.CommonClient;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.net.model.ApiResponse;
import com.garnedor.mp.sdk.core.utils.AppUtil;
import com.garnedor.mp.sdk.core.utils.IntentUtil;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.sdk.push.client.PushClient;
import com.garnedor.mp.uicore.base.DefaultFragmentContainerActivity;
import com.garnedor.mp.uicore.base.ToolbarStyle;
import com.garnedor.mp.uicore.crossmodule.IIMService;
import com.garnedor.mp.uicore.crossmodule.IJqxService;
import com.garnedor.mp.uicore.customview.dialog.BaseButtonDialog;
import com.garnedor.mp.uicore.customview.dialog.TitleButtonDialog;
import com.garnedor.mp.uicore.util.AppDialogUtil;
import com.garnedor.mp.uicore.util.Glide.GlideCachUtil;

import jxd.eim.nra.R;

/**
 * 设置页面
 */

public class SettingsActivity extends CommomBaseActivity {

    /**
     * Bound by SettingsActivity_ViewBinding; this row and downLoadLine are shown only when the
     * DOWNLOAD_SUGGEST meta-data flag reads true.
     */
    @BindView(R.id.download_app)
    TextView tvDownloadBtn;
    @BindView(R.id.tv_change_theme)
    TextView tvChangeThemeBtn;
    @BindView(R.id.tv_change_comp)
    TextView tvChangeCompBtn;
    @BindView(R.id.line_abovedown)
    View downLoadLine;
    @BindView(R.id.text_cache_setting)
    TextView tvClearCacheBtn;
    /**
     * Made visible when the server version string differs from the installed versionName; no code
     * in this class hides it again.
     */
    @BindView(R.id.tv_new_version)
    ImageView newVersion;
    @BindView(R.id.tv_version_info)
    TextView versionInfo;
    @BindView(R.id.tv_device_manage)
    TextView deviceManage;
    @BindView(R.id.tv_news)
    TextView tvNews;
    /**
     * Logout confirmation, created on first use and then reused; logout() dismisses it, which
     * works because logout is reached only through this dialog's right button.
     */
    private TitleButtonDialog alertDialog;
    private BaseButtonDialog clearCacheDialog;
    /**
     * Update prompt for manual version checks, created once and re-filled with title, log and
     * listener on each check that finds a different version.
     */
    private TitleButtonDialog updateDialog;
    /**
     * Set only by a successful version check, so it stays null until the asynchronous check
     * returns; the download row passes whatever value it holds at tap time.
     */
    private String downloadUrl;

    @Override
    protected int setupDataView() {
        // The layout comes from the com.garnedor.commonkit R class, the same class the view
        // binding resolves its IDs from.
        return com.garnedor.commonkit.R.layout.settings_activity_main;
    }

    @Override
    protected void getExras() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The toolbar style is set ahead of super.onCreate, so it is already in place while the
        // base class runs its own creation steps.
        setToolbarStyle(ToolbarStyle.TITLE_MIDDLE);
        super.onCreate(savedInstanceState);

    }

    /**
     * 显示缓存大小
     */
    final void setCacheSize() {
        // A null or empty size string from the Glide cache helper is shown as 0.0B, so the label
        // is never blank.
        String cacheSize = GlideCachUtil.getInstance().getCacheSize(this);
        if (TextUtils.isEmpty(cacheSize)) {
            cacheSize = "0.0B";
        }
        tvClearCacheBtn.setText(cacheSize);
    }

    @Override
    protected void initDataView() {
        // Silent check: false means no progress dialog, no update dialog and no toasts; only the
        // marker, downloadUrl and the is_must_update preference can change.
        checkVersion(false);
        boolean result = false;

        // Any exception here, including calling getBoolean on an absent meta-data bundle, leaves
        // result false, so the download row stays hidden.
        try {
            ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null) {
                // getBoolean returns false when the key is absent.
                result = appInfo.metaData.getBoolean("DOWNLOAD_SUGGEST");
            }
        } catch (Exception e) {
            e.getMessage();
        }
        if (result) {
            tvDownloadBtn.setVisibility(View.VISIBLE);
            downLoadLine.setVisibility(View.VISIBLE);
        } else {
            tvDownloadBtn.setVisibility(View.GONE);
            downLoadLine.setVisibility(View.GONE);
        }

        // Read through AppUtil with a default of false; true shows the company-switch row together
        // with its divider.
        boolean probation = AppUtil.getMetaDataBoolean(this, "PROBATION", false);
        if (probation) {
            tvChangeCompBtn.setVisibility(View.VISIBLE);
            findViewById(com.garnedor.commonkit.R.id.line_abovecomp).setVisibility(View.VISIBLE);
        } else {
            tvChangeCompBtn.setVisibility(View.GONE);
            findViewById(com.garnedor.commonkit.R.id.line_abovecomp).setVisibility(View.GONE);
        }
        try {
            // Concatenating with an empty string turns a null versionName into the text null
            // instead of throwing; a versionName of 2.3.1 gives the label 版本信息（2.3.1）.
            String packageName = "" + getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
            versionInfo.setText("版本信息（" + packageName + "）");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        setTitle("设置");

        setCacheSize();
    }

    @Override
    protected boolean onKeyBack() {
        return false;
    }

    @Override
    protected boolean onKeyMenu() {
        return false;
    }

    /**
     * Public with a single View parameter, the signature a layout onClick handler needs; each
     * branch matches one row ID, and any other ID does nothing.
     */
    public void setting(View view) {
        int viewId = view.getId();
        if (viewId == com.garnedor.commonkit.R.id.newNotice_set) {
            ARouter.getInstance()
                    .build("/im/newsnoticeactivity")
                    .navigation();
        } else if (viewId == com.garnedor.commonkit.R.id.noDisturb_set) {
            Intent intent = new Intent(this, NoDisturbActivity.class);
            startActivity(intent);
        } else if (viewId == com.garnedor.commonkit.R.id.unlogin_set) {
            // The dialog is created once, but its title, text and listener are set again on every
            // tap.
            if (alertDialog == null) {
                alertDialog = new TitleButtonDialog(this, false);
            }
            alertDialog.setTitle("系统提示");
            alertDialog.setText("退出后无法接收离线通知，要退出吗？");
            alertDialog.setButtonListener(new TitleButtonDialog.OnButtonListener() {
                @Override
                public void onLeftButtonClick(TitleButtonDialog dialog) {
                    alertDialog.dismiss();
                }

                @Override
                public void onRightButtonClick(TitleButtonDialog dialog) {
                    // The right button starts logout via clearId; the dialog is dismissed here and
                    // again inside logout.
                    clearId();
                    alertDialog.dismiss();
                }
            });
            alertDialog.show();
        } else if (viewId == com.garnedor.commonkit.R.id.download_app) {
            Intent intent = new Intent(this, DownloadAppActivity.class);
            // This may still be null if the version check has not yet succeeded.
            intent.putExtra(DownloadAppActivity.DOWNLOAD_URL, downloadUrl);
            startActivity(intent);
        } else if (viewId == com.garnedor.commonkit.R.id.cache_set) {
            Intent intent = new Intent(this, ClearCacheActivity.class);
            startActivity(intent);
        } else if (viewId == com.garnedor.commonkit.R.id.tv_change_theme) {
            ToastUtil.showLongToast(this, "正在开发中");
        } else if (viewId == com.garnedor.commonkit.R.id.ll_version_control) {
            // Manual check: it shows a progress dialog, then either the update dialog or an
            // up-to-date toast, or an error toast.
            checkVersion(true);
        } else if (viewId == com.garnedor.commonkit.R.id.tv_change_icon_shape) {
            Intent intent = new Intent(this, IconShapeActivity.class);
            startActivity(intent);
        } else if (viewId == com.garnedor.commonkit.R.id.tv_change_comp) {
            Intent intent = new Intent(this, CompActivity.class);
            startActivity(intent);
        } else if (viewId == com.garnedor.commonkit.R.id.tv_device_manage) {

            Intent intent = new Intent(this, DeviceActivity.class);
            startActivity(intent);
        } else if (viewId == com.garnedor.commonkit.R.id.tv_news) {

            // The news screen opens through the shared fragment container, with a title and the
            // fragment's ARouter path passed as extras.
            Intent intent = new Intent(this, DefaultFragmentContainerActivity.class);
            intent.putExtra("FRAGMENT_TITLE", "资讯");
            intent.putExtra("FRAGMENT_ROUTER_PATH", "/news/newsfragment");
            startActivity(intent);
        }
    }


    /**
     * Gets the publish-platform app key and URL from the common service found through ARouter,
     * then asks CommonClient for the latest VersionInfo; showDialog decides between a silent check
     * and a manual one with progress and result UI.
     */
    private void checkVersion(final boolean showDialog) {
        IJqxService commonService = (IJqxService) ARouter.getInstance().build("/jqx_service/common_service").navigation();
        String versionCheckAppId = commonService.getAppKeyPublishPlatform();
        String appPublishPlatformUrl = commonService.getAppPublishPlatformUrl();

        CommonClient.getInstance().getNewVersionInfo(appPublishPlatformUrl, versionCheckAppId, new ResultCallback<ApiResponse<VersionInfo>>() {
            @Override
            public void onStart() {
                if (showDialog) {
                    AppDialogUtil.getInstance(SettingsActivity.this).showProgressDialog("检查更新中");
                }

            }

            @Override
            public void onSuccess(final ApiResponse<VersionInfo> response) {
                // A null response ends the callback before anything else runs.
                if (response == null) {
                    return;
                }
                final VersionInfo versionInfo = response.getData();
                if (versionInfo != null) {
                    // The must-update value is stored on every successful check that carries data,
                    // whether or not the version differs.
                    PublicTool.getDefaultSharedPreferences(SettingsActivity.this).putStringValue("is_must_update", versionInfo.getIsMustUpdate());
                    downloadUrl = versionInfo.getDownloadUrl();

                    String packageName = "";
                    try {
                        packageName = getPackageManager().getPackageInfo(SettingsActivity.this.getPackageName(), 0).versionName;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    // Any difference counts as an update, not only a newer server version:
                    // installed 2.3.1 against server 2.3.0 still shows the marker, and so does an
                    // empty installed name left by a failed lookup.
                    if (!TextUtils.equals(packageName, versionInfo.getVersion())) {
                        newVersion.setVisibility(View.VISIBLE);
                        if (showDialog) {
                            if (updateDialog == null) {
                                updateDialog = new TitleButtonDialog(SettingsActivity.this, false);
                            }
                            updateDialog.setTitle("发现新版本" + versionInfo.getVersion());
                            String updateLog = versionInfo.getUpdateLog();
                            if (updateLog == null) {
                                updateLog = "";
                            }
                            // The two-character sequence backslash followed by n in the log is
                            // turned into a real line break, so a\nb shows as two lines.
                            updateLog = updateLog.replace("\\n", "\n");
                            updateDialog.setText(updateLog);
                            updateDialog.setRightButtonText("升级");
                            updateDialog.setButtonListener(new TitleButtonDialog.OnButtonListener() {
                                @Override
                                public void onLeftButtonClick(TitleButtonDialog dialog) {
                                    updateDialog.dismiss();
                                }

                                @Override
                                public void onRightButtonClick(TitleButtonDialog dialog) {
                                    // The browser opens the URL from this check's own VersionInfo,
                                    // not from the downloadUrl field.
                                    Intent webIntent = IntentUtil.getSystemBrowser(versionInfo.getDownloadUrl());
                                    startActivity(webIntent);
                                    updateDialog.dismiss();
                                }
                            });
                            updateDialog.show();
                        }

                    } else {
                        if (showDialog) {
                            ToastUtil.showShortToast(SettingsActivity.this, "已经是最新版本了");
                        }
                    }
                }


                // Reached on every non-null response, with or without data, and closes any
                // progress dialog shown in onStart.
                AppDialogUtil.getInstance(SettingsActivity.this).cancelProgressDialogImmediately();
            }

            @Override
            public void onError(Exception e) {
                // On failure the progress dialog is closed with the non-immediate cancel, and the
                // toast appears only on a manual check.
                AppDialogUtil.getInstance(SettingsActivity.this).cancelProgressDialog();
                if (showDialog) {
                    ToastUtil.showShortToast(SettingsActivity.this, "检查更新出错");
                }
            }
        });
    }


    /**
     * Logout goes ahead whether clearing the push ID succeeds or fails; the progress dialog shown
     * at start is cancelled inside logout.
     */
    private void clearId() {
        PushClient.getInstance().clearPushId(new ResultCallback<Boolean>() {
            @Override
            public void onStart() {
                AppDialogUtil.getInstance(SettingsActivity.this).showProgressDialog("注销中...");
            }

            @Override
            public void onSuccess(Boolean result) {
                logout();
            }

            @Override
            public void onError(Exception e) {
                logout();
            }
        });
    }


    /**
     * 注销
     */
    private void logout() {
        alertDialog.dismiss();
        AppDialogUtil.getInstance(this).cancelProgressDialog();

        // The login screen is opened before the IM service logout and before this activity
        // finishes.
        ARouter.getInstance()
                .build("/login/loginactivity")
                .navigation();

        IIMService chatService = (IIMService) ARouter.getInstance().build("/im_service/recconect_im_service").navigation();
        chatService.logout(this);
        finish();
    }

    /**
     * Builds the confirm dialog once and reuses it; confirming clears the Glide memory cache, then
     * starts the disk-cache clear, whose callback closes the progress dialog, refreshes the size
     * label and shows a toast.
     */
    private void showClearCache() {
        if (clearCacheDialog == null) {
            clearCacheDialog = new BaseButtonDialog(this);
            clearCacheDialog.setText("确定清除缓存吗?");
            clearCacheDialog.setButtonListener(new BaseButtonDialog.OnButtonListener() {
                @Override
                public void onLeftButtonClick(BaseButtonDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onRightButtonClick(BaseButtonDialog dialog) {
                    AppDialogUtil.getInstance(SettingsActivity.this).showProgressDialog("正在清除...");
                    GlideCachUtil.getInstance().clearImageMemoryCache(SettingsActivity.this);
                    GlideCachUtil.getInstance().clearImageDiskCache(SettingsActivity.this, () -> {
                        AppDialogUtil.getInstance(SettingsActivity.this).cancelProgressDialogImmediately();
                        setCacheSize();
                        ToastUtil.showShortToast(SettingsActivity.this, "缓存已清除");
                    });

                    // The dialog is dismissed right after the disk clear starts, without waiting
                    // for its callback.
                    dialog.dismiss();
                }
            });

        }
        clearCacheDialog.show();
    }
}
