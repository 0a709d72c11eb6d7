package com.garnedor.mp.meetingrongrtc.floatingwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.garnedor.mp.sdk.core.callback.ResultCallback;

/**
 * 会议悬浮窗：语音会议缩小后在其他界面上方显示一个小窗，点它回到会议。
 */
public class FloatingWindowUtil {

    /** Request code of the overlay-permission settings screen (the audio meeting uses the same). */
    private static final int REQUEST_OVERLAY_PERMISSION = 11200;

    public static boolean canDrawOverlays(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /**
     * Without a callback, shows the floating window (when overlays are allowed). With one, only
     * checks the permission: allowed gives onSuccess(null), so the caller can show the window;
     * otherwise the settings screen for it opens and the callback gets onError.
     */
    @SuppressWarnings("unchecked")
    public static void startFloatingAudioDisplayService(Activity activity, ResultCallback callback) {
        if (callback != null) {
            if (canDrawOverlays(activity)) {
                callback.onSuccess(null);
            } else {
                activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + activity.getPackageName())), REQUEST_OVERLAY_PERMISSION);
                callback.onError(new SecurityException("需要悬浮窗权限"));
            }
            return;
        }
        if (canDrawOverlays(activity)) {
            activity.startService(new Intent(activity, FloatingMeetingService.class));
        }
    }

    public static void stopFloatingAudioDisplayService(Context context) {
        context.stopService(new Intent(context, FloatingMeetingService.class));
    }

    /**
     * The video meeting has no floating window of its own; this closes the one a meeting left.
     */
    public static void stopFloatingVideoDisplayService(Context context) {
        context.stopService(new Intent(context, FloatingMeetingService.class));
    }
}
