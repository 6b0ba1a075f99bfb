/*
 * Drives the school and all-schools question lists of CommunityQuesActivity against the test
 * server in State. Each test builds the screen through start, which can switch to the all tab
 * first, then pulls the PullToRefreshListView: a pull up (true) asks for the next page and a pull
 * down (false) reloads page one. Checks cover row counts, started intents, the cached lists shown
 * offline, failed loads, the empty view, and the media players that sound taps create.
 */
package com.cn.telnoza.szdt_hjl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;

import com.cn.telnoza.szdt_v2.bean.MyQsBean;
import com.cn.telnoza.szdt_v2.util.CommenUtil;
import com.cn.telnoza.szdt_v3.Ui;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import schoolserver.State;

/** The Q&A lists of CommunityQuesActivity (本校 / 全部). */
@RunWith(RobolectricTestRunner.class)
public class CommunityQuesActivityTest {

	private State state;
	private CommunityQuesActivity activity;
	private ActivityController<CommunityQuesActivity> controller;

	@Before
	public void setUp() {
		state = Ui.server();
		Ui.signIn("1");
	}

	/**
	 * Each call builds a new activity and overwrites activity and controller; the all list is
	 * looked up only after its tab has been clicked and the screen has settled.
	 */
	private PullToRefreshListView start(boolean all) {
		controller = Robolectric.buildActivity(CommunityQuesActivity.class).setup();
		activity = controller.get();
		if (all) {
			activity.findViewById(R.id.tv_ques_all).performClick();
			Ui.settle(100);
		}
		return activity.findViewById(all ? R.id.rlv_myqs_all : R.id.rlv_myqs_school);
	}

	@Test
	public void schoolListPullsUpPageTwoAndRowOpensQuestion() {
		PullToRefreshListView list = start(false);
		// Page one holds 10 rows; the pull up adds the school list's remaining 2, giving 12.
		QaUi.waitRows(list, 10);
		assertTrue(QaUi.texts(list).contains("家长会可以线上参加吗？"));

		Ui.pull(list, true);
		QaUi.waitRows(list, 12);

		// Position 12 is the twelfth row because the pull-to-refresh list places a header at
		// position 0. That row is question 1, opened with key "2" and the server's image and audio
		// paths.
		list.getRefreshableView().performItemClick(null, 12, 12);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(CommunityQuesDesActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("key"));
		assertEquals("1", ((MyQsBean.MyQsItem) next.getSerializableExtra("items")).myQsId);
		assertEquals(State.IMAGE_PATH, next.getStringExtra("imgPath"));
		assertEquals(State.AUDIO_PATH, next.getStringExtra("audioPath"));
	}

	@Test
	public void allListAddsOtherSchoolsAndPullDownReloadsPageOne() {
		PullToRefreshListView list = start(true);
		QaUi.waitRows(list, 10);
		assertTrue(QaUi.texts(list).contains("外校：数学竞赛怎么报名？"));

		// Two pages give all 15 rows; a pull down then drops back to page one's 10.
		Ui.pull(list, true);
		QaUi.waitRows(list, 15);
		Ui.pull(list, false);
		QaUi.waitRows(list, 10);

		// Position 1, the first row, is question 15, and the all list opens it with key "1".
		list.getRefreshableView().performItemClick(null, 1, 1);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals("1", next.getStringExtra("key"));
		assertEquals("15", ((MyQsBean.MyQsItem) next.getSerializableExtra("items")).myQsId);
	}

	@Test
	public void withoutNetworkShowsCachedListAndToast() {
		// Loads both lists online and reloads the all list once, so each list has a cache before
		// the network goes away.
		PullToRefreshListView online = start(true);
		QaUi.waitRows(activity.findViewById(R.id.rlv_myqs_school), 10);
		QaUi.waitRows(online, 10);
		long loaded = queries();
		Ui.pull(online, false);
		// The count of queryQuestion.do calls must grow, which shows that the pull down reached
		// the server.
		Ui.waitFor(() -> queries() > loaded);
		QaUi.waitRows(online, 10);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the screen report that it is offline; calls is the server
		// count that every later step must leave unchanged.
		shadowOf(cm).setActiveNetworkInfo(null);
		long calls = queries();

		// The new screen shows the cached 10 rows at once and toasts that the network is missing;
		// the school cache holds no other-school question, while the all cache does.
		PullToRefreshListView list = start(false);
		assertEquals("网络未连接", ShadowToast.getTextOfLatestToast());
		assertEquals(10, QaUi.rows(list));
		assertFalse(QaUi.texts(list).contains("外校：数学竞赛怎么报名？"));
		activity.findViewById(R.id.tv_ques_all).performClick();
		Ui.settle(100);
		assertTrue(QaUi.texts(activity.findViewById(R.id.rlv_myqs_all)).contains("外校：数学竞赛怎么报名？"));
		ShadowToast.reset();
		// Offline pulls in either direction only show the toast and keep the rows.
		Ui.pull(list, false);
		Ui.settle(300);
		assertEquals("网络未连接", ShadowToast.getTextOfLatestToast());
		assertEquals(10, QaUi.rows(list));
		PullToRefreshListView all = activity.findViewById(R.id.rlv_myqs_all);
		Ui.pull(all, true);
		Ui.settle(300);
		assertEquals(10, QaUi.rows(all));
		assertEquals(calls, queries());
	}

