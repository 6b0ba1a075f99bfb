/*
 * Test helpers that every screen test leans on. server() gives each test a freshly seeded school
 * server, and signIn() writes the prefs of one of its users. pull() fires a list's pull listener
 * by reflection. The two waits go through pause(). pause() sleeps in real time so HTTP and image
 * threads can finish, then moves the paused main looper on by the same span. That runs whatever
 * those threads posted and any delayed messages that came due.
 */
package com.cn.telnoza.szdt_v3;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.ListView;

import com.cn.telnoza.szdt_v2.util.SharedPreferencesUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import schoolserver.SchoolServer;
import schoolserver.State;

/** Runs the main looper, its clock kept in step with real time, while the app's background work (HTTP, images) finishes. */
public final class Ui {

	private Ui() {
	}

	/** Starts the school server stand-in once per JVM and gives it its seed state again. */
	public static State server() {
		// start() comes first because reset() and state() act on the running server; calling
		// server() at the top of each test keeps one test's data changes out of the next.
		SchoolServer.start();
		SchoolServer.reset();
		return SchoolServer.state();
	}

	/** Leaves the prefs a sign-in of this seeded user leaves, as LoginActivity writes them. */
	public static void signIn(String userId) {
		State.User user = SchoolServer.state().user(userId);
		Context context = RuntimeEnvironment.getApplication();
		SharedPreferencesUtil.saveStringData(context, "userId", user.userId);
		SharedPreferencesUtil.saveStringData(context, "userType", user.userType);
		SharedPreferencesUtil.saveStringData(context, "userName", user.name);
		SharedPreferencesUtil.saveStringData(context, "headerImg", user.icon);
		SharedPreferencesUtil.saveStringData(context, "isZambia", user.isZambia);
		SharedPreferencesUtil.saveStringData(context, "newFlag", user.newFlag);
		// The image width is always "80", whichever user signs in.
		SharedPreferencesUtil.saveStringData(context, "imgWidth", "80");
	}

	/**
	 * What the user's pull from the bottom (up) or the top (down) hands to the list's listener;
	 * this PullToRefresh version's setRefreshing never calls it.
	 */
	@SuppressWarnings("unchecked")
	public static void pull(PullToRefreshListView list, boolean up) {
		try {
			// The private mOnRefreshListener2 field holds the list's two-way listener; if none is
			// set, l is null and the call throws NullPointerException.
			Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
			f.setAccessible(true);
			PullToRefreshBase.OnRefreshListener2<ListView> l = (PullToRefreshBase.OnRefreshListener2<ListView>) f.get(list);
			if (up) {
				l.onPullUpToRefresh(list);
			} else {
				l.onPullDownToRefresh(list);
			}
		} catch (ReflectiveOperationException e) {
			// A missing or unreadable field fails the test rather than surfacing as a checked
			// exception.
			throw new AssertionError(e);
		}
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	public static void waitFor(BooleanSupplier condition) {
		// The deadline is in wall-clock time. Each turn sleeps 20 ms and advances the looper 20
		// ms, so the condition is checked about every 20 ms plus the time the runs take.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not reached in 10 s");
			}
			pause(20);
		}
	}

	/** Runs the main looper for the given time. */
	public static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			pause(20);
		}
	}

	private static void pause(long millis) {
		try {
			// Sleeping first gives background threads time to post their results. idleFor then
			// advances the main looper's clock by the same 20 ms and runs everything due by then,
			// so Handler delays stay roughly in step with the wall clock.
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
