/*
 * Cross-module service that opens audio or video meeting invitation screens. Each open method
 * reads the shared call status from MeetingStatusUtil and goes on only when it is NO_CALL. It then
 * marks the status PROCESSING_CALL and navigates with the meeting and inviter details as extras. A
 * request that arrives while any other status is set is dropped silently.
 */
package com.garnedor.mp.sdk.meetingrtccore.crossmodule;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.garnedor.mp.sdk.core.bean.ChatMode;
import com.garnedor.mp.sdk.core.crossmodule.IMeetingService;
import com.garnedor.mp.sdk.meetingrtccore.constant.MeetingConst;
import com.garnedor.mp.sdk.meetingrtccore.util.MeetingStatusUtil;

@Route(path = "/meetingcalllib/meetingCrossModuleService")
public class MeetingCallServiceImpl implements IMeetingService {

    @Override
    public void openAudioInvitaionActivity(String talkerId, String talkerName, String ownerId, String ownerName, ChatMode mode) {
        // The status is set before navigation, so a second invitation during the first is
        // rejected. This class only ever moves the status from NO_CALL to PROCESSING_CALL.
        if (MeetingStatusUtil.getCallStatus() == MeetingConst.NO_CALL) {
            MeetingStatusUtil.setCallStatus(MeetingConst.PROCESSING_CALL);
            // The chat mode is passed as its ordinal, so the receiver must decode it by position.
            // A null mode throws here after the status has already changed.
            ARouter.getInstance().build("/meeting/audio_meeting_invitation_activity")
                    .withString(MeetingConst.MEETING_ID, talkerId)
                    .withString(MeetingConst.MEETING_NAME, talkerName)
                    .withString(MeetingConst.MEETING_INVITER_ID, ownerId)
                    .withInt(MeetingConst.MEETING_CHAT_MODE, mode.ordinal())
                    .withString(MeetingConst.MEETING_INVITER_NAME, ownerName)
                    .navigation();
        }
    }

    @Override
    public void openVideoInvitaionActivity(String talkerId, String talkerName, String ownerId, String ownerName, ChatMode mode) {
        // Uses the same gate and extras as the audio method; only the destination path differs.
        if (MeetingStatusUtil.getCallStatus() == MeetingConst.NO_CALL) {
            MeetingStatusUtil.setCallStatus(MeetingConst.PROCESSING_CALL);
            ARouter.getInstance().build("/meeting/video_meeting_invitation_activity")
                    .withString(MeetingConst.MEETING_ID, talkerId)
                    .withString(MeetingConst.MEETING_NAME, talkerName)
                    .withString(MeetingConst.MEETING_INVITER_ID, ownerId)
                    .withInt(MeetingConst.MEETING_CHAT_MODE, mode.ordinal())
                    .withString(MeetingConst.MEETING_INVITER_NAME, ownerName)
                    .navigation();
        }
    }

    @Override
    public void init(Context context) {

    }
}
