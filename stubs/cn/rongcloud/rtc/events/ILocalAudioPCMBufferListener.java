// Stand-in for RongCloud RTC SDK's ILocalAudioPCMBufferListener: called members only.
package cn.rongcloud.rtc.events;

/** Sees (and may replace) the recorded PCM audio before it is sent. */
public interface ILocalAudioPCMBufferListener {

    byte[] onLocalBuffer(RTCAudioFrame frame);
}
