/*
 * Switches the device's audio into communication mode for a call and picks an output. start()
 * saves the current mode and speakerphone state, selects the wired headset if one is plugged in
 * and the loudspeaker otherwise, and reports the choice. stop() restores the saved values. The
 * running flag pairs the two calls, so a second start() cannot overwrite the saved settings and a
 * stop() without a start() does nothing.
 */
package com.velvetra.webrtcpeer.rtc_plugins;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * Audio routing for a call: communication mode while the call runs, to the wired headset when one
 * is plugged in and to the loudspeaker otherwise. stop() puts the previous settings back.
 */
public class RTCAudioManager {
    private static final String TAG = "RTCAudioManager";

    public enum AudioDevice {
        SPEAKER_PHONE, WIRED_HEADSET, EARPIECE, NONE
    }

    public interface AudioManagerEvents {
        void onAudioDeviceChanged(AudioDevice selectedAudioDevice, Set<AudioDevice> availableAudioDevices);
    }

    private final AudioManager audioManager;
    private boolean running;
    /**
     * Filled only by start() and read only by stop().
     */
    private int savedAudioMode;
    private boolean savedIsSpeakerPhoneOn;

    private RTCAudioManager(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static RTCAudioManager create(Context context) {
        return new RTCAudioManager(context);
    }

    public void start(AudioManagerEvents events) {
        if (running) {
            Log.e(TAG, "AudioManager is already active");
            return;
        }
        running = true;
        savedAudioMode = audioManager.getMode();
        savedIsSpeakerPhoneOn = audioManager.isSpeakerphoneOn();
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);

        Set<AudioDevice> available = new HashSet<>();
        available.add(AudioDevice.SPEAKER_PHONE);
        available.add(AudioDevice.EARPIECE);
        // EARPIECE is listed as available but is never selected here. The speakerphone is on only
        // when no headset is found.
        AudioDevice selected = AudioDevice.SPEAKER_PHONE;
        if (audioManager.isWiredHeadsetOn()) {
            available.add(AudioDevice.WIRED_HEADSET);
            selected = AudioDevice.WIRED_HEADSET;
        }
        // Example: with a headset plugged in, selected becomes WIRED_HEADSET and the speakerphone
        // is turned off.
        audioManager.setSpeakerphoneOn(selected == AudioDevice.SPEAKER_PHONE);
        if (events != null) {
            events.onAudioDeviceChanged(selected, available);
        }
    }

    public void stop() {
        if (!running) {
            return;
        }
        running = false;
        // Restored in the reverse order from how start() changed them.
        audioManager.setSpeakerphoneOn(savedIsSpeakerPhoneOn);
        audioManager.setMode(savedAudioMode);
    }
}
