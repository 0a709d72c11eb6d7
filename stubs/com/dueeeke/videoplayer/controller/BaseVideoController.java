// Stand-in for DKPlayer 3.2's com.dueeeke.videoplayer.controller.BaseVideoController: called members only.
// Hands the player's states to its control components, shows and hides them (hidden again 4 s
// after being shown while playing) and, while playing, reports the progress every second.
package com.dueeeke.videoplayer.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.player.VideoView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseVideoController extends FrameLayout {
    private static final int DEFAULT_TIMEOUT = 4000;

    protected ControlWrapper mControlWrapper;
    /** component → private (its view lives outside the controller, e.g. in a list row) */
    private final LinkedHashMap<IControlComponent, Boolean> mControlComponents = new LinkedHashMap<>();
    private boolean mShowing;
    private int mPlayState = VideoView.STATE_IDLE;

    private final Runnable mFadeOut = this::hide;
    private final Runnable mShowProgress = new Runnable() {
        @Override
        public void run() {
            int duration = (int) mControlWrapper.getDuration();
            int position = (int) mControlWrapper.getCurrentPosition();
            for (IControlComponent component : components()) {
                component.setProgress(duration, position);
            }
            postDelayed(this, 1000);
        }
    };

    public BaseVideoController(Context context) {
        this(context, null);
    }

    public BaseVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaPlayer(VideoView player) {
        mControlWrapper = new ControlWrapper(player, this);
        for (IControlComponent component : components()) {
            component.attach(mControlWrapper);
        }
    }

    public void addControlComponent(IControlComponent... components) {
        for (IControlComponent component : components) {
            addControlComponent(component, false);
        }
    }

    public void addControlComponent(IControlComponent component, boolean isPrivate) {
        mControlComponents.put(component, isPrivate);
        if (mControlWrapper != null) {
            component.attach(mControlWrapper);
        }
        View view = component.getView();
        if (view != null && !isPrivate) {
            addView(view, 0);
        }
    }

    public void removeAllPrivateComponents() {
        for (IControlComponent component : components()) {
            if (mControlComponents.get(component)) {
                mControlComponents.remove(component);
            }
        }
    }

    public void setEnableOrientation(boolean enableOrientation) {
        // no orientation sensor here: the video never turns with the phone
    }

    public void setPlayState(int playState) {
        mPlayState = playState;
        for (IControlComponent component : components()) {
            component.onPlayStateChanged(playState);
        }
        onPlayStateChanged(playState);
    }

    public void setPlayerState(int playerState) {
        for (IControlComponent component : components()) {
            component.onPlayerStateChanged(playerState);
        }
    }

    protected void onPlayStateChanged(int playState) {
        removeCallbacks(mShowProgress);
        if (playState == VideoView.STATE_PLAYING) {
            post(mShowProgress);
        } else if (playState == VideoView.STATE_IDLE || playState == VideoView.STATE_ERROR) {
            mShowing = false;
            removeCallbacks(mFadeOut);
        }
    }

    public boolean isShowing() {
        return mShowing;
    }

    public void show() {
        mShowing = true;
        for (IControlComponent component : components()) {
            // Components get a null animation here and at hide, unlike DKPlayer, which hands them
            // its fade-in or fade-out animation, so a component must not start the animation it
            // receives without a null check.
            component.onVisibilityChanged(true, null);
        }
        removeCallbacks(mFadeOut);
        if (mPlayState == VideoView.STATE_PLAYING) {
            postDelayed(mFadeOut, DEFAULT_TIMEOUT);
        }
    }

    public void hide() {
        mShowing = false;
        removeCallbacks(mFadeOut);
        for (IControlComponent component : components()) {
            component.onVisibilityChanged(false, null);
        }
    }

    public void toggleShowState() {
        if (mShowing) {
            hide();
        } else {
            show();
        }
    }

    public boolean onBackPressed() {
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(mShowProgress);
        removeCallbacks(mFadeOut);
    }

    private List<IControlComponent> components() {
        return new ArrayList<>(mControlComponents.keySet());
    }
}
