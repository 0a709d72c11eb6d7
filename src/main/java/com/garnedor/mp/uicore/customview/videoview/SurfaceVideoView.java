/*
 * Plays one video at a time on this view's surface. It keeps a single MediaPlayer, which openVideo
 * releases and builds again on every setVideoPath call. The prepared and info listeners are handed
 * to each new player when it is built, so they must be set before setVideoPath to reach that
 * player. The error and completion listeners are read only when those events fire. The surface
 * callbacks store the holder and attach it to, or detach it from, whatever player exists, so the
 * path may be set before or after the surface appears.
 */
package com.garnedor.mp.uicore.customview.videoview;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * SurfaceView that plays one video file with a MediaPlayer. It only plays: controls and
 * downloading are the caller's (ViewPagerSurfaceVideoViewCreator). setVideoPath prepares
 * asynchronously and reports through the listeners set here; start/pause report the playing state
 * to the OnPlayStateListener.
 */
public class SurfaceVideoView extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = "SurfaceVideoView";

    public interface OnPlayStateListener {
        void onStateChanged(boolean isPlaying);
    }

    /**
     * Null until a path is opened and again after release; every public method checks it before
     * use.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Non-null only while the surface is alive, between surfaceCreated and surfaceDestroyed.
     */
    private SurfaceHolder surfaceHolder;
    private String path;

    private MediaPlayer.OnPreparedListener onPreparedListener;
    private MediaPlayer.OnErrorListener onErrorListener;
    private MediaPlayer.OnInfoListener onInfoListener;
    private MediaPlayer.OnCompletionListener onCompletionListener;
    private OnPlayStateListener onPlayStateListener;

    public SurfaceVideoView(Context context) {
        this(context, null);
    }

    public SurfaceVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SurfaceVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getHolder().addCallback(this);
    }

    /**
     * Media volume as a fraction of its maximum (0..1), for setVolume.
     */
    public static float getSystemVolumn(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Dividing by the maximum gives a fraction: a maximum of 15 and a current level of 9 give
        // 0.6. A maximum of zero or less returns 0 instead of dividing by zero.
        return max <= 0 ? 0f : audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / (float) max;
    }

    /**
     * Drops the current video and prepares path; OnPreparedListener fires when it can start.
     */
    public void setVideoPath(String path) {
        this.path = path;
        openVideo();
    }

    private void openVideo() {
        // With no path nothing changes, and a player already open keeps running.
        if (path == null) {
            return;
        }
        // The old player is freed first, so only one player exists at a time.
        releasePlayer();
        mediaPlayer = new MediaPlayer();
        // These two are passed as they stand now; setting them later does not reach this player.
        mediaPlayer.setOnPreparedListener(onPreparedListener);
        mediaPlayer.setOnInfoListener(onInfoListener);
        // Reports "not playing" on any error. With no error listener it returns false, and
        // MediaPlayer then also calls the completion listener.
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            notifyState(false);
            return onErrorListener != null && onErrorListener.onError(mp, what, extra);
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            notifyState(false);
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(mp);
            }
        });
        try {
            mediaPlayer.setDataSource(path);
            // If the surface does not exist yet, surfaceCreated attaches it once it does.
            if (surfaceHolder != null) {
                mediaPlayer.setDisplay(surfaceHolder);
            }
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.d(TAG, "open " + path + ": " + e);
            if (onErrorListener != null) {
                onErrorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    public void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
            // Listeners hear true as soon as start is called, before any frame is shown.
            notifyState(true);
        }
    }

    public void pause() {
        // Checking isPlaying first means a pause on a stopped or unprepared player sends no state
        // change.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            notifyState(false);
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public void setVolume(float volume) {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    /**
     * Stops and frees the player; the view can be given a new path afterwards.
     */
    public void release() {
        releasePlayer();
        // Sends false even when no player was open.
        notifyState(false);
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            // reset before release puts the player in its idle state first.
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void notifyState(boolean playing) {
        if (onPlayStateListener != null) {
            onPlayStateListener.onStateChanged(playing);
        }
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        onPreparedListener = l;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        onErrorListener = l;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
        onInfoListener = l;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        onCompletionListener = l;
    }

    public void setOnPlayStateListener(OnPlayStateListener l) {
        onPlayStateListener = l;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (mediaPlayer != null) {
            // A path set before the surface existed gets its display here.
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        if (mediaPlayer != null) {
            // With a null display MediaPlayer plays only the audio track, so playback continues
            // without a picture.
            mediaPlayer.setDisplay(null);
        }
    }
}
