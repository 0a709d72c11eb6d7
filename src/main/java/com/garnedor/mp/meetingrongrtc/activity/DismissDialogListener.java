/*
 * Dialog button handler that just dismisses the dialog that was clicked, leaving the meeting and
 * the activity as they are.
 */
package com.garnedor.mp.meetingrongrtc.activity;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener
{
    final AudioMeetingActivity activity;

    DismissDialogListener(AudioMeetingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        dialog.dismiss();
    }
}
