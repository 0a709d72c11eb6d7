/*
 * Cross-module service contract, resolved through ARouter as an IProvider, that opens the audio or
 * video meeting invitation screen.
 */
package com.garnedor.mp.sdk.core.crossmodule;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.garnedor.mp.sdk.core.bean.ChatMode;

public interface IMeetingService extends IProvider {

    /**
     * 打开语音会议邀请界面
     */
    void openAudioInvitaionActivity(String pubId, String bid, String title, String payload, ChatMode mChatMode);

    /**
     * 打开视频会议邀请界面
     */
    void openVideoInvitaionActivity(String pubId, String bid, String title, String payload, ChatMode mChatMode);

}
