// Stand-in for RongCloud RTC SDK's ILocalVideoFrameListener: called members only.
package cn.rongcloud.rtc.events;

/** Sees (and may replace) each captured video frame before it is sent. */
public interface ILocalVideoFrameListener {

    RTCVideoFrame processVideoFrame(RTCVideoFrame frame);
}
