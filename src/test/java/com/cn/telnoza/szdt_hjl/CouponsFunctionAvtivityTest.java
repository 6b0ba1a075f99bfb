/*
 * Drives CouponsFunctionAvtivity, the page for one coupon, whose id is passed as the int extra id;
 * open waits for the button text that shows which state the server's times and stock put the
 * coupon in. The tests grab coupons as different users and check the server's claims and stock,
 * the share intent, the refusals, and that the screen's countdown thread ends with the screen.
 */
package com.cn.telnoza.szdt_hjl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cn.telnoza.szdt_v3.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import schoolserver.State;

/** A coupon's state and countdown come from the server's times; grabbing takes one; share. */
@RunWith(RobolectricTestRunner.class)
public class CouponsFunctionAvtivityTest {

	@Test
	public void grabsAnOpenCouponOnTheFirstTapAfterSigningInAndShares() {
		State state = Ui.server();
		ActivityController<CouponsFunctionAvtivity> controller = Robolectric.buildActivity(CouponsFunctionAvtivity.class,
				new Intent().putExtra("id", 1)).setup();
		CouponsFunctionAvtivity fun = controller.get();
		// Not signed in yet: the open coupon still offers a grab.
		Ui.waitFor(() -> "抢代金券".equals(text(fun, R.id.cou_btn_fun)));
		fun.findViewById(R.id.cou_btn_fun).performClick();
		// A grab without a signed-in user starts LoginActivity instead of sending a request.
		assertEquals(LoginActivity.class.getName(), shadowOf(fun).getNextStartedActivity().getComponent().getClassName());
		Ui.signIn("1");
		// Pause and resume after signing in; the button must still show the open-coupon
		// background.
		controller.pause().resume();
		assertEquals(R.drawable.qiang_cou0, background(fun.findViewById(R.id.cou_btn_fun)));
		assertEquals("满100减20元", text(fun, R.id.cou_content_con));

		// A grab as user 1 succeeds: the button now points to the personal center, the win
		// message, background and amount are shown, and the server records the claim with a use
		// count of 2.
		fun.findViewById(R.id.cou_btn_fun).performClick();
		Ui.waitFor(() -> "去个人中心看看".equals(text(fun, R.id.cou_btn_fun)));
		assertEquals("恭喜你获得一张代金券！", text(fun, R.id.tv_cou_status));
		assertEquals(R.drawable.gif_coupon_03, background(fun.findViewById(R.id.rl_c_bg)));
		assertEquals(View.VISIBLE, fun.findViewById(R.id.rl_de0s).getVisibility());
		assertEquals("20", text(fun, R.id.tv_cou_u_moneyde00s));
		synchronized (state) {
			assertTrue(state.claims.stream().anyMatch(c -> c.couponId == 1 && c.userId.equals("1")));
			assertEquals(2, state.coupon(1).useNum);
		}

		// Once the coupon is grabbed, the same button opens CouponsUserInfoActivity.
		fun.findViewById(R.id.cou_btn_fun).performClick();
		assertEquals(CouponsUserInfoActivity.class.getName(),
				shadowOf(fun).getNextStartedActivity().getComponent().getClassName());

		fun.findViewById(R.id.iv_shareque).performClick();
		Intent chooser = shadowOf(fun).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The shared text links to jumpAppCoupons.do for school 108 and coupon 1.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("jumpAppCoupons.do?schoolId=108&id=1"));
	}

	@Test
	public void secondGrabAndEmptyStockAreRefused() {
		State state = Ui.server();
		Ui.signIn("1");
		CouponsFunctionAvtivity first = open(1, "抢代金券");
		// Two screens for coupon 1 both load before either one grabs, so the second still offers
		// the coupon.
		CouponsFunctionAvtivity second = open(1, "抢代金券");
		first.findViewById(R.id.cou_btn_fun).performClick();
		Ui.waitFor(() -> "去个人中心看看".equals(text(first, R.id.cou_btn_fun)));
		second.findViewById(R.id.cou_btn_fun).performClick();
		// A second grab by the same user is refused by the server, and the status text is hidden.
		Ui.waitFor(() -> "代金券已抢".equals(text(second, R.id.cou_btn_fun)));
		assertEquals(View.GONE, second.findViewById(R.id.tv_cou_status).getVisibility());

		Ui.signIn("3");
		CouponsFunctionAvtivity third = open(1, "抢代金券");
		synchronized (state) {
			// The stock is used up after the screen has shown the coupon as open, so only the
			// server can refuse user 3.
			state.coupon(1).useNum = state.coupon(1).num;
		}
		third.findViewById(R.id.cou_btn_fun).performClick();
		Ui.waitFor(() -> "已抢光".equals(text(third, R.id.cou_btn_fun)));
		synchronized (state) {
			// User 1 holds exactly one claim and user 3 holds none.
			assertEquals(1, state.claims.stream().filter(c -> c.couponId == 1 && c.userId.equals("1")).count());
			assertFalse(state.claims.stream().anyMatch(c -> c.couponId == 1 && c.userId.equals("3")));
		}
	}

	@Test
	public void notStartedSoldOutAndEndedCannotBeGrabbed() {
		State state = Ui.server();
		Ui.signIn("1");
		CouponsFunctionAvtivity early = open(2, "尚未开始");
		Button button = early.findViewById(R.id.cou_btn_fun);
		assertEquals(R.drawable.qiang_cou1, background(button));
		assertEquals(View.VISIBLE, early.findViewById(R.id.cou_rl_dao).getVisibility());
		// The countdown reads hh:mm:ss with the hours at 23 or 24.
		assertTrue(text(early, R.id.cou_dao_time).matches("2[34]:[0-5]\\d:[0-5]\\d"));
		assertFalse(button.isClickable());
		// The unclickable button sends no addCouponsUser.do request, even when performClick is
		// called.
		button.performClick();
		Ui.settle(300);
		synchronized (state) {
			assertTrue(state.calls.stream().noneMatch(c -> c.path.endsWith("addCouponsUser.do")));
		}

		CouponsFunctionAvtivity gone = open(3, "已抢光");
		assertEquals("抱歉，代金券已被抢完了", text(gone, R.id.tv_cou_status));
		assertEquals(R.drawable.qiang_cou1, background(gone.findViewById(R.id.cou_btn_fun)));

		CouponsFunctionAvtivity ended = open(4, "活动已结束");
		assertEquals("抱歉，活动已结束", text(ended, R.id.tv_cou_status));
		assertFalse(ended.findViewById(R.id.cou_btn_fun).isClickable());
	}

	@Test
	public void aFailedLoadIsToldAndTheCountdownEndsWithTheScreen() {
		State state = Ui.server();
		synchronized (state) {
			state.failing.add("queryCouponsInfo.do");
		}
		CouponsFunctionAvtivity failed = Robolectric.buildActivity(CouponsFunctionAvtivity.class,
				new Intent().putExtra("id", 1)).setup().get();
		// A failed info load hides the fl_cou_qiang overlay and toasts error.
		Ui.waitFor(() -> failed.findViewById(R.id.fl_cou_qiang).getVisibility() == View.GONE);
		assertEquals("error", ShadowToast.getTextOfLatestToast());

		synchronized (state) {
			state.failing.clear();
		}
		// The baseline is taken after the failed screen, so only threads the next screen starts
		// are counted.
		long running = threadsIn(CouponsFunctionAvtivity.class);
		ActivityController<CouponsFunctionAvtivity> controller = Robolectric.buildActivity(CouponsFunctionAvtivity.class,
				new Intent().putExtra("id", 1)).setup();
		Ui.waitFor(() -> "抢代金券".equals(text(controller.get(), R.id.cou_btn_fun)));
		// A loaded screen runs one thread in its inner classes, and that thread must end after
		// destroy.
		assertEquals(running + 1, threadsIn(CouponsFunctionAvtivity.class));
		controller.pause().stop().destroy();
		Ui.waitFor(() -> threadsIn(CouponsFunctionAvtivity.class) == running);
	}

	/** Live threads now running code of the screen's inner classes (its countdown loop). */
	static long threadsIn(Class<?> screen) {
		// Takes one snapshot of all live threads; a thread counts when any of its frames lies in a
		// class nested in the screen, named with a $ after the screen's name.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> Arrays.stream(t.getStackTrace())
				.anyMatch(f -> f.getClassName().startsWith(screen.getName() + "$"))).count();
	}

	private static CouponsFunctionAvtivity open(int id, String buttonText) {
		CouponsFunctionAvtivity fun = Robolectric.buildActivity(CouponsFunctionAvtivity.class,
				new Intent().putExtra("id", id)).setup().get();
		Ui.waitFor(() -> buttonText.equals(text(fun, R.id.cou_btn_fun)));
		return fun;
	}

	private static String text(CouponsFunctionAvtivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static int background(View view) {
		// Fails clearly on a missing background before the shadow lookup.
		assertNotNull(view.getBackground());
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}
}
