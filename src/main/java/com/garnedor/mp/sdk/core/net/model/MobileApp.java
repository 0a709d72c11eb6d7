/*
 * Records the host app's package name and version, read from the package manager when the object
 * is built.
 */
package com.garnedor.mp.sdk.core.net.model;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * 请求信封中的应用信息，也是 J_U_0013 的返回类型
 */
public class MobileApp {

    private String appId;
    private String versionName;
    private int versionCode;

    MobileApp(Context context) {
        // A null context leaves every field unset: null strings and versionCode 0.
        if (context == null) {
            return;
        }
        appId = context.getPackageName();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(appId, 0);
            versionName = info.versionName;
            versionCode = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
