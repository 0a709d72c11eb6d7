/*
 * Broadcast receiver that turns wired-headset plug intents and bluetooth headset connection
 * changes into calls on one static listener, passing type 1 for wired and 0 for bluetooth.
 */
package com.garnedor.mp.meetingrongrtc.manager;

import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 监听有线耳机和蓝牙耳机的连接变化，转给当前会议界面。
 */
public class HeadsetPlugReceiver extends BroadcastReceiver {

    /**
     * Static, so one listener serves every receiver instance, and setting a new one replaces the
     * old.
     */
    private static OnHeadsetPlugListener listener;

    public static void setOnHeadsetPlugListener(OnHeadsetPlugListener onHeadsetPlugListener) {
        listener = onHeadsetPlugListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Copied to a local so the listener cannot change between the null check and the call.
        OnHeadsetPlugListener current = listener;
        if (current == null || intent.getAction() == null) {
            return;
        }
        if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
            // state: 1 plugged in, 0 pulled out
            current.onNotifyHeadsetState(intent.getIntExtra("state", 0) == 1, 1);
        } else if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction())) {
            int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
            // Connecting and disconnecting states report nothing; a missing state extra counts as
            // disconnected.
            if (state == BluetoothProfile.STATE_CONNECTED) {
                current.onNotifyHeadsetState(true, 0);
            } else if (state == BluetoothProfile.STATE_DISCONNECTED) {
                current.onNotifyHeadsetState(false, 0);
            }
        }
    }
}
