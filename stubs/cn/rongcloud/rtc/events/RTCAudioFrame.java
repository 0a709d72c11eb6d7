// Stand-in for RongCloud RTC SDK's RTCAudioFrame: called members only.
package cn.rongcloud.rtc.events;

/** A buffer of PCM audio; none is recorded or received in this build. */
public class RTCAudioFrame {

    private final byte[] bytes;

    public RTCAudioFrame(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
