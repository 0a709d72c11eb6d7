// Stand-in for DKPlayer 3.2's com.dueeeke.videoplayer.controller.IGestureComponent: called members only.
package com.dueeeke.videoplayer.controller;

public interface IGestureComponent extends IControlComponent {

    void onStartSlide();

    void onStopSlide();

    void onPositionChange(int slidePosition, int currentPosition, int duration);
}
