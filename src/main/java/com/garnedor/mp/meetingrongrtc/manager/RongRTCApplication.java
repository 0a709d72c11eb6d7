package com.garnedor.mp.meetingrongrtc.manager;

import android.app.Application;

import com.garnedor.mp.meetingrongrtc.bean.KickedOfflineEvent;

import io.rong.imlib.RongIMClient;

import org.greenrobot.eventbus.EventBus;

/**
 * 会议模块的启动入口：Application.onCreate 里 new 一个并调用 init。
 * The meeting kit's process-wide set-up: when the meeting's IM connection is taken over by a login
 * elsewhere, an open meeting screen is told (KickedOfflineEvent) and closes.
 */
public class RongRTCApplication {

    public void init(Application application) {
        RongIMClient.setConnectionStatusListener(status -> {
            if (status == RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT) {
                EventBus.getDefault().post(new KickedOfflineEvent());
            }
        });
    }
}
