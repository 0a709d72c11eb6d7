/*
 * Wraps a VideoView inside a pager page. It inflates the page layout into the parent, wires the
 * MediaPlayer callbacks, and plays the video from a local cache file when one exists; otherwise it
 * downloads the file into that cache on a background task. The start button and autoPlay both
 * build the cache path from the user's DCIM folder and the file id, then check a second cache path
 * before downloading. The download reports progress on the UI thread and calls play once progress
 * reaches 100. The pager must call onChange, onChangeResum, onPause, onResume and onDestroy so the
 * shared interceptFlag can stop a running download and an unfinished file can be removed.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.VideoView;

import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.utils.FileUtil;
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
import java.net.URL;

/**
 * Abstract because subclasses supply the thumbnail, paths, file name, surface size and activity;
 * onClick is not implemented here, so subclasses must provide the video view's click handling.
 */
public abstract class ViewPagerVideoViewCreator implements MediaPlayer.OnPreparedListener, MediaPlayer.OnInfoListener
		, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, View.OnClickListener {

	/**
	 * Called from this constructor, so a subclass's version runs before that subclass's own field
	 * initializers have run.
	 */
	protected abstract void setThumbImage(ImageView video_screenshot);

	private static final String TAG = "zzzzz";
	/**
	 * Root of the inflated page, which the constructor has already added to the parent.
	 */
	public final View view;
	public VideoView videoView;
	private ImageView surface_video_screenshot;
	private LoadingCircleView progressBar;

	/**
	 * Source URL that the download task opens; onDestroy and onChange delete the cache file only
	 * when this contains an http, https or ftp scheme.
	 */
	protected abstract String getVideoPath();

	/**
	 * Consulted only when the primary cache file is missing; an empty value skips this check.
	 */
	protected abstract String getSecondVideoCachePath();

	/**
	 * Read in the constructor and again in autoStart; the start button and the cleanup checks use
	 * this copy.
	 */
	private String videoPath;

	protected abstract String getFileId();

	// 大小窗口
	protected abstract int getSurfaceWidth();

	protected abstract int getSurfaceHeight();

	protected abstract String getFileName();

	protected abstract Activity getActivity();

	/**
	 * When true, autoPlay runs autoStart, which starts a download only on Wi‑Fi.
	 */
	protected abstract boolean setAutoPlay();

	/**
	 * Set only when onPause actually paused a playing video; onResume then shows the start button
	 * instead of resuming playback.
	 */
	private boolean mNeedResume;

	/**
	 * Cache file inside the per-user folder; it is created empty before a download, so existence
	 * alone does not mean the download is complete.
	 */
	private File videoFile = null;
	/**
	 * True once the file has been fully written or found in a cache; while false, onDestroy and
	 * onChange delete the file.
	 */
	private boolean isFinishDownload = false;
	/**
	 * Volatile because the UI thread writes it while the download loop reads it on a background
	 * thread; true ends the loop after the current chunk.
	 */
	private volatile boolean interceptFlag = false;

	public ViewPagerVideoViewCreator(Activity ac, ViewGroup parent) {
		// Inflated with attachToRoot false so the call returns the page root; the next line adds
		// it to the parent explicitly.
		view = LayoutInflater.from(ac.getApplicationContext()).inflate(R.layout.mp_uicore_video_viewpager_layout,
				parent, false);
		parent.addView(view);
		videoView = (VideoView) view.findViewById(R.id.video_view);
		progressBar = (LoadingCircleView) view.findViewById(R.id.surface_video_progress);

		statusButton = (Button) view.findViewById(R.id.surface_video_button);
		surface_video_screenshot = (ImageView) view.findViewById(R.id.surface_video_screenshot);
		setThumbImage(surface_video_screenshot);
		videoView.setOnPreparedListener(this);
		videoView.setOnInfoListener(this);
		videoView.setOnErrorListener(this);
		videoView.setOnCompletionListener(this);

		videoView.setOnClickListener(this);
		videoPath = getVideoPath();

		// The button and thumbnail start visible; a press runs prepareStart with the path captured
		// above.
		if (statusButton != null) {
			statusButton.setVisibility(View.VISIBLE);
			surface_video_screenshot.setVisibility(View.VISIBLE);
			statusButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					prepareStart(videoPath);
				}
			});
		}
	}

	/**
	 * 自动播放，仅在 WIFI 网络下下载
	 */
	private void autoStart() {
		try {
			// Builds the cache directory as <DCIM for user>/file/<fileId>; for a file id of 42
			// that is <DCIM>/file/42, and the file name is appended below.
			String rootPath = FileUtil.getSDCardDCIM(getActivity(), SDKInit.getUser()) + File.separator + "file" + File.separator + getFileId();
			File rootFile = new File(rootPath);
			if (!rootFile.exists()) {
				if (!rootFile.mkdirs()) {
					// A failed mkdirs is thrown and lands in the catch at the end, which only
					// logs, so nothing plays.
					throw new NullPointerException("创建 rootPath 失败，注意 6.0+ 的动态申请权限");
				}
			}
			videoFile = new File(rootPath + File.separator + getFileName());
			videoPath = getVideoPath();
			// An existing cache file counts as finished and plays straight away.
			if (videoFile.exists()) {
				//缓存文件已经存在了，不用再缓存
				isFinishDownload = true;
				// 开始播放
				play(videoFile.getAbsolutePath());
				return;
			} else {
				// 第二缓存路径
				String secondPath = getSecondVideoCachePath();
				if (!TextUtils.isEmpty(secondPath)) {
					File file = new File(secondPath);
					if (file.exists()) {
						isFinishDownload = true;
						// 开始播放
						play(secondPath);
						return;
					}
				}

			}

			// Without Wi‑Fi nothing starts here and the button stays visible for a manual start.
			if (NetworkUtil.hasWifiConnection(getActivity())) {
				if (statusButton != null) {
					statusButton.setVisibility(View.GONE); //点击开始之后
				}
				if (!videoFile.exists()) {
					videoFile.createNewFile();
				}
				MyAsyncTask myAsyncTask = new MyAsyncTask();
				myAsyncTask.execute(videoPath);
			}
		} catch (Exception e) {
			Log.d(TAG, e.toString());
		}

	}

	private TitleButtonDialog alertDialog;

	/**
	 * 准备开始 播放
	 */
	private void prepareStart(String videoPath) {
		try {
			String rootPath = FileUtil.getSDCardDCIM(getActivity(), SDKInit.getUser()) + File.separator + "file" + File.separator + getFileId();
			File rootFile = new File(rootPath);
			if (!rootFile.exists()) {
				if (!rootFile.mkdirs()) {
					throw new NullPointerException("创建 rootPath 失败，注意 6.0+ 的动态申请权限");
				}
			}
			videoFile = new File(rootPath + File.separator + getFileName());
			// Final so the dialog listener below can use it; every download branch here starts
			// from this value.
			final String finalVideoPath = getVideoPath();
			if (videoFile.exists()) {
				//缓存文件已经存在了，不用再缓存
				isFinishDownload = true;
				// 开始播放
				play(videoFile.getAbsolutePath());
				return;
			} else {
				// 第二缓存路径
				String secondPath = getSecondVideoCachePath();
				if (!TextUtils.isEmpty(secondPath)) {
					File file = new File(secondPath);
					if (file.exists()) {
						isFinishDownload = true;
						// 开始播放
						play(secondPath);
						return;
					}
				}

			}

			if (!NetworkUtil.isNetworkAvailable(getActivity())) { //没网络播放之前先提示
				ToastUtil.showShortToast(getActivity(), getActivity().getString(R.string.network_no_connect));
				return;
			}
			if (NetworkUtil.hasWifiConnection(getActivity())) {
				if (statusButton != null) {
					statusButton.setVisibility(View.GONE); //点击开始之后
				}
				if (!videoFile.exists()) {
					videoFile.createNewFile();
				}
				MyAsyncTask myAsyncTask = new MyAsyncTask();
				myAsyncTask.execute(finalVideoPath);
			} else {
				// The dialog is built once and reused; its listener is replaced on each call, so
				// the right button always downloads the latest path.
				if (alertDialog == null) {
					alertDialog = new TitleButtonDialog(getActivity(), false);
				}
				alertDialog.setTitle("系统提示");
				alertDialog.setText("当前不处于WIFI网络环境是否继续下载？");
				alertDialog.setButtonListener(new TitleButtonDialog.OnButtonListener() {
					@Override
					public void onLeftButtonClick(TitleButtonDialog dialog) {
						alertDialog.dismiss();
					}

					@Override
					public void onRightButtonClick(TitleButtonDialog dialog) {
						try {
							if (statusButton != null) {
								statusButton.setVisibility(View.GONE); //点击开始之后
							}
							if (!videoFile.exists()) {
								videoFile.createNewFile();
							}
							MyAsyncTask myAsyncTask = new MyAsyncTask();
							myAsyncTask.execute(finalVideoPath);
						} catch (IOException e) {
							e.printStackTrace();
						}
						alertDialog.dismiss();
					}
				});
				alertDialog.show();
			}
		} catch (Exception e) {
			Log.d(TAG, e.toString());
		}

	}

	/**
	 * 判断 url 是否是网络链接
	 *
	 * @param url
	 * @return
	 */
	private boolean isWebUrl(String url) {
		// Plain substring match, so a scheme appearing anywhere in the string counts.
		return url.contains("https://") || url.contains("http://") || url.contains("ftp://");
	}

	/**
	 * adpater destory 时调用
	 */
	public void onDestroy() {
		// Stops playback and drops view references; setting interceptFlag makes a running download
		// leave its loop and delete its file.
		if (videoView != null) {
			videoView.stopPlayback();
			videoView = null;
		}
		progressBar = null;
		statusButton = null;
		interceptFlag = true;
		if (!isFinishDownload && isWebUrl(videoPath) && videoFile != null) {
			Log.d(TAG, "onDestroy 还没下载完，清空缓存文件");
			videoFile.delete();
		}
		isFinishDownload = false;
	}

	/**
	 * 重新恢复
	 */

	public void onResume() {
		// Only the button is restored; the user has to press it to play again.
		if (videoView != null && mNeedResume) {	//之前正在播放 就显示开始按钮
			if (statusButton != null) {
				mNeedResume = false;
				interceptFlag = false;
				statusButton.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 暂停
	 */
	public void onPause() {
		if (videoView != null && videoView.isPlaying()) {
			mNeedResume = true;
			videoView.pause();
		}
	}

	/**
	 * 开始播放 本地路径
	 *
	 * @param high
	 */
	private void play(String high) {
		// The isPlaying check keeps a repeated call from restarting a running video. setVideoPath
		// prepares asynchronously, and onPrepared then starts playback.
		if (!videoView.isPlaying()) {
			// Hides the download progress circle before preparation starts.
			progressBar.setVisibility(View.GONE);
			if (statusButton != null) {
				statusButton.setVisibility(View.GONE);
			}
			videoView.setVideoPath(high); //开始播放
		}
	}

	/**
	 * 滑到别的页面
	 */
	public void onChange() {
		// Stops any download on leaving the page and hides the thumbnail and progress; playback
		// itself is not paused here.
		interceptFlag = true;
		if (!isFinishDownload && isWebUrl(videoPath) && videoFile != null) {
			Log.d(TAG, " onChange 还没下载完，清空缓存文件");
			videoFile.delete();
		}
		if (progressBar != null) {
			surface_video_screenshot.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * 滑回此页面
	 */
	public void onChangeResum() {
		// Clears the flag so a new download can run after returning to this page.
		interceptFlag = false;
		if (statusButton != null) {
			statusButton.setVisibility(View.VISIBLE);
			surface_video_screenshot.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 是否自动播放
	 */
	public void autoPlay() {
		if (setAutoPlay()) { //自动播放
			autoStart();
		}
	}

	/**
	 * 播放结束
	 *
	 * @param mediaPlayer 应用这个 MediaPlayer 播放
	 */
	public void onCompletion(MediaPlayer mediaPlayer) {
		// Restores the initial page, so a press runs prepareStart, which finds the cached file and
		// plays it again.
		if (statusButton != null) {
			statusButton.setVisibility(View.VISIBLE);
			surface_video_screenshot.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置播放失败
	 */
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.d(TAG, "播放失败 onError " + what);
		// Returning false leaves the error unhandled, so the player's default handling follows,
		// which includes calling onCompletion.
		return false;
	}

	/**
	 * 播放信息变化
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public boolean onInfo(MediaPlayer mp, int what, int extra) {

		// Hides the thumbnail when the first frame renders, and pauses or resumes around buffering
		// unless the activity is finishing.
		switch (what) {
			case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START://视频开始渲染
				surface_video_screenshot.setVisibility(View.GONE);
				break;
			case MediaPlayer.MEDIA_INFO_BUFFERING_START:  //开始缓冲
				if (!getActivity().isFinishing()) {
					videoView.pause();
				}
				break;
			case MediaPlayer.MEDIA_INFO_BUFFERING_END:   //缓冲结束
				if (!getActivity().isFinishing()) {
					videoView.start();
				}
				break;
			case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING: //音频和视频数据不正确
				Log.d(TAG, "音频和视频数据不正确 ");
				ToastUtil.showShortToast(getActivity(), "视频数据不正确 ");
				break;
			default:
				break;
		}
		return false;
	}

	/**
	 * 准备开始播放
	 */
	public void onPrepared(MediaPlayer mp) {
		Log.d(TAG, "播放开始 onPrepared ");
		videoView.start(); //调用视频控制开始播放
	}

	/**
	 * Downloads params[0] into videoFile, publishing percentages; a published 100 makes
	 * onProgressUpdate start playback on the UI thread.
	 */
	private class MyAsyncTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (statusButton != null) {
				statusButton.setVisibility(View.GONE); //点击开始之后
			}

			progressBar.setVisibility(View.VISIBLE);
			// Resets the circle to zero before the first chunk arrives.
			progressBar.setProgerss(0, true);
		}

		@Override
		protected String doInBackground(String... params) {
			HttpURLConnection urlConnection = null;
			InputStream inputStream = null;
			FileOutputStream fileOutputStream = null;
			try {
				String videoUrl = params[0];
				URL url = new URL(videoUrl);
				urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.connect();
				// HttpURLConnection returns -1 here when the server sends no length.
				int fileLength = urlConnection.getContentLength();
				inputStream = urlConnection.getInputStream();
				fileOutputStream = new FileOutputStream(videoFile);
				byte bytes[] = new byte[1024];
				int numRead;
				int readCount = 0;
				do {
					numRead = inputStream.read(bytes);
					readCount += numRead;

					// Percentage of bytes read so far, e.g. 512000 of 1024000 bytes gives 50.
					int progress_ = (int) (((float) readCount / fileLength) * 100);
					Log.d(TAG, "更新进度 " + progress_);
					// read returns -1 at end of stream; publishing 100 is what triggers play.
					if (numRead <= 0) {
						// 读取结束，通知进度 100 以开始播放
						publishProgress(100);
						break;
					}
					// Only values below 100 are published mid-stream, so playback waits for end of
					// stream.
					if (progress_ < 100) {
						publishProgress(progress_);
					}
					fileOutputStream.write(bytes, 0, numRead);
					//如果中间停止
				} while (!interceptFlag);
				// The download counts as complete only if the loop ended without interruption.
				if (!interceptFlag) {
					isFinishDownload = true;
				} else {
					//如果请求中断就删除唯一标识的文件，这样再重新 播放才能正常
					if (videoFile != null && videoFile.exists()) {
						Log.d(TAG, "下载时删除文件 ");
						videoFile.delete();
					}
				}
				fileOutputStream.close();
				inputStream.close();
			} catch (MalformedURLException e) {

				// Cleanup is posted to the UI thread because it changes views; it deletes the
				// partial file and shows the start button again.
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
						if (statusButton != null) {
							statusButton.setVisibility(View.VISIBLE);
							surface_video_screenshot.setVisibility(View.VISIBLE);
							progressBar.setVisibility(View.GONE);
						}
					}
				});
				Log.d(TAG, e.toString());
			} finally {
				// On success the streams were already closed above; any error from closing them
				// again is ignored here.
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
		protected void onProgressUpdate(Integer[] progress) {
			// progressBar is null after onDestroy, so late updates are dropped.
			if (progressBar == null) {
				return;
			}
			int progress_ = progress[0];

			progressBar.setProgerss(progress_, true);
			// Only the end-of-stream update reaches 100, so this starts playback of the finished
			// file.
			if (progress_ >= 100) { //百分百后开始播放
				Log.d(TAG, "开始播放 ");
				play(videoFile.getAbsolutePath());
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

		}
	}

	/**
	 * 开始播放和停止播放按钮
	 */
	private Button statusButton;

}
