/*
 * A Robolectric test of the paid-order list and its detail screen against the fake server. The
 * list's pager is waited on until it holds one page with one row, and that row's texts are
 * checked. The row's detail icon is then tapped, and the intent it starts is fed into
 * OrderDetailActivity, whose texts are waited for and compared with the order stored in State.
 */
package com.cn.telnoza.szdt_hjl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.telnoza.szdt_v3.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import schoolserver.State;

/** My paid orders are listed, and a row's detail icon opens the order filled from the server. */
@RunWith(RobolectricTestRunner.class)
public class OrderActivityTest {

	@Test
	public void listsOrdersAndOpensDetail() {
		State state = Ui.server();
		Ui.signIn("1");
		OrderActivity orders = Robolectric.buildActivity(OrderActivity.class).setup().get();
		ViewGroup pager = orders.findViewById(R.id.order_pager);
		// Waits for both the single page and its single laid-out row; reading the row any earlier
		// could find no child.
		Ui.waitFor(() -> pager.getChildCount() == 1 && ((ListView) pager.getChildAt(0)).getChildCount() == 1);
		View row = ((ListView) pager.getChildAt(0)).getChildAt(0);
		assertEquals("阅读与写作", text(row, R.id.order_classname));
		assertEquals("x1", text(row, R.id.order_item_num));

		row.findViewById(R.id.order_item_detail).performClick();
		Intent open = shadowOf(orders).getNextStartedActivity();
		// Building the detail screen from the captured intent carries the tapped row's extras, so
		// the screen fetches that order.
		OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, open).setup().get();
		View screen = detail.getWindow().getDecorView();
		// The detail fields fill only after the server replies, so the class name is polled before
		// the other fields are read.
		Ui.waitFor(() -> "阅读与写作".equals(text(screen, R.id.order_detail_classname)));
		assertEquals("已支付", text(screen, R.id.order_detail_status));
		assertEquals("¥159", text(screen, R.id.order_detail_money));
		assertEquals("13800000001", text(screen, R.id.order_affirm_phone));
		synchronized (state) {
			// The order number is taken from State rather than a literal, read under its lock
			// because the server thread shares it.
			assertEquals(state.order(803).orderNum, text(screen, R.id.order_affirm_num));
		}
	}

	/**
	 * Casts the found view, so the id must name a TextView in the given subtree or the call
	 * throws.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
