/*
 * Reports and clears Glide's image caches through one shared instance. getCacheSize walks the
 * photo cache folder recursively, adds up file lengths and formats the byte count with
 * getFormatSize. Memory clearing is sent to the main thread, and disk clearing runs on a new
 * worker thread. clearImageAllCache chains both, then deletes the folder's contents inside the
 * callback that the main-thread handler runs.
 */
package com.garnedor.mp.uicore.util.Glide;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.garnedor.mp.uicore.callback.OnRefreshData;

import java.io.File;
import java.math.BigDecimal;

/**
 * Glide图片缓存的大小与清除
 */
public class GlideCachUtil {

    private static final GlideCachUtil INSTANCE = new GlideCachUtil();

    /**
     * Bound to the main looper, so the posted memory clear and every callback run on the UI
     * thread, whatever thread calls in.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private GlideCachUtil() {
    }

    public static GlideCachUtil getInstance() {
        return INSTANCE;
    }

    /**
     * 图片磁盘缓存大小，如 "0.0B"、"1.50KB"、"5.00MB"；"" if it cannot be read.
     */
    public String getCacheSize(Context context) {
        try {
            // Any exception while finding the folder or adding up its size turns into the ""
            // result.
            return getFormatSize(getFolderSize(Glide.getPhotoCacheDir(context)));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 清除内存缓存（主线程）
     */
    public void clearImageMemoryCache(Context context) {
        // Glide's clearMemory has to run on the main thread; a call from another thread is posted
        // instead, so it finishes some time after this method returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Glide.get(context).clearMemory();
        } else {
            mainHandler.post(() -> Glide.get(context).clearMemory());
        }
    }

    /**
     * 清除磁盘缓存：runs on a worker thread, then calls onRefreshData on the main thread.
     */
    public void clearImageDiskCache(Context context, OnRefreshData onRefreshData) {
        // The application context is taken so that the worker thread does not hold an activity
        // while it clears.
        Context appContext = context.getApplicationContext();
        new Thread(() -> {
            try {
                // clearDiskCache blocks, which is why it runs on its own thread; a failure is only
                // logged, and the callback still follows.
                Glide.get(appContext).clearDiskCache();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (onRefreshData != null) {
                mainHandler.post(onRefreshData::onRefreshData);
            }
        }).start();
    }

    /**
     * 清除全部图片缓存：memory now, then the disk cache and its folder; onRefreshData follows on
     * the main thread.
     */
    public void clearImageAllCache(Context context, OnRefreshData onRefreshData) {
        clearImageMemoryCache(context);
        File cacheDir = Glide.getPhotoCacheDir(context);
        // The wrapped callback runs on the main thread after the disk clear, so the folder
        // contents are deleted there before the caller's onRefreshData is called.
        clearImageDiskCache(context, () -> {
            deleteFolder(cacheDir);
            if (onRefreshData != null) {
                onRefreshData.onRefreshData();
            }
        });
    }

    private static long getFolderSize(File file) {
        long size = 0;
        if (file == null || !file.exists()) {
            return 0;
        }
        File[] files = file.listFiles();
        // listFiles returns null for a plain file or a folder it cannot read; in that case the
        // entry's own length counts.
        if (files == null) {
            return file.length();
        }
        for (File f : files) {
            size += f.isDirectory() ? getFolderSize(f) : f.length();
        }
        return size;
    }

    /**
     * Removes subfolders depth first, so each one is empty before its own delete; the folder
     * passed in is itself kept.
     */
    private static void deleteFolder(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    deleteFolder(f);
                }
                f.delete();
            }
        }
    }

    /**
     * 格式化单位：500 -> "500.0B", 1536 -> "1.50KB", 5242880 -> "5.00MB"
     */
    private static String getFormatSize(double size) {
        // Each step divides by 1024, and the first quotient below 1 picks the unit: 1536 gives
        // kiloByte 1.5 and megaByte below 1, so "1.50KB". Bytes keep Double's text form, so 0
        // gives "0.0B".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return size + "B";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // BigDecimal is built from Double.toString's shortest decimal text, so rounding half
            // up works on that text, e.g. 1.005 becomes "1.01".
            return new BigDecimal(Double.toString(kiloByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(Double.toString(megaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            return new BigDecimal(Double.toString(gigaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        }
        // Sizes of 1024 TB or more still show in TB, e.g. "2048.00TB".
        return new BigDecimal(Double.toString(teraBytes)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
    }
}
