/*
 * A press-and-hold button that records audio while the finger is down and, on release, uploads the
 * take as a wish. ACTION_DOWN shows a dialog, starts an AudioRecorder2Mp3Util that writes fixed
 * raw and mp3 paths on external storage, and starts a timer thread. That thread adds 0.1 to
 * recodeTime every 100 ms and signals recordHandler, which swaps the dialog's volume image.
 * Sliding more than 50 px up marks the take as canceled. On release the recording is stopped and
 * converted, and an uncanceled take of at least one second and at most 60 seconds is posted by a
 * background thread through requestVoice. setAudioRecord must be called before the first release
 * or cancel, because those paths call methods on mAudioRecorder.
 */
package com.cn.telnoza.szdt_v2.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.telnoza.szdt_hjl.LoginActivity;
import com.cn.telnoza.szdt_v2.bean.MsgBean;
import com.cn.telnoza.szdt_v2.bean.RequesPath;
import com.cn.telnoza.szdt_v2.util.BaseApi;
import com.cn.telnoza.szdt_v2.util.AppConfig;
import com.cn.telnoza.szdt_v2.util.AudioRecorder2Mp3Util;
import com.cn.telnoza.szdt_v2.util.GsonUtil;
import com.cn.telnoza.szdt_v2.util.NetWorkUtil;
import com.cn.telnoza.szdt_v2.util.SharedPreferencesUtil;
import com.cn.telnoza.szdt_v3.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 录制音频组件，录制完成后上传许愿语音
 */
