/*
 * Contract that each RTC backend implements, as an ARouter IProvider, for joining, quitting and
 * muting rooms.
 */
package com.garnedor.mp.sdk.meetingrtccore.client;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.garnedor.mp.sdk.meetingrtccore.callback.UICallback;
import com.garnedor.mp.sdk.meetingrtccore.options.MeetingRTCOptions;

public interface IMeetingClient extends IProvider {
    /**
     * Default that hands every implementation the shared MeetingRTCClient singleton.
     */
    default MeetingRTCClient getMeetingClient() {
        return MeetingRTCClient.getInstance();
    }

    void joinRoom(String roomId, MeetingRTCOptions meetingRTCOptions, UICallback uiCallback);

    void quitRoom(String roomId, UICallback uiCallback);

    void muteAllRemoteAudio(boolean mute);
}
