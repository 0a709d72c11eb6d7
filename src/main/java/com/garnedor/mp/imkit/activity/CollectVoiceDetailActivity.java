/*
 * Plays a collected voice message. The intent supplies the duration label "length" and the file id
 * "bid". Tapping the bubble requests storage permissions, then afterPermission downloads the .amr
 * file through MPHttpClient and, on success, starts the bubble animation and plays the local copy
 * with one reused MediaPlayer. Completion, a player error or a failed start restores the static
 * icon and calls PublicTool.muteAudioFocus with false, undoing the true call made before playback.
 * onPause stops playback and onDestroy releases the player.
 */
package com.garnedor.mp.imkit.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.garnedor.mp.imkit.R;
import com.garnedor.mp.sdk.core.callback.HttpCallback;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.net.MPHttpClient;
import com.garnedor.mp.sdk.core.net.http.mode.DownProgress;
import com.garnedor.mp.sdk.core.utils.FileUtil;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.uicore.base.ToolbarStyle;
import com.garnedor.mp.uicore.callback.AfterPermissiom;

import java.io.File;
import java.io.IOException;
import java.util.List;

@Route(path = "/im/voiceDetailActivity")
public class CollectVoiceDetailActivity extends ChatBaseActivity {

    private LinearLayout llChatRecordLayout;
    private ImageView ivChatMsgRecord;
    private TextView tvRecordSecond;
    private AnimationDrawable recordAnimation;
    /**
     * The duration comes from the "length" extra, defaults to 0 and is displayed with a ″ mark,
     * for example 12″.
     */
    private int length;
    /**
     * Read from the "bid" extra. It is both the remote id passed to downloadFile and the base of
     * the local file name.
     */
    private String fileID;
    /**
     * Created on the first play, reused through reset afterwards and released in onDestroy.
     */
    private MediaPlayer mediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setToolbarStyle(ToolbarStyle.TITLE_MIDDLE);
        super.onCreate(savedInstanceState);
        setTitle("详情");
    }

    @Override
    protected int setupDataView() {
        return R.layout.im_activity_collect_voice_detail;
    }

    @Override
    protected void getExras() {
        Intent intent = getIntent();
        length = intent.getIntExtra("length", 0);
        fileID = intent.getStringExtra("bid");
    }

    @Override
    protected void initDataView() {
        ivChatMsgRecord = (ImageView) findViewById(R.id.iv_chat_msg_record);
        tvRecordSecond = (TextView) findViewById(R.id.tv_record_second);
        llChatRecordLayout = (LinearLayout) findViewById(R.id.ll_chat_record_layout);
        tvRecordSecond.setVisibility(View.VISIBLE);
        tvRecordSecond.setText(length + "″");
        llChatRecordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every tap downloads the file again before playing it.
                recordDownLoad(true);
            }
        });
    }

    private void recordDownLoad(final boolean isPlay) {

        // Both read and write storage are requested. If either is denied, the user only gets a
        // toast.
        requestRuntimePermissions(new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, new AfterPermissiom() {
            @Override
            public void afterPermission() {
                CollectVoiceDetailActivity.this.afterPermission(isPlay);
            }

            @Override
            public void denied(List<String> perms) {
                ToastUtil.showShortToast(CollectVoiceDetailActivity.this, "请开启存储权限后再试");
            }
        });
    }

    /**
     * 获取读写权限成功之后的处理
     *
     * @param isPlay
     */
    public void afterPermission(final boolean isPlay) {
        // When getSDFreeSize returns true, a low-storage toast is shown and no download starts.
        if (PublicTool.getSDFreeSize()) {
            Toast.makeText(this, "您的设备存储空间不足，请清理后再试", Toast.LENGTH_LONG).show();
            return;
        }
        // Playback reads this path, so it must match where downloadFile saves a file of this name
        // under the "voice" folder for the current user's company.
        final String filePath = FileUtil.getSDKDownloadPath(SDKInit.getContext(), SDKInit.getUser().getCompId()) + File.separator + "voice" + File.separator + fileID + ".amr";
        MPHttpClient.getInstance().downloadFile(fileID + ".amr", fileID, "voice", new HttpCallback<DownProgress>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(DownProgress downProgress) {
                // The only caller in this class always passes true.
                if (isPlay) {
                    stopPlayAnimation();
                    ivChatMsgRecord.setBackgroundResource(R.drawable.mp_im_play_audio_left);
                    // The mp_im_play_audio_left background must be an AnimationDrawable for this
                    // cast to work.
                    recordAnimation = (AnimationDrawable) ivChatMsgRecord.getBackground();
                    recordAnimation.start();
                    // If the player is already playing, playSound resets it and returns without
                    // starting, so a tap during playback stops it and restores the static icon.
                    playSound(filePath, new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            PublicTool.muteAudioFocus(CollectVoiceDetailActivity.this, false);
                            stopPlayAnimation();
                        }
                    });
                }
            }

            @Override
            public void onError(Exception e) {
                ToastUtil.showShortToast(CollectVoiceDetailActivity.this, "下载失败请重试");
            }
        });
    }

    /**
     * 停止动画
     */
    private void stopPlayAnimation() {
        // selectDrawable(0) rewinds to the first frame. Clearing the field lets later calls skip
        // the stop.
        if (recordAnimation != null) {
            recordAnimation.stop();
            recordAnimation.selectDrawable(0);
            recordAnimation = null;
        }
        // The static icon is restored even when no animation was running.
        ivChatMsgRecord.setBackgroundResource(R.mipmap.mp_im_left_voice03);
    }

    /**
     * 播放声音
     *
     * @param filePath
     * @param listener
     */
    private void playSound(String filePath, final MediaPlayer.OnCompletionListener listener) {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.reset();
            PublicTool.muteAudioFocus(this, false);
            ivChatMsgRecord.setBackgroundResource(R.mipmap.mp_im_left_voice03);
            return;
        }

        // The player and its error listener are created only once. Returning false from onError
        // makes MediaPlayer also call the completion listener.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer player, int i, int i1) {
                    PublicTool.muteAudioFocus(CollectVoiceDetailActivity.this, false);
                    stopPlayAnimation();
                    mediaPlayer.reset();
                    return false;
                }
            });
        } else {
            // reset returns a reused player to the idle state, which setDataSource requires.
            mediaPlayer.reset();
        }

        try {
            // muteAudioFocus is set to true before preparing. Each exception caught below, and the
            // completion and error listeners, set it back to false.
            PublicTool.muteAudioFocus(this, true);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(listener);
            mediaPlayer.setDataSource(filePath);
            // prepare is synchronous and blocks the calling thread until the local file is ready.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
            e.printStackTrace();
            PublicTool.muteAudioFocus(this, false);
            stopPlayAnimation();
        }
    }

    @Override
    public void initToolbar() {
        super.initToolbar();
    }

    @Override
    protected boolean onKeyBack() {
        return false;
    }

    @Override
    protected boolean onKeyMenu() {
        return false;
    }

    /**
     * stopPlay neither restores the static icon nor calls muteAudioFocus; onPause makes that call
     * just before it.
     */
    public void stopPlay() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        if (recordAnimation != null) {
            recordAnimation.stop();
            recordAnimation.selectDrawable(0);
            recordAnimation = null;
        }
    }

    @Override
    protected void onPause() {
        PublicTool.muteAudioFocus(this, false);
        stopPlay();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mediaPlayer != null) {
            // release frees the player's native resources. Nulling the field keeps later calls
            // from touching a released player.
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }
}
