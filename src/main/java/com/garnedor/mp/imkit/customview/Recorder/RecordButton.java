/*
 * A press-and-hold voice recording button. A press shows a dialog, starts the AudioRecorder and
 * launches two background threads: one samples the amplitude every 100 ms to animate the dialog,
 * and the other counts seconds to show a countdown and stop recording at 60. Sliding up marks the
 * recording as canceled. Releasing either deletes the file or passes its path to RecordListener.
 * recordState, isCanceled, overTime and restTime are shared between the UI thread and the workers,
 * and onActionUp and the timeout branch both lock the button so that only one of them finishes a
 * recording. A recorder must be set through setAudioRecord before a press can start recording.
 */
package com.garnedor.mp.imkit.customview.Recorder;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.garnedor.mp.imkit.R;
import com.garnedor.mp.imkit.activity.ChatActivity;
import com.garnedor.mp.sdk.core.utils.ToastUtil;

@SuppressLint("ResourceAsColor")
public class RecordButton extends androidx.appcompat.widget.AppCompatButton {

	/**
	 * Values of recordState; the worker loops keep running while it is RECORD_ON.
	 */
	private static final int RECORD_ON = 1;
	private static final int RECORD_OFF = 0;
	// 按钮状态 录音状态
	private int recordState = RECORD_OFF;
	// y坐标
	private float downY;
	// 录音时间
	private float recodeTime = 0.0f;
	// 录音动效
	private double voiceValue = 0.0;
	/**
	 * Created fresh for each press in callRecordTimeThread; interrupted when recording ends.
	 */
	private Thread mRecordThread;
	// 放弃录音
	private boolean isCanceled = false;
	private Thread mTimeThread;

	private Dialog mRecordDialog;
	private Context mContext;
	private AudioRecorder mAudioRecorder;
	// 控件
	private ImageView dialogImg;
	private ImageView recordVoice;
	private TextView dialogTextView;
	/**
	 * Set when the timeout branch has already finished the recording; it makes ACTION_MOVE ignore
	 * slides and makes onActionUp skip finishing.
	 */
	private boolean overTime = false;
	/**
	 * Set from second 50 onward so the slide hints in showVoiceDialog do not overwrite the
	 * countdown text.
	 */
	private boolean restTime = false;
	/** 最小录音时长秒 **/
	private static final int MIN_RECORD_TIME = 1;
	/** 最大录音时长秒 **/
	private static final int MAX_RECORD_TIME = 60;

	private RecordListener listener;

	public RecordButton(Context context) {
		super(context);
		init(context);
	}