	@Test
	public void failedLoadsHideProgressSayFailedAndKeepThePage() {
		// Runs the same steps for the school list (12 questions) and the all list (15).
		for (boolean all : new boolean[] {false, true}) {
			int total = all ? 15 : 12;
			state.failing.add("queryQuestion.do");
			// With the endpoint listed in failing, the first load fails: the toast appears and the
			// progress overlay next to the list is hidden.
			PullToRefreshListView list = start(all);
			Ui.waitFor(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(View.GONE, ((View) list.getParent()).findViewById(all ? R.id.fl_myqsans_process_all : R.id.fl_myqsans_process_school).getVisibility());
			state.failing.clear();
			Ui.pull(list, false);
			QaUi.waitRows(list, 10);

			state.failing.add("queryQuestion.do");
			ShadowToast.reset();
			// A failed page two must not count as loaded: the next pull up retries it and must
			// bring the full total rather than skipping a page.
			Ui.pull(list, true);
			Ui.waitFor(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
			state.failing.clear();
			Ui.pull(list, true);
			QaUi.waitRows(list, total);

			state.failing.add("queryQuestion.do");
			ShadowToast.reset();
			Ui.pull(list, false);
			// Checked right after the failing pull down: the ListView's count still matches its
			// adapter, so the refresh has not changed the rows without notifying the list.
			assertEquals(list.getRefreshableView().getAdapter().getCount(), list.getRefreshableView().getCount());
			Ui.waitFor(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
			Ui.settle(200);
			// A failed reload keeps the rows already shown.
			assertTrue(QaUi.rows(list) > 0);
			state.failing.clear();
			ShadowToast.reset();
		}
	}

	@Test
	public void refreshWithRowsAfterEmptyFirstLoadHidesNoData() {
		// Marks every question deleted under the state lock, so both lists load empty and show
		// their nodata views.
		synchronized (state) {
			state.questions.forEach(q -> q.deleted = true);
		}
		PullToRefreshListView school = start(false), all = activity.findViewById(R.id.rlv_myqs_all);
		View schoolEmpty = ((View) school.getParent()).findViewById(R.id.nodata), allEmpty = ((View) all.getParent()).findViewById(R.id.nodata);
		Ui.waitFor(() -> schoolEmpty.getVisibility() == View.VISIBLE && allEmpty.getVisibility() == View.VISIBLE);
		synchronized (state) {
			state.questions.forEach(q -> q.deleted = false);
		}
		// Pull downs that now return rows must hide nodata again.
		Ui.pull(school, false);
		Ui.pull(all, false);
		QaUi.waitRows(school, 10);
		QaUi.waitRows(all, 10);
		assertEquals(View.GONE, schoolEmpty.getVisibility());
		assertEquals(View.GONE, allEmpty.getVisibility());
	}

	/**
	 * Counts the queryQuestion.do requests the server has seen, reading the call log under the
	 * same lock as the other state edits.
	 */
	private long queries() {
		synchronized (state) {
			return state.calls.stream().filter(c -> c.path.endsWith("queryQuestion.do")).count();
		}
	}

	@Test
	public void imageTapOpensPagerAtThatImage() {
		PullToRefreshListView list = start(false);
		QaUi.waitRows(list, 10);
		Ui.pull(list, true);
		QaUi.waitRows(list, 12);
		// Scrolls to position 12 so that the row with the two-image question is laid out and its
		// grid can be found.
		list.getRefreshableView().setSelection(12);
		Ui.settle(200);

		AdapterView<?> grid = QaUi.row(list.getRefreshableView(), "这两道几何题怎么做？（见图）").findViewById(R.id.list_item_mygridview);
		// Tapping the second image sends both image URLs and makes the pager start at index 1.
		grid.performItemClick(null, 1, 1);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertArrayEquals(new String[] {State.IMAGE_PATH + "q2a.png", State.IMAGE_PATH + "q2b.png"}, next.getStringArrayExtra("images"));
		ViewPager pager = Robolectric.buildActivity(ImagePagerActivity.class, next).setup().get().findViewById(R.id.vp_image_pager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void soundTapDownloadsAndPlaysIt() throws Exception {
		List<ShadowMediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		File local = new File(CommenUtil.headerImgPath(), "q10.mp3");
		// Gives the local download path a duration of 3000 ms so the shadow player can prepare it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
		PullToRefreshListView list = start(false);
		QaUi.waitRows(list, 10);

		// Taps the first sound icon in the list; the file is fetched into headerImgPath and played
		// from there.
		list.findViewById(R.id.iv_usercontent3).performClick();
		Ui.waitFor(() -> !players.isEmpty());
		assertArrayEquals(state.files.get("q10.mp3"), Files.readAllBytes(local.toPath()));
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
		assertEquals(DataSource.toDataSource(local.getPath()), players.get(0).getDataSource());
	}

	@Test
	public void allListSoundReplayReleasesOldPlayerAndLeavingReleasesAll() {
		List<ShadowMediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		File local = new File(CommenUtil.headerImgPath(), "q10.mp3");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
		PullToRefreshListView list = start(true);
		QaUi.waitRows(list, 10);
		// Brings row 6 into view, so that the first sound icon among the laid-out rows is the one
		// the test taps three times.
		list.getRefreshableView().setSelection(6);
		Ui.settle(200);
		View sound = list.findViewById(R.id.iv_usercontent3);

		sound.performClick();
		Ui.waitFor(() -> !players.isEmpty());
		// The same icon is tapped three times: by the time the third tap has made a second player,
		// the first player must have been released (END).
		sound.performClick();
		Ui.settle(100);
		sound.performClick();
		Ui.waitFor(() -> players.size() == 2);
		assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(1).getState());
		// Pausing and stopping the screen releases the player that is still playing.
		controller.pause().stop();
		assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());
	}
}
