/*
 * Static entry points for camera native setup; init submits its task to CameraThreadPool, and
 * release takes no action.
 */
package com.garnedor.mp.meetingrongrtc.camerapreview;

import android.content.Context;

public class CameraNativeHelper {

    public static void release() {
    }

    // 在线程池中执行一个空任务，不做实际初始化
    public static void init(Context context, String license, final CameraNativeInitCallback initCallback) {
        CameraThreadPool.execute(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Reports init failure with an integer code and the throwable that caused it.
     */
    public interface CameraNativeInitCallback {
        void onError(int errorCode, Throwable e);

    }


}
