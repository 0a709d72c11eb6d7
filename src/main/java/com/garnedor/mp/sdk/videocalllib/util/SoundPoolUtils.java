/*
 * Loads one looping call-waiting sound into a shared SoundPool and plays or stops it on demand.
 * init must run first, because play and stop both use the pool it creates. The stream ID from the
 * last play is kept so the matching stop can end it.
 */
package com.garnedor.mp.sdk.videocalllib.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;
import android.util.SparseIntArray;

import com.garnedor.mp.sdk.im.R;

public class SoundPoolUtils {
    private static SoundPool soundPool;
    // 音频的id 的集合
    private static SparseIntArray soundMap = new SparseIntArray();

    public static final int CALL_WAITING = 3;//等待接听

    private static int CALL_PLAYING_ID = -1;

    private static final int MAX_STREAMS = 10;//最大同时播放数
    // 是否初始化完成
    private static boolean inited = false;


    // 初始化 播放器和音频
    public static void init(Context context) {
        // A null context or a repeat call returns early, so the pool and its sound are created at
        // most once.
        if (context == null || inited) {
            return;
        }
        soundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_RING, 0);
        // Maps key CALL_WAITING (3) to the sound ID returned by load; SoundPool decodes in the
        // background, so an immediate play may not sound yet.
        soundMap.append(CALL_WAITING, soundPool.load(context, R.raw.calling_waiting, 1));
        inited = true;
        Log.e("-------","铃声加载完成");
    }

    public static void playCallWaitingAudio() {
        // Both channels at volume 1, priority 0; loop -1 repeats until stopped, and rate 1 is
        // normal speed.
        CALL_PLAYING_ID = soundPool.play(soundMap.get(CALL_WAITING), 1, 1, 0, -1, 1);
        Log.e("--------","播放铃声："+CALL_PLAYING_ID);
    }
    public static void stopCallWaitingAudio() {
        soundPool.stop(CALL_PLAYING_ID);
        // Reset to -1 so a later stop does not target the old stream.
        CALL_PLAYING_ID = -1;
    }
}
