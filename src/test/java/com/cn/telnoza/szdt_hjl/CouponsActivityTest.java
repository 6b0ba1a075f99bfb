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

import schoolserver.State;

/** Job 9: the coupon list and its history come from the server; a pull reloads; a row opens the coupon. */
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
		assertFalse(shows(pull, "春季班代金券"));
		assertEquals(View.GONE, coupons.findViewById(R.id.fl_coupons).getVisibility());

		synchronized (state) {
			state.coupon(1).title = "开学季加倍券";
		}
		pullDown(pull);
		Ui.waitFor(() -> shows(pull, "开学季加倍券"));
		assertFalse(shows(pull, "开学季代金券"));

		ListView list = pull.getRefreshableView();
		list.performItemClick(list.getChildAt(1), 1, 0);
		Intent fun = shadowOf(coupons).getNextStartedActivity();
		assertEquals(CouponsFunctionAvtivity.class.getName(), fun.getComponent().getClassName());
		assertEquals(2, fun.getIntExtra("id", 0));

		coupons.findViewById(R.id.tv_history).performClick();
		CouponsHistoryActivity history = Robolectric.buildActivity(CouponsHistoryActivity.class,
				shadowOf(coupons).getNextStartedActivity()).setup().get();
		View ended = history.findViewById(R.id.pull_list_history_coupons);
		Ui.waitFor(() -> shows(ended, "春季班代金券"));
		assertFalse(shows(ended, "开学季加倍券"));
	}

	private static void pullDown(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int y = 120; y <= 700; y += 20) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, 100, 700, 0));
	}

	private static boolean shows(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view.isShown();
		}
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
