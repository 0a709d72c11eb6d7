/*
 * Dialog button handler that ends the meeting through the held audio meeting activity, whichever
 * button index is passed.
 */
package com.garnedor.mp.meetingrongrtc.activity;

import android.content.DialogInterface;

class DismissMeetingListener implements DialogInterface.OnClickListener
{
    final AudioMeetingActivity activity;

    DismissMeetingListener(AudioMeetingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        activity.dismissMeeting();
    }
}
