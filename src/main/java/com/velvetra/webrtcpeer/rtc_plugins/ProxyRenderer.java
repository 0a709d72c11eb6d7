package com.velvetra.webrtcpeer.rtc_plugins;

import android.util.Log;

import org.webrtc.VideoRenderer;

/**
 * Forwards frames to a renderer that can be swapped or cleared while the track keeps running.
 * Frames arriving with no target are handed back at once.
 */
public class ProxyRenderer implements VideoRenderer.Callbacks {
    private static final String TAG = "ProxyRenderer";
    private VideoRenderer.Callbacks target;

    @Override
    public synchronized void renderFrame(VideoRenderer.I420Frame frame) {
        if (target == null) {
            Log.d(TAG, "Dropping frame in proxy because target is null.");
            VideoRenderer.renderFrameDone(frame);
            return;
        }
        target.renderFrame(frame);
    }

    public synchronized void setTarget(VideoRenderer.Callbacks target) {
        this.target = target;
    }
}
