/*
 * Renders a voice chat message as a bubble whose minimum width grows with the clip length, and
 * plays the clip when the bubble is tapped. Before each bind, holderView must look up the child
 * views, and loadInfo then sets status indicators and click handlers for the bubble side. A tap
 * either plays a local file through playSound or goes through recordDownLoad, which asks for
 * storage permission and then calls afterPermission to download the clip and play it. The player,
 * the running animation and the playing message id are static, so every bubble shares them. Only
 * one clip plays at a time, and a second tap on the playing message stops it.
 */
package com.garnedor.mp.imkit.msgview;

import android.Manifest;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.garnedor.mp.imkit.R;
import com.garnedor.mp.imkit.adapter.ChatMsgAdapter;
import com.garnedor.mp.imkit.customview.diaolg.MPMsgItemLongClickDialog;
import com.garnedor.mp.sdk.core.bean.FileStatus;
import com.garnedor.mp.sdk.core.bean.ModeFrameBean;
import com.garnedor.mp.sdk.core.callback.HttpCallback;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.net.MPHttpClient;
import com.garnedor.mp.sdk.core.net.http.callback.ProgressCallback;
import com.garnedor.mp.sdk.core.net.http.mode.DownProgress;
import com.garnedor.mp.sdk.core.utils.DensityUtil;
import com.garnedor.mp.sdk.core.utils.FileUtil;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.sdk.core.utils.log.LogUtil;
import com.garnedor.mp.sdk.im.bean.BaseMsgBean;
import com.garnedor.mp.sdk.im.bean.IMsgBean;
import com.garnedor.mp.sdk.im.bean.VoiceMsgBean;
import com.garnedor.mp.sdk.im.client.IMClient;
import com.garnedor.mp.sdk.im.db.DBChatLogs;
import com.garnedor.mp.uicore.base.MPBaseActivity;
import com.garnedor.mp.uicore.callback.AfterPermissiom;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Voice bubble view; fields marked static are shared by all instances, the rest belong to one
 * bound row.
 */
public class AudioMsgView extends BaseMsgView {


    private TextView tvRecordSecond;
    private LinearLayout llChatRecordLayout;
    /**
     * Screen width in pixels, refreshed on every loadInfo and read by recordLength.
     */
    private int width;
    private RelativeLayout llChatMessageRecord;
    /**
     * One player for every voice bubble; created lazily by playSound and reset before each new
     * clip.
     */
    private static MediaPlayer mediaPlayer;
    private ImageView ivChatMsgRecord;
    /**
     * Animation of whichever bubble started playback last, so stopPlayAnimation on any bubble
     * halts it before another starts.
     */
    private static AnimationDrawable recordAnimation;
    /**
     * Id of the message whose clip was last started, or "" after a toggle stop or a player error;
     * playSound compares it to decide whether a tap means stop.
     */
    private static String messageId = "";
    private ImageView icRecordRead;
    /**
     * Set only when the adapter is a ChatMsgAdapter whose context is an MPBaseActivity; without it
     * recordDownLoad does nothing.
     */
    private MPBaseActivity mpBaseActivity = null;
    private ChatMsgAdapter chatMsgAdapter;


