/*
 * Static checks of the audio-route hardware: whether the device has a bluetooth adapter, whether a
 * bluetooth audio device is connected, and whether a wired headset is plugged in.
 */
package com.garnedor.mp.meetingrongrtc.manager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.media.AudioManager;

/**
 * 蓝牙与耳机状态查询
 */
public class BluetoothUtil {

    public static boolean isSupportBluetooth() {
        return BluetoothAdapter.getDefaultAdapter() != null;
    }

    /**
     * A bluetooth audio (A2DP) device is connected. Without the permission to ask, the answer is no.
     */
    public static boolean hasBluetoothA2dpConnected() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        try {
            // isEnabled is checked first, so a switched-off adapter answers no without a profile
            // query.
            return adapter != null && adapter.isEnabled()
                    && adapter.getProfileConnectionState(BluetoothProfile.A2DP) == BluetoothProfile.STATE_CONNECTED;
        } catch (SecurityException e) {
            return false;
        }
    }

    public static boolean isWiredHeadsetOn(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // A missing audio service counts as no headset.
        return audioManager != null && audioManager.isWiredHeadsetOn();
    }
}
