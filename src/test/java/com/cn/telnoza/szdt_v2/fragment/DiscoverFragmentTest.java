/*
 * Drives MainActivity in Robolectric against the seeded server that Ui.server() returns, and
 * checks what the fragment in R.id.fl_main shows and starts: the server's lists, the empty view
 * R.id.nodata, the screens its buttons open, the sign-in gate and unread mark on the message icon,
 * and audio players. HTTP replies arrive on background threads and reach the views only when the
 * main looper runs, so every check on loaded content goes through Ui.waitFor. Tests that change
 * the data first change State under its monitor. They then call the pull's private listener by
 * reflection, and wait for the views to follow.
 */
package com.cn.telnoza.szdt_v2.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn.telnoza.szdt_hjl.CommunityQuesActivity;
import com.cn.telnoza.szdt_hjl.ContactSchoolActivity;
import com.cn.telnoza.szdt_hjl.CouponsActivity;
import com.cn.telnoza.szdt_hjl.LoginActivity;
import com.cn.telnoza.szdt_hjl.MainActivity;
import com.cn.telnoza.szdt_hjl.MessageActivity;
import com.cn.telnoza.szdt_hjl.VoteListActivity;
import com.cn.telnoza.szdt_v2.util.CommenUtil;
import com.cn.telnoza.szdt_v2.util.SharedPreferencesUtil;
import com.cn.telnoza.szdt_v3.R;
import com.cn.telnoza.szdt_v3.Ui;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import schoolserver.State;

