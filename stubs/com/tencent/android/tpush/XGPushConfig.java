// Stand-in for Tencent XG push SDK's XGPushConfig: called members only.
package com.tencent.android.tpush;

import android.content.Context;

/**
 * Push settings. Only the access id is kept (XGPushManager.registerPush needs it); the vendor
 * channels' keys have no service here to go to.
 */
public class XGPushConfig {

    static long accessId;

    public static void setHuaweiDebug(boolean debug) {
    }

    public static void setAccessId(Context context, long accessId) {
        XGPushConfig.accessId = accessId;
    }

    public static void setMiPushAppId(Context context, String appId) {
    }

    public static void setMiPushAppKey(Context context, String appKey) {
    }

    public static void setMzPushAppId(Context context, String appId) {
    }

    public static void setMzPushAppKey(Context context, String appKey) {
    }

    public static void enableOtherPush(Context context, boolean enable) {
    }
}
