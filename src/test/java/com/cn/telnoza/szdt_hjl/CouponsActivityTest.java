/*
 * Drives CouponsActivity and CouponsHistoryActivity against the test server. Rows are found by
 * their shown text through shows, pulls are made either by pullDown's synthetic touches or by
 * Ui.pull, and asked reads the server's paging back from the call log. The tests cover listing,
 * reloading after a server change, empty results, keeping the scroll position on a second page,
 * and retrying a failed page.
 */
package com.cn.telnoza.szdt_hjl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.telnoza.szdt_v3.Ui;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import schoolserver.State;

/** The coupon list and its history come from the server; a pull reloads; a row opens the coupon. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class CouponsActivityTest {

	@Test
	public void listsCouponsReloadsOnPullAndOpensHistory() {
		State state = Ui.server();
		Ui.signIn("1");
		CouponsActivity coupons = Robolectric.buildActivity(CouponsActivity.class).setup().get();
		PullToRefreshListView pull = coupons.findViewById(R.id.pull_list_coupons);
		Ui.waitFor(() -> shows(pull, "开学季代金券"));
		assertTrue(shows(pull, "暑期班预售券") && shows(pull, "限量秒杀券"));
		// The ended coupon appears only in the history list.
		assertFalse(shows(pull, "春季班代金券"));
		// The loading overlay is gone once rows show.
		assertEquals(View.GONE, coupons.findViewById(R.id.fl_coupons).getVisibility());

		synchronized (state) {
			// Renamed on the server under its lock; only a reload can show the new title.
			state.coupon(1).title = "开学季加倍券";
		}
		pullDown(pull);
		Ui.waitFor(() -> shows(pull, "开学季加倍券"));
		assertFalse(shows(pull, "开学季代金券"));

		ListView list = pull.getRefreshableView();
		// Position 1 opens coupon 2, which is passed as the int extra id.
		list.performItemClick(list.getChildAt(1), 1, 0);
		Intent fun = shadowOf(coupons).getNextStartedActivity();
		assertEquals(CouponsFunctionAvtivity.class.getName(), fun.getComponent().getClassName());
		assertEquals(2, fun.getIntExtra("id", 0));

		coupons.findViewById(R.id.tv_history).performClick();
		// The history screen is built from the intent that the tv_history tap started.
		CouponsHistoryActivity history = Robolectric.buildActivity(CouponsHistoryActivity.class,
				shadowOf(coupons).getNextStartedActivity()).setup().get();
		View ended = history.findViewById(R.id.pull_list_history_coupons);
		Ui.waitFor(() -> shows(ended, "春季班代金券"));
		assertFalse(shows(ended, "开学季加倍券"));
	}

	@Test
	public void anEmptyRefreshClearsTheRowsAndALaterOneHidesNoData() {
		State state = Ui.server();
		Ui.signIn("1");
		CouponsActivity coupons = Robolectric.buildActivity(CouponsActivity.class).setup().get();
		PullToRefreshListView pull = coupons.findViewById(R.id.pull_list_coupons);
		CouponsHistoryActivity history = Robolectric.buildActivity(CouponsHistoryActivity.class).setup().get();
		PullToRefreshListView ended = history.findViewById(R.id.pull_list_history_coupons);
		Ui.waitFor(() -> shows(pull, "开学季代金券") && shows(ended, "春季班代金券"));
		// Copied before clearing so the same coupons can be restored later.
		List<State.Coupon> all;
		synchronized (state) {
			all = new ArrayList<>(state.coupons);
			state.coupons.clear();
		}
		Ui.pull(pull, false);
		Ui.pull(ended, false);
		// Empty replies must clear the old rows and show each screen's nodata view.
		Ui.waitFor(() -> coupons.findViewById(R.id.nodata).isShown() && history.findViewById(R.id.nodata).isShown());
		assertFalse(shows(pull, "开学季代金券"));
		assertFalse(shows(ended, "春季班代金券"));

		synchronized (state) {
			state.coupons.addAll(all);
		}
		Ui.pull(ended, false);
		Ui.waitFor(() -> shows(ended, "春季班代金券"));
		// Only the history list is reloaded; its nodata view must go once rows return.
		assertFalse(history.findViewById(R.id.nodata).isShown());
	}

	@Test
	@Config(qualifiers = "h480dp")
	public void aSecondPageKeepsTheScroll() {
		State state = Ui.server();
		Ui.signIn("1");
		synchronized (state) {
			// Adds coupons 11 to 25 with coupon 1's times, so they appear in the current list next
			// to it and fill more than one page.
			for (int i = 11; i <= 25; i++) {
				State.Coupon c = new State.Coupon();
				c.id = i;
				c.title = "券" + i;
				c.startTime = state.coupon(1).startTime;
				c.endTime = state.coupon(1).endTime;
				state.coupons.add(c);
			}
		}
		CouponsActivity coupons = Robolectric.buildActivity(CouponsActivity.class).setup().get();
		PullToRefreshListView pull = coupons.findViewById(R.id.pull_list_coupons);
		ListView list = pull.getRefreshableView();
		Ui.waitFor(() -> list.getCount() > 10);
		// On the short 480dp screen the list can scroll; the first visible position before the
		// pull up must stay the same after page two is appended.
		list.setSelection(8);
		Ui.waitFor(() -> list.getFirstVisiblePosition() > 0);
		int first = list.getFirstVisiblePosition();
		Ui.pull(pull, true);
		Ui.waitFor(() -> list.getCount() > 19);
		Ui.settle(100);
		assertEquals(first, list.getFirstVisiblePosition());
	}

	@Test
	public void aFailedHistoryLoadIsToldAndItsPageAskedAgain() {
		State state = Ui.server();
		Ui.signIn("1");
		synchronized (state) {
			state.failing.add("queryCouponsEndList.do");
		}
		CouponsHistoryActivity history = Robolectric.buildActivity(CouponsHistoryActivity.class).setup().get();
		Ui.waitFor(() -> history.findViewById(R.id.fl_couponsh).getVisibility() == View.GONE);
		assertEquals("error", ShadowToast.getTextOfLatestToast());
		PullToRefreshListView ended = history.findViewById(R.id.pull_list_history_coupons);
		synchronized (state) {
			state.failing.clear();
		}
		Ui.pull(ended, false);
		Ui.waitFor(() -> shows(ended, "春季班代金券"));
		synchronized (state) {
			state.failing.add("queryCouponsEndList.do");
		}
		Ui.pull(ended, true);
		// Two toasts: one for the first failed load and one for the failed page two.
		Ui.waitFor(() -> ShadowToast.shownToastCount() == 2);
		synchronized (state) {
			state.failing.clear();
		}
		Ui.pull(ended, true);
		Ui.waitFor(() -> asked(state).size() == 4);
		// Pages sent: 1 failed, 1 reloaded, 2 failed, 2 retried; a failed page is asked for again
		// rather than skipped.
		assertEquals(Arrays.asList("1", "1", "2", "2"), asked(state));
	}

	/** The history pages asked of the server, in order. */
	private static List<String> asked(State state) {
		synchronized (state) {
			// currNo is the page parameter of each request.
			return state.calls.stream().filter(c -> c.path.endsWith("queryCouponsEndList.do"))
					.map(c -> c.params.get("currNo")).collect(Collectors.toList());
		}
	}

	private static void pullDown(View view) {
		// A drag from y 100 down to 700 in 20-pixel steps, each move timed y ms after the down,
		// ending with an up at 700.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int y = 120; y <= 700; y += 20) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, 100, 700, 0));
	}

	private static boolean shows(View view, String text) {
		// contentEquals compares the text as a CharSequence; a matching TextView counts only if
		// isShown, meaning it and all its ancestors are visible and attached.
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view.isShown();
		}
		// Otherwise the children are searched depth-first, and a hidden match does not stop the
		// search of its siblings.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
