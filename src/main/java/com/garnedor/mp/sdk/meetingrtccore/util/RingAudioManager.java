/*
 * Plays the incoming-call alert, chosen from the device ringer mode: a looping tone through
 * SoundPoolUtils, a repeating vibration, or both. startRing reads the mode once, and stopRing ends
 * the tone and vibration together. handleRingMode restarts the alerts from scratch for a given
 * mode. The Vibrator is fetched lazily and kept in a static field.
 */
package com.garnedor.mp.sdk.meetingrtccore.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.util.Log;

import com.garnedor.mp.sdk.core.client.SDKInit;

public class RingAudioManager {
    private static MediaPlayer mMediaPlayer;
    private static Vibrator vibrator;


    /**
     * Acts only on RINGER_MODE_CHANGED_ACTION, re-reading the current mode and passing it to
     * handleRingMode.
     */
    private static BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AudioManager.RINGER_MODE_CHANGED_ACTION.equals(intent
                    .getAction())) {
                AudioManager am = (AudioManager) context
                        .getSystemService(Context.AUDIO_SERVICE);
                int ringMode = am.getRingerMode();
                handleRingMode(ringMode);
            }
        }
    };

    private static void handleRingMode(int ringerMode) {
        // Both alerts stop first, so a mode change never leaves the old alert running beside the
        // new one. In silent mode nothing is left playing.
        stopAlarm();
        stopViberate();
        switch (ringerMode) {
            case AudioManager.RINGER_MODE_SILENT:
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                startVibrate();
                break;
            // Unlike startRing, this path vibrates in normal mode whatever the vibrate setting,
            // with no isVibrate flag.
            case AudioManager.RINGER_MODE_NORMAL:
                startAlarm();
                startVibrate();
                break;
        }
    }

    private static Uri getSystemDefultRingtoneUri() {
        return RingtoneManager.getActualDefaultRingtoneUri(
                SDKInit.getContext(), RingtoneManager.TYPE_RINGTONE);
    }

    private static void startAlarm() {
        SoundPoolUtils.playCallWaitingAudio();
    }

    private static void stopAlarm() {

        SoundPoolUtils.stopCallWaitingAudio();
    }

    /**
     * 开启震动
     */
    private static void startVibrate() {
        if (null == vibrator)
            vibrator = (Vibrator) SDKInit.getContext().getSystemService(
                    Context.VIBRATOR_SERVICE);
        // The pattern waits 1000 ms and vibrates for 1400 ms. Repeat index 0 loops it from the
        // start until stopViberate calls cancel().
        long[] pattern = {1000, 1400};
        vibrator.vibrate(pattern, 0);
    }

    private static void stopViberate() {
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    /**
     * In normal mode the tone always plays. Vibration is added only when the ringer vibrate
     * setting is neither OFF nor ONLY_SILENT and isVibrate is true. In vibrate mode only isVibrate
     * decides, and in silent mode nothing starts. Both start and stop are synchronized on the
     * class, so they cannot interleave.
     */
    public static synchronized void startRing(boolean isVibrate) {
        AudioManager am = (AudioManager) SDKInit.getContext()
                .getSystemService(Context.AUDIO_SERVICE);
        int ringerMode = am.getRingerMode();
        switch (ringerMode) {
            case AudioManager.RINGER_MODE_SILENT:
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                if (isVibrate) {
                    startVibrate();
                }
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                //0:不震动;1:震动;2:仅在静音模式下震动
                Log.e("---------", am.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER) + "：不震动=0;震动=1；仅在静音模式下震动=2");
                if (am.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER) == AudioManager.VIBRATE_SETTING_OFF) {
                    startAlarm();
                } else if (am.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER) == AudioManager.VIBRATE_SETTING_ONLY_SILENT) {
                    startAlarm();
                } else {
                    startAlarm();
                    if (isVibrate) {
                        startVibrate();
                    }

                }
                break;
        }
        ringerModeListener();
    }

    /**
     * 停止震动和响铃
     */
    public static synchronized void stopRing() {
        // stopAlarm reaches SoundPoolUtils, so SoundPoolUtils.init must have run before stopRing
        // as well as before startRing.
        stopAlarm();
        stopViberate();
        unregisterRingerModeListener();
    }

    private static void ringerModeListener() {
    }

    private static void unregisterRingerModeListener() {
    }
}
