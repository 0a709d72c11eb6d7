/*
 * Finishes the switch to a floating window once starting the service reports success. It starts
 * the floating audio service again with no callback, then opens the second-last tracked activity's
 * class or, if there is none, moves the task to the background.
 */
package com.garnedor.mp.meetingrongrtc.activity;

import android.content.Intent;

import com.garnedor.mp.meetingrongrtc.floatingwindow.FloatingWindowUtil;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.uicore.base.MPBaseActivityManager;

class FloatingWindowStartCallback implements ResultCallback
{
    final FloatingWindowButtonListener listener;

    FloatingWindowStartCallback(FloatingWindowButtonListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Object object) {
        FloatingWindowUtil.startFloatingAudioDisplayService(listener.activity, null);
        if (MPBaseActivityManager.getSecondLastActivity() != null) {
            Intent intent = new Intent(listener.activity, MPBaseActivityManager.getSecondLastActivity().getClass());
            listener.activity.startActivity(intent);
        } else {
            // With false, Android moves the task only when this activity is the root of its task.
            listener.activity.moveTaskToBack(false);
        }
    }

    /**
     * On failure nothing happens, so the meeting screen stays in the foreground.
     */
    @Override
    public void onError(Exception e) {

    }

    @Override
    public void onStart() {

    }
}
