package com.cn.telnoza.szdt_hjl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cn.telnoza.szdt_v3.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import schoolserver.State;

/** Job 17: RecordButton records a held wish, uploads it to saveWish.do and toasts the server's answer. */
@RunWith(RobolectricTestRunner.class)
public class CommunityMakeWishActivityTest {

	@Test
	public void heldWishIsStoredByTheServer() {
		State state = Ui.server();
		Ui.signIn("1");
		new File("/sdcard").mkdirs();
		new File("/sdcard/reply1.mp3").delete();
		Hold.microphone();
		CommunityMakeWishActivity wish = Robolectric.buildActivity(CommunityMakeWishActivity.class).setup().get();

		Hold.press(wish.findViewById(R.id.rb_wish_record), 2000);
		Ui.waitFor(() -> "许愿成功".equals(ShadowToast.getTextOfLatestToast()));

		assertEquals(1, state.wishes.size());
		State.Wish stored = state.wishes.get(0);
		assertEquals("1", stored.userId);
		assertEquals("2", stored.soundTime);
		assertTrue(State.mp3Seconds(state.files.get(stored.soundFile)) >= 2);
		assertTrue(wish.isFinishing());
	}
}
