/*
 * Checks MainActivity's tabs. It opens on the 发现 fragment, the course and 我的 tabs swap the
 * content, and the 我的 questions link starts MyQsActivity with qs_ans "qs". A ctflag of "4" in the
 * launch Intent opens straight on 我的. Each test first gets a fresh server from Ui.server().
 */
package com.cn.telnoza.szdt_hjl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.cn.telnoza.szdt_v2.fragment.CourseFragmentNoOpen;
import com.cn.telnoza.szdt_v2.fragment.DiscoverFragment;
import com.cn.telnoza.szdt_v3.Ui;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launcher opens on 发现, the tabs switch, and 我的 links open their screens. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() {
		Ui.server();
	}

	@Test
	public void opensOnDiscoverAndSwitchesTabs() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fl_main) instanceof DiscoverFragment);

		main.findViewById(R.id.rb_main_course).performClick();
		// Fragment changes are committed asynchronously, so the looper gets time before the
		// fragment is inspected.
		Ui.settle(200);
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fl_main) instanceof CourseFragmentNoOpen);

		main.findViewById(R.id.rb_main_mine).performClick();
		Ui.settle(200);
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_main_mine).getVisibility());

		main.findViewById(R.id.tv_mine_qs).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(MyQsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("qs", next.getStringExtra("qs_ans"));
	}

	@Test
	public void userCentreFlagOpensMine() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra("ctflag", "4")).setup().get();
		// ctflag "4" skips the default 发现 content: the fragment container is hidden, not left
		// showing under the 我的 panel.
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_main_mine).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.fl_main).getVisibility());
	}
}
