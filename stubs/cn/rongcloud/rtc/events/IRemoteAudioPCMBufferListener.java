// Stand-in for RongCloud RTC SDK's IRemoteAudioPCMBufferListener: called members only.
package cn.rongcloud.rtc.events;

/** Sees (and may replace) the received, mixed PCM audio before it is played. */
public interface IRemoteAudioPCMBufferListener {

    byte[] onRemoteBuffer(RTCAudioFrame frame);
}
