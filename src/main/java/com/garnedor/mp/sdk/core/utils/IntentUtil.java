/*
 * Builds and launches intents for a browser, the dialer, an app market page and other installed
 * apps. launchapp tries the installed package first, then the download url in a browser, then the
 * market page. It shows a toast when no activity can handle the intent.
 */
package com.garnedor.mp.sdk.core.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 常用 Intent
 */
public class IntentUtil {

    /**
     * 用系统浏览器打开 url
     */
    public static Intent getSystemBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        return intent;
    }

    /**
     * 拨号面板（不直接拨打）
     */
    public static Intent getTelPanelIntent(String tel) {
        // ACTION_DIAL only puts the number into the dialer, so no call permission is needed. tel
        // is appended as given, without encoding.
        return new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
    }

    /**
     * 打开应用市场中 pkg 的详情页
     */
    public static void goToMarket(Context context, String pkg) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
        // NEW_TASK lets a context that is not an activity start the market activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showShortToast(context, "未找到应用市场");
        }
    }

    /**
     * 启动本地 App：已安装时打开 page（为空则打开其启动页）；
     * 未安装时用浏览器打开 downloadUrl，没有下载地址则去应用市场
     */
    public static void launchapp(Context context, String pkg, String downloadUrl, String page) {
        Intent intent = null;
        // intent stays null when pkg is empty or not installed, which sends control to the
        // download or market branches below.
        if (!TextUtils.isEmpty(pkg) && isInstalled(context, pkg)) {
            if (!TextUtils.isEmpty(page)) {
                intent = new Intent();
                intent.setClassName(pkg, page);
            } else {
                // getLaunchIntentForPackage returns null for a package with no launcher activity,
                // and that case also falls through to the download or market branch.
                intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
            }
        }
        try {
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if (!TextUtils.isEmpty(downloadUrl)) {
                context.startActivity(getSystemBrowser(downloadUrl).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } else if (!TextUtils.isEmpty(pkg)) {
                // goToMarket catches its own ActivityNotFoundException and shows its own toast.
                // With pkg and downloadUrl both empty, nothing is started.
                goToMarket(context, pkg);
            }
        } catch (ActivityNotFoundException e) {
            ToastUtil.showShortToast(context, "无法打开应用");
        }
    }

    private static boolean isInstalled(Context context, String pkg) {
        try {
            // A missing package makes getPackageInfo throw NameNotFoundException, which the catch
            // turns into false.
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
