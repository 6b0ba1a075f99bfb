/*
 * A press-and-hold recording control that records to reply.raw and reply.mp3 under
 * CommenUtil.headerImgPath() and never uploads. A timer thread and recordHandler drive the volume
 * dialog. On release the rounded length is written to the shared AppConfig.TV_AUDIO, and
 * AppConfig.TXT is enabled or greyed depending on whether reply.mp3 exists. The timer stops itself
 * at 60 seconds: it calls mAudioRecorder.stop() and shows a warning, while recordState stays on
 * until the finger lifts. Callers read the result through time() and getPath(). setAudioRecord,
 * TV_AUDIO and TXT must all be set before any uncanceled release.
 */
package com.cn.telnoza.szdt_v2.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.telnoza.szdt_v2.bean.RequesPath;
import com.cn.telnoza.szdt_v2.util.AppConfig;
import com.cn.telnoza.szdt_v2.util.AudioRecorder2Mp3Util;
import com.cn.telnoza.szdt_v2.util.CommenUtil;
import com.cn.telnoza.szdt_v3.R;

import java.io.File;

/**
 * 录制音频组件
 */
@SuppressLint("SdCardPath")
public class RecordRele extends Button {
	private static final int MIN_RECORD_TIME = 1; // 最短录音时间，单位秒
	private static final int RECORD_OFF = 0; // 不在录音
	private static final int RECORD_ON = 1; // 正在录音
	private Context mContext;
	private Dialog mRecordDialog;
	private TextView dialogTextView;
	private RecordStrategy mAudioRecorder;
	private Thread mRecordThread;
	private ImageView dialogImg;
	private float downY;
	private RecordListener listener;

	/**
	 * A new recorder is built per take and set to null on release or cancel.
	 */
	private AudioRecorder2Mp3Util util = null;
	/**
	 * Set after the first start; later presses call cleanFile(3) before recording.
	 */
	boolean canClean = false;// 是否需要删除失败的文件
	private int recordState = RECORD_OFF;
	private float recodeTime = 0.0f; // 录音时长，如果录音时间太短，则录音失败
	private double voiceValue = 0.0;// 录音的音量值
	private boolean isCanceled = false;// 是否取消录音
	private TextView toast_w;
	private RequesPath requesPath;

