/*
 * A gesture component that shows a centred time label while the user slides to seek. The
 * controller calls onStartSlide, then onPositionChange repeatedly, then onStopSlide. On start it
 * hides the controller's other controls. Times are formatted by VodControlView.stringForTime.
 */
package com.garnedor.mp.newskit.customview.videoplay;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dueeeke.videoplayer.controller.ControlWrapper;
import com.dueeeke.videoplayer.controller.IGestureComponent;
import com.dueeeke.videoplayer.player.VideoView;

/**
 * 滑动调进度时居中显示“目标位置/总时长”，松手消失。
 */
public class GestureView extends FrameLayout implements IGestureComponent {
    private ControlWrapper mControlWrapper;
    private final TextView mPosition;

    public GestureView(Context context) {
        this(context, null);
    }

    public GestureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPosition = new TextView(context);
        mPosition.setTextColor(Color.WHITE);
        mPosition.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // ARGB value with alpha 0x99 (153 of 255) over black, so the label background is partly
        // transparent.
        mPosition.setBackgroundColor(0x99000000);
        // Converts 12dp to pixels. At density 3.0 this gives 36px horizontally, and half of it,
        // 18px, vertically.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        mPosition.setPadding(padding, padding / 2, padding, padding / 2);
        addView(mPosition, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setVisibility(GONE);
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
    public void onStartSlide() {
        // Hides the rest of the controller so only the label shows while seeking. This needs
        // attach to have run.
        mControlWrapper.hide();
        bringToFront();
        setVisibility(VISIBLE);
    }

    @Override
    public void onStopSlide() {
        setVisibility(GONE);
    }

    @Override
    public void onPositionChange(int slidePosition, int currentPosition, int duration) {
        // For example, slidePosition 75000 and duration 3725000 show "01:15/1:02:05".
        mPosition.setText(VodControlView.stringForTime(slidePosition) + "/" + VodControlView.stringForTime(duration));
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
    }

    @Override
    public void onPlayStateChanged(int playState) {
        // If playback leaves playing or paused mid-slide, for example on error or completion, the
        // label hides even without onStopSlide.
        if (playState != VideoView.STATE_PLAYING && playState != VideoView.STATE_PAUSED) {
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
