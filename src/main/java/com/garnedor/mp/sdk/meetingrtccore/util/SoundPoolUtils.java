/*
 * Loads one call-waiting sound into a static SoundPool on the ring stream, then plays or stops it.
 * init must run with a non-null context first, because only init creates the pool; later init
 * calls return at once.
 */
package com.garnedor.mp.sdk.meetingrtccore.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;
import android.util.SparseIntArray;

import com.garnedor.mp.sdk.meetingrtccore.R;

public class SoundPoolUtils {

    public static final int CALL_WAITING = 3;//拨打声音

    private static SoundPool soundPool;
    private static SparseIntArray soundMap = new SparseIntArray();
    private static boolean inited = false;
    //最大10个音频资源播放
    private static final int MAX_STREAMS = 10;

    private static int CALL_PLAYING_ID = -1;

    /**
     * 初始化
     */
    public static void init(Context context) {
        if (context == null || inited) {
            return;
        }
        soundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_RING, 0);
        // load returns a sample id, stored under the key CALL_WAITING, which play looks up again.
        soundMap.append(CALL_WAITING, soundPool.load(context, R.raw.meeting_calling_waiting, 1));
        inited = true;
        Log.e("-------","铃声加载完成");
    }

    /**
     * 播放
     */
    public static void playCallWaitingAudio() {
        // Loop -1 repeats the tone until it is stopped. The returned stream id is kept so that
        // stop can end it.
        CALL_PLAYING_ID = soundPool.play(soundMap.get(CALL_WAITING), 1, 1, 0, -1, 1);
        Log.e("--------","播放铃声："+CALL_PLAYING_ID);
    }

    public static void stopCallWaitingAudio() {
        soundPool.stop(CALL_PLAYING_ID);
        CALL_PLAYING_ID = -1;
    }



}
