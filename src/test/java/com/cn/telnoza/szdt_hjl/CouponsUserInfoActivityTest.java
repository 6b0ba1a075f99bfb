/*
 * Drives one coupon through its whole life under Robolectric, against the in-process server state
 * from Ui.server() with user 1 signed in. User 1's unused list loads and a tap opens the detail
 * screen. Using the coupon there changes the claim status on the server, and the success screen
 * leads back to the list with flag "2", where the coupon now shows as used. Robolectric records
 * started activities but never launches them, so each screen is built by hand from the Intent the
 * one before it started. The detail screen's extra thread is counted before it opens and after it
 * is destroyed.
 */
package com.cn.telnoza.szdt_hjl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.telnoza.szdt_v3.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import schoolserver.State;

/** My unused coupon opens its detail, is used there, and then shows under the used tab. */
@RunWith(RobolectricTestRunner.class)
public class CouponsUserInfoActivityTest {

	@Test
	public void usesACouponAndFindsItUnderUsed() {
		State state = Ui.server();
		Ui.signIn("1");
		CouponsUserInfoActivity mine = Robolectric.buildActivity(CouponsUserInfoActivity.class).setup().get();
		ListView list = mine.findViewById(R.id.lv_coupons_user);
		// The list fills from a background load, so the test polls for exactly one row instead of
		// asserting right after setup.
		Ui.waitFor(() -> list.getChildCount() == 1);
		assertEquals("满50减15元", text(list.getChildAt(0), android.R.id.text1));

		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent open = shadowOf(mine).getNextStartedActivity();
		assertEquals(15, open.getIntExtra("money", 0));
		// Baseline count of threads tied to the detail class. Opening the screen must add one, and
		// destroying it must bring the count back to this number.
		long running = CouponsFunctionAvtivityTest.threadsIn(CouponsUserDetailActivty.class);
		ActivityController<CouponsUserDetailActivty> detailScreen = Robolectric.buildActivity(CouponsUserDetailActivty.class, open).setup();
		CouponsUserDetailActivty detail = detailScreen.get();
		Ui.waitFor(() -> CouponsFunctionAvtivityTest.threadsIn(CouponsUserDetailActivty.class) == running + 1);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_de0).getVisibility());
		assertEquals("15", text(detail.getWindow().getDecorView(), R.id.tv_cou_u_moneyde00));
		assertEquals("满50减15元", text(detail.getWindow().getDecorView(), R.id.tv_cou_u00));

		detail.findViewById(R.id.tv_cou_use).performClick();
		// Using the coupon is asynchronous. peek leaves the started Intent in place, so the
		// getNextStartedActivity call below still receives it, and the status check runs only
		// after the server call has returned.
		Ui.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
		// State is shared with the server thread, so reads hold its lock. Claim 502 must read
		// couStatus 1 once used.
		synchronized (state) {
			assertEquals(1, state.claim(502).couStatus);
		}
		CouponsSuccessDeatilsActivity success = Robolectric.buildActivity(CouponsSuccessDeatilsActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		// Destroying the detail screen must end the thread it started, which the wait below checks
		// against the baseline.
		detailScreen.pause().stop().destroy();
		Ui.waitFor(() -> CouponsFunctionAvtivityTest.threadsIn(CouponsUserDetailActivty.class) == running);

		success.findViewById(R.id.btn_cou_suc_jump).performClick();
		Intent back = shadowOf(success).getNextStartedActivity();
		// The jump button reopens the list with flg "2", the value that selects the used coupons.
		assertEquals("2", back.getStringExtra("flg"));
		CouponsUserInfoActivity used = Robolectric.buildActivity(CouponsUserInfoActivity.class, back).setup().get();
		ListView usedList = used.findViewById(R.id.lv_coupons_user);
		// In this mode the list draws two rows, with the coupon just used first.
		Ui.waitFor(() -> usedList.getChildCount() == 2);
		assertEquals("满50减15元", text(usedList.getChildAt(0), android.R.id.text1));
		usedList.performItemClick(usedList.getChildAt(0), 0, 0);
		// A used coupon's row starts its screen with key "gone", not with the money extra the
		// unused one carried.
		assertEquals("gone", shadowOf(used).getNextStartedActivity().getStringExtra("key"));
	}

	/**
	 * Fails with an assertion rather than a NullPointerException when the id is missing from the
	 * given row or window.
	 */
	private static String text(View root, int id) {
		TextView view = root.findViewById(id);
		assertNotNull(view);
		return view.getText().toString();
	}
}
