// Stand-in for RongCloud RTC SDK's RongRTCRemoteUser: called members only.
package cn.rongcloud.rtc.user;

import cn.rongcloud.rtc.callback.RongRTCResultUICallBack;
import cn.rongcloud.rtc.stream.remote.RongRTCAVInputStream;

import java.util.List;

/**
 * Another user in the room with the streams they publish. The stand-in's rooms have no remote
 * users, so none is ever made.
 */
public class RongRTCRemoteUser {

    private final String userId;
    private final List<RongRTCAVInputStream> streams;

    private RongRTCRemoteUser(String userId, List<RongRTCAVInputStream> streams) {
        this.userId = userId;
        this.streams = streams;
    }

    public String getUserId() {
        return userId;
    }

    public List<RongRTCAVInputStream> getRemoteAVStreams() {
        return streams;
    }

    public void subscribeAVStream(List<RongRTCAVInputStream> streams, RongRTCResultUICallBack callBack) {
        callBack.onSuccess();
    }

    @Override
    public String toString() {
        return "RongRTCRemoteUser{" + userId + "}";
    }
}
