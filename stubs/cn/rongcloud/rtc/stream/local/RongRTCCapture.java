// Stand-in for RongCloud RTC SDK's RongRTCCapture: called members only.
package cn.rongcloud.rtc.stream.local;

import cn.rongcloud.rtc.core.CameraVideoCapturer;
import cn.rongcloud.rtc.engine.view.RongRTCVideoView;
import cn.rongcloud.rtc.events.ILocalAudioPCMBufferListener;
import cn.rongcloud.rtc.events.ILocalVideoFrameListener;
import cn.rongcloud.rtc.events.IRemoteAudioPCMBufferListener;

/**
 * The local capture and playback controls. There is no media in this build, so the mute,
 * speaker and capture switches have nothing to act on and the listeners get no frames or
 * buffers; only the camera in use (front or back) is kept, and a switch flips it.
 */
public class RongRTCCapture {

    private static final RongRTCCapture INSTANCE = new RongRTCCapture();

    private boolean frontCamera = true;

    public static RongRTCCapture getInstance() {
        return INSTANCE;
    }

    /** The tag of the default streams. */
    public String getTag() {
        return "RongCloudRTC";
    }

    public void muteAllRemoteAudio(boolean mute) {
    }

    public void setEnableSpeakerphone(boolean enable) {
    }

    public void muteMicrophone(boolean mute) {
    }

    public void muteLocalVideo(boolean mute) {
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    public void setRongRTCVideoView(RongRTCVideoView view) {
    }

    public void setLocalVideoFrameListener(boolean enable, ILocalVideoFrameListener listener) {
    }

    public void setLocalAudioPCMBufferListener(ILocalAudioPCMBufferListener listener) {
    }

    public void setRemoteAudioPCMBufferListener(IRemoteAudioPCMBufferListener listener) {
    }

    public void startCameraCapture() {
    }

    public void stopCameraCapture() {
    }

    public void switchCamera(CameraVideoCapturer.CameraSwitchHandler handler) {
        frontCamera = !frontCamera;
        handler.onCameraSwitchDone(frontCamera);
    }
}
