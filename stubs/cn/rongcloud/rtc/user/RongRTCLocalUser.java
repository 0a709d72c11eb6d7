// Stand-in for RongCloud RTC SDK's RongRTCLocalUser: called members only.
package cn.rongcloud.rtc.user;

import cn.rongcloud.rtc.callback.RongRTCResultUICallBack;
import cn.rongcloud.rtc.stream.MediaType;
import cn.rongcloud.rtc.stream.local.RongRTCAVOutputStream;
import cn.rongcloud.rtc.stream.local.RongRTCCapture;

import java.util.Arrays;
import java.util.List;

/**
 * The user in the room on this device, with the default audio and video streams (tag
 * "RongCloudRTC", identified by the user's id). There is no media and nobody to receive them, so
 * publishing just succeeds.
 */
public class RongRTCLocalUser {

    private final String userId;
    private final RongRTCAVOutputStream audioStream;
    private final List<RongRTCAVOutputStream> streams;

    public RongRTCLocalUser(String userId) {
        this.userId = userId;
        String tag = RongRTCCapture.getInstance().getTag();
        this.audioStream = new RongRTCAVOutputStream(MediaType.AUDIO, tag, userId);
        this.streams = Arrays.asList(audioStream, new RongRTCAVOutputStream(MediaType.VIDEO, tag, userId));
    }

    public String getUserId() {
        return userId;
    }

    public List<RongRTCAVOutputStream> getLocalAVStreams() {
        return streams;
    }

    public RongRTCAVOutputStream getDefaultAudioStream() {
        return audioStream;
    }

    public void publishDefaultAVStream(RongRTCResultUICallBack callBack) {
        callBack.onSuccess();
    }
}
