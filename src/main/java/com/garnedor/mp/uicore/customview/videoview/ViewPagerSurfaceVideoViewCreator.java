/*
 * Builds one video page for a pager. It inflates a layout into the given parent, routes the
 * SurfaceVideoView's callbacks back to itself, and shows a play button over a thumbnail. A play
 * request comes from the button through prepareStart or from autoPlay through autoStart. It looks
 * for the video in a per-file cache folder and then in a second cache path, plays a local copy at
 * once, and otherwise downloads the video path into the cache file with MyAsyncTask, starting play
 * when progress reaches 100. The host forwards onPause, onResume, onDestroy, onChange and
 * onChangeResum, whose interceptFlag writes stop a running download and decide whether its partial
 * file is kept.
 */
package com.garnedor.mp.uicore.customview.videoview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.utils.FileUtil;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.sdk.core.utils.system.NetworkUtil;
import com.garnedor.mp.uicore.R;
import com.garnedor.mp.uicore.customview.LoadingCircleView;
import com.garnedor.mp.uicore.customview.dialog.TitleButtonDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;

/**
 * 内容摘要：不包含自己手写的控制器，SurfaceVideoView 只管播放
 */

public abstract class ViewPagerSurfaceVideoViewCreator implements SurfaceVideoView.OnPlayStateListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener,
        View.OnClickListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnInfoListener{

    private static final String TAG = "zzzzz";

    /**
     * onDestroy sets this to null, so code that may run after destruction checks it first.
     */
    public SurfaceVideoView surfaceVideoView;

    private LoadingCircleView progressBar;

    /**
     * The inflated page root, added to the parent in the constructor.
     */
    public final View view;

    private Button statusButton;

    /**
     * Set by onPause only when the video was playing. onResume then clears it and shows the play
     * button and thumbnail again rather than resuming playback.
     */
    private boolean mNeedResume;

    /**
     * The cache file in use: the primary cache file, or the second cache file when only that one
     * exists. The download writes into it and every delete path removes it.
     */
    private File videoFile = null;

    /**
     * 是否已经下载完成
     */
    private boolean isFinishDownload = false;

    /**
     * Set when a download starts. onError uses it to retry playing the local file once, then
     * clears it.
     */
    private boolean firstReplay = false;

    private ImageView surface_video_screenshot;

    /**
     * Read in the constructor and refreshed in autoStart. onDestroy and onChange pass it to
     * isWebUrl to decide whether an unfinished cache file is removed.
     */
    private String videoPath;

    /**
     * Set by play() and consumed by onPrepared, so the player starts once per play request.
     */
    private boolean isPlay = false;
    /**
     * Written on the UI thread and read by doInBackground on a worker thread, hence volatile. When
     * true, the copy loop stops after the current chunk and the partial file is deleted.
     */
    private volatile boolean interceptFlag = false;

    public ViewPagerSurfaceVideoViewCreator(Activity context,ViewGroup parent) {
        // Inflating with attachToRoot false returns the layout's own root, which is then added to
        // the parent explicitly.
        view = LayoutInflater.from(context).inflate(R.layout.mp_uicore_surface_video_viewpager_layout,parent,false);
        parent.addView(view);
        surfaceVideoView = (SurfaceVideoView) view.findViewById(R.id.surface_video_view);
        progressBar = (LoadingCircleView) view.findViewById(R.id.surface_video_progress);
        statusButton = (Button) view.findViewById(R.id.surface_video_button);
        surface_video_screenshot = (ImageView) view.findViewById(R.id.surface_video_screenshot);
        // An abstract call made from this constructor runs before the subclass constructor body,
        // so the implementation cannot rely on fields the subclass sets there.
        setThumbImage(surface_video_screenshot);
        surfaceVideoView.setOnPreparedListener(this);
        surfaceVideoView.setOnPlayStateListener(this);
        surfaceVideoView.setOnErrorListener(this);
        surfaceVideoView.setOnInfoListener(this);
        surfaceVideoView.setOnCompletionListener(this);

        videoPath = getVideoPath();

        // A tap starts the prompted flow. The thumbnail stays visible until the first frame
        // renders.
        if (statusButton != null) {
            statusButton.setVisibility(View.VISIBLE);
            surface_video_screenshot.setVisibility(View.VISIBLE);
            statusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    prepareStart(videoPath);
                }
            });
        }
    }

    /**
     * 不需要提示，直接播放
     */
    private void autoStart(){
        // Same cache lookup as prepareStart, but with no toast and no data-usage prompt. Without
        // WiFi it does nothing, and the play button stays for the user.
        try {
            // The cache folder is the user's DCIM directory, then "file", then the file id, giving
            // one folder per file id; the file inside is named by getFileName.
            String rootPath = FileUtil.getSDCardDCIM(getActivity(), SDKInit.getUser())+File.separator+"file"+File.separator+getFileId();
            File dir = new File(rootPath);
            if (!dir.exists()) {
                boolean success = dir.mkdirs();
                if (!success) {
                    // A mkdirs failure surfaces as this exception, reaches the catch below and is
                    // only logged, so nothing plays.
                    throw new NullPointerException("创建 rootPath 失败，注意 6.0+ 的动态申请权限");
                }
            }
            // 在文件缓存里面
            videoFile = new File(rootPath + File.separator + getFileName());

            videoPath = getVideoPath();

            // An existing cache file is treated as complete. Interrupted or failed downloads
            // delete their file, so a partial copy is not left behind to be mistaken for a
            // finished one.
            if (videoFile.exists()) {
                isFinishDownload = true;
                play(videoFile.getAbsolutePath());
            } else {
                // Checked only when the primary file is missing. A null or empty value skips this
                // step, since TextUtils.isEmpty covers both.
                String secondVideo = getSecondVideoCachePath();
                if (!TextUtils.isEmpty(secondVideo)) {
                    File secondFile = new File(secondVideo);
                    if (secondFile.exists()) {
                        videoFile = secondFile;
                        isFinishDownload = true;
                        play(secondVideo);
                        return;
                    }
                }
                // 仅在 WiFi 下自动下载
                if (NetworkUtil.hasWifiConnection(getActivity())) {
                    if (statusButton != null) {
                        statusButton.setVisibility(View.GONE);
                    }
                    // The empty file exists before the task starts; doInBackground then writes the
                    // body into it.
                    if (!videoFile.exists()) {
                        videoFile.createNewFile();
                    }
                    new MyAsyncTask().execute(videoPath);
                }
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }


    /**
     * Created once and reused. Each prepareStart call resets its title, text and listener.
     */
    private TitleButtonDialog alertDialog;
    /**
     * 随时可以开启播放
     */
    private void prepareStart(String path) {
        try {
            String rootPath = FileUtil.getSDCardDCIM(getActivity(), SDKInit.getUser())+File.separator+"file"+File.separator+getFileId();
            File dir = new File(rootPath);
            if (!dir.exists()) {
                boolean success = dir.mkdirs();
                if (!success) {
                    throw new NullPointerException("创建 rootPath 失败，注意 6.0+ 的动态申请权限");
                }
            }
            // 在文件缓存里面
            videoFile = new File(rootPath + File.separator + getFileName());

            // Final because the dialog's anonymous listener captures it.
            final String finalVideoPath = getVideoPath();

            if (videoFile.exists()) {
                isFinishDownload = true;
                play(videoFile.getAbsolutePath());
            } else {
                String secondVideo = getSecondVideoCachePath();
                if (!TextUtils.isEmpty(secondVideo)) {
                    File secondFile = new File(secondVideo);
                    if (secondFile.exists()) {
                        videoFile = secondFile;
                        isFinishDownload = true;
                        play(secondVideo);
                        return;
                    }
                }
                // With no network at all, a toast is shown and the play button stays visible.
                if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                    ToastUtil.showShortToast(getActivity(), getActivity().getString(R.string.network_no_connect));
                    return;
                }
                // WiFi 下直接下载，否则提示使用数据流量
                if (NetworkUtil.hasWifiConnection(getActivity())) {
                    if (statusButton != null) {
                        statusButton.setVisibility(View.GONE);
                    }
                    if (!videoFile.exists()) {
                        videoFile.createNewFile();
                    }
                    new MyAsyncTask().execute(finalVideoPath);
                } else {
                    // On mobile data the user must confirm. The left button only dismisses; the
                    // right one starts the same download as the WiFi branch.
                    if(alertDialog == null){
                        alertDialog = new TitleButtonDialog(getActivity(), false);
                    }
                    alertDialog.setTitle("系统提示");
                    alertDialog.setText("您确定使用数据流量观看此视频");
                    alertDialog.setButtonListener(new TitleButtonDialog.OnButtonListener(){
                        @Override
                        public void onLeftButtonClick(TitleButtonDialog dialog) {
                            alertDialog.dismiss();
                        }

                        @Override
                        public void onRightButtonClick(TitleButtonDialog dialog) {
                            try {
                                if (statusButton != null) {
                                    statusButton.setVisibility(View.GONE);
                                }
                                if (!videoFile.exists()) {
                                    videoFile.createNewFile();
                                }

                                new MyAsyncTask().execute(finalVideoPath);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            alertDialog.dismiss();
                        }
                    });
                    alertDialog.show();
                }
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Copies the URL's response body into videoFile on a worker thread and reports percent
     * progress. onProgressUpdate starts playback when 100 arrives; the result value is always
     * null.
     */
    private class MyAsyncTask extends AsyncTask<String,Integer,String>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Lets the first playback error after this download retry the local file once.
            firstReplay = true;
            if(statusButton != null)
            {
                statusButton.setVisibility(View.GONE);
            }
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgerss(0,true);
        }

        @Override
        protected String doInBackground(String[] strings) {
            HttpURLConnection urlConnection = null;
            InputStream inputStream = null;
            FileOutputStream fileOutputStream = null;
            try {
                String mUrl = strings[0];
                URL url = new URL(mUrl);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.connect();
                int total = urlConnection.getContentLength();
                inputStream = urlConnection.getInputStream();
                fileOutputStream = new FileOutputStream(videoFile);
                byte[] buffer = new byte[1024];
                int download = 0;
                int read;
                while (true) {
                    read = inputStream.read(buffer);
                    download += read;
                    // Example: with total 2,048,000 bytes and 512,000 downloaded, 512000 / 2048000
                    // × 100 gives 25.
                    int progress = (int) ((download / (float) total) * 100);
                    Log.d(TAG, "更新进度 " + progress);
                    // End of stream publishes 100, which starts playback in onProgressUpdate. An
                    // interrupted download leaves through the break below without publishing 100,
                    // so it never starts playback.
                    if (read <= 0) {
                        publishProgress(100);
                        break;
                    }
                    // Mid-stream updates are kept below 100 so that 100 stays reserved as the
                    // end-of-stream signal.
                    if (progress < 100) {
                        publishProgress(progress);
                    }
                    fileOutputStream.write(buffer, 0, read);

                    // The flag is checked after each write, so at most one more chunk is written
                    // once it is set.
                    if (interceptFlag) {
                        break;
                    }
                }
                // Only a full read marks the download finished; an interrupted one deletes its
                // partial file.
                if (!interceptFlag) {
                    isFinishDownload = true;
                }else{
                    if (videoFile != null && videoFile.exists()) {
                        Log.d(TAG, "下载时删除文件 ");
                        videoFile.delete();
                    }
                }
                fileOutputStream.close();
                inputStream.close();
            } catch (MalformedURLException e) {
                // Views can only be touched on the UI thread. This deletes the partial file,
                // restores the button and thumbnail, and hides the progress ring.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (videoFile != null && videoFile.exists()) {
                            Log.d(TAG, "下载时删除文件 ");
                            videoFile.delete();
                        }
                        if (statusButton != null) {
                            statusButton.setVisibility(View.VISIBLE);
                            surface_video_screenshot.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                });

                Log.d(TAG, e.toString());
            } catch (IOException e) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (videoFile != null && videoFile.exists()) {
                            Log.d(TAG, "下载时删除文件 ");
                            videoFile.delete();
                        }
                        // A socket error only shows the no-network toast when no connection is
                        // left at all.
                        if (e instanceof SocketException) { // 断开wifi导致的异常
                            if(!NetworkUtil.isNetworkAvailable(getActivity())){
                                ToastUtil.showShortToast(getActivity(), getActivity().getString(R.string.network_no_connect));
                            }
                        }

                        if (statusButton != null) {
                            statusButton.setVisibility(View.VISIBLE);
                            surface_video_screenshot.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                });
                Log.d(TAG, e.toString());
            } finally {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException ignored) {
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException ignored) {
                    }
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer[] values) {
            if (progressBar == null) {
                return;
            }
            int progress = values[0];
            // Runs on the UI thread with the value passed to publishProgress.
            progressBar.setProgerss(progress, true);
            // A value of 100 arrives only at the end of the stream. Playback then begins on the
            // local file.
            if (progress >= 100) {
                Log.d(TAG, "进度条到达100 开始播放 ");
                play(videoFile.getAbsolutePath());
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }

    /**
     * Supplies the context for inflating, toasts, runOnUiThread and the window's screen-on flag.
     */
    protected abstract Activity getActivity();

    protected abstract int getSurfaceWidth();

    protected abstract int getSurfaceHeight();

    /**
     * 获取文件ID
     */
    protected abstract String getFileId();

    /**
     * Name of the cache file inside the getFileId folder.
     */
    protected abstract String getFileName();

    /**
     * Source URL for the download; isWebUrl also checks it to decide cache cleanup.
     */
    protected abstract String getVideoPath();

    /**
     * 备用缓存路径获取接口
     */
    protected abstract String getSecondVideoCachePath();

    /**
     * Called once from the constructor with the thumbnail ImageView.
     */
    protected abstract void setThumbImage(ImageView imageView);

    /**
     * 设置不进行提示,根据场景设置是否自动播放
     */
    protected abstract boolean setAutoPlay();

    /**
     * 是否是网络地址
     */
    private boolean isWebUrl(String url) {
        // Matches a scheme anywhere in the string, not only at the start.
        return url.contains("https://") || url.contains("http://") || url.contains("ftp://");
    }

    /**
     * Releases the player and drops view references. Setting interceptFlag stops a running
     * download loop, and an unfinished cache file for a web path is deleted.
     */
    public void onDestroy() {
        PublicTool.muteAudioFocus(getActivity(), false);
        if(surfaceVideoView != null){
            surfaceVideoView.setVisibility(View.GONE);
            surfaceVideoView.release();
        }
        if (surfaceVideoView != null) {
            surfaceVideoView = null;
        }
        progressBar = null;
        statusButton = null;

        interceptFlag = true;
        if (!isFinishDownload && isWebUrl(videoPath)) {
            if (videoFile != null) {
                Log.d(TAG, "onDestroy 还没下载完，清空缓存文件");
                videoFile.delete();
            }
        }
        // Reset so a later call on this instance does not treat the deleted file as finished.
        isFinishDownload = false;
    }

    /**
     * Playback is not restarted here. The button and thumbnail come back, and interceptFlag is
     * cleared so a new download can run.
     */
    public void onResume() {
        if (surfaceVideoView != null && mNeedResume && statusButton != null) {
            mNeedResume = false;
            interceptFlag=false;
            statusButton.setVisibility(View.VISIBLE);
            surface_video_screenshot.setVisibility(View.VISIBLE);
        }
    }

    public void onPause() {
        if (surfaceVideoView != null && surfaceVideoView.isPlaying()) {
            mNeedResume = true;
            surfaceVideoView.pause();
            PublicTool.muteAudioFocus(getActivity(), false);
        }
    }

    /**
     * Loading the path leads to onPrepared, which starts playback because isPlay is set. If the
     * player is already playing, only isPlay is set and the path is not loaded.
     */
    private void play(String path) {
        Log.d(TAG, "执行了播放方法");
        isPlay = true;
        if (!surfaceVideoView.isPlaying()) {
            Log.d(TAG, "surfaceVideoView没有在播放 ");
            progressBar.setVisibility(View.GONE);
            if (statusButton != null) {
                statusButton.setVisibility(View.GONE);
            }
            // Called with true here and with false on pause, completion, error and destroy.
            PublicTool.muteAudioFocus(getActivity(), true);
            surfaceVideoView.setVideoPath(path);
        }
    }

    /**
     * 页面切换
     */
    public void onChange() {
        // Leaving the page stops any download, removes an unfinished web cache file, shows the
        // thumbnail and hides the player.
        interceptFlag=true;
        if (!isFinishDownload && isWebUrl(videoPath)) {
            if (videoFile != null) {
                Log.d(TAG, " onChange 还没下载完，清空缓存文件");
                videoFile.delete();
            }
        }

        // A null progressBar means onDestroy has run, and this guard covers that case.
        if (progressBar != null) {
            surface_video_screenshot.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
        if(surfaceVideoView != null)
        {
            surfaceVideoView.setVisibility(View.GONE);
        }
    }

    /**
     * 页面切换回来恢复
     */
    public void onChangeResum() {
        // Coming back to the page shows the player, button and thumbnail but does not start
        // playback; interceptFlag is cleared so a later download can run.
        interceptFlag=false;
        if (surfaceVideoView != null) {
            surfaceVideoView.setVisibility(View.VISIBLE);
        }
        if (statusButton != null) {
            statusButton.setVisibility(View.VISIBLE);
            surface_video_screenshot.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 首次以及滑动过程中选择播放
     */
    public void autoPlay()
    {
        // Only when the subclass allows auto-play; no prompt is shown.
        if(setAutoPlay())
        {
            autoStart();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Drops the screen-on flag and shows the button and thumbnail so the user can replay.
        changeLightStatus(false);
        PublicTool.muteAudioFocus(getActivity(), false);
        if (statusButton != null) {
            statusButton.setVisibility(View.VISIBLE);
            surface_video_screenshot.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        changeLightStatus(false);
        Log.d(TAG, "播放失败 onError " + what + "    " + extra);
        PublicTool.muteAudioFocus(getActivity(), false);
        // The first error after a download retries the local file once. Later errors show the play
        // button if the player is not running.
        if (firstReplay) {
            play(videoFile.getAbsolutePath());
            firstReplay = false;
        } else {
            if (surfaceVideoView != null) {
                if (!surfaceVideoView.isPlaying()) {
                    if (statusButton != null) {
                        statusButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Buffering start pauses and buffering end resumes, both skipped while the activity is
        // finishing.
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                if (!getActivity().isFinishing()) {
                    surfaceVideoView.pause();
                }
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                if (!getActivity().isFinishing()) {
                    surfaceVideoView.start();
                }
                break;
            case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                Log.d(TAG, "音频和视频数据不正确 ");
                ToastUtil.showShortToast(getActivity(),"视频数据不正确 ");
                break;
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                Log.d(TAG, "渲染开始 ");
                // The thumbnail covers the surface until the first frame is drawn.
                surface_video_screenshot.setVisibility(View.GONE);
                break;
        }
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.d(TAG, "播放开始 onPrepared ");
        // Starts only when a play() request is pending, with volume taken from the system volume.
        if (isPlay) {
            isPlay = false;
            surfaceVideoView.setVolume(SurfaceVideoView.getSystemVolumn(getActivity()));
            surfaceVideoView.start();
        }

    }

    @Override
    public void onStateChanged(boolean state) {
        // The player's state decides whether the window keeps the screen on.
        changeLightStatus(state);
    }

    /**
     * Sets or clears FLAG_KEEP_SCREEN_ON on the activity window. Completion and error clear it;
     * state changes set either value.
     */
    private void changeLightStatus(boolean b) {
        if (b) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
