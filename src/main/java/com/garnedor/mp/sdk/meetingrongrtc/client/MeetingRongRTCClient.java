/*
 * Adapts the RongCloud RTC engine to the IMeetingClient contract, so callers can join, leave and
 * mute rooms without touching RongCloud types. Option enums are mapped by constant name onto
 * RongCloud's enums. RongCloud UI callbacks are turned into UICallback calls, with failures
 * wrapped as MeetingError.
 */
package com.garnedor.mp.sdk.meetingrongrtc.client;

import android.content.Context;

import cn.rongcloud.rtc.RTCErrorCode;
import cn.rongcloud.rtc.RongRTCEngine;
import cn.rongcloud.rtc.callback.JoinRoomUICallBack;
import cn.rongcloud.rtc.callback.RongRTCResultUICallBack;
import cn.rongcloud.rtc.room.RongRTCRoom;
import cn.rongcloud.rtc.room.RongRTCRoomConfig;
import cn.rongcloud.rtc.stream.local.RongRTCCapture;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.garnedor.mp.sdk.meetingrtccore.callback.UICallback;
import com.garnedor.mp.sdk.meetingrtccore.client.IMeetingClient;
import com.garnedor.mp.sdk.meetingrtccore.error.MeetingError;
import com.garnedor.mp.sdk.meetingrtccore.options.MeetingRTCOptions;

/**
 * Registered under this ARouter path, so callers get this class as an IProvider by path, not by
 * class name.
 */
@Route(path = "/meeting/rongrtcclient")
public class MeetingRongRTCClient implements IMeetingClient{

    private Context mContext;
    /**
     * IProvider hook that ARouter calls with a context when it creates the provider; here the
     * context is only stored.
     */
    @Override
    public void init(Context context) {
        mContext = context;
    }

    @Override
    public void joinRoom(String roomId, MeetingRTCOptions meetingRTCOptions, UICallback uiCallback) {
        RongRTCRoomConfig.Builder builder = new RongRTCRoomConfig.Builder();
        // Each enum is converted by its name. valueOf throws IllegalArgumentException if the core
        // option has no RongCloud constant of the same name, and a null getLiveType() or
        // getRoomType() throws NullPointerException before the join starts.
        RongRTCRoomConfig config = builder
                .setLiveType(RongRTCRoomConfig.LiveType.valueOf(meetingRTCOptions.getLiveType().name()))
                .setRoomType(RongRTCRoomConfig.RoomType.valueOf(meetingRTCOptions.getRoomType().name()))
                .build();
        RongRTCEngine.getInstance().joinRoom(roomId, config, new JoinRoomUICallBack() {
            @Override
            protected void onUiSuccess(RongRTCRoom room) {
                // The joined RongRTCRoom is dropped, and success is reported with a null
                // MeetingBean.
                uiCallback.onUiSuccess(null);
            }

            @Override
            protected void onUiFailed(RTCErrorCode errorCode) {
                // RongCloud's numeric code and reason text are carried over unchanged into
                // MeetingError.
                uiCallback.onUiFailed(new MeetingError(errorCode.getValue(), errorCode.getReason()));
            }
        });
    }

    @Override
    public void quitRoom(String roomId, UICallback uiCallback) {
        RongRTCEngine.getInstance().quitRoom(roomId, new RongRTCResultUICallBack() {
            @Override
            public void onUiSuccess() {
                uiCallback.onUiSuccess(null);
            }

            @Override
            public void onUiFailed(RTCErrorCode errorCode) {
                uiCallback.onUiFailed(new MeetingError(errorCode.getValue(), errorCode.getReason()));
            }
        });
    }

    @Override
    public void muteAllRemoteAudio(boolean mute) {
        // Delegated to the RongRTCCapture singleton; no result or callback is reported.
        RongRTCCapture.getInstance().muteAllRemoteAudio(mute);
    }
}
