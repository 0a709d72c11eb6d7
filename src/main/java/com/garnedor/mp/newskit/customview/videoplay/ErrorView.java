/*
 * A player control component that stays hidden until the attached controller reports STATE_ERROR,
 * then moves itself on top and shows. Its retry button hides it and asks the control wrapper to
 * replay. A later STATE_IDLE also hides it.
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
 * 播放出错界面：提示文字和“重试”，点重试重新播放。
 */
public class ErrorView extends FrameLayout implements IControlComponent {
    private ControlWrapper mControlWrapper;

    public ErrorView(Context context) {
        this(context, null);
    }

    public ErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.news_video_error, this, true);
        setVisibility(GONE);
        // The listener uses mControlWrapper, which only attach sets, so this view must be added to
        // a controller before the retry button can be tapped.
        findViewById(R.id.status_btn).setOnClickListener(v -> {
            // The view hides itself before calling replay, so it is already gone when the player
            // leaves the error state.
            setVisibility(GONE);
            mControlWrapper.replay(false);
        });
        // 盖住下面的控制器，出错时点别处不触发播放手势
        setClickable(true);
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
        if (playState == VideoView.STATE_ERROR) {
            // Moves the error layer above the other components in the same controller so it covers
            // them.
            bringToFront();
            setVisibility(VISIBLE);
        } else if (playState == VideoView.STATE_IDLE) {
            setVisibility(GONE);
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
    }

    @Override
    public void setProgress(int duration, int position) {
    }
}
