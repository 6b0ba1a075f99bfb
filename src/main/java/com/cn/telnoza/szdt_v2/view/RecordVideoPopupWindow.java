/*
 * A popup holding a camera preview surface where pressing and holding a button records camera and
 * microphone video to a fixed mp4 on external storage. When the surface is created, the camera is
 * opened into the preview and a recorder is prepared. Each press opens both again and starts
 * recording, and a 10 ms timer moves the progress bar. Letting go, or reaching the limit, stops
 * recording and frees both. A recording of at least 130 ticks is turned into a thumbnail, overlaid
 * with a centred icon and saved as a png. camera, mediaRecorder, timer, timeCount and isRecording
 * are shared across these paths.
 */
package com.cn.telnoza.szdt_v2.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.telnoza.szdt_v2.util.CommenUtil;
import com.cn.telnoza.szdt_v3.R;
import com.lidroid.xutils.util.LogUtils;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @Desc 录制视频弹框
 */
public class RecordVideoPopupWindow extends PopupWindow {

    private Camera camera;
    private SurfaceHolder surfaceHolder;
    private Camera.Parameters parameters;

    private MediaRecorder mediaRecorder;
    public TextView tv_record_video_send;
    public SurfaceView sv_record_video;
    public ProgressBar pb_record_video;
    public Button btn_record_video_start;
    public ImageView iv_record_video_hide;

    private Timer timer;
    /**
     * Counts 10 ms timer ticks, not seconds, so 100 ticks is about one second.
     */
    private int timeCount = 0;
    private boolean isRecording = false;
    private Context context;
    /**
     * Limit in seconds; the bar and the timer work in ticks of this times 100.
     */
    private static int MAX_VIDIO_TIME = 60;

