/*
 * Process-wide singleton over one private SharedPreferences file. Every call fetches that file
 * through the SDK's context, so SDKInit must have its context before the first read or write.
 */
package com.garnedor.mp.meetingrongrtc.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.garnedor.mp.sdk.core.client.SDKInit;

/**
 * 会议的本地设置（视频质量、水印、美颜、码率、编码等），存在 SharedPreferences 里。
 */
public class SessionManager {

    private static final String PREFS_NAME = "meeting_session";

    private static final SessionManager INSTANCE = new SessionManager();

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences preferences() {
        return SDKInit.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void put(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // it sees the new value.
        preferences().edit().putString(key, value).apply();
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return preferences().getString(key, defValue);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences().getBoolean(key, defValue);
    }
}
