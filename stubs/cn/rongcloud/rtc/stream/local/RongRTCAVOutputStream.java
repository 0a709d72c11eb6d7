// Stand-in for RongCloud RTC SDK's RongRTCAVOutputStream: called members only.
package cn.rongcloud.rtc.stream.local;

import cn.rongcloud.rtc.stream.MediaType;
import cn.rongcloud.rtc.stream.ResourceState;

/** A stream this device publishes. */
public class RongRTCAVOutputStream {

    private final MediaType mediaType;
    private final String tag;
    private final String mediaId;
    private ResourceState resourceState = ResourceState.NORMAL;

    public RongRTCAVOutputStream(MediaType mediaType, String tag, String mediaId) {
        this.mediaType = mediaType;
        this.tag = tag;
        this.mediaId = mediaId;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public String getTag() {
        return tag;
    }

    public String getMediaId() {
        return mediaId;
    }

    public ResourceState getResourceState() {
        return resourceState;
    }

    public void setResourceState(ResourceState resourceState) {
        this.resourceState = resourceState;
    }
}