    public RecordVideoPopupWindow(Context context, View.OnClickListener listener) {
        super();
        this.context = context;
        View view = View.inflate(context, R.layout.pop_record_video, null);

        tv_record_video_send = (TextView) view.findViewById(R.id.tv_record_video_send);
        sv_record_video = (SurfaceView) view.findViewById(R.id.sv_record_video);
        pb_record_video = (ProgressBar) view.findViewById(R.id.pb_record_video);
        btn_record_video_start = (Button) view.findViewById(R.id.btn_record_video_start);
        iv_record_video_hide = (ImageView) view.findViewById(R.id.iv_record_video_hide);

        // One listener serves all five views, so the caller must tell them apart by view id.
        tv_record_video_send.setOnClickListener(listener);
        sv_record_video.setOnClickListener(listener);
        pb_record_video.setOnClickListener(listener);
        btn_record_video_start.setOnClickListener(listener);
        iv_record_video_hide.setOnClickListener(listener);

        this.setContentView(view);
        // 设置宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置可取消
        this.setFocusable(true);
        // 弹出popupwindow动画
        this.setAnimationStyle(R.style.AnimBottom);
        // 颜色包含透明度
        ColorDrawable dw = new ColorDrawable(0xB0FAFAFA);
        // 设置背景颜色
        this.setBackgroundDrawable(dw);

        surfaceHolder = sv_record_video.getHolder();
        // Push buffers are needed for camera preview on older Android versions and ignored on
        // newer ones.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.setKeepScreenOn(true);
        surfaceHolder.addCallback(new CustomCallback());
        sv_record_video.setFocusable(true);
        // Max is 60 * 100 = 6000, matching one tick per 10 ms for 60 seconds.
        pb_record_video.setMax(MAX_VIDIO_TIME * 100);

        btn_record_video_start.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Toast.makeText(context, "xx", Toast.LENGTH_SHORT).show();
                        startRecord();
                        break;
                    case MotionEvent.ACTION_CANCEL :
                    case MotionEvent.ACTION_UP:
                        // Skips stopping when startRecord failed or the timer already stopped at
                        // the limit, as isRecording is then false.
                        if (isRecording) {
                            stopRecord();
                        }
                        break;
                }
                // Returning false leaves the event unconsumed, so the button's own click handling
                // and the shared listener still run.
                return false;
            }
        });
    }

    /**
     * 初始化MEDIARECORDER
     */
    private void initMediaRecorder() {
        // The recorder built at surface creation is released before the one for the recording.
        releaseMediaRecorder();
        mediaRecorder = new MediaRecorder();
        mediaRecorder.reset();
        // The camera was unlocked in initCamera, which lets the recorder take it over.
        if (camera != null)
            mediaRecorder.setCamera(camera);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        // setProfile fixes output format, encoders, size and bit rate, so it must follow both
        // setSource calls.
        CamcorderProfile cp = CamcorderProfile.get(CamcorderProfile.QUALITY_QVGA);
        mediaRecorder.setProfile(cp);
        // 90 degrees matches the display rotation set in initCamera, so the file plays upright.
        mediaRecorder.setOrientationHint(90);
        // Each recording overwrites this path, and stopRecord reads the same path for the
        // thumbnail.
        mediaRecorder.setOutputFile(Environment.getExternalStorageDirectory() + "/test3.mp4");

    }

    /**
     * 初始化CAMERA
     *
     * @throws java.io.IOException
     */
    private void initCamera() throws IOException {
        if (camera != null) {
            releaseCamera();
        }
        // Opens the first back-facing camera; it returns null when there is none, and then no
        // preview starts.
        camera = Camera.open();
        if (camera != null) {
            parameters = camera.getParameters();
            parameters.set("orientation", "portrait");
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);//连续对焦
            // setParameters throws if the device rejects a value, ending initCamera; init catches
            // it.
            camera.setParameters(parameters);
            // 预览竖屏
            camera.setDisplayOrientation(90); //这行代码画面才旋转90度，不然画面是横着的
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
            // Must come after startPreview; releaseCamera locks it again before release.
            camera.unlock();
        }
    }

    /**
     * 初始化
     */
    private void init() {
        // If initCamera throws, initMediaRecorder is skipped and mediaRecorder stays as it was; a
        // failure then surfaces at prepare in startRecord.
        try {
            initCamera();
            initMediaRecorder();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 按下视频按钮开始录制
    private void startRecord() {
        // Reopens the camera and builds a fresh recorder on every press, replacing those set up at
        // surface creation.
        init();
        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            // Returns before isRecording is set, so the following ACTION_UP does not call
            // stopRecord.
            releaseCamera();
            releaseMediaRecorder();
            return;
        }
        isRecording = true;
        timeCount = 0;
        timer = new Timer();
        // 启用计时器，显示视频录制进度
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timeCount++;
                pb_record_video.setProgress(timeCount);
                // Fires once at tick 6000, about 60 s; stopRecord then cancels this timer and
                // clears isRecording, so the later release does nothing.
                if (timeCount == MAX_VIDIO_TIME * 100 && isRecording) {
                    stopRecord();
                }
            }
        }, 0, 10);
    }

    // 停止录制并释放视频录制资源
    private void stopRecord() {
        // Cleared first so neither a late timer tick nor the release can stop a second time.
        isRecording = false;
        if (timer != null) {
            timer.cancel();
        }
        if (mediaRecorder != null) {
            // 停止录制
            mediaRecorder.setOnErrorListener(null);
            mediaRecorder.setPreviewDisplay(null);
            try {
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                // A press released before any data was recorded leaves nothing to stop.
                e.printStackTrace();
            }
        }
        // The recorder goes before the camera it uses; releaseCamera relocks the camera first.
        releaseMediaRecorder();
        releaseCamera();

        // 130 ticks is about 1.3 s: releasing after 0.8 s gives about 80 ticks and only a toast,
        // while 5 s gives about 500 and a thumbnail.
        if (timeCount < 130) {
            Toast.makeText(context, "视频时长太短", Toast.LENGTH_SHORT).show();
        } else {
            //获取视频缩略图的bitmap对象
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(Environment.getExternalStorageDirectory() + "/test3.mp4", MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
            mergeBitmap(bitmap);
        }
    }

    // 释放mediaRecorder资源
    private void releaseMediaRecorder() {
        // The null check and reset to null make repeated calls harmless.
        if (mediaRecorder != null) {
            mediaRecorder.setOnErrorListener(null);
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    // 释放 camera 资源
    private void releaseCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.lock();
            camera.release();
            camera = null;
        }
    }

    /**
     * Registered on the preview holder, it ties camera and recorder lifetime to the surface.
     */
    public class CustomCallback implements SurfaceHolder.Callback {

        /**
         * Surface大小发生改变时调用
         */
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            LogUtils.e("surfaceChanged-----------------");
        }

        /**
         * Surface第一次创建后立即调用
         */
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            LogUtils.e("surfaceCreated-----------------");
            // The preview needs an existing surface, so setup waits for this callback.
            init();
        }

        /**
         * Surface被销毁之前调用
         */
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            LogUtils.e("surfaceDestroyed-----------------");
            // Frees the recorder and the camera when the surface it previews into goes away.
            releaseMediaRecorder();
            releaseCamera();
        }
    }

    // 合成图片
    private void mergeBitmap(Bitmap b1) {
        int height = b1.getHeight();
        int width = b1.getWidth();
        // A blank bitmap of the thumbnail's size and config, so the icon is drawn onto a copy.
        Bitmap outBitmap = Bitmap.createBitmap(width, height, b1.getConfig());
        Canvas canvas = new Canvas(outBitmap);
        Paint paint = new Paint();
        canvas.drawBitmap(b1, new Matrix(), paint);

        Bitmap b2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_video);
        // 此处仅设置center位置
        int w = (width - b2.getWidth()) / 2;
        int h = (height - b2.getHeight()) / 2;
        canvas.drawBitmap(b2, w, h, null);
        // Handed to CommenUtil.saveBitmap with a png path beside the mp4, overwritten on each long
        // enough recording.
        CommenUtil.saveBitmap(outBitmap, Environment.getExternalStorageDirectory() + "/test3.png");
    }
}
