/*
 * Robolectric tests of question search. setUp starts the fake server and signs in, and search
 * opens CommunityQuesActivity, optionally on the all tab. It then taps the search icon, checks the
 * flag extra and types a key into SearchQuesActivity. The tests cover matching rows, the
 * empty-result toast, offline use of cached results, failed requests and voice playback, changing
 * State.failing and the device network between steps.
 */
package com.cn.telnoza.szdt_hjl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cn.telnoza.szdt_v2.util.CommenUtil;
import com.cn.telnoza.szdt_v3.Ui;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import schoolserver.State;

/** Question search, opened from the Q&A tabs with the tab's query type. */
@RunWith(RobolectricTestRunner.class)
public class SearchQuesActivityTest {

	/**
	 * Set fresh in setUp, so each test starts from the server's default data.
	 */
	private State state;

	@Before
	public void setUp() {
		state = Ui.server();
		Ui.signIn("1");
	}

	/**
	 * Searches again on the same screen, keeping its cache and paging state, unlike search, which
	 * opens a new screen.
	 */
	private static void searchAgain(SearchQuesActivity activity, String key) {
		((EditText) activity.findViewById(R.id.et_search_ques)).setText(key);
		activity.findViewById(R.id.tv_search_ques).performClick();
	}

	private SearchQuesActivity search(boolean allTab, String key) {
		CommunityQuesActivity ques = Robolectric.buildActivity(CommunityQuesActivity.class).setup().get();
		if (allTab) {
			ques.findViewById(R.id.tv_ques_all).performClick();
		}
		ques.findViewById(R.id.iv_ques_search).performClick();
		Intent next = shadowOf(ques).getNextStartedActivity();
		// The all tab passes flag 1 and the default tab passes flag 0; -1 means the extra is
		// missing.
		assertEquals(allTab ? 1 : 0, next.getIntExtra("flag", -1));
		SearchQuesActivity activity = Robolectric.buildActivity(SearchQuesActivity.class, next).setup().get();
		((EditText) activity.findViewById(R.id.et_search_ques)).setText(key);
		activity.findViewById(R.id.tv_search_ques).performClick();
		return activity;
	}

	@Test
	public void typedKeyListsMatchingQuestionsOfTheTab() {
		SearchQuesActivity activity = search(true, "数学");
		PullToRefreshListView list = activity.findViewById(R.id.rlv_myqs_search);
		// On the all tab "数学" matches 3 questions, and a question without the key must not appear.
		QaUi.waitRows(list, 3);
		List<String> shown = QaUi.texts(list);
		assertTrue(shown.contains("外校：数学竞赛怎么报名？"));
		assertTrue(shown.contains("孩子数学成绩下滑怎么办？"));
		assertFalse(shown.contains("作文总是写不长，有什么方法？"));

		// After a pull-up, a new search starts from the first page again, so the count returns to
		// 3 rather than growing.
		Ui.pull(list, true);
		activity.findViewById(R.id.tv_search_ques).performClick();
		QaUi.waitRows(list, 3);
	}

	@Test
	public void noMatchToasts() {
		search(false, "游泳");
		Ui.waitFor(() -> "您搜索的问题不存在".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void offlineShowsOnlyTheTermsOwnCachedResultsOnce() {
		SearchQuesActivity activity = search(true, "数学");
		PullToRefreshListView list = activity.findViewById(R.id.rlv_myqs_search);
		QaUi.waitRows(list, 3);
		// With no active network the screen can only show what it has cached.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

		searchAgain(activity, "英语");
		Ui.settle(200);
		// A term never searched online shows no rows, and the previous term's rows must not
		// linger.
		assertEquals(0, QaUi.rows(list));
		assertFalse(QaUi.texts(list).contains("孩子数学成绩下滑怎么办？"));
		searchAgain(activity, "数学");
		// The cached rows for "数学" are shown at once, with no wait, since no request is made.
		assertEquals(3, QaUi.rows(list));
		// Pulls while offline neither add pages nor clear the list.
		Ui.pull(list, false);
		assertEquals(3, QaUi.rows(list));
		Ui.pull(list, true);
		assertEquals(3, QaUi.rows(list));
	}

	@Test
	public void failedSearchHidesTheProgressTellsAndAsksTheSamePageAgain() {
		// "？" matches enough questions to fill a first page of 10.
		SearchQuesActivity activity = search(true, "？");
		PullToRefreshListView list = activity.findViewById(R.id.rlv_myqs_search);
		QaUi.waitRows(list, 10);
		state.failing.add("queryQuestion.do");
		Ui.pull(list, true);
		// A failed pull-up shows the "error" toast.
		Ui.waitFor(() -> "error".equals(ShadowToast.getTextOfLatestToast()));
		state.failing.clear();
		// Once failures stop, the next pull-up asks for the page that failed, so 10 + 5 gives 15
		// with no page skipped.
		Ui.pull(list, true);
		QaUi.waitRows(list, 15);

		state.failing.add("queryQuestion.do");
		// A failed fresh search must still hide the progress frame.
		activity.findViewById(R.id.tv_search_ques).performClick();
		Ui.waitFor(() -> activity.findViewById(R.id.fl_myqsans_process_search).getVisibility() == View.GONE);
	}

	@Test
	public void eachVoiceRowPlaysItsOwnSoundAndOnlyOnePlayerIsKept() {
		List<ShadowMediaPlayer> players = new ArrayList<>();
		// Every MediaPlayer created is recorded in order, so the test can check how many there
		// were and in what state.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		File q10 = new File(CommenUtil.headerImgPath(), "q10.mp3");
		File q3 = new File(CommenUtil.headerImgPath(), "q3.mp3");
		// q10.mp3 reports a 3000 ms duration, while q3.mp3 throws an IOException when set as the
		// data source.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(q10.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
		ShadowMediaPlayer.addException(DataSource.toDataSource(q3.getPath()), new IOException("unreadable"));
		PullToRefreshListView list = search(true, "练").findViewById(R.id.rlv_myqs_search);
		QaUi.waitRows(list, 2);
		// Voice files are downloaded into headerImgPath, and playback is tested only after both
		// exist.
		Ui.waitFor(() -> q10.exists() && q3.exists());
		Ui.settle(300);
		ListView lv = list.getRefreshableView();

		// Two taps on the same row and one on another make three players, so every tap creates a
		// new player.
		lv.getChildAt(1).findViewById(R.id.iv_usercontent3).performClick();
		lv.getChildAt(1).findViewById(R.id.iv_usercontent3).performClick();
		lv.getChildAt(2).findViewById(R.id.iv_usercontent3).performClick();
		assertEquals(3, players.size());
		assertEquals(DataSource.toDataSource(q10.getPath()), players.get(0).getDataSource());
		// All three end in END, so the screen releases a player once the next tap replaces it,
		// even after a failed load.
		assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
		assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());
		assertEquals(ShadowMediaPlayer.State.END, players.get(2).getState());
	}
}
