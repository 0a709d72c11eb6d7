package com.garnedor.mp.uicore.util.Glide;

/**
 * Download progress of one URL, in whole percent. The same listener as the Cordova side's
 * org.calbetor.base.glide.ProgressListener, so one listener map serves both.
 */
public interface ProgressListener extends org.calbetor.base.glide.ProgressListener {
}
