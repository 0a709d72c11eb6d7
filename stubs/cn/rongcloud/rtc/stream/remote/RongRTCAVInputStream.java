// Stand-in for RongCloud RTC SDK's RongRTCAVInputStream: called members only.
package cn.rongcloud.rtc.stream.remote;

import cn.rongcloud.rtc.engine.view.RongRTCVideoView;
import cn.rongcloud.rtc.stream.MediaType;
import cn.rongcloud.rtc.stream.ResourceState;

/**
 * A stream another user publishes. The stand-in's rooms have no remote users, so none is ever
 * made.
 */
public class RongRTCAVInputStream {

    private final MediaType mediaType;
    private final String tag;
    private final String userId;
    private ResourceState resourceState = ResourceState.NORMAL;
    private RongRTCVideoView videoView;

    private RongRTCAVInputStream(MediaType mediaType, String tag, String userId) {
        this.mediaType = mediaType;
        this.tag = tag;
        this.userId = userId;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public String getTag() {
        return tag;
    }

    public String getUserId() {
        return userId;
    }

    public ResourceState getResourceState() {
        return resourceState;
    }

    /** Shows or hides the stream's frames; there are none to show. */
    public void setVideoDisplayRenderer(boolean display) {
    }

    public RongRTCVideoView getRongRTCVideoView() {
        return videoView;
    }

    public void setRongRTCVideoView(RongRTCVideoView videoView) {
        this.videoView = videoView;
    }
}