/** The 发现 tab shows questions, coupons and votes from jumpIcomm.do, reloads on pull, and links on. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverFragmentTest {

	@Test
	public void showsQuestionsCouponsVotesAndReloadsOnPull() throws Exception {
		State state = Ui.server();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The first question is waited for; the coupon and vote texts are then checked without
		// waiting, which assumes the same reply brought them.
		Ui.waitFor(() -> texts(main).contains("家长会可以线上参加吗？"));
		assertTrue(texts(main).contains("暑期班预售券"));
		assertTrue(texts(main).contains("新校服款式投票"));
		assertEquals(View.GONE, main.findViewById(R.id.nodata).getVisibility());

		// The server answers on other threads, so its lists are changed only while holding State's
		// monitor.
		synchronized (state) {
			State.Question q = new State.Question();
			q.id = state.newId();
			q.userId = "3";
			q.userType = "1";
			q.content = "新学期的校历发了吗？";
			q.time = System.currentTimeMillis();
			state.questions.add(q);
		}
		PullToRefreshBase<?> pull = main.findViewById(R.id.sl_comm);
		// No touch gesture is played here, so the private mOnRefreshListener is read by reflection
		// and called directly, as a user's pull would call it.
		Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
		listener.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener) listener.get(pull)).onRefresh(pull);
		// The added question can show only if the refresh asked the server again, so its text
		// proves the reload.
		Ui.waitFor(() -> texts(main).contains("新学期的校历发了吗？"));
	}

	@Test
	public void buttonsOpenTheirScreensAndTheMessageIconAsksToSignInUntilSignedIn() {
		Ui.server();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		int[] buttons = {R.id.rb_comm_coupons, R.id.rb_comm_edu, R.id.rb_comm_ques, R.id.rb_comm_vote};
		Class<?>[] screens = {CouponsActivity.class, ContactSchoolActivity.class, CommunityQuesActivity.class, VoteListActivity.class};
		// buttons[i] pairs with screens[i]; getNextStartedActivity takes the intent off
		// Robolectric's queue, so each turn sees only the one its own click started.
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		// Nobody is signed in yet: Robolectric starts each test with empty prefs, and Ui.server()
		// resets only the server.
		main.findViewById(R.id.ll_message).performClick();
		Intent login = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("message", login.getStringExtra("login"));
		// Only the prefs change and the same MainActivity is clicked again, so the icon must read
		// the sign-in state when it is clicked, not when it was created.
		Ui.signIn("1");
		main.findViewById(R.id.ll_message).performClick();
		assertEquals(MessageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void messageIconOpensMessagesAndClearsTheUnreadMarkWhenSignedIn() {
		Ui.server();
		Ui.signIn("1");
		// The unread mark is set in prefs before the activity is built, so the marked icon must be
		// visible without any wait.
		SharedPreferencesUtil.saveStringData(RuntimeEnvironment.getApplication(), "message_notice", "have");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(View.VISIBLE, main.findViewById(R.id.iv_have_messaage).getVisibility());

		main.findViewById(R.id.ll_message).performClick();
		assertEquals(MessageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// Opening the messages must also swap the two icons at once: the marked one is hidden and
		// the plain one shown.
		assertEquals(View.GONE, main.findViewById(R.id.iv_have_messaage).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.iv_no_messaage).getVisibility());
	}

	@Test
	public void sectionsEmptyAtFirstShowWhenAPullBringsThem() throws Exception {
		State state = Ui.server();
		List<State.Question> questions;
		List<State.Coupon> coupons;
		List<State.Vote> votes;
		synchronized (state) {
			// The seeded items are copied before the lists are cleared, so that the same items can
			// be put back after the first, empty load.
			questions = new ArrayList<>(state.questions);
			coupons = new ArrayList<>(state.coupons);
			votes = new ArrayList<>(state.votes);
			state.questions.clear();
			state.coupons.clear();
			state.votes.clear();
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// With questions, coupons and votes all empty, the fragment shows R.id.nodata.
		Ui.waitFor(() -> main.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);

		synchronized (state) {
			state.questions.addAll(questions);
			state.coupons.addAll(coupons);
			state.votes.addAll(votes);
		}
		PullToRefreshBase<?> pull = main.findViewById(R.id.sl_comm);
		Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
		listener.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener) listener.get(pull)).onRefresh(pull);
		// R.id.nodata going away shows that the refreshed reply was applied; after that, each of
		// the three section containers must be visible.
		Ui.waitFor(() -> main.findViewById(R.id.nodata).getVisibility() == View.GONE);
		for (int section : new int[] {R.id.ll_ques, R.id.ll_newscoupans, R.id.ll_vote}) {
			assertEquals(View.VISIBLE, main.findViewById(section).getVisibility());
		}
	}

	@Test
	public void aRecordingStartedWhileAnotherPlaysLeavesNoPlayerMarkedPlaying() {
		Ui.server();
		// players holds the shadows in creation order, so players.get(2) below is the third
		// MediaPlayer the app made.
		List<ShadowMediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> {
			// as on a device, stop() on a reset player fails
			shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
			players.add(shadow);
		});
		File local = new File(CommenUtil.headerImgPath(), "q10.mp3");
		// Registers a 60000 ms file at the path built from CommenUtil.headerImgPath(), with 0 ms
		// preparation delay, so ShadowMediaPlayer can prepare and start a player on it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
		// The controller is kept so that pause() and stop() can be driven at the end.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		// R.id.iv_usercontent3 exists only once the server's reply is shown, so the test waits for
		// it before looking up the fragment.
		Ui.waitFor(() -> main.findViewById(R.id.iv_usercontent3) != null);
		DiscoverFragment discover = (DiscoverFragment) main.getSupportFragmentManager().findFragmentById(R.id.fl_main);

		main.findViewById(R.id.iv_usercontent3).performClick();
		// The first click makes the first player; the direct playAudio call makes the second.
		Ui.waitFor(() -> players.size() == 1);
		// a review recording starts while the answer recording plays, then the answer recording again
		discover.playAudio(State.AUDIO_PATH + "q10.mp3", 2);
		Ui.waitFor(() -> players.size() == 2);
		main.findViewById(R.id.iv_usercontent3).performClick();
		Ui.waitFor(() -> players.size() == 3);
		// The third player comes from the second click and must end STARTED; with ASSERT set, an
		// illegal call on any player would already have thrown.
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(2).getState());
		controller.pause().stop();
	}

	/**
	 * Joins the text of every TextView under R.id.fl_main, one per line, so a test can search for
	 * a string anywhere in the fragment. Visibility is not checked, so hidden texts count too;
	 * other views only pass the walk on to their children.
	 */
	private static String texts(MainActivity main) {
		StringBuilder out = new StringBuilder();
		collect(main.findViewById(R.id.fl_main), out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (view instanceof TextView) {
			out.append(((TextView) view).getText()).append('\n');
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
