package org.calbetor.base.glide;

/**
 * Download progress of one URL, in whole percent.
 */
public interface ProgressListener {
    void onProgress(int progress);
}
