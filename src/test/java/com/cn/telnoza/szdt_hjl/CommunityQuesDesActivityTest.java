/*
 * Drives CommunityQuesDesActivity the way a user reaches it: launch signs in, searches in
 * SearchQuesActivity and opens the first result through QaUi.open. Rows of the ExpandableListView
 * are found by a text they show, through in, text and background. After likes, adoption,
 * collection and playback, the test server's State is checked.
 */
package com.cn.telnoza.szdt_hjl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import schoolserver.State;

/** The question detail, opened from the search results (question 1 of user 1, answered by 2 and 3). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class CommunityQuesDesActivityTest {

	/**
	 * Texts of answers 101 and 104; in uses them to find each answer's row.
	 */
	private static final String A101 = "多做错题本，每周复盘一次。", A104 = "参考这两页的方法。";
	private State state;
	private CommunityQuesDesActivity activity;
	private ExpandableListView answers;

	@Before
	public void setUp() {
		state = Ui.server();
	}

	private void open(String userId) {
		// Waits until answer 104's text is shown, meaning the answer list has loaded, then lets
		// the layout settle.
		launch(userId);
		Ui.waitFor(() -> QaUi.texts(answers).contains(A104));
		Ui.settle(300);
	}

	private void launch(String userId) {
		Ui.signIn(userId);
		// The query must return at least one row; position 1 is the first result, below the list's
		// header.
		SearchQuesActivity search = Robolectric.buildActivity(SearchQuesActivity.class, new Intent().putExtra("flag", 1)).setup().get();
		((EditText) search.findViewById(R.id.et_search_ques)).setText("成绩");
		search.findViewById(R.id.tv_search_ques).performClick();
		PullToRefreshListView list = search.findViewById(R.id.rlv_myqs_search);
		QaUi.waitRows(list, 1);
		activity = QaUi.open(search, list.getRefreshableView(), 1, CommunityQuesDesActivity.class);
		answers = activity.findViewById(R.id.elv_qs_detail);
	}

	private View in(String rowText, int id) {
		// Finds the row showing rowText, then a view inside that row, so a test can reach the
		// buttons of one answer.
		return QaUi.row(answers, rowText).findViewById(id);
	}

	private String text(String rowText, int id) {
		return ((TextView) in(rowText, id)).getText().toString();
	}

	private int background(String rowText, int id) {
		// Returns the drawable resource id the background was created from, which tells the
		// pressed and unpressed like and dislike icons apart.
		return shadowOf(in(rowText, id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void showsAnswersRepliesAndOpensReplyScreens() {
		// Opened as user 3, who is not the asker.
		open("3");
		List<String> shown = QaUi.texts(answers);
		assertTrue(shown.contains("孩子数学成绩下滑怎么办？"));
		assertTrue(shown.contains(A101));
		assertTrue(shown.contains("张小明 :谢谢老师，错题本具体怎么整理？"));
		assertTrue(shown.contains("4″"));

		// Asking under answer 101 opens ReplyQsActivity2 with that answer's id and the question's
		// id.
		in(A101, R.id.tv_qsd_g_ask).performClick();
		Intent reply = shadowOf(activity).getNextStartedActivity();
		assertEquals(ReplyQsActivity2.class.getName(), reply.getComponent().getClassName());
		assertEquals("101", reply.getStringExtra("answerId"));
		assertEquals("1", reply.getStringExtra("questionId"));

		// The question's own comment icon opens ReplyQsActivity with answerId "0".
		answers.findViewById(R.id.iv_qsc_commentcount_de).performClick();
		reply = shadowOf(activity).getNextStartedActivity();
		assertEquals(ReplyQsActivity.class.getName(), reply.getComponent().getClassName());
		assertEquals("0", reply.getStringExtra("answerId"));
	}

	@Test
	public void likeThenDislikeOneAnswer() {
		open("3");
		// A like shows at once as count 1 with the uped icon, before the server's agree count is
		// checked.
		in(A104, R.id.iv_qsd_g_d).performClick();
		Ui.settle(200);
		assertEquals("1", text(A104, R.id.tv_qsd_g_d));
		assertEquals(R.drawable.uped, background(A104, R.id.iv_qsd_g_d));
		Ui.waitFor(() -> state.answer(104).agree == 1);

		// Disliking the liked answer moves the vote: agree drops back to 0 on screen and on the
		// server, against becomes 1, and the server stores 2 under user 3 and answer 104.
		in(A104, R.id.iv_qsd_g_c).performClick();
		Ui.settle(200);
		assertEquals("0", text(A104, R.id.tv_qsd_g_d));
		assertEquals("1", text(A104, R.id.tv_qsd_g_c));
		assertEquals(R.drawable.up, background(A104, R.id.iv_qsd_g_d));
		assertEquals(R.drawable.downed, background(A104, R.id.iv_qsd_g_c));
		Ui.waitFor(() -> state.answer(104).against == 1);
		assertEquals(0, state.answer(104).agree);
		assertEquals(Integer.valueOf(2), state.zambias.get("3|104"));
	}

	@Test
	public void askerAdoptsAnAnswerAndTheAdoptButtonsGo() {
		// As the asker, user 1 sees an adopt button on every answer.
		open("1");
		assertEquals(View.VISIBLE, in(A104, R.id.tv_qsd_g_adopt).getVisibility());

		// After answer 101 is adopted, no adopt button remains anywhere, 101 shows its adopted
		// mark, and the server marks the answer adopted and the question solved.
		in(A101, R.id.tv_qsd_g_adopt).performClick();
		Ui.waitFor(() -> "采纳成功".equals(ShadowToast.getTextOfLatestToast()));
		Ui.settle(200);
		assertEquals(View.GONE, in(A101, R.id.tv_qsd_g_adopt).getVisibility());
		assertEquals(View.GONE, in(A104, R.id.tv_qsd_g_adopt).getVisibility());
		assertEquals(View.GONE, answers.findViewById(R.id.tv_qsd_g_aadopt).getVisibility());
		assertEquals(View.VISIBLE, in(A101, R.id.iv_qsd_g_isadopt).getVisibility());
		assertTrue(state.answer(101).adopted && state.question(1).solved);
	}

	@Test
	public void collectUncollectAndShare() {
		open("3");
		activity.findViewById(R.id.iv_more).performClick();
		QaUi.tapPopup("收藏");
		Ui.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(state.collections.contains("3|0|1"));

		activity.findViewById(R.id.iv_more).performClick();
		QaUi.tapPopup("取消收藏");
		Ui.waitFor(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(state.collections.isEmpty());

		activity.findViewById(R.id.iv_more).performClick();
		QaUi.tapPopup("分享");
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// Sharing goes through a chooser whose EXTRA_TEXT carries the shareHtml.do link for
		// question 1.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("shareHtml.do?questionId=1&"));
	}

	@Test
	public void answerSoundPlaysAndImagesOpenThePager() {
		List<ShadowMediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		open("1");
		File local = new File(CommenUtil.headerImgPath(), "a103.mp3");
		// a103.mp3 is given a duration of 4000 ms so its shadow player can prepare it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local.getPath()), new ShadowMediaPlayer.MediaInfo(4000, 0));

		// The first voice answer is 103; its file is downloaded in full before playback starts.
		answers.findViewById(R.id.iv_qsd_g_acontent).performClick();
		Ui.waitFor(() -> !players.isEmpty());
		assertEquals(state.files.get("a103.mp3").length, local.length());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

		((AdapterView<?>) in(A104, R.id.mgv_qsd_g)).performItemClick(null, 1, 1);
		Intent pager = shadowOf(activity).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
		assertArrayEquals(new String[] {State.IMAGE_PATH + "a104a.png", State.IMAGE_PATH + "a104b.png"}, pager.getStringArrayExtra("images"));
		assertEquals(1, pager.getIntExtra("image_index", -1));
	}

	@Test
	public void replyAndAnswerSoundsTakeTurns() {
		List<ShadowMediaPlayer> players = new ArrayList<>();
		// With ASSERT, a MediaPlayer call made in a wrong state fails the test instead of being
		// ignored.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> {
			shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT); // stop() on a reset player throws, as on a device
			players.add(shadow);
		});
		for (String f : new String[] {"a103.mp3", "a107.mp3"}) {
			// Both sounds last a minute, so no player finishes on its own during the test.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(CommenUtil.headerImgPath(), f).getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
		}
		synchronized (state) {
			// Set before open, so the answer list loads 107 as a reply under 103.
			state.answer(107).questionId = 1; // a voice reply to the voice answer 103
			state.answer(107).parentId = 103;
		}
		open("3");
		String[] taps = {"2″", "4″", "2″", "4″"}; // reply, answer, the same reply, the same answer
		// The taps alternate between reply and answer and repeat each one: every tap must create
		// exactly one new player and start it, so stopping the previous player never hits an
		// invalid state.
		for (int i = 0; i < taps.length; i++) {
			in(taps[i], R.id.iv_qsd_g_acontent).performClick();
			// Copied into n because the lambda below needs an effectively final value.
			int n = i + 1;
			Ui.waitFor(() -> players.size() == n);
			assertEquals(ShadowMediaPlayer.State.STARTED, players.get(i).getState());
		}
	}

	@Test
	public void failedAnswerListHidesTheProgressAndSaysSo() {
		// The answer list request fails from the start, so launch is used here, because open would
		// wait for answers that never come.
		state.failing.add("queryAllAnswerByQues.do");
		launch("3");
		Ui.waitFor(() -> "error".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, activity.findViewById(R.id.fl_myqsdetail_process).getVisibility());
	}
}
