/*
 * One page's overlay in a vertical video feed. It shows the cover until playback starts, hides it
 * while playing, and shows a play button when paused or on error. A tap anywhere on the page
 * toggles playback through the control wrapper. Until attach supplies that wrapper, the tap does
 * nothing.
 */
package com.garnedor.mp.newskit.customview.videoplay.tiktok;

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
 * 竖屏视频流一页的控件（页内私有控件，不放进控制器）：封面在开始播放前盖住视频，
 * 点一下播放/暂停，暂停或出错时显示播放按钮；说明、点赞/评论/收藏和来源按钮由适配器设置。
 */
public class TikTokView extends FrameLayout implements IControlComponent {
    private ControlWrapper mControlWrapper;
    private final View mThumb;
    private final View mPlayBtn;

    public TikTokView(Context context) {
        this(context, null);
    }

    public TikTokView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.news_video_tiktok, this, true);
        mThumb = findViewById(R.id.iv_thumb);
        mPlayBtn = findViewById(R.id.play_btn);
        // The listener is on the whole view, so any tap on the page that no child consumes toggles
        // playback.
        setOnClickListener(v -> {
            // 还没轮到本页播放时没有 wrapper
            if (mControlWrapper != null) {
                mControlWrapper.togglePlay();
            }
        });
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
                // Idle brings the cover back, so a page that is reset shows its cover again.
                mThumb.setVisibility(VISIBLE);
                mPlayBtn.setVisibility(GONE);
                break;
            case VideoView.STATE_PLAYING:
                mThumb.setVisibility(GONE);
                mPlayBtn.setVisibility(GONE);
                break;
            case VideoView.STATE_PAUSED:
                mThumb.setVisibility(GONE);
                mPlayBtn.setVisibility(VISIBLE);
                break;
            // Error leaves the cover as it was. It stays shown if the error came before playing,
            // and stays hidden otherwise.
            case VideoView.STATE_ERROR:
                mPlayBtn.setVisibility(VISIBLE);
                break;
            // Preparing, buffering and other states change nothing, so the cover stays over the
            // video until STATE_PLAYING.
            default:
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