	public RecordRele(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public RecordRele(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RecordRele(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		mContext = context;

	}

	// 设置音频录制策略
	public void setAudioRecord(RecordStrategy record) {
		mAudioRecorder = record;

	}

	// 录制结束监听事件
	public interface RecordListener {
		public void recordEnd(String filePath);
	}

	public void setRecordListener(RecordListener listener) {
		this.listener = listener;
	}

	/**
	 * Builds the dialog once and caches its views. Flag 1 shows the cancel hint and any other
	 * value the recording hint; the button label is never changed.
	 */
	private void showVoiceDialog(int flag) {
		if (mRecordDialog == null) {
			mRecordDialog = new Dialog(mContext, R.style.Dialogstyle);
			mRecordDialog.setContentView(R.layout.dialog_record);
			dialogImg = (ImageView) mRecordDialog
					.findViewById(R.id.record_dialog_img);
			dialogTextView = (TextView) mRecordDialog
					.findViewById(R.id.record_dialog_txt);
		}
		switch (flag) {
		case 1:
			dialogImg.setImageResource(R.drawable.record_cancel);
			dialogTextView.setText("松开手指可取消录音");
			break;
		default:
			dialogImg.setImageResource(R.drawable.record_animate_01);
			dialogTextView.setText("向上滑动可取消录音");
			break;
		}
		dialogTextView.setTextSize(14);
		mRecordDialog.show();
	}

	private void showWarnToast(String toastText) {
		Toast toast = new Toast(mContext);
		View warnView = LayoutInflater.from(mContext).inflate(
				R.layout.toast_warn, null);
		toast_w = (TextView) warnView.findViewById(R.id.toast_w);
		toast_w.setText(toastText);
		toast.setView(warnView);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	private void callRecordTimeThread() {
		mRecordThread = new Thread(recordThread);
		mRecordThread.start();
	}

	private Runnable recordThread = new Runnable() {
		@Override
		public void run() {
			recodeTime = 0.0f;
			while (recordState == RECORD_ON) {
				try {
					// The count goes on in 0.1 steps while it is below 60, so the else branch is
					// reached after about 600 ticks.
					if (recodeTime < 60) {

						Thread.sleep(100);
						recodeTime += 0.1;
						if (!isCanceled) {
							voiceValue = AudioRecorder2Mp3Util.volume;
							recordHandler.sendEmptyMessage(1);
						}
					} else {
						// Interrupting itself only sets this thread's interrupt flag; the break
						// below is what ends the loop.
						mAudioRecorder.stop();
						mRecordThread.interrupt();
						// The toast is shown on the view's thread and this thread ends, so
						// recodeTime stops at about 60.
						post(new Runnable() {
							@Override
							public void run() {
								showWarnToast("时间过长  请发送");
							}
						});
						break;
					}
				} catch (InterruptedException e) {

					e.printStackTrace();
				}
			}
		}
	};
	@SuppressLint("HandlerLeak")
	private Handler recordHandler = new Handler() {
		public void handleMessage(Message msg) {// 录音的时候取得的分贝值显示在一个dilog上，震动的图片根据声音分贝而变化
			setDialogImage();
		};
	};

	/**
	 * Same 4-unit banding from 40 up to 88: for example, 39.9 shows frame 01 and 88.0 shows frame
	 * 14.
	 */
	private void setDialogImage() {

		if (voiceValue < 40) {
			dialogImg.setImageResource(R.drawable.record_animate_01);
		} else if (voiceValue >= 40 && voiceValue < 44) {
			dialogImg.setImageResource(R.drawable.record_animate_02);
		} else if (voiceValue >= 44 && voiceValue < 48) {
			dialogImg.setImageResource(R.drawable.record_animate_03);
		} else if (voiceValue >= 48 && voiceValue < 52) {
			dialogImg.setImageResource(R.drawable.record_animate_04);
		} else if (voiceValue >= 52 && voiceValue < 56) {
			dialogImg.setImageResource(R.drawable.record_animate_05);
		} else if (voiceValue >= 56 && voiceValue < 60) {
			dialogImg.setImageResource(R.drawable.record_animate_06);
		} else if (voiceValue >= 60 && voiceValue < 64) {
			dialogImg.setImageResource(R.drawable.record_animate_07);
		} else if (voiceValue >= 64 && voiceValue < 68) {
			dialogImg.setImageResource(R.drawable.record_animate_08);
		} else if (voiceValue >= 68 && voiceValue < 72) {
			dialogImg.setImageResource(R.drawable.record_animate_09);
		} else if (voiceValue >= 72 && voiceValue < 76) {
			dialogImg.setImageResource(R.drawable.record_animate_10);
		} else if (voiceValue >= 76 && voiceValue < 80) {
			dialogImg.setImageResource(R.drawable.record_animate_11);
		} else if (voiceValue >= 80 && voiceValue < 84) {
			dialogImg.setImageResource(R.drawable.record_animate_12);
		} else if (voiceValue >= 84 && voiceValue < 88) {
			dialogImg.setImageResource(R.drawable.record_animate_13);
		} else if (voiceValue >= 88) {
			dialogImg.setImageResource(R.drawable.record_animate_14);
		}
	}


	/**
	 * Returning true for every action keeps move and up events coming to this view.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (recordState != RECORD_ON) {
				showVoiceDialog(0);
				this.downY = event.getY();

				// Both files live under the header-image directory, so reply.mp3 is the file that
				// is checked and deleted below.
				if (util == null) {
					util = new AudioRecorder2Mp3Util(null,
							CommenUtil.headerImgPath() + "/reply.raw",
							CommenUtil.headerImgPath() + "/reply.mp3");
				}
				// 如果创建失败，删除录制的文件
				if (canClean) {
					util.cleanFile(3);
				}
				util.startRecording();

				recordState = RECORD_ON;
				callRecordTimeThread();
				canClean = true;

			}
			break;
		case MotionEvent.ACTION_MOVE: // 滑动手指，理论应不断的.getY()获取,现在简化成只移动时获取
			float moveY = event.getY();// 移动时y轴的坐标
			if (downY - moveY > 50) { // 向上滑动的距离大于50像素时，则是取消操作，改变Dialog显示
				isCanceled = true;
				showVoiceDialog(1);
			}
			// Slides between 20 and 50 px keep the last state: a press at y=300 and a move to 270
			// changes nothing, while a move to 240 cancels.
			if (downY - moveY < 20) { // 移动时y轴的坐标与按下的y轴坐标小于20像素时，则是要继续录制的操作，改变Dialog显示
				isCanceled = false;
				showVoiceDialog(0);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (recordState == RECORD_ON) {
				// Cleared before the interrupt so that the timer loop ends instead of sleeping
				// again.
				recordState = RECORD_OFF;
				if (mRecordDialog.isShowing()) {
					mRecordDialog.dismiss();
				}

				// 录音停止 录音线程停止 dilog停止震动
				util.stopRecordingAndConvertFile();
				util.cleanFile(1);
				util.close();
				util = null;
				mRecordThread.interrupt();
				voiceValue = 0.0;
				// Canceled takes are discarded quietly, takes under one second are discarded with
				// a warning, and all others are published to the shared views.
				if (isCanceled) {
					mAudioRecorder.deleteOldFile();
				}

				else if (recodeTime < MIN_RECORD_TIME) {
					showWarnToast("时间太短  录音失败");
					mAudioRecorder.deleteOldFile();
					// The short take's just-converted reply.mp3 is removed and the shown length is
					// cleared, so no partial take remains visible.
					File file = new File(CommenUtil.headerImgPath()
							+ "/reply.mp3");
					if (file.exists()) {
						file.delete();
					}
					AppConfig.TV_AUDIO.setText("");

				}

				else {
					// Shows the rounded seconds followed by ″; a take of 7.46 s shows as 7″.
					AppConfig.TV_AUDIO.setText(time() + "″");
					if (listener != null) {
						listener.recordEnd(mAudioRecorder.getFilePath());
					}
					File file = new File(CommenUtil.headerImgPath()
							+ "/reply.mp3");
					// Whether TXT is enabled depends only on reply.mp3 being present, not on the
					// take's length.
					if(file.exists()){
						((TextView) AppConfig.TXT).setTextColor(Color.WHITE);
						AppConfig.TXT.setClickable(true);
					}else{
						((TextView) AppConfig.TXT).setTextColor(0xFFCFCFCF);
						AppConfig.TXT.setClickable(false);
					}
				}
				isCanceled = false;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// The take is discarded without a length check, and TV_AUDIO and TXT are left as they
			// were.
			if (recordState == RECORD_ON) {
				recordState = RECORD_OFF;
				if (mRecordDialog.isShowing()) {
					mRecordDialog.dismiss();
				}
				util.stopRecordingAndConvertFile();
				util.cleanFile(1);
				util.close();
				util = null;
				mAudioRecorder.stop();
				mRecordThread.interrupt();
				voiceValue = 0.0;
				mAudioRecorder.deleteOldFile();
				isCanceled = false;
			}
			break;
		}
		return true;
	}

	/**
	 * Math.round(float) gives the nearest whole second of the last take; after the 60-second cap
	 * it reports 60.
	 */
	public String time() {
		return String.valueOf(Math.round(recodeTime));
	}

	/**
	 * Returns the strategy's own path, not the reply.mp3 under headerImgPath().
	 */
	public String getPath() {
		return mAudioRecorder.getFilePath();
	}
}
