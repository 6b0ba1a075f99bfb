/*
 * Drives CommunityMakeWishActivity against the test server. Each test holds the record button for
 * two seconds, then reads the result from the latest toast, from the wishes the server stored and
 * from whether the screen finishes.
 */
package com.cn.telnoza.szdt_hjl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.cn.telnoza.szdt_v2.util.SharedPreferencesUtil;
import com.cn.telnoza.szdt_v3.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import schoolserver.State;

/** RecordButton records a held wish, uploads it to saveWish.do and toasts the server's answer. */
@RunWith(RobolectricTestRunner.class)
public class CommunityMakeWishActivityTest {

	@Test
	public void heldWishIsStoredByTheServer() {
		State state = Ui.server();
		Ui.signIn("1");
		// Creates /sdcard and removes any reply1.mp3 left by an earlier test, so every run starts
		// from the same files.
		new File("/sdcard").mkdirs();
		new File("/sdcard/reply1.mp3").delete();
		Hold.microphone();
		CommunityMakeWishActivity wish = Robolectric.buildActivity(CommunityMakeWishActivity.class).setup().get();

		Hold.press(wish.findViewById(R.id.rb_wish_record), 2000);
		Ui.waitFor(() -> "许愿成功".equals(ShadowToast.getTextOfLatestToast()));

		assertEquals(1, state.wishes.size());
		State.Wish stored = state.wishes.get(0);
		assertEquals("1", stored.userId);
		// A two-second hold is stored as soundTime "2", and the uploaded mp3 lasts at least that
		// long.
		assertEquals("2", stored.soundTime);
		assertTrue(State.mp3Seconds(state.files.get(stored.soundFile)) >= 2);
		// A successful wish finishes the screen.
		assertTrue(wish.isFinishing());
	}

	@Test
	public void aSecondWishIsToastedByItsOwnReply() {
		State state = Ui.server();
		// The first wish goes out under a user id the server does not know, and is refused.
		SharedPreferencesUtil.saveStringData(RuntimeEnvironment.getApplication(), "userId", "999");
		new File("/sdcard").mkdirs();
		Hold.microphone();
		CommunityMakeWishActivity wish = Robolectric.buildActivity(CommunityMakeWishActivity.class).setup().get();
		View record = wish.findViewById(R.id.rb_wish_record);

		Hold.press(record, 2000);
		Ui.waitFor(() -> "许愿失败".equals(ShadowToast.getTextOfLatestToast()));
		// A refused wish leaves the screen open, so the same record button can be held again after
		// signing in as user 1.
		assertFalse(wish.isFinishing());

		Ui.signIn("1");
		Hold.press(record, 2000);
		Ui.waitFor(() -> "许愿成功".equals(ShadowToast.getTextOfLatestToast()));
		// Only the second wish is stored; the refused one left nothing on the server.
		assertEquals(1, state.wishes.size());
		assertTrue(wish.isFinishing());
	}
}
