/*
 * Sets the unread badge on the app's launcher icon, picking one of three mechanisms by device
 * manufacturer: a count attached to the notification through reflection, a call to the launcher's
 * ContentProvider, or the BADGE_COUNT_UPDATE broadcast. The last two need the launcher activity's
 * class name, which getLauncherClassName resolves from the package's launch intent. Reflection and
 * provider failures are not caught here; they reach the caller through throws Exception.
 */
package com.garnedor.mp.sdk.im.utils;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 桌面图标角标（未读数）。各厂商桌面的做法不同：小米挂在通知上，华为走桌面的
 * ContentProvider，其他桌面发送通用的 BADGE_COUNT_UPDATE 广播。
 */
public class OSBadgeUtil {

    /**
     * @param notification 随之显示的通知，清除角标时为 null
     * @param context      Context
     * @param badgeCount   应用未读总数
     * @param notiCount    本条通知所属会话类型的未读数（小米按通知计数）
     */
    public static void setBadgeCount(Notification notification, Context context, int badgeCount, int notiCount) throws Exception {
        // A null manufacturer becomes an empty string, which falls through to the broadcast
        // branch; lowercasing makes the contains checks case-insensitive.
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        if (manufacturer.contains("xiaomi")) {
            // MIUI reads the count from the notification itself, so there is nothing to do without
            // one.
            if (notification != null) {
                // Reads the hidden extraNotification field and calls its setMessageCount with
                // notiCount rather than badgeCount; if the field or method is absent, the
                // reflective lookup throws to the caller.
                Field field = notification.getClass().getDeclaredField("extraNotification");
                Object extraNotification = field.get(notification);
                Method method = extraNotification.getClass().getDeclaredMethod("setMessageCount", int.class);
                method.invoke(extraNotification, notiCount);
            }
        } else if (manufacturer.contains("huawei") || manufacturer.contains("honor")) {
            Bundle extra = new Bundle();
            extra.putString("package", context.getPackageName());
            extra.putString("class", getLauncherClassName(context));
            extra.putInt("badgenumber", badgeCount);
            context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
                    "change_badge", null, extra);
        } else {
            Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
            intent.putExtra("badge_count", badgeCount);
            intent.putExtra("badge_count_package_name", context.getPackageName());
            intent.putExtra("badge_count_class_name", getLauncherClassName(context));
            context.sendBroadcast(intent);
        }
    }

    /**
     * 启动页的类名，没有启动页时为空字符串
     */
    private static String getLauncherClassName(Context context) {
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launchIntent == null) {
            // An empty class name is sent when the package has no launch intent or the intent has
            // no component.
            return "";
        }
        ComponentName component = launchIntent.getComponent();
        return component == null ? "" : component.getClassName();
    }
}
