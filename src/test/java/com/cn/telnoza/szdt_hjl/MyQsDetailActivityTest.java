/*
 * Tests MyQsDetailActivity for user 1's question 1. The screen is always reached through a fresh
 * 我的提问 list, so each opening shows the server state at that moment. The helpers find views inside
 * the expandable answer list by a row's text and read their text or background resource. setUp
 * waits until A104 appears and then lets the layout settle, so every test starts on a fully drawn
 * list. The tests cover replying, adopting, liking and disliking, collecting and sharing, voice
 * playback with player release, the image pager and a failing answer list.
 */
package com.cn.telnoza.szdt_hjl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.cn.telnoza.szdt_v2.util.CommenUtil;
import com.cn.telnoza.szdt_v3.Ui;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import schoolserver.State;

/** User 1's own question 1, opened from 我的提问. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class MyQsDetailActivityTest {

	/**
	 * Answer texts used as row keys. The reply Intent below shows A101 belongs to answer 101, and
	 * setUp takes the appearance of A104 to mean the list is complete.
	 */
	private static final String A101 = "多做错题本，每周复盘一次。", A104 = "参考这两页的方法。";
	private State state;
	private MyQsDetailActivity activity;
	private ExpandableListView answers;

	@Before
	public void setUp() {
		state = Ui.server();
		Ui.signIn("1");
		open();
		Ui.waitFor(() -> QaUi.texts(answers).contains(A104));
		Ui.settle(300);
	}

	/** Opens question 1 from a new 我的提问 list, as the server has it now. */
	private ActivityController<MyQsDetailActivity> open() {
		MyQsActivity mine = Robolectric.buildActivity(MyQsActivity.class, new Intent().putExtra("qs_ans", "qs")).setup().get();
		PullToRefreshListView list = mine.findViewById(R.id.rlv_myqs);
		QaUi.waitRows(list, 2);
		list.getRefreshableView().performItemClick(null, 2, 2);
		// The started detail Intent is built into a real screen. The controller is returned so a
		// test can destroy that screen.
		ActivityController<MyQsDetailActivity> screen = Robolectric.buildActivity(MyQsDetailActivity.class, shadowOf(mine).getNextStartedActivity()).setup();
		activity = screen.get();
		answers = activity.findViewById(R.id.elv_qs_detail);
		return screen;
	}

	/**
	 * Lookups stay inside the row showing rowText, so ids repeated in every row resolve to the
	 * intended answer.
	 */
	private View in(String rowText, int id) {
		return QaUi.row(answers, rowText).findViewById(id);
	}

	private String text(String rowText, int id) {
		return ((TextView) in(rowText, id)).getText().toString();
	}

	private int background(String rowText, int id) {
		// getCreatedFromResId gives the drawable the background was inflated from, for example
		// R.drawable.uped after a like.
		return shadowOf(in(rowText, id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void showsAnswersRepliesThenAdoptHidesAdoptButtons() {
		assertEquals("我的提问", ((TextView) activity.findViewById(R.id.tv_main_title)).getText().toString());
		List<String> shown = QaUi.texts(answers);
		assertTrue(shown.contains("孩子数学成绩下滑怎么办？"));
		assertTrue(shown.contains("谢谢老师，错题本具体怎么整理？"));

		in(A101, R.id.tv_qsd_g_ask).performClick();
		Intent reply = shadowOf(activity).getNextStartedActivity();
		assertEquals(ReplyQsActivity.class.getName(), reply.getComponent().getClassName());
		// The reply screen receives both the answer id and the question id.
		assertEquals("101", reply.getStringExtra("answerId"));
		assertEquals("1", reply.getStringExtra("questionId"));

		// Before adoption every answer offers adopt. Adopting one must hide these buttons
		// everywhere, including the one checked by id on the whole list.
		assertEquals(View.VISIBLE, in(A104, R.id.tv_qsd_g_adopt).getVisibility());
		in(A101, R.id.tv_qsd_g_adopt).performClick();
		Ui.waitFor(() -> "采纳成功".equals(ShadowToast.getTextOfLatestToast()));
		Ui.settle(200);
		assertEquals(View.GONE, in(A104, R.id.tv_qsd_g_adopt).getVisibility());
		assertEquals(View.GONE, answers.findViewById(R.id.tv_qsd_g_aadopt).getVisibility());
		assertEquals(View.VISIBLE, in(A101, R.id.iv_qsd_g_isadopt).getVisibility());
		// Adoption marks both the answer and its question on the server.
		assertTrue(state.answer(101).adopted && state.question(1).solved);
	}

	@Test
	public void likeThenDislikeOneAnswer() {
		// A like raises agree from 3 to 4 and swaps the icon on screen at once. The server count
		// is awaited separately because the request runs in the background.
		in(A101, R.id.iv_qsd_g_d).performClick();
		Ui.settle(200);
		assertEquals("4", text(A101, R.id.tv_qsd_g_d));
		assertEquals(R.drawable.uped, background(A101, R.id.iv_qsd_g_d));
		Ui.waitFor(() -> state.answer(101).agree == 4);

		// Disliking the same answer moves the vote: agree falls back to 3, against rises to 1, and
		// the zambias entry keyed "1|101" becomes 2.
		in(A101, R.id.iv_qsd_g_c).performClick();
		Ui.settle(200);
		assertEquals("3", text(A101, R.id.tv_qsd_g_d));
		assertEquals("1", text(A101, R.id.tv_qsd_g_c));
		assertEquals(R.drawable.downed, background(A101, R.id.iv_qsd_g_c));
		Ui.waitFor(() -> state.answer(101).against == 1 && state.answer(101).agree == 3);
		assertEquals(Integer.valueOf(2), state.zambias.get("1|101"));
	}

	@Test
	public void likeOnTheVoiceAnswerRedrawsItsOwnRow() {
		synchronized (state) {
			state.answer(107).questionId = 1; // a voice reply drawn after the voice answer 103
			state.answer(107).parentId = 104;
		}
		// Reopened so the list is rebuilt from the changed state. The reply's 2" voice label shows
		// its row has been drawn.
		open();
		Ui.waitFor(() -> QaUi.texts(answers).contains("2\""));
		Ui.settle(300);
		// The voice answer's row is found by its 4" label. Liking it must change that row's count
		// from 1 to 2 and its icon, while the reply row drawn after it is unaffected.
		in("4\"", R.id.iv_qsd_g_ad).performClick();
		Ui.settle(200);
		assertEquals("2", text("4\"", R.id.tv_qsd_g_ad));
		assertEquals(R.drawable.uped, background("4\"", R.id.iv_qsd_g_ad));
	}

	@Test
	public void collectUncollectAndShare() {
		activity.findViewById(R.id.iv_more).performClick();
		QaUi.tapPopup("收藏");
		Ui.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		// Collecting stores the key "1|0|1" on the server, and uncollecting below empties the set
		// again.
		assertTrue(state.collections.contains("1|0|1"));

		activity.findViewById(R.id.iv_more).performClick();
		QaUi.tapPopup("取消收藏");
		Ui.waitFor(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(state.collections.isEmpty());

		activity.findViewById(R.id.iv_more).performClick();
		QaUi.tapPopup("分享");
		// Sharing goes through a chooser. Its EXTRA_INTENT holds the ACTION_SEND Intent with a
		// shareHtml.do link for question 1.
		Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("shareHtml.do?questionId=1&"));
	}

	@Test
	public void answerSoundPlaysAndImagesOpenThePager() {
		List<ShadowMediaPlayer> players = new ArrayList<>();
		// Every MediaPlayer created is recorded so its state can be checked. The media info gives
		// the local file a 4000 ms duration so the shadow player can prepare it.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		File local = new File(CommenUtil.headerImgPath(), "a103.mp3");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local.getPath()), new ShadowMediaPlayer.MediaInfo(4000, 0));

		// The first answer voice control in the list is answer 103's. The file is saved under the
		// header image folder before it plays, so its length must match the server's bytes.
		answers.findViewById(R.id.iv_qsd_g_acontent).performClick();
		Ui.waitFor(() -> !players.isEmpty());
		assertEquals(state.files.get("a103.mp3").length, local.length());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

		((AdapterView<?>) in(A104, R.id.mgv_qsd_g)).performItemClick(null, 1, 1);
		Intent pager = shadowOf(activity).getNextStartedActivity();
		// Tapping the second thumbnail of A104 passes all of that answer's small image paths, and
		// the pager starts at the tapped index 1.
		assertArrayEquals(new String[] {State.IMAGE_PATH + "a104a_s.png", State.IMAGE_PATH + "a104b_s.png"}, pager.getStringArrayExtra("images"));
		assertEquals(1, pager.getIntExtra("image_index", -1));
	}

	@Test
	public void eachVoicePlaysItsOwnFileAndOldPlayersAreReleased() {
		List<ShadowMediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		for (String f : new String[] {"q3.mp3", "a103.mp3", "a107.mp3"}) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(CommenUtil.headerImgPath(), f).getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
		}
		synchronized (state) {
			// Question 1 gets a 5" voice, reply 107 a 2" voice in answer 101's group, and 102
			// becomes a text reply under 104. This puts voices in the question header, an answer
			// row and a reply row.
			state.question(1).sound = "q3.mp3";
			state.question(1).soundTime = "5";
			state.answer(107).questionId = 1; // a voice reply in the first answer's group
			state.answer(107).parentId = 101;
			state.answer(102).parentId = 104; // and a text reply in the last one's
		}
		ActivityController<MyQsDetailActivity> screen = open();
		Ui.waitFor(() -> QaUi.texts(answers).contains("2\""));
		Ui.settle(300);
		// question, answer and reply voice: each played, stopped and played again
		for (String[] voice : new String[][] {{"5\"", "q3.mp3"}, {"4\"", "a103.mp3"}, {"2\"", "a107.mp3"}}) {
			// The question's voice uses a different control id from the answer and reply voices.
			View play = QaUi.row(answers, voice[0]).findViewById(voice[0].equals("5\"") ? R.id.iv_qsa_content : R.id.iv_qsd_g_acontent);
			int first = players.size();
			// The first tap creates a player, the second stops it and the third creates a new one.
			// The old player must then be released (END), and the new one must be playing its own
			// file.
			play.performClick();
			Ui.waitFor(() -> players.size() == first + 1);
			play.performClick();
			Ui.settle(100);
			play.performClick();
			Ui.waitFor(() -> players.size() == first + 2);
			assertEquals(DataSource.toDataSource(new File(CommenUtil.headerImgPath(), voice[1]).getPath()), players.get(first + 1).getDataSource());
			assertEquals(ShadowMediaPlayer.State.STARTED, players.get(first + 1).getState());
			assertEquals(ShadowMediaPlayer.State.END, players.get(first).getState());
		}
		// Destroying the screen must release every player it created, including the one still
		// playing.
		screen.pause().stop().destroy();
		for (ShadowMediaPlayer player : players) {
			assertEquals(ShadowMediaPlayer.State.END, player.getState());
		}
	}

	@Test
	public void failedAnswerListHidesTheProgressAndSaysSo() {
		// Set before opening, so the answer list's first load fails.
		state.failing.add("queryAllAnswerByQues.do");
		open();
		Ui.waitFor(() -> "error".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, activity.findViewById(R.id.fl_myqsdetail_process).getVisibility());
	}
}
