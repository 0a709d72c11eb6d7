/*
 * A control bar for on-demand playback. It becomes visible on playing and reflects play or pause
 * through the button's selected state. It turns the controller's show and hide into either the
 * full bottom bar or a thin progress line. setProgress pushes the position into the bars and time
 * labels unless the user is dragging. The seek-bar callbacks set mDragging, preview the target
 * time and seek on release. stringForTime also formats GestureView's label.
 */
package com.garnedor.mp.newskit.customview.videoplay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dueeeke.videoplayer.controller.ControlWrapper;
import com.dueeeke.videoplayer.controller.IControlComponent;
import com.dueeeke.videoplayer.player.VideoView;
import com.garnedor.mp.newskit.R;

import java.util.Locale;

/**
 * 点播控制条：底部播放/暂停、进度条和时间（随控制器显隐），控制器隐藏时可在底部显示细进度条；
 * 另有视频说明、返回、点赞/评论/收藏和来源关注的按钮，由页面取出来设置。
 */
public class VodControlView extends FrameLayout implements IControlComponent, SeekBar.OnSeekBarChangeListener {
    private ControlWrapper mControlWrapper;
    private final View mBottomContainer;
    private final ProgressBar mBottomProgress;
    private final ImageView mPlayButton;
    private final TextView mCurrTime;
    private final TextView mTotalTime;
    private final SeekBar mSeekBar;
    /**
     * True by default, so the thin line appears whenever the controller hides, unless
     * showBottomProgress(false) is called.
     */
    private boolean mShowBottomProgress = true;
    /**
     * True from onStartTrackingTouch to onStopTrackingTouch, so periodic setProgress calls do not
     * move the thumb under the user's finger.
     */
    private boolean mDragging;

    public VodControlView(Context context) {
        this(context, null);
    }

    public VodControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.news_video_vod_control, this, true);
        mBottomContainer = findViewById(R.id.bottom_container);
        mBottomProgress = findViewById(R.id.bottom_progress);
        mPlayButton = findViewById(R.id.iv_play);
        mCurrTime = findViewById(R.id.curr_time);
        mTotalTime = findViewById(R.id.total_time);
        mSeekBar = findViewById(R.id.seekBar);
        mPlayButton.setOnClickListener(v -> mControlWrapper.togglePlay());
        mSeekBar.setOnSeekBarChangeListener(this);
        setVisibility(GONE);
    }

    /**
     * 控制器隐藏时是否在底部显示细进度条
     */
    public void showBottomProgress(boolean isShow) {
        mShowBottomProgress = isShow;
        // Only false acts at once. With true, the line stays as it is until the next
        // onVisibilityChanged shows it.
        if (!isShow) {
            mBottomProgress.setVisibility(GONE);
        }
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
        // The bar and the line are exclusive. A shown controller gives the bar only; a hidden one
        // gives the line only, and only if mShowBottomProgress is true.
        mBottomContainer.setVisibility(isVisible ? VISIBLE : GONE);
        mBottomProgress.setVisibility(!isVisible && mShowBottomProgress ? VISIBLE : GONE);
    }

    @Override
    public void onPlayStateChanged(int playState) {
        switch (playState) {
            case VideoView.STATE_PLAYING:
                setVisibility(VISIBLE);
                // Selected means playing and unselected means paused; the button's look follows
                // that state.
                mPlayButton.setSelected(true);
                // Re-applies the bar-or-line choice from the controller's current visibility,
                // since this view was GONE before playing.
                onVisibilityChanged(mControlWrapper.isShowing(), null);
                break;
            case VideoView.STATE_PAUSED:
                mPlayButton.setSelected(false);
                break;
            case VideoView.STATE_IDLE:
                setVisibility(GONE);
                // Resets both progress displays so the next video starts at zero.
                mSeekBar.setProgress(0);
                mBottomProgress.setProgress(0);
                break;
            default:
                // 准备中、出错：让给准备界面和出错界面
                setVisibility(GONE);
                break;
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
    }

    @Override
    public void setProgress(int duration, int position) {
        if (mDragging) {
            return;
        }
        // A duration of 0, not yet known, skips the bar update and so avoids dividing by zero. The
        // time labels still update.
        if (duration > 0) {
            // The 1.0 forces floating-point division; integer division would give 0 for every
            // position below duration. For example, position 30000, duration 120000 and max 1000
            // give 250.
            int progress = (int) (position * 1.0 / duration * mSeekBar.getMax());
            mSeekBar.setProgress(progress);
            mBottomProgress.setProgress(progress);
        }
        mTotalTime.setText(stringForTime(duration));
        mCurrTime.setText(stringForTime(position));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Multiplying before dividing keeps precision. Duration 200000 ms at progress 50 of
            // max 100 gives 100000 ms, shown as "01:40".
            long position = mControlWrapper.getDuration() * progress / seekBar.getMax();
            mCurrTime.setText(stringForTime((int) position));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mDragging = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeks only on release, then clears mDragging so setProgress drives the bar again.
        mControlWrapper.seekTo(mControlWrapper.getDuration() * seekBar.getProgress() / seekBar.getMax());
        mDragging = false;
    }

    /**
     * 毫秒 → "mm:ss"，满一小时为 "h:mm:ss"
     */
    static String stringForTime(int timeMs) {
        // Integer division drops leftover milliseconds. 59999 gives "00:59", 3600000 gives
        // "1:00:00", and 3725000 gives "1:02:05" because minutes wrap at 60.
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = totalSeconds / 60 % 60;
        int hours = totalSeconds / 3600;
        return hours > 0 ? String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }
}
