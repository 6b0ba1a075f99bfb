/*
 * A Robolectric test of recording a question video and posting it. Before the screen is built it
 * registers fake metadata and a red frame for the video path, and a back camera with a QVGA
 * camcorder profile. It then holds the record button in the popup for 2000 ms and checks the
 * thumbnail written next to the video. Finally it writes the video file, sends from the popup and
 * posts the question, checking that State holds the question with a video.
 */
package com.cn.telnoza.szdt_hjl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.cn.telnoza.szdt_v3.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import schoolserver.State;

/** RecordVideoPopupWindow records a held video and makes its thumbnail, which ReleaseActivity shows and attaches. */
@RunWith(RobolectricTestRunner.class)
public class ReleaseActivityTest {

	@Test
	public void heldVideoGetsAThumbnailThatIsAttached() throws IOException {
		State state = Ui.server();
		Ui.signIn("1");
		String video = Environment.getExternalStorageDirectory() + "/test3.mp4";
		Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		frame.eraseColor(Color.RED);
		// The retriever reports 320×240 and 2000 ms for this path, and the frame at 1,000,000 µs
		// is the red bitmap, so the thumbnail can only come from these values.
		ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
		ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
		ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
		ShadowMediaMetadataRetriever.addFrame(video, 1_000_000, frame);
		// Camera 0 is a back camera with a QVGA profile for camera id 0, so the recorder finds
		// both a camera and a profile to configure.
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
		ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_QVGA, ShadowCamcorderProfile.createProfile(60,
				CamcorderProfile.QUALITY_QVGA, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264, 512000,
				30, 320, 240, MediaRecorder.AudioEncoder.AAC, 96000, 44100, 1));
		ReleaseActivity release = Robolectric.buildActivity(ReleaseActivity.class).setup().get();

		release.findViewById(R.id.tv_release_video).performClick();
		PopupWindow popup = shadowOf(release.getApplication()).getLatestPopupWindow();
		// The start button is held for 2000 ms, matching the duration reported for the video.
		Hold.press(popup.getContentView().findViewById(R.id.btn_record_video_start), 2000);

		// The thumbnail is read from test3.png in the same directory as test3.mp4.
		Bitmap thumb = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/test3.png");
		assertEquals(320, thumb.getWidth());
		assertEquals(240, thumb.getHeight());
		// The centre pixel (160, 120) must be non-zero, so the image holds drawn content rather
		// than an empty bitmap.
		assertNotEquals(0, thumb.getPixel(160, 120));

		// ShadowMediaRecorder writes no file: the test leaves what the camera would have recorded.
		Files.write(Paths.get(video), new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2' });
		// The send tap closes the recording step and hands the video and its thumbnail to
		// ReleaseActivity.
		popup.getContentView().findViewById(R.id.tv_record_video_send).performClick();
		ImageView shown = release.findViewById(R.id.iv_release_thumb);
		// The shown drawable keeps the thumbnail's 320 px width, so it is the bitmap made from the
		// red frame, not a placeholder.
		assertEquals(320, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());

		((EditText) release.findViewById(R.id.et_release_content)).setText("这道题怎么做？");
		release.findViewById(R.id.tv_release_send).performClick();
		// The screen finishes only after the server has accepted the post, so State is read after
		// this wait.
		Ui.waitFor(release::isFinishing);
		// New questions are appended, so the last entry in state.questions is the one just sent.
		assertEquals("这道题怎么做？", state.questions.get(state.questions.size() - 1).content);
		assertFalse(state.questions.get(state.questions.size() - 1).video.isEmpty());
	}
}
