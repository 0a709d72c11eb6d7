// Stand-in for DKPlayer 3.2's com.dueeeke.videoplayer.controller.IControlComponent: called members only.
package com.dueeeke.videoplayer.controller;

import android.view.View;
import android.view.animation.Animation;

public interface IControlComponent {

    void attach(ControlWrapper controlWrapper);

    /** the view the controller lays over the video (null: the component shows nothing there) */
    View getView();

    void onVisibilityChanged(boolean isVisible, Animation anim);

    void onPlayStateChanged(int playState);

    void onPlayerStateChanged(int playerState);

    void setProgress(int duration, int position);
}
