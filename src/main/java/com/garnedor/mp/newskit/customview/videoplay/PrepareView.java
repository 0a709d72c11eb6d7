/*
 * A control component that covers the video before playback. In STATE_IDLE it shows the start
 * button. In STATE_PREPARING it swaps that button for a loading indicator. In every other state it
 * hides itself entirely. Tapping start asks the attached control wrapper to start playback, so
 * attach must have run first.
 */
package com.garnedor.mp.newskit.customview.videoplay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.controller.ControlWrapper;
import com.dueeeke.videoplayer.controller.IControlComponent;
import com.dueeeke.videoplayer.player.VideoView;
import com.garnedor.mp.newskit.R;

/**
 * 准备播放界面：封面（R.id.thumb）、返回键（R.id.iv_back）、播放按钮；
 * 准备中显示加载圈，开始播放或出错后隐藏。
 */
public class PrepareView extends FrameLayout implements IControlComponent {
    private ControlWrapper mControlWrapper;
    private final View mStartPlay;
    private final View mLoading;

    public PrepareView(Context context) {
        this(context, null);
    }

    public PrepareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.news_video_prepare, this, true);
        mStartPlay = findViewById(R.id.start_play);
        mLoading = findViewById(R.id.loading);
        mStartPlay.setOnClickListener(v -> mControlWrapper.start());
    }

    @Override
    public void attach(ControlWrapper controlWrapper) {
        mControlWrapper = controlWrapper;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
    }

    @Override
    public void onPlayStateChanged(int playState) {
        switch (playState) {
            case VideoView.STATE_IDLE:
                setVisibility(VISIBLE);
                // Only the idle case brings the view to the front, so the cover sits above the
                // other components before playback. Preparing keeps the stacking order that idle
                // already set.
                bringToFront();
                mStartPlay.setVisibility(VISIBLE);
                mLoading.setVisibility(GONE);
                break;
            case VideoView.STATE_PREPARING:
                setVisibility(VISIBLE);
                mStartPlay.setVisibility(GONE);
                mLoading.setVisibility(VISIBLE);
                break;
            // Playing, paused, buffering, completed and error states all hide the whole view,
            // including the cover.
            default:
                setVisibility(GONE);
                break;
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
    }

    @Override
    public void setProgress(int duration, int position) {
    }
}
