/*
 * Wraps one named, app-private SharedPreferences file with typed getters and setters that supply
 * defaults. Every write goes through apply(), which updates memory at once and persists to disk in
 * the background.
 */
package com.garnedor.mp.sdk.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写封装
 */
public class SharedPreferencesHelper {

    private final SharedPreferences sp;

    public SharedPreferencesHelper(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * 没有该项时返回 ""
     */
    public String getStringValue(String key) {
        // Returns "" rather than null, so callers test for absence with TextUtils.isEmpty.
        return sp.getString(key, "");
    }

    public void putStringValue(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public boolean getBooleanValue(String key) {
        // A missing key reads as false.
        return sp.getBoolean(key, false);
    }

    public boolean getBooleanValue(String key, boolean def) {
        return sp.getBoolean(key, def);
    }

    public void putBooleanValue(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    /**
     * Reading a key that was stored with a different type throws ClassCastException from
     * SharedPreferences.
     */
    public int getIntValue(String key, int def) {
        return sp.getInt(key, def);
    }

    public void putIntValue(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }
}
