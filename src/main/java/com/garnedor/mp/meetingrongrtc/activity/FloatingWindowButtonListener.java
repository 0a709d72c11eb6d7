/*
 * Handles the two buttons of a title dialog shown by the audio meeting screen. The left button
 * only closes the dialog, while the right one closes it and starts the floating audio display
 * service.
 */
package com.garnedor.mp.meetingrongrtc.activity;

import com.garnedor.mp.meetingrongrtc.floatingwindow.FloatingWindowUtil;
import com.garnedor.mp.uicore.customview.dialog.TitleButtonDialog;

class FloatingWindowButtonListener implements TitleButtonDialog.OnButtonListener
{
    final AudioMeetingActivity activity;
    final TitleButtonDialog alertDialog;

    FloatingWindowButtonListener(AudioMeetingActivity activity, TitleButtonDialog alertDialog) {
        this.alertDialog = alertDialog;
        this.activity = activity;
    }

    @Override
    public void onLeftButtonClick(TitleButtonDialog dialog)
    {
        alertDialog.dismiss();
    }

    @Override
    public void onRightButtonClick(TitleButtonDialog dialog)
    {
        alertDialog.dismiss();
        // The listener itself is handed to the callback, which reaches the activity through this
        // listener's activity field.
        FloatingWindowUtil.startFloatingAudioDisplayService(activity, new FloatingWindowStartCallback(this));
    }
}
