/*
 * A Robolectric test of recording a voice reply under answer 101 of question 1. It calls
 * Hold.microphone() before the screen is built, then holds the record view first for 300 ms and
 * then for 2000 ms. It checks the toast and missing file after the short hold, and after the long
 * hold the shown length, the file and the enabled send view reached through AppConfig. Sending is
 * checked in State's answers and files.
 */
package com.cn.telnoza.szdt_hjl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.cn.telnoza.szdt_v2.util.AppConfig;
import com.cn.telnoza.szdt_v3.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import schoolserver.State;

/** RecordRele refuses a too-short hold, records a held reply, shows its length and enables send; the reply reaches its answer. */
@RunWith(RobolectricTestRunner.class)
public class ReplyQsActivityTest {

	@Test
	public void heldReplyIsTimedAndSentUnderItsAnswer() {
		State state = Ui.server();
		Ui.signIn("1");
		Hold.microphone();
		ReplyQsActivity reply = Robolectric.buildActivity(ReplyQsActivity.class,
				new Intent().putExtra("questionId", "1").putExtra("answerId", "101")).setup().get();
		View record = reply.findViewById(R.id.rr_reply_record);
		File mp3 = new File(reply.getFilesDir(), "reply.mp3");

		// A 300 ms hold is too short: a warning toast shows, and reply.mp3 is not left in the
		// files directory.
		Hold.press(record, 300);
		TextView warning = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_w);
		assertEquals("时间太短  录音失败", warning.getText().toString());
		assertFalse(mp3.exists());

		Hold.press(record, 2000);
		// A 2000 ms hold is shown as "2″", whole seconds followed by the ″ sign.
		assertEquals("2″", AppConfig.TV_AUDIO.getText().toString());
		assertTrue(mp3.exists());
		// The send view, held in AppConfig.TXT, becomes clickable with white text only after a
		// good recording.
		assertTrue(AppConfig.TXT.isClickable());
		assertEquals(Color.WHITE, ((TextView) AppConfig.TXT).getCurrentTextColor());

		AppConfig.TXT.performClick();
		Ui.waitFor(reply::isFinishing);
		State.Answer sent = state.answers.get(state.answers.size() - 1);
		assertEquals(101, sent.parentId);
		assertEquals("1", sent.userId);
		// sent.sound keys the uploaded bytes in state.files, and their length must be at least the
		// 2 seconds held.
		assertTrue(State.mp3Seconds(state.files.get(sent.sound)) >= 2);
	}
}
