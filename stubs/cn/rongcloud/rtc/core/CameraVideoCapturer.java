// Stand-in for RongCloud RTC SDK's CameraVideoCapturer (its copy of WebRTC's): called members only.
package cn.rongcloud.rtc.core;

public interface CameraVideoCapturer {

    interface CameraSwitchHandler {
        void onCameraSwitchDone(boolean isFrontCamera);

        void onCameraSwitchError(String errorDescription);
    }
}
