/*
 * Records microphone audio to an AMR file in the user's voice folder and turns a finished
 * recording into an outgoing voice message. The expected call order is ready, start, stop, then
 * either recordSuccess to send the file or deleteOldFile to discard it. ready creates the recorder
 * and a new file name that every later call uses to rebuild the path. stop turns the elapsed time
 * into whole seconds, and recordSuccess puts that value on the message. canRecord is cleared when
 * setting up or starting the recorder throws. getAmplitude can be polled while recording to drive
 * a level display.
 */
package com.garnedor.mp.imkit.customview.Recorder;

import android.content.Context;
import android.media.MediaRecorder;
import android.widget.Toast;

import com.garnedor.mp.imkit.activity.ChatActivity;
import com.garnedor.mp.sdk.core.bean.FileStatus;
import com.garnedor.mp.sdk.core.bean.ModeFrameBean;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.constant.SDKConst;
import com.garnedor.mp.sdk.core.net.http.callback.ProgressCallback;
import com.garnedor.mp.sdk.core.utils.DateUtil;
import com.garnedor.mp.sdk.core.utils.FileUtil;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.im.bean.BaseMsgBean;
import com.garnedor.mp.sdk.im.bean.IMsgBean;
import com.garnedor.mp.sdk.im.bean.VoiceMsgBean;
import com.garnedor.mp.sdk.im.client.IMClient;
import com.garnedor.mp.uicore.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AudioRecorder {


    private MediaRecorder recorder;
    /**
     * True only between a successful start and the following stop; start, stop and getAmplitude
     * check it.
     */
    private boolean isRecording = false;
    private String fileName;
    private long startTime;
    /**
     * Duration of the last recording in whole seconds, set by stop.
     */
    private long allTime;
    private long endTime;
    private String fileFolder;
    private Context context;
    private ModeFrameBean modeFrameBean;
    private BaseMsgBean.MsgType msgType;
    private boolean canRecord = true;

    public AudioRecorder(ModeFrameBean modeFrameBean, Context context) {
        this.context = context;
        this.modeFrameBean = modeFrameBean;
    }

    /**
     * 准备
     *
     * @return recorder是否创建成功
     */
    public boolean ready() {
        //设置音频录制的存放地址
        fileFolder = FileUtil.getSDCardDCIM(context, SDKInit.getUser());
        // The result of mkdirs is not checked; a folder that cannot be created shows up later as a
        // recorder failure.
        File voiceDir = new File(fileFolder + "/" + "voice");
        if (!voiceDir.exists()) {
            voiceDir.mkdirs();
        }
        // A new GUID on each ready makes every recording a separate file; getFilePath and
        // deleteOldFile build the same path from this name.
        fileName = PublicTool.generateGUID() + ".amr";
        try {
            recorder = new MediaRecorder();//new出MediaRecorder对象
            recorder.setOutputFile(fileFolder
                    + "/" + "voice/" + fileName);
            // 设置MediaRecorder的音频源为麦克风
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // 设置MediaRecorder录制的音频格式
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            // 设置MediaRecorder录制音频的编码为amr.
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            // The recorder is configured here but not prepared; prepare runs in start.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // The recorder is released and set to null so that start and getAmplitude treat it as
            // absent.
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
            canRecord = false;
            Toast.makeText(context, context.getString(R.string.tip_permission_record), Toast.LENGTH_SHORT).show();
            return false;
        }

    }

    /**
     * 获取当前时间
     *
     * @return 当前时间的格式为yyyy_MM_dd_HHmmss
     */
    private String getCurrentDate() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd_HHmmss");
        return formatter.format(new Date(System.currentTimeMillis()));
    }

    /**
     * 开始录音
     */
    public final void start() {
        // 音频冲突处理
        PublicTool.muteAudioFocus(context, true);
        // The start time is taken even when the recorder is missing, so stop still produces a
        // duration.
        startTime = new Date().getTime();
        // Does nothing when ready failed (recorder is null) or when a recording is already
        // running.
        if (!isRecording && recorder != null) {
            try {
                recorder.prepare();
                recorder.start();
                isRecording = true;
            } catch (Exception e) {
                // After a failed prepare or start, the recorder is released and set to null so
                // later calls skip it; ready must run again before the next recording.
                recorder.release();
                recorder = null;
                canRecord = false;
                Toast.makeText(context, context.getString(R.string.tip_permission_record), Toast.LENGTH_SHORT).show();
                e.toString();
            }
        }
    }

    /**
     * 停止录音
     */
    public void stop() {
        // 音频冲突处理
        PublicTool.muteAudioFocus(context, false);
        endTime = new Date().getTime();
        if (isRecording && recorder != null) {
            try {
                // MediaRecorder.stop throws a RuntimeException when no valid audio was captured,
                // for example when stop follows start very quickly; the recorder is released
                // either way.
                recorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The field still points at the released recorder, so ready must create a new one
            // before the next start.
            recorder.release();
            isRecording = false;
        }
        // Integer division truncates, so 2999 ms becomes 2 seconds.
        this.allTime = (this.endTime - this.startTime) / 1000;
    }

    /**
     * 取消并清除录音
     */
    public void deleteOldFile() {
        // 音频冲突处理
        PublicTool.muteAudioFocus(context, false);
        File file = new File(fileFolder
                + "/" + "voice/" + fileName);
        // The result of delete is ignored; a missing file is not reported.
        file.delete();
    }

    /**
     * getMaxAmplitude returns the peak since the previous call, so polling gives the level of each
     * interval; the method returns 0 when not recording or when the call throws.
     */
    public double getAmplitude() {
        if (!isRecording) {
            return 0;
        }
        if (recorder != null) {
            int amplitude = 0;
            try {
                amplitude = recorder.getMaxAmplitude();// 获取声压，通过录音机对声音的获取，这里是获取相对值
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
            return (amplitude);
        } else
            return 0;
    }

    /**
     * @return 返回文件路径
     */
    public String getFilePath() {
        return fileFolder
                + "/" + "voice/" + fileName;
    }

    public void recordSuccess() {
        // 音频冲突处理
        PublicTool.muteAudioFocus(context, false);
        //录音文件保存的完整路径
        String filePath = this.getFilePath();
        String timeStr = this.allTime + "";
        if (timeStr.indexOf(".") != -1) {
            String[] split = timeStr.split("\\.");
            timeStr = split[0];
        }
        VoiceMsgBean messageBean = new VoiceMsgBean();
        // One GUID serves as both the file ID and the message ID.
        String fileId = PublicTool.generateGUID();
        messageBean.setBody("[语音]");
        messageBean.setMsgType(BaseMsgBean.MsgType.AUDIO);
        messageBean.setMode(modeFrameBean.getMode());
        messageBean.setStatus(BaseMsgBean.Status.SENDING);
        messageBean.setRead(BaseMsgBean.Read.ISREAD);
        // The length is the truncated number of seconds from stop.
        messageBean.setLength(Integer.parseInt(timeStr));
        messageBean.setMsgTime(DateUtil.getCurrentTime());
        messageBean.setResource(SDKConst.ORIGIN);
        messageBean.setFileName(fileName);
        messageBean.setFilePath(filePath);
        messageBean.setFileID(fileId);//本机生成
        messageBean.setFileStatus(FileStatus.STARTSEND);
        // The size is read from the file on disk and formatted by showLongFileSzie.
        messageBean.setFileSize(showLongFileSzie(new File(fileFolder
                + "/" + "voice/" + fileName).length()));
        messageBean.setMsgID(fileId);//本机生成
        messageBean.setSenderCode(modeFrameBean.getSenderCode());
        messageBean.setSenderName(modeFrameBean.getSenderName());
        messageBean.setReceiverName(modeFrameBean.getReceiverName());
        messageBean.setReceiverCode(modeFrameBean.getReceiverCode());
        messageBean.setCompName(SDKInit.getUser().getCompName());
        messageBean.setCompID(SDKInit.getUser().getCompId());
        messageBean.setPlay(false);
        //未播放
        if (context instanceof ChatActivity) {
            ChatActivity Ac = (ChatActivity) context;
            Ac.addData(messageBean);
            // Each callback redraws the same bean, which lets the chat screen reflect its changed
            // status; progress updates are ignored.
            IMClient.chatManager().sendVoiceMessage(messageBean, new ProgressCallback<IMsgBean>() {
                @Override
                public void onStart() {
                    Ac.refreshView(messageBean);
                }

                @Override
                public void onSuccess(IMsgBean iMsgBean) {
                    Ac.refreshView(messageBean);
                }

                @Override
                public void onError(Exception e) {
                    Ac.refreshView(messageBean);
                }

                @Override
                public void onProgress(long bytesWritten, long totalSize, float percent) {

                }
            });
        }
    }

    /**
     * 录音权限
     */
    public boolean isCanRecord() {
        return canRecord;
    }

    public void setCanRecord(boolean canRecord) {
        this.canRecord = canRecord;
    }

    //文件大小转换
    public String showLongFileSzie(Long fileS) {


        // Uses integer division by 1024 or 1048576; for example, 1,500,000 bytes gives "1MB", 2048
        // gives "2KB" and 500 gives "500B".
        return fileS >= 1048576 ? fileS / 1048576 + "MB" : fileS >= 1024 ? fileS / 1024 + "KB" : fileS < 1024 ? fileS + "B" : "0KB";
    }


}
