// Stand-in for RongCloud RTC SDK's RTCVideoFrame: called members only.
package cn.rongcloud.rtc.events;

/** One captured video frame; no frames are captured in this build. */
public class RTCVideoFrame {

    private final boolean texture;
    private final int width;
    private final int height;
    private int textureId;

    public RTCVideoFrame(boolean texture, int width, int height, int textureId) {
        this.texture = texture;
        this.width = width;
        this.height = height;
        this.textureId = textureId;
    }

    /** True when the frame is a texture rather than a byte buffer. */
    public boolean getCurrentCaptureDataType() {
        return texture;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getTextureId() {
        return textureId;
    }

    public void setTextureId(int textureId) {
        this.textureId = textureId;
    }
}
