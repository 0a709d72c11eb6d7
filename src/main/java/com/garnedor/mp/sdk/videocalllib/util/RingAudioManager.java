/*
 * Alerts the user to a call in whatever way the device ringer mode allows. startRing reads the
 * mode and starts the looping waiting sound from SoundPoolUtils, a repeating vibration, both, or
 * neither; stopRing stops both. The vibrator is kept in a static field so the stop path can cancel
 * what the start path began. Both public methods are synchronized on the class, so a start and a
 * stop never interleave.
 */
package com.garnedor.mp.sdk.videocalllib.util;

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
    /**
     * Created lazily by startVibrate and reused afterwards; it stays null until the first
     * vibration, which is why stopViberate checks for null.
     */
    private static Vibrator vibrator;

    /**
     * On a ringer-mode change it reads the new mode from AudioManager and hands it to
     * handleRingMode; any other action is ignored.
     */
    private static BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AudioManager.RINGER_MODE_CHANGED_ACTION.equals(intent.getAction())) {
                final AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                int ringerMode = am.getRingerMode();
                handleRingMode(ringerMode);
            }
        }
    };

    private static void handleRingMode(int ringerMode) {
        // Everything is stopped first so the new mode starts from silence; without this, a switch
        // to silent would leave the old sound and vibration running. A mode not listed below
        // leaves the alert off.
        stopAlarm();
        stopViberate();
        switch (ringerMode) {
            case AudioManager.RINGER_MODE_SILENT:
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                startVibrate();
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                startAlarm();
                startVibrate();
                break;
        }
    }

    /**
     * 获取系统默认铃声的Uri
     *
     * @return
     */
    private static Uri getSystemDefultRingtoneUri() {
        return RingtoneManager.getActualDefaultRingtoneUri(SDKInit.getContext(),
                RingtoneManager.TYPE_RINGTONE);
    }

    /**
     * 播放等待接听铃声
     */
    private static void startAlarm() {
        SoundPoolUtils.playCallWaitingAudio();
    }

    /**
     * 停止等待接听铃声
     */
    private static void stopAlarm() {
        SoundPoolUtils.stopCallWaitingAudio();
    }

    /**
     * 开始震动
     */
    private static void startVibrate() {
        if(vibrator==null) {
            vibrator = (Vibrator) SDKInit.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        }
        // The pattern is wait 1000 ms, then vibrate 1400 ms; repeat index 0 loops back to the
        // first entry, so it cycles every 2400 ms until cancel is called.
        long[] pattern = new long[]{1000L, 1400L}; // 停止 开启
        vibrator.vibrate(pattern,0);
    }

    /**
     * 停止震动
     */
    private static void stopViberate() {
        if (vibrator != null)
            vibrator.cancel();
    }

    /**
     * 开始提示
     *
     * @param needVibrate 是否需要震动
     */
    public synchronized static void startRing(boolean needVibrate) {
        // Silent mode gives nothing, and vibrate mode vibrates only when needVibrate is true. In
        // normal mode the sound always plays. Vibration is added only when the ringer vibrate
        // setting is neither off nor silent-only and needVibrate is true; for example, setting 1
        // with needVibrate true gives sound plus vibration.
        final AudioManager am = (AudioManager) SDKInit.getContext().getSystemService(Context.AUDIO_SERVICE);
        int ringerMode = am.getRingerMode();
        switch (ringerMode) {
            case AudioManager.RINGER_MODE_SILENT://静音模式
                break;
            case AudioManager.RINGER_MODE_VIBRATE: // 振动模式
                if (needVibrate) {
                    startVibrate();
                }
                break;
            case AudioManager.RINGER_MODE_NORMAL: // 正常
                Log.e("---------",am.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER)+"：不震动=0;震动=1；仅在静音模式下震动=2");
                if(am.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER)==AudioManager.VIBRATE_SETTING_OFF){//0 震动关
                    startAlarm();
                }else if(am.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER)==AudioManager.VIBRATE_SETTING_ONLY_SILENT){//2  仅在静音模式下震动
                    startAlarm();
                }else{//在非静音设置中震动
                    startAlarm();
                    if (needVibrate) {
                        startVibrate();
                    }
                }
                break;
        }
        ringerModeListener();
    }

    /**
     * 结束提示
     */
    public synchronized static void stopRing() {
        // Stops sound and vibration whichever of them startRing actually began.
        stopAlarm();
        stopViberate();
        unregisterRingerModeListener();
    }

    private static void ringerModeListener() {
    }

    private static void unregisterRingerModeListener() {
    }

}
