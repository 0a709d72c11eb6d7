/*
 * Tells whether the device runs EMUI by reading a system property through reflection, because
 * android.os.SystemProperties is hidden from apps.
 */
package com.garnedor.mp.uicore.util;

import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * 判断手机系统（ROM）
 */
public class OSUtils {

    public enum ROM_TYPE {
        /**
         * 华为 EMUI
         */
        EMUI,
        /**
         * 其他
         */
        OTHER
    }

    private static final String KEY_EMUI_VERSION = "ro.build.version.emui";

    private OSUtils() {
    }

    /**
     * EMUI is recognised by its system property ro.build.version.emui.
     */
    public static ROM_TYPE getRomType() {
        if (!TextUtils.isEmpty(getSystemProperty(KEY_EMUI_VERSION))) {
            return ROM_TYPE.EMUI;
        }
        return ROM_TYPE.OTHER;
    }

    /**
     * Returns null when the class or method cannot be reached or the call fails; getRomType then
     * answers OTHER, as it does for an empty value.
     */
    private static String getSystemProperty(String key) {
        try {
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method get = clz.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }
}
