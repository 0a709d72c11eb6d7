// Stand-in for WebRTC's camera enumerators (org.webrtc, no media): the shared part of Camera1/Camera2Enumerator.
package org.webrtc;

/**
 * The stand-in device has one front camera, "0", whose capturer delivers no frames.
 */
abstract class StandInCameraEnumerator implements CameraEnumerator {

    @Override
    public String[] getDeviceNames() {
        return new String[]{"0"};
    }

    @Override
    public boolean isFrontFacing(String deviceName) {
        return "0".equals(deviceName);
    }

    @Override
    public CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        if (!"0".equals(deviceName)) {
            return null;
        }
        return new CameraVideoCapturer() {
            @Override
            public void startCapture(int width, int height, int framerate) {
            }

            @Override
            public void stopCapture() {
            }

            @Override
            public void dispose() {
            }
        };
    }
}
