// Stand-in for DKPlayer 3.2's com.dueeeke.videoplayer.player.VideoView: called members only.
// No media: start() walks the states a real player reports (preparing, prepared, playing) to its
// controller; without a URL it ends in the error state. Pause, resume, replay and
// release move the state the same way. Nothing is decoded, so duration, position and size are 0.
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.controller.BaseVideoController;

/**
 * OnStateChangeListener is declared here but nothing can add one, so states reach only the
 * controller; DKPlayer's VideoView also reports each state to listeners added with
 * addOnStateChangeListener.
 */
public class VideoView extends FrameLayout {
    public static final int PLAYER_NORMAL = 10;
    public static final int PLAYER_FULL_SCREEN = 11;

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;

    private String mUrl;
    private BaseVideoController mVideoController;
    private int mCurrentPlayState = STATE_IDLE;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setPlayerFactory(PlayerFactory playerFactory) {
        // no decoders to choose from
    }

    public void setLooping(boolean looping) {
        // nothing plays to its end
    }

    public void setVideoController(BaseVideoController controller) {
        if (mVideoController != null) {
            removeView(mVideoController);
        }
        mVideoController = controller;
        if (controller != null) {
            controller.setMediaPlayer(this);
            addView(controller, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            controller.setPlayerState(PLAYER_NORMAL);
        }
    }

    public void start() {
        if (mCurrentPlayState == STATE_PAUSED) {
            setPlayState(STATE_PLAYING);
            return;
        }
        if (mCurrentPlayState != STATE_IDLE && mCurrentPlayState != STATE_ERROR) {
            return;
        }
        if (TextUtils.isEmpty(mUrl)) {
            setPlayState(STATE_ERROR);
            return;
        }
        setPlayState(STATE_PREPARING);
        // a real player answers "prepared" from its decoder thread, then starts
        post(() -> {
            if (mCurrentPlayState == STATE_PREPARING) {
                setPlayState(STATE_PREPARED);
                setPlayState(STATE_PLAYING);
            }
        });
    }

    public void pause() {
        if (mCurrentPlayState == STATE_PLAYING) {
            setPlayState(STATE_PAUSED);
        }
    }

    public void resume() {
        if (mCurrentPlayState == STATE_PAUSED) {
            setPlayState(STATE_PLAYING);
        }
    }

    /**
     * resetPosition is ignored here; DKPlayer's replay uses it to choose between starting again at
     * zero and going back to the saved position.
     */
    public void replay(boolean resetPosition) {
        setPlayState(STATE_IDLE);
        start();
    }

    public void release() {
        if (mCurrentPlayState != STATE_IDLE) {
            setPlayState(STATE_IDLE);
        }
    }

    public boolean isPlaying() {
        return mCurrentPlayState == STATE_PLAYING;
    }

    public long getDuration() {
        return 0;
    }

    public long getCurrentPosition() {
        return 0;
    }

    /**
     * pos is ignored and the position stays 0, unlike DKPlayer's VideoView, which seeks its media
     * player when playback is prepared.
     */
    public void seekTo(long pos) {
    }

    public int[] getVideoSize() {
        return new int[]{0, 0};
    }

    public boolean onBackPressed() {
        return mVideoController != null && mVideoController.onBackPressed();
    }

    private void setPlayState(int playState) {
        mCurrentPlayState = playState;
        if (mVideoController != null) {
            mVideoController.setPlayState(playState);
        }
    }

    public interface OnStateChangeListener {
        void onPlayerStateChanged(int playerState);

        void onPlayStateChanged(int playState);
    }

    public static class SimpleOnStateChangeListener implements OnStateChangeListener {
        @Override
        public void onPlayerStateChanged(int playerState) {
        }

        @Override
        public void onPlayStateChanged(int playState) {
        }
    }
}
