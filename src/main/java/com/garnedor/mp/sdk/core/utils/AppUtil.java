/*
 * Reads the app's manifest meta-data and turns one entry into a boolean.
 */
package com.garnedor.mp.sdk.core.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 读取应用信息及 AndroidManifest 中的 meta-data
 */
public class AppUtil {

    /**
     * 获取带 meta-data 的应用信息
     */
    public static ApplicationInfo getMetaData(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            // When the app's own package cannot be found, the context's ApplicationInfo is used
            // instead; its metaData may be null, which the check below handles.
            return context.getApplicationInfo();
        }
    }

    /**
     * 读取布尔型 meta-data，没有该项时返回 def
     */
    public static boolean getMetaDataBoolean(Context context, String key, boolean def) {
        ApplicationInfo info = getMetaData(context);
        if (info == null || info.metaData == null || !info.metaData.containsKey(key)) {
            return def;
        }
        Object value = info.metaData.get(key);
        // A manifest true or false arrives as a Boolean. Other types go through their text,
        // ignoring case, so "TRUE" gives true while "1" or "yes" give false.
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value == null ? def : Boolean.parseBoolean(value.toString().trim());
    }
}
