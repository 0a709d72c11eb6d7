// Stand-in for DKPlayer 3.2's com.dueeeke.videoplayer.player.VideoViewManager: called members only.
package com.dueeeke.videoplayer.player;

/**
 * A bare singleton here; DKPlayer's also keeps the player config and the registered video views.
 */
public class VideoViewManager {
    private static VideoViewManager sInstance;

    private VideoViewManager() {
    }

    public static synchronized VideoViewManager instance() {
        if (sInstance == null) {
            sInstance = new VideoViewManager();
        }
        return sInstance;
    }
}
