// Stand-in for Tencent XG push SDK's XGPushManager: called members only.
package com.tencent.android.tpush;

import android.content.Context;

/**
 * There is no push service in this build: registration always fails through the callback, so
 * no device token is ever issued.
 */
public class XGPushManager {

    /** Error code reported when no push service is reachable. */
    private static final int ERROR_NO_SERVICE = -1;

    public static void registerPush(Context context, XGIOperateCallback callback) {
        if (callback != null) {
            callback.onFail(null, ERROR_NO_SERVICE, "push service not available");
        }
    }

    public static void unregisterPush(Context context) {
    }

    /** builder: the notification style, null for the default one. */
    public static void setPushNotificationBuilder(Context context, int builderId, Object builder) {
    }

    /** builder: the notification style, null for the default one. */
    public static void setDefaultNotificationBuilder(Context context, Object builder) {
    }
}
