// Stand-in for Tencent XG push SDK's XGPushConfig: called members only.
package com.tencent.android.tpush;

import android.content.Context;

/**
 * Push settings. There is no push service in this build to hand them to, so they are ignored.
 */
public class XGPushConfig {

    public static void setHuaweiDebug(boolean debug) {
    }

    public static void setAccessId(Context context, long accessId) {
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
