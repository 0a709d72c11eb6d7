/*
 * Dialog button handler for leaving the meeting: it removes the current SDK user from the
 * activity's participants, then calls quitMeeting, in that order.
 */
package com.garnedor.mp.meetingrongrtc.activity;

import android.content.DialogInterface;

import com.garnedor.mp.sdk.core.client.SDKInit;

class QuitMeetingListener implements DialogInterface.OnClickListener
{
    final AudioMeetingActivity activity;

    QuitMeetingListener(AudioMeetingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        activity.removeParticipant(SDKInit.getUser().getUid());
        activity.quitMeeting();
    }
}