	public RecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RecordButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		this.mContext = context;
		setText("按住 说话");
	}

	public void setAudioRecord(AudioRecorder audioRecorder) {
		mAudioRecorder = audioRecorder;
	}

	public void setRecordListener(RecordListener listener) {
		this.listener = listener;
	}

	/**
	 * 显示录音提示对话框
	 *
	 */

	private void showVoiceDialog(int flag, int time) {

		// The dialog and its views are built on first use and reused for later recordings.
		if (mRecordDialog == null) {
			mRecordDialog = new Dialog(mContext, R.style.Dialogstyle_record);
			mRecordDialog.setContentView(R.layout.mp_im_dialog_record);
			dialogImg = (ImageView) mRecordDialog.findViewById(R.id.record_dialog_img);
			recordVoice = (ImageView) mRecordDialog.findViewById(R.id.record_voice);
			dialogTextView = (TextView) mRecordDialog.findViewById(R.id.record_dialog_txt);
		}
		// flag 1 shows the cancel hint, 2 shows the recording hint, and 3 shows the countdown with
		// time seconds left.
		switch (flag) {
		case 1:
			dialogImg.setImageResource(R.mipmap.mp_im_record_cancel);
			recordVoice.setVisibility(View.GONE);
			if (!restTime) {
				dialogTextView.setText("松开手指可取消发送");
				dialogTextView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.mp_im_record_cancle_red));
			}
			setText("松开手指 取消录音");
			break;
		case 2:
			dialogImg.setImageResource(R.mipmap.mp_im_show_record);
			recordVoice.setVisibility(View.VISIBLE);
			recordVoice.setImageResource(R.mipmap.mp_im_record_animate_01);
			dialogTextView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.uicore_transparent));
			if (!restTime) {
				dialogTextView.setText("向上滑动可取消发送");
			}
			setText("松开手指 完成录音");
			break;
		case 3:
			dialogTextView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.uicore_transparent));
			dialogTextView.setText("还可以录" + (time) + "秒");
			break;
		}
		if (!mRecordDialog.isShowing()) {
			mRecordDialog.show();
		}
	}

	/**
	 * 录制时间标志线程
	 *
	 */
	private Runnable recordThread = new Runnable() {
		final static int PAUSE = 100;
		@Override
		public void run() {
			// Reset on each start; each 100 ms tick adds 0.1, so 15 ticks give about 1.5 s, which
			// onActionUp compares with the min and max limits.
			recodeTime = 0.0f;
			while (recordState == RECORD_ON) {
				try {
					Thread.sleep(PAUSE);
					recodeTime += 0.1;
					// Amplitude is sampled only while not canceled; the handler redraws the frame
					// on the main thread.
					if (!isCanceled) {
						voiceValue = mAudioRecorder.getAmplitude();
						recordHandler.sendEmptyMessage(1);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

	};

	/**
	 * 录制计时线程 主要用于监控录制时间
	 *
	 */
	private Runnable timeThread = new Runnable() {
		final static int PAUSE = 1000;
		@Override
		public void run() {
			int recLen = 0;
			while (recordState == RECORD_ON) {
				try {
					Thread.sleep(PAUSE);
					recLen++;
					// With a 60 s maximum, seconds 50 to 59 post a message whose what is recLen,
					// and the handler shows 60 - recLen, e.g. 10 at second 50 and 1 at second 59.
					if (recLen >= (MAX_RECORD_TIME - 10) && recLen < (MAX_RECORD_TIME)) {
						restTime = true;
						handler.sendEmptyMessage(recLen);
					} else if (recLen >= (MAX_RECORD_TIME) && !overTime) {
						synchronized (RecordButton.this) {
							// Rechecked under the lock because onActionUp may have stopped
							// recording after the loop condition was read.
							if (recordState == RECORD_ON) {
								overTime = true;
								recordState = RECORD_OFF;
								// 超时，停止录音
								mAudioRecorder.stop();
								if (mRecordDialog.isShowing()) {
									mRecordDialog.dismiss();
								}
								mRecordThread.interrupt();
								mTimeThread.interrupt();
								voiceValue = 0.0;
								if (listener != null) {
									// Delivers the file as a completed recording, without the
									// length checks used in onActionUp.
									listener.recordEnd(mAudioRecorder.getFilePath());
								}
								mAudioRecorder.recordSuccess();
								isCanceled = false;
							}
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * msg.what carries elapsed seconds, not a message type.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int time =  MAX_RECORD_TIME - msg.what;
			try {
				// Countdown messages that arrive after recording stopped are ignored.
				if (RECORD_ON == recordState) {
					showVoiceDialog(3, time);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 根据音量刷新录音动画
	 */
	@SuppressLint("HandlerLeak")
	private Handler recordHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			setDialogImage();
		}
	};

	/**
	 * Both threads exit once recordState turns RECORD_OFF and they are interrupted.
	 */
	private void callRecordTimeThread() {
		mRecordThread = new Thread(recordThread);
		mRecordThread.start();
		mTimeThread = new Thread(timeThread);
		mTimeThread.start();
	}

	/**
	 * 根据音量切换录音动画图片
	 *
	 */
	private void setDialogImage() {

		// Amplitude bands map to seven frames; e.g. 4000 falls below 5000 and shows frame 03.
		if (voiceValue < 1600.0) {
			recordVoice.setImageResource(R.mipmap.mp_im_record_animate_01);
		} else if (voiceValue < 3200.0) {
			recordVoice.setImageResource(R.mipmap.mp_im_record_animate_02);
		} else if (voiceValue < 5000.0) {
			recordVoice.setImageResource(R.mipmap.mp_im_record_animate_03);
		} else if (voiceValue < 8200.0) {
			recordVoice.setImageResource(R.mipmap.mp_im_record_animate_04);
		} else if (voiceValue < 11200.0) {
			recordVoice.setImageResource(R.mipmap.mp_im_record_animate_05);
		} else if (voiceValue < 12800.0) {
			recordVoice.setImageResource(R.mipmap.mp_im_record_animate_06);
		} else {
			recordVoice.setImageResource(R.mipmap.mp_im_record_animate_07);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Without permission the press is consumed and nothing starts; the user must press
			// again after granting.
			if (!getPermission()) {
				return true;
			}
			// A second ACTION_DOWN while already recording is ignored.
			if (recordState != RECORD_ON) {
				showVoiceDialog(2, 0);
				downY = event.getY();
				if (mAudioRecorder != null) {
					// If the recorder is not ready, the dialog is dismissed and recordState stays
					// RECORD_OFF.
					if (mAudioRecorder.ready()) {
						recordState = RECORD_ON;
						mAudioRecorder.start();
						// 开始标志录制动画
						callRecordTimeThread();
					} else {
						if (mRecordDialog.isShowing()) {
							mRecordDialog.dismiss();
						}
					}
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!overTime && recordState == RECORD_ON) {
				float currentY = event.getY();
				// Slide up more than 200 px to cancel, or come back under 150 px (after moving
				// over 20 px) to resume; e.g. downY 800 and currentY 550 gives 250 and cancels,
				// while currentY 700 gives 100 and resumes. Between 150 and 200 the state is
				// unchanged.
				if (downY - currentY > 200) {
					isCanceled = true;
					showVoiceDialog(1, 0);
				}
				if (downY - currentY < 150 && Math.abs(downY - currentY) > 20) {
					isCanceled = false;
					showVoiceDialog(2, 0);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			onActionUp();
			break;
		case MotionEvent.ACTION_CANCEL:
			onActionUp();
			break;
		}
		return true;
	}

	/**
	 * recordState is cleared first so the worker loops exit, then the file's fate is decided.
	 */
	private synchronized void onActionUp() {
		if (!overTime) {
			if (recordState == RECORD_ON) {
				recordState = RECORD_OFF;
				if (mRecordDialog.isShowing()) {
					mRecordDialog.dismiss();
				}

				mAudioRecorder.stop();
				mRecordThread.interrupt();
				mTimeThread.interrupt();
				voiceValue = 0.0;
				// Checks run in this order: canceled, recorder failure, under 1 s, over 60 s,
				// otherwise deliver.
				if (isCanceled) {
					mAudioRecorder.deleteOldFile();
				} else if (!mAudioRecorder.isCanRecord()) {
					//录音失败后删除文件
					mAudioRecorder.deleteOldFile();
				} else if (recodeTime < MIN_RECORD_TIME) {
					// A press shorter than one tick deletes the file without a toast.
					if (recodeTime >= 0.1) {
						Toast.makeText(mContext, "时间太短  录音失败", Toast.LENGTH_SHORT).show();
					}
					mAudioRecorder.deleteOldFile();
				} else if (recodeTime > MAX_RECORD_TIME) {
					Toast.makeText(mContext, "时间超过" + MAX_RECORD_TIME + "秒  录音失败", Toast.LENGTH_SHORT).show();
					mAudioRecorder.deleteOldFile();
				} else {
					if (listener != null) {
						listener.recordEnd(mAudioRecorder.getFilePath());
					}
					mAudioRecorder.recordSuccess();
				}
			}
		}
		// The flags are reset on every release, including after a timeout, so the next press
		// starts clean.
		isCanceled = false;
		overTime = false;
		restTime = false;
		setText("按住 说话");
	}

	/**
	 * 停止录制
	 *
	 */
	public void onPasue() {
		// Stops recording and discards the file without calling the listener.
		if (recordState == RECORD_ON) {
			recordState = RECORD_OFF;
			if (mRecordDialog.isShowing()) {
				mRecordDialog.dismiss();
			}
			// 停止录音并丢弃录音文件
			mAudioRecorder.stop();
			mRecordThread.interrupt();
			mTimeThread.interrupt();
			voiceValue = 0.0;
			mAudioRecorder.deleteOldFile();
		}
		isCanceled = false;
		overTime = false;
		restTime = false;
		setText("按住 说话");
	}

	/**
	 * Only hides a leftover dialog and resets the label; recording state is not touched.
	 */
	public void onResum() {
		if (mRecordDialog != null) {
			if (mRecordDialog.isShowing()) {
				mRecordDialog.dismiss();
			}
		}
		setText("按住 说话");
	}

	public interface RecordListener {
		void recordEnd(String fileName);
	}

	/**
	 * @返回类型 boolean
	 * @功能描述:在发音之前进行录音权限的检测。
	 * @异常 无
	 */
	public boolean getPermission() {
		// Below API 23 the permission is granted at install time, so true is returned.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(mContext,
					Manifest.permission.RECORD_AUDIO)
					!= PackageManager.PERMISSION_GRANTED) {
				// Only a ChatActivity context can request the permission at runtime, with request
				// code 223; other contexts just get a toast. Both paths return false.
				if (mContext instanceof ChatActivity) {
					ActivityCompat.requestPermissions((ChatActivity) mContext,
							new String[]{Manifest.permission.RECORD_AUDIO},
							223);
				} else {
					ToastUtil.showShortToast(mContext,
							mContext.getString(com.garnedor.mp.uicore.R.string.tip_permission_record));
				}

				return false;
			} else {
				return true;
			}
		} else {
			return true;

		}
	}



}
