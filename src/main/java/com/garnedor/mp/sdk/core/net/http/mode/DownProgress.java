/*
 * Immutable snapshot of a download: total and received byte counts, a completion check and a
 * percentage string.
 */
package com.garnedor.mp.sdk.core.net.http.mode;

import java.util.Locale;

/**
 * 下载进度
 */
public class DownProgress {

    private final long totalSize;
    private final long downloadSize;

    public DownProgress(long totalSize, long downloadSize) {
        this.totalSize = totalSize;
        this.downloadSize = downloadSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public boolean isDownComplete() {
        // This is exact equality, so 0 of 0 counts as complete.
        return downloadSize == totalSize;
    }

    // e.g. "42.50%"; callers drop the last char and parse the rest as a float
    public String getPercent() {
        // A zero total gives 0.00%, and 1 of 3 gives 33.33%; Locale.US keeps the dot as decimal
        // mark.
        float percent = totalSize > 0 ? downloadSize * 100f / totalSize : 0f;
        return String.format(Locale.US, "%.2f%%", percent);
    }
}
