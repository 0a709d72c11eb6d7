/*
 * Switches the device into call audio for a meeting and puts it back afterwards: init records the
 * mode, speaker and mute state, takes transient voice-call focus and enters communication mode,
 * and close restores the recorded values and releases focus. The recorded state lives between init
 * and close; a second init before close is ignored.
 */
package com.garnedor.mp.meetingrongrtc.manager;

import android.content.Context;
import android.media.AudioManager;

/**
 * 会议期间的音频设置：进入通话模式并取得音频焦点，结束时恢复原来的设置。
 */
public class AppRTCAudioManager {

    private final AudioManager audioManager;
    private final Runnable onStateChange;
    private boolean initialized;
    private int savedMode;
    private boolean savedSpeakerphoneOn;
    private boolean savedMicrophoneMute;

    private AppRTCAudioManager(Context context, Runnable onStateChange) {
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.onStateChange = onStateChange;
    }

    /**
     * @param onStateChange run after the audio output changed
     */
    public static AppRTCAudioManager create(Context context, Runnable onStateChange) {
        return new AppRTCAudioManager(context, onStateChange);
    }

    public void init() {
        // This guard keeps the saved values from being overwritten by the in-call settings on a
        // repeated init.
        if (initialized || audioManager == null) {
            return;
        }
        savedMode = audioManager.getMode();
        savedSpeakerphoneOn = audioManager.isSpeakerphoneOn();
        savedMicrophoneMute = audioManager.isMicrophoneMute();
        audioManager.requestAudioFocus(null, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setMicrophoneMute(false);
        initialized = true;
    }

    /** true plays through the loudspeaker, false through the earpiece. */
    public void onToggleSpeaker(boolean speakerOn) {
        // Works with or without init; it only switches the output and then runs the state-change
        // callback.
        if (audioManager == null) {
            return;
        }
        audioManager.setSpeakerphoneOn(speakerOn);
        if (onStateChange != null) {
            onStateChange.run();
        }
    }

    public void close() {
        // initialized is only set when audioManager was non-null, so no null check is needed past
        // this point.
        if (!initialized) {
            return;
        }
        audioManager.setSpeakerphoneOn(savedSpeakerphoneOn);
        audioManager.setMicrophoneMute(savedMicrophoneMute);
        audioManager.setMode(savedMode);
        audioManager.abandonAudioFocus(null);
        initialized = false;
    }
}
