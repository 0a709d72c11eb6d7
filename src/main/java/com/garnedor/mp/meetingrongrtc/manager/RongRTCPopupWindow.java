package com.garnedor.mp.meetingrongrtc.manager;

import android.widget.PopupWindow;

/**
 * The meeting screens' pop-up menu; they keep one to dismiss on rotation and when leaving.
 */
public class RongRTCPopupWindow extends PopupWindow {
}