@SuppressLint("SdCardPath")
public class RecordButton extends Button {
	/**
	 * Shortest accepted length in seconds, compared against recodeTime, which is also in seconds
	 * and grows by 0.1 per tick.
	 */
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
	 * Created lazily on a press and set back to null after every release or cancel, so each take
	 * gets a fresh recorder over the same two file paths.
	 */
	private AudioRecorder2Mp3Util util = null;
	/**
	 * Becomes true once the first recording starts; from then on every press calls cleanFile(3)
	 * before starting again.
	 */
	boolean canClean = false;// 是否需要删除失败的文件
	/**
	 * Written on the touch thread and read by the timer loop; leaving RECORD_ON is what lets that
	 * loop finish.
	 */
	private int recordState = RECORD_OFF;
	/**
	 * Reset by the timer thread at the start of each take; on release it is compared with 1 and
	 * 60, and requestVoice rounds it into soundTime.
	 */
	private float recodeTime = 0.0f; // 录音时长，如果录音时间太短，则录音失败
	private double voiceValue = 0.0;// 录音的音量值
	private boolean isCanceled = false;// 是否取消录音
	private TextView toast_w;
	private MsgBean msgBean;
	/**
	 * Receives the data of every parsed reply in onSuccess, including a null data.
	 */
	private List<MsgBean.MsgSucc> listMsgSuccs = new ArrayList<MsgBean.MsgSucc>();
	private RequesPath requesPath;
	public RecordButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public RecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RecordButton(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		setText("按住 说话");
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
	 * Builds the dialog and caches its image and text views only on the first call. Flag 1 shows
	 * the cancel hint and any other value shows the recording hint; either way the button label
	 * changes too.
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
			this.setText("松开手指 取消录音");
			break;
		default:
			dialogImg.setImageResource(R.drawable.record_animate_01);
			dialogTextView.setText("向上滑动可取消录音");
			this.setText("松开手指 完成录音");
			break;
		}
		dialogTextView.setTextSize(14);
		mRecordDialog.show();
	}
	/**
	 * Inflates a new warning view for each call and shows it centred on screen.
	 */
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
	/**
	 * A new thread is started for each press; it runs until recordState leaves RECORD_ON.
	 */
	private void callRecordTimeThread() {
		mRecordThread = new Thread(recordThread);
		mRecordThread.start();
	}

	private Runnable recordThread = new Runnable() {
		@Override
		public void run() {
			// Reset inside the thread, so each take counts from zero even when the previous one
			// ended on a cancel.
			recodeTime = 0.0f;
			while (recordState == RECORD_ON) {
				try {
					// The interrupt sent on release breaks this sleep; the catch swallows it, and
					// the loop then sees RECORD_OFF and ends.
					Thread.sleep(100);
					recodeTime += 0.1;
					// While canceled, the volume image is not refreshed, so the cancel image stays
					// in the dialog.
					if (!isCanceled) {
						voiceValue =AudioRecorder2Mp3Util.volume;
					
						recordHandler.sendEmptyMessage(1);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
	/**
	 * The handler is bound to the thread that builds the view, so setDialogImage runs there and
	 * not on the timer thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler recordHandler = new Handler() {
		public void handleMessage(Message msg) {// 录音的时候取得的分贝值显示在一个dilog上，震动的图片根据声音分贝而变化
			setDialogImage();
		};
	};
	/**
	 * Maps voiceValue to 14 frames in 4-unit bands from 40 upward. Below 40 gives frame 01 and 88
	 * or more gives frame 14. For example, 57 falls in [56, 60) and shows frame 06.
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


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every action returns true and super is never called, so this view keeps receiving move
		// and up events and the default click handling does not run.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A second DOWN during a recording is ignored.
			if (recordState != RECORD_ON) {
				showVoiceDialog(0);
				// This is the baseline for measuring how far the finger later slides up.
				this.downY = event.getY();

				if (util == null) {
					util = new AudioRecorder2Mp3Util(null,
							"/sdcard/reply1.raw", "/sdcard/reply1.mp3");
				}
				// 如果创建失败，删除录制的文件
				if (canClean) {
					util.cleanFile(3);
				}
				util.startRecording();

				// The state must be set before the thread starts, or its loop would see RECORD_OFF
				// on its first check and end at once.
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
			// Between 20 and 50 px neither branch runs, so the earlier choice holds. For example,
			// with a press at y=300, a move to 260 (40 px) changes nothing, 240 (60 px) cancels,
			// and 285 (15 px) resumes.
			if (downY - moveY < 20) { // 移动时y轴的坐标与按下的y轴坐标小于20像素时，则是要继续录制的操作，改变Dialog显示
				isCanceled = false;
				showVoiceDialog(0);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (recordState == RECORD_ON) {
				// Set before the interrupt so that the timer loop exits rather than sleeping
				// again.
				recordState = RECORD_OFF;
				// The dialog is never null here, because the DOWN that set RECORD_ON created it.
				if (mRecordDialog.isShowing()) {
					mRecordDialog.dismiss();
				}

				// 录音停止 录音线程停止 dilog停止震动
				util.stopRecordingAndConvertFile();
				// Runs after the stop-and-convert call; util is then dropped so the next press
				// builds a new one.
				util.cleanFile(1);
				util.close();
				util = null;
				mRecordThread.interrupt();
				voiceValue = 0.0;
				// There are three outcomes: canceled discards; under one second warns and
				// discards; anything else notifies the listener and then applies the 60-second
				// limit.
				if (isCanceled) {
					mAudioRecorder.deleteOldFile();
				}

				else if (recodeTime < MIN_RECORD_TIME) {
					// For example, a release after 0.8 s lands here.
					showWarnToast("时间太短  录音失败");
					mAudioRecorder.deleteOldFile();
				}

				else {

					// The listener is called before the length check, so it also receives the path
					// for takes longer than 60 seconds.
					if (listener != null) {
						System.out.println("listener------------------------------");
						listener.recordEnd(mAudioRecorder.getFilePath());
					}
					// A take over 60 seconds only shows a toast: nothing is uploaded and
					// deleteOldFile is not called in this branch.
					if(recodeTime>60){
						Toast.makeText(mContext, "录音不能超过60秒",
								Toast.LENGTH_SHORT).show();
						
					}else{
						
					// The upload runs on its own thread; deleteOldFile runs right after start and
					// does not wait for it.
					Thread thread = new Thread(runnable);
					thread.start();	
						mAudioRecorder.deleteOldFile();
					}
				}
				// Runs on every release path, so the next press starts uncanceled and with the
				// default label.
				isCanceled = false;
				this.setText("按住 说话");
			}
			break;
		// Here the gesture was taken away from the view, so the take is discarded without a length
		// check; this path also calls mAudioRecorder.stop(), which release does not.
		case MotionEvent.ACTION_CANCEL:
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
				this.setText("按住 说话");
			}
			break;
		}
		return true;
	}
	/**
	 * Runs on a background thread. With no network it posts a toast to the view's thread; with a
	 * stored userId it uploads, otherwise it opens the login screen from
	 * AppConfig.COMMUNITYMAKEWISHACTIVITY.
	 */
	public Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (NetWorkUtil.hasNetWork(getContext()) == 0) {
				// 在后台线程中运行，提示需切回主线程显示
				post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getContext(), "网络未连接", Toast.LENGTH_SHORT)
								.show();
					}
				});
			} else {
				// TextUtils.isEmpty counts both a missing (null) and an empty userId as logged
				// out.
				if (!TextUtils.isEmpty(SharedPreferencesUtil.getStringData(getContext(), "userId", null))
						) {
					requestVoice();

				} else {
					Intent intent = new Intent(
							AppConfig.COMMUNITYMAKEWISHACTIVITY,
							LoginActivity.class);
					AppConfig.COMMUNITYMAKEWISHACTIVITY.startActivity(intent);
				}

			}
		
		};
	};

	/**
	 * 发送请求
	 */
	public void requestVoice() {
		
		
		// 创建网络请求对象
		HttpUtils httpUtils = new HttpUtils();
		// 创建网络请求参数对象
		RequestParams param = new RequestParams();
		// The multipart POST carries a fixed tag of 1, the user fields from shared preferences
		// (null when a key is absent), the mp3 file, the rounded length and the school id.
		param.addBodyParameter("tag", "1");

		String userId =SharedPreferencesUtil.getStringData(getContext(), "userId", null);
		param.addBodyParameter("userId", userId);

		String icon =SharedPreferencesUtil.getStringData(getContext(), "headerImg", null);
		param.addBodyParameter("icon", icon);

		String userType =SharedPreferencesUtil.getStringData(getContext(), "userType", null);
		param.addBodyParameter("userType", userType);

		File file = new File("sdcard/reply1.mp3");
		param.addBodyParameter("file", file);

		// Math.round on a float gives an int: 12.46 becomes "12" and 12.5 becomes "13".
		String soundTime = String.valueOf(Math.round(recodeTime));
		param.addBodyParameter("soundTime", soundTime);

		String schoolId = String.valueOf(BaseApi.SCHOOL_ID);
		param.addBodyParameter("schoolId", schoolId);

		// 发送请求
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/interface/aCommunity/saveWish.do", param,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
					
						msgBean =  GsonUtil.jsonToBean(responseInfo.result,
								MsgBean.class);
						// Each reply is appended; the current reply decides the toast, and a
						// reply without data counts as a failure.
						listMsgSuccs.add(msgBean.data);
						// Success requires a non-null data whose msg equals "1"; anything else
						// shows the failure toast.
						if (msgBean.data != null && "1".equals(msgBean.data.msg)) {
							Toast.makeText(getContext(),
									"许愿成功",
									Toast.LENGTH_SHORT).show();
							// The wish screen is closed only if a reference to it has been stored.
							if(AppConfig.COMMUNITYMAKEWISHACTIVITY!=null){
							
								AppConfig.COMMUNITYMAKEWISHACTIVITY.finish();
						}
						} else {
							Toast.makeText(getContext(),
									"许愿失败",
									Toast.LENGTH_SHORT).show();
						}



					}
					// A transport error shows the same toast as a rejected reply.
					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(getContext(),
								"许愿失败",
								Toast.LENGTH_SHORT).show();
					}
				});

	}

}
