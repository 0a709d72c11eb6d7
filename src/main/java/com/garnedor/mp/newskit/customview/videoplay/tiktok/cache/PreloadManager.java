/*
 * Preloads the start of feed videos through the shared cache proxy. Each added URL gets a
 * PreloadTask keyed by that URL. Tasks run on a single-thread executor that reads up to
 * PRELOAD_LENGTH bytes and discards them, so the proxy caches them. The scroll callbacks toggle
 * mIsStartPreload and cancel or resubmit tasks by list position. getPlayUrl cancels the task for
 * the video about to play and returns its proxy URL.
 */
package com.garnedor.mp.newskit.customview.videoplay.tiktok.cache;

import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;
import com.garnedor.mp.newskit.customview.videocache.ProxyVideoCacheManager;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 竖屏视频流的预加载：每页一个任务，经缓存代理读视频开头 PRELOAD_LENGTH 字节，
 * 翻到时就能从缓存起播。任务以原始地址为键；翻页时暂停身后的任务，停下后再续上前方的。
 */
public class PreloadManager {
    /** 每个视频预读的长度 */
    public static final int PRELOAD_LENGTH = 512 * 1024;

    private static PreloadManager sPreloadManager;

    /**
     * A single thread runs the tasks one at a time, in submission order.
     */
    private final ExecutorService mExecutorService = Executors.newSingleThreadExecutor();
    /**
     * Insertion-ordered map from raw URL to task. Only the public methods touch it; the worker
     * thread reads just the task's own fields.
     */
    private final LinkedHashMap<String, PreloadTask> mPreloadTasks = new LinkedHashMap<>();
    private final HttpProxyCacheServer mCacheServer;
    /**
     * While false, between pausePreload and resumePreload, new tasks are stored but not submitted.
     * resumePreload submits them later if they lie ahead.
     */
    private boolean mIsStartPreload = true;

    private PreloadManager(Context context) {
        mCacheServer = ProxyVideoCacheManager.getProxy(context);
    }

    public static synchronized PreloadManager getInstance(Context context) {
        if (sPreloadManager == null) {
            sPreloadManager = new PreloadManager(context.getApplicationContext());
        }
        return sPreloadManager;
    }

    /**
     * @param rawUrl   视频的原始地址
     * @param position 该视频在列表中的位置
     */
    public void addPreloadTask(String rawUrl, int position) {
        // A repeated URL is ignored even with a different position, so the first position is kept.
        if (mPreloadTasks.containsKey(rawUrl)) {
            return;
        }
        PreloadTask task = new PreloadTask(rawUrl, position);
        mPreloadTasks.put(rawUrl, task);
        if (mIsStartPreload) {
            task.executeOn(mExecutorService);
        }
    }

    public void removePreloadTask(String rawUrl) {
        // cancel only sets a flag. A queued task returns when it runs, and a running one stops at
        // its next loop check.
        PreloadTask task = mPreloadTasks.remove(rawUrl);
        if (task != null) {
            task.cancel();
        }
    }

    public void removeAllPreloadTask() {
        for (PreloadTask task : mPreloadTasks.values()) {
            task.cancel();
        }
        mPreloadTasks.clear();
    }

    /**
     * 翻页开始：不再启动新任务，并停掉翻页方向身后（已看过一侧）的任务
     *
     * @param isReverseScroll 是否向前（往上一页）翻
     */
    public void pausePreload(int position, boolean isReverseScroll) {
        mIsStartPreload = false;
        for (PreloadTask task : tasks()) {
            // At position 5, a forward scroll cancels tasks at 0 to 5, and a reverse scroll
            // cancels tasks at 5 and above.
            if (isReverseScroll ? task.mPosition >= position : task.mPosition <= position) {
                task.cancel();
            }
        }
    }

    /**
     * 翻页停下：续上翻页方向前方还没读完的任务
     */
    public void resumePreload(int position, boolean isReverseScroll) {
        // At position 5, a forward scroll resubmits tasks at 6 and above, and a reverse scroll
        // those below 5. executeOn skips any task that is running or done.
        mIsStartPreload = true;
        for (PreloadTask task : tasks()) {
            if (isReverseScroll ? task.mPosition < position : task.mPosition > position) {
                task.executeOn(mExecutorService);
            }
        }
    }

    /**
     * 播放地址：停掉该视频的预加载，交给缓存代理（已缓存部分从本地读）
     */
    public String getPlayUrl(String rawUrl) {
        // The task is cancelled but stays in the map. A later resumePreload could resubmit it if
        // its position is ahead and it is not done.
        PreloadTask task = mPreloadTasks.get(rawUrl);
        if (task != null) {
            task.cancel();
        }
        return mCacheServer.getProxyUrl(rawUrl);
    }

    private List<PreloadTask> tasks() {
        return new ArrayList<>(mPreloadTasks.values());
    }

    private class PreloadTask implements Runnable {
        final String mRawUrl;
        final int mPosition;
        /**
         * The three flags are volatile because the caller's thread writes them and the executor
         * thread reads them, and the reverse.
         */
        private volatile boolean mCanceled;
        private volatile boolean mRunning;
        private volatile boolean mDone;

        PreloadTask(String rawUrl, int position) {
            mRawUrl = rawUrl;
            mPosition = position;
        }

        void executeOn(ExecutorService executorService) {
            // mRunning is set before submit and cleared only in run's finally. A task still
            // waiting in the queue therefore counts as running and is never submitted twice.
            if (mRunning || mDone) {
                return;
            }
            mRunning = true;
            // Clears an earlier cancel so a resumed task reads again.
            mCanceled = false;
            executorService.submit(this);
        }

        void cancel() {
            mCanceled = true;
        }

        @Override
        public void run() {
            HttpURLConnection connection = null;
            try {
                if (mCanceled) {
                    return;
                }
                // Reads the proxy URL, not the raw one, so the bytes pass through the proxy; here
                // they are only counted.
                connection = (HttpURLConnection) new URL(mCacheServer.getProxyUrl(mRawUrl)).openConnection();
                // Connect and read each time out after 5000 ms. A timeout throws, is caught below
                // and leaves mDone false, so a later resume can retry.
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                InputStream in = connection.getInputStream();
                byte[] buffer = new byte[8 * 1024];
                int total = 0;
                int read;
                // The cancel flag is checked before each read. Reading stops once total reaches
                // 524288 bytes, for example after 64 full 8192-byte reads, or when the stream
                // ends.
                while (!mCanceled && total < PRELOAD_LENGTH && (read = in.read(buffer)) != -1) {
                    total += read;
                }
                in.close();
                // A task is done only if it finished without a cancel, including a stream shorter
                // than the limit. A cancelled task stays resumable.
                mDone = !mCanceled;
            } catch (Exception e) {
                // 读不到就不预加载，播放时再正常加载
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
                // Runs on early return and on exception too, so the task can always be submitted
                // again unless it is done.
                mRunning = false;
            }
        }
    }
}
