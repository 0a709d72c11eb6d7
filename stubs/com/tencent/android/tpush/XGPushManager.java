// Stand-in for Tencent XG push SDK's XGPushManager: called members only.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Plays the device's push service (no push server): registration hands out a token made on the
 * device, to the callback and, as the SDK does, in a feedback broadcast to the app's
 * XGPushBaseReceiver. Without an access id (XGPushConfig.setAccessId) registration fails.
 */
public class XGPushManager {

    /** Error code reported when no access id was set. */
    private static final int ERROR_NO_ACCESS_ID = -1;

    public static void registerPush(Context context, XGIOperateCallback callback) {
        Intent feedback = new Intent(XGPushBaseReceiver.ACTION_FEEDBACK).setPackage(context.getPackageName());
        if (XGPushConfig.accessId <= 0) {
            if (callback != null) {
                callback.onFail(null, ERROR_NO_ACCESS_ID, "access id not set");
            }
            context.sendBroadcast(feedback.putExtra(XGPushBaseReceiver.EXTRA_ERROR_CODE, ERROR_NO_ACCESS_ID));
            return;
        }
        // the same token for this app on this device
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String token = UUID.nameUUIDFromBytes((XGPushConfig.accessId + ":" + context.getPackageName() + ":" + device)
                .getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        if (callback != null) {
            callback.onSuccess(token, 0);
        }
        context.sendBroadcast(feedback.putExtra(XGPushBaseReceiver.EXTRA_ERROR_CODE, XGPushBaseReceiver.SUCCESS)
                .putExtra(XGPushBaseReceiver.EXTRA_TOKEN, token));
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
