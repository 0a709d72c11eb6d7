/*
 * Runs camera background tasks on one shared cached thread pool, which creates threads on demand
 * and reuses idle ones.
 */
package com.garnedor.mp.meetingrongrtc.camerapreview;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 相机相关的后台任务线程池
 */
public class CameraThreadPool {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