    public AudioMsgView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Binds a message to this view; ignored unless it is a VoiceMsgBean. holderView must already
     * have run, because the bubble views are used without null checks, except icRecordRead.
     */
    @Override
    public void loadInfo(RecyclerView.Adapter adapter, final IMsgBean msgBean) {
        // Skips binding inside the Android Studio layout editor, where the SDK calls below are not
        // usable.
        if (isInEditMode()) {
            return;
        }
        if (msgBean instanceof VoiceMsgBean) {
            context = getContext();
            this.adapter = adapter;
            messageBean = (BaseMsgBean) msgBean;
            if (this.adapter instanceof ChatMsgAdapter) {
                chatMsgAdapter = (ChatMsgAdapter) this.adapter;
                Context context = chatMsgAdapter.getContext();
                if (context instanceof MPBaseActivity) {
                    mpBaseActivity = (MPBaseActivity) context;
                }
            }
            final VoiceMsgBean voiceMsgBean = (VoiceMsgBean) msgBean;
            // A clip that has never been played shows the unread marker; playSound hides it and
            // persists the played flag.
            if(!voiceMsgBean.isPlay()){
                if(icRecordRead != null){
                    icRecordRead.setVisibility(View.VISIBLE);
                    icRecordRead.setBackgroundResource(R.mipmap.mp_im_ic_read);
                }
            }else{
                if(icRecordRead != null){
                    icRecordRead.setVisibility(View.GONE);
                }
            }
            width = DensityUtil.getScreenWidth(context);
            // The clip length, in the units getLength returns, sets the bubble's minimum width;
            // see recordLength for the numbers.
            int minimumWidth = recordLength(voiceMsgBean.getLength());
            llChatRecordLayout.setMinimumWidth(minimumWidth);
            llChatRecordLayout.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Long press is consumed only when the adapter allows the dialog; returning
                    // false leaves the event unhandled. The dialog's boolean flags come from
                    // whether the message status is RECEIVEING and whether the current user is its
                    // sender.
                    if (chatMsgAdapter != null && chatMsgAdapter.isShowlogClick()) {
                        MPMsgItemLongClickDialog dialog = new MPMsgItemLongClickDialog(chatMsgAdapter.getContext(),
                                voiceMsgBean, false, BaseMsgBean.Status.RECEIVEING == voiceMsgBean.getStatus() && SDKInit.getUser().getUid().equals(voiceMsgBean.getSenderCode()), BaseMsgBean.Status.RECEIVEING == voiceMsgBean.getStatus(), BaseMsgBean.Status.RECEIVEING == voiceMsgBean.getStatus(), 0 );
                        dialog.setOnItemClickListener(chatMsgAdapter.getOnItemClickListener());
                        return true;
                    }
                    return false;
                }
            });
            // Right-hand bubbles carry send and upload state; left-hand ones are handled in the
            // branch at the end.
            if(IMsgView.MSGDIRECTION.RIGHT == viewDirection){
                // Clears any retry handler from an earlier bind, since one is set again only in
                // the failure branch below.
                ivChatLoading.setOnClickListener(null);
                if((voiceMsgBean.getFileStatus() == FileStatus.UPLOADSUCCESS || voiceMsgBean.getFileStatus() == FileStatus.ISDOWNLOAD) && voiceMsgBean.getStatus() == BaseMsgBean.Status.RECEIVEING){
                    tvRecordSecond.setVisibility(View.VISIBLE);
                }
                llChatMessageRecord.setVisibility(View.VISIBLE);
                final String recordPath = voiceMsgBean.getFilePath();
                llChatRecordLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Playback tries the bean's own file path first, then the per-user voice
                        // folder, and downloads only when neither holds a non-empty file.
                        if (recordPath != null && new File(recordPath).exists() && new File(recordPath).length() > 0) {
                            // Stops whatever animation is running on any bubble before this
                            // bubble's play animation takes over the shared field.
                            stopPlayAnimation();
                            ivChatMsgRecord.setBackgroundResource(R.drawable.mp_im_play_audio_right);
                            recordAnimation = (AnimationDrawable) ivChatMsgRecord.getBackground();
                            recordAnimation.start();
                            playSound(recordPath, voiceMsgBean, new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    PublicTool.muteAudioFocus(context,false);
                                    stopPlayAnimation();
                                }
                            });
                        } else {
                            // Fallback location is the user's DCIM-based folder plus "/voice/" and
                            // the file id with an ".amr" extension.
                            String filePath = FileUtil.getSDCardDCIM(context,SDKInit.getUser()) + "/voice/" + voiceMsgBean.getFileID() + ".amr";
                            File file = new File(filePath);
                            if (file.exists()&& file.length()>0) {
                                // Records the found path on the bean in memory.
                                voiceMsgBean.setFilePath(filePath);
                                stopPlayAnimation();
                                ivChatMsgRecord.setBackgroundResource(R.drawable.mp_im_play_audio_right);
                                recordAnimation = (AnimationDrawable) ivChatMsgRecord.getBackground();
                                recordAnimation.start();
                                playSound(filePath, voiceMsgBean, new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        PublicTool.muteAudioFocus(context,false);
                                        stopPlayAnimation();
                                    }
                                });
                            } else {
                                recordDownLoad(voiceMsgBean,true);
                            }
                        }
                    }
                });
                // A message still sending shows the loading spinner; the file-status checks below
                // may change the display again.
                if (voiceMsgBean.getStatus() != null && BaseMsgBean.Status.SENDING == voiceMsgBean.getStatus()) {
                    showLoadingAnimation();
                }
                if (voiceMsgBean.getFileStatus() != null && voiceMsgBean.getFileStatus() == FileStatus.STARTSEND) {
                    tvRecordSecond.setVisibility(View.GONE);
                    showLoadingAnimation();
                } else if (voiceMsgBean.getStatus() != null && BaseMsgBean.Status.RECEIVEING == voiceMsgBean.getStatus() && voiceMsgBean.getFileStatus() != null && voiceMsgBean.getFileStatus() == FileStatus.UPLOADSUCCESS
                        || voiceMsgBean.getFileStatus() != null && voiceMsgBean.getFileStatus()== FileStatus.ISDOWNLOAD) {
                    tvRecordSecond.setVisibility(View.VISIBLE);
                    tvRecordSecond.setText(voiceMsgBean.getLength() + "″");
                    stopLoadingAnimation(true);
                } else if (voiceMsgBean.getStatus() != null && BaseMsgBean.Status.FAILED == voiceMsgBean.getStatus() || voiceMsgBean.getFileStatus() != null && voiceMsgBean.getFileStatus() == FileStatus.UPLOADFAILED) {
                    tvRecordSecond.setVisibility(View.GONE);
                    stopLoadingAnimation(false);
                    ivChatLoading.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Resends the same bean; every callback except progress rebinds
                            // through refreshView, so the row reflects each new status.
                            IMClient.chatManager().sendVoiceMessage(voiceMsgBean, new ProgressCallback<IMsgBean>() {
                                @Override
                                public void onProgress(long currentSize, long totalSize, float progress) {
                                    LogUtil.e("发送语音消息进度：" + progress);
                                }

                                @Override
                                public void onStart() {
                                    LogUtil.e("发送语音消息进度：开始");
                                    refreshView();
                                }

                                @Override
                                public void onSuccess(IMsgBean imsgBean) {
                                    LogUtil.e("发送语音消息进度：完成");
                                    refreshView();
                                }

                                @Override
                                public void onError(Exception e) {
                                    LogUtil.e("发送语音消息进度：出错");
                                    refreshView();
                                }
                            });
                        }
                    });
                }
            }else if(viewDirection == IMsgView.MSGDIRECTION.LEFT){
                llChatMessageRecord.setVisibility(View.VISIBLE);
                tvRecordSecond.setVisibility(View.VISIBLE);
                tvRecordSecond.setText(voiceMsgBean.getLength() + "″");
                llChatRecordLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        recordDownLoad(voiceMsgBean,true);
                    }
                });
            }
            setReadStatus(msgBean);
        }
    }

    /**
     * Looks up the bubble's child views after the base class binds its frame; loadInfo depends on
     * these references being set.
     */
    @Override
    public void holderView(ModeFrameBean modeFrameBean, int groupMemberNum, boolean showReadStatus) {
        super.holderView(modeFrameBean,groupMemberNum,showReadStatus);
        llChatMessageRecord = (RelativeLayout) findViewById(R.id.ll_chat_message_record);
        ivChatMsgRecord = (ImageView) findViewById(R.id.iv_chat_msg_record);
        tvRecordSecond = (TextView) findViewById(R.id.tv_record_second);
        llChatRecordLayout = (LinearLayout) findViewById(R.id.ll_chat_record_layout);
        icRecordRead = (ImageView) findViewById(R.id.iv_chat_record_read);
    }


    /**
     * 根据语音时长计算气泡的最小宽度
     */
    private int recordLength(int sendAudioTime) {
        if (sendAudioTime >= 30 && sendAudioTime <= 0) {
            if (sendAudioTime >= 30 && sendAudioTime < 60) {
                int len = width * 1 / 5 + (width * 14 / 23 * 1 / 3 - width * 1 / 5)
                        * (sendAudioTime - 1) + width * 14 / 23 * 2 / 3;
                return len;
            } else {
                return 0;
            }
        } else {
            // Width runs linearly from width/5 at length 0 up to width*14/23*2/3 at length 30,
            // then stays flat. With width 1080: 216 + (438 - 216) * 10 / 30 = 216 + 74 = 290 for
            // length 10. Length 45 is capped at 30, giving 438.
            int i = 30;
            int len = width * 1 / 5 + (width * 14 / 23 * 2 / 3 - width * 1 / 5)
                    * Math.min(sendAudioTime, i) / i;
            return len;
        }
    }
    /**
     * 方法描述：播放声音
     * 如果正在播放并且messageID与点击的一致，直接终止播放
     */
    private void playSound(final String fileName, final VoiceMsgBean bean, MediaPlayer.OnCompletionListener onCompletionListener) {
        // A tap on the message already playing stops it and restores the idle icon instead of
        // restarting.
        if (mediaPlayer != null && mediaPlayer.isPlaying() && messageId.equals(bean.getMsgID())) {
            mediaPlayer.reset();
            PublicTool.muteAudioFocus(context,false);
            messageId = "";
            if (viewDirection == IMsgView.MSGDIRECTION.RIGHT) {
                ivChatMsgRecord.setBackgroundResource(R.mipmap.mp_im_right_voice03);
            } else {
                ivChatMsgRecord.setBackgroundResource(R.mipmap.mp_im_left_voice03);
            }
            return;
        }
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            // The error listener is attached once, when the shared player is created. Returning
            // false makes MediaPlayer also call the completion listener.
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    PublicTool.muteAudioFocus(context,false);
                    messageId = "";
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
            PublicTool.muteAudioFocus(context,true);
            messageId = bean.getMsgID();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(onCompletionListener);
            mediaPlayer.setDataSource(fileName);
            // prepare is synchronous, so a missing or unreadable file fails here and is caught
            // below.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            PublicTool.muteAudioFocus(context,false);
            stopPlayAnimation();
            return;
        } catch (SecurityException e) {
            e.printStackTrace();
            PublicTool.muteAudioFocus(context,false); 
            stopPlayAnimation();
            return;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            PublicTool.muteAudioFocus(context,false);
            stopPlayAnimation();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            PublicTool.muteAudioFocus(context,false);
            stopPlayAnimation();
            return;
        }
        if(icRecordRead != null){
            icRecordRead.setVisibility(View.GONE);
        }
        // Marks the clip played in memory and in the chat database only once, after playback has
        // actually started.
        if(!bean.isPlay()){
            bean.setPlay(true);
            DBChatLogs.changePlay(context,true,bean.getMsgID());
        }
    }

    /**
     * Stops the shared animation, which may belong to another bubble, and resets its frame to the
     * first. It then puts this bubble's idle icon back for its side.
     */
    private void stopPlayAnimation() {
        if (recordAnimation != null) {
            recordAnimation.stop();
            recordAnimation.selectDrawable(0);
            recordAnimation = null;
        }
        if (IMsgView.MSGDIRECTION.RIGHT == viewDirection) {
            ivChatMsgRecord.setBackgroundResource(R.mipmap.mp_im_right_voice03);
        }else if(IMsgView.MSGDIRECTION.LEFT == viewDirection){
            ivChatMsgRecord.setBackgroundResource(R.mipmap.mp_im_left_voice03);
        }
    }
    /**
     * Halts playback without a view instance. messageId is left set, but isPlaying is then false,
     * so the next tap starts the clip over instead of toggling.
     */
    public static void stopPlay(){
        if(mediaPlayer != null){
            mediaPlayer.stop();
        }
        if(recordAnimation != null){
            recordAnimation.stop();
            recordAnimation.selectDrawable(0);
            recordAnimation = null;
        }
    }

    /**
     * Downloading needs both storage permissions; denial only shows a toast, and nothing happens
     * when mpBaseActivity is null.
     */
    private void recordDownLoad(final VoiceMsgBean messageBean, final boolean isPlay) {
        if(mpBaseActivity!=null) {
            mpBaseActivity.requestRuntimePermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, new AfterPermissiom() {
                @Override
                public void afterPermission() {
                    AudioMsgView.this.afterPermission(isPlay,messageBean);
                }

                @Override
                public void denied(List<String> list) {
                    ToastUtil.showShortToast(mpBaseActivity, "请开启存储权限后再试");
                }
            });
        }
    }

    /**
     * Called once permission is granted. It downloads the clip into the SDK download folder and
     * either plays it or rebinds the row.
     */
    public void afterPermission(final boolean isPlay,final VoiceMsgBean messageBean) {
        // A true result from getSDFreeSize aborts with the low-storage toast before any network
        // work.
        if (PublicTool.getSDFreeSize()) {
            Toast.makeText(context, "您的设备存储空间不足，请清理后再试", Toast.LENGTH_LONG).show();
            return;
        }

        // While a download for this message is in progress, a further tap starts nothing.
        if (messageBean.getFileStatus() == FileStatus.DOWNLOADING) {

        }else {
            // Target is the company's SDK download folder plus "/voice/" and the file id with an
            // ".amr" extension. playSound later reads from this exact path.
            final String filePath = FileUtil.getSDKDownloadPath(SDKInit.getContext(), SDKInit.getUser().getCompId()) + "/voice/" + messageBean.getFileID() + ".amr";
            // Captured before onStart overwrites the status, so onError can put the earlier status
            // back.
            final FileStatus previousFileStatus = messageBean.getFileStatus();
            MPHttpClient.getInstance().downloadFile(messageBean.getFileID() + ".amr", messageBean.getFileID(), "voice", new HttpCallback<DownProgress>() {
                @Override
                public void onStart() {
                    // Persisting DOWNLOADING is what makes a second tap fall into the empty branch
                    // above.
                    messageBean.setFileStatus(FileStatus.DOWNLOADING);
                    IMClient.chatManager().changeVoiceMsgFileStatus(messageBean);

                }
                @Override
                public void onSuccess(DownProgress progress) {
                    messageBean.setFileStatus(FileStatus.ISDOWNLOAD);
                    IMClient.chatManager().changeVoiceMsgFileStatus(messageBean);


                    // Both callers in this class pass true, so a finished download goes straight
                    // to playback.
                    if(isPlay){
                        // Stops any other bubble's animation before this one claims the shared
                        // field.
                        stopPlayAnimation();
                        if(icRecordRead != null){
                            icRecordRead.setVisibility(View.GONE);
                        }
                        // Picks the play animation that matches the bubble side before starting
                        // the clip.
                        if (viewDirection == IMsgView.MSGDIRECTION.RIGHT) {
                            ivChatMsgRecord.setBackgroundResource(R.drawable.mp_im_play_audio_right);
                            recordAnimation = (AnimationDrawable) ivChatMsgRecord.getBackground();
                            recordAnimation.start();
                            playSound(filePath, messageBean, new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    PublicTool.muteAudioFocus(context,false);
                                    stopPlayAnimation();
                                }
                            });
                        } else {
                            ivChatMsgRecord.setBackgroundResource(R.drawable.mp_im_play_audio_left);
                            recordAnimation = (AnimationDrawable) ivChatMsgRecord.getBackground();
                            recordAnimation.start();
                            playSound(filePath, messageBean, new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    PublicTool.muteAudioFocus(context,false);
                                    stopPlayAnimation();
                                }
                            });
                        }
                    }else{
                        // Without playback, the row is rebound so it shows the downloaded state.
                        refreshView();
                    }


                }

                @Override
                public void onError(Exception e) {
                    // Shows a retry toast, then restores the status and rebinds.
                    ToastUtil.showShortToast(context,"下载失败请重试");
                    // A received voice carries no file status; its failure is stored as such.
                    messageBean.setFileStatus(previousFileStatus == null ? FileStatus.DOWNLOADFAILED : previousFileStatus);
                    IMClient.chatManager().changeVoiceMsgFileStatus(messageBean);
                    refreshView();
                }


            });
        }
    }

    /**
     * Replaces the player shared by every bubble, not just this one. On its next use, playSound
     * resets it and sets the completion listener.
     */
    public void setMediaPlayer(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }
}
