/*
 * Robolectric tests run NoviceTaskActivity against the fake server started by Ui.server() and
 * signed in as user "1". The first test waits for the reward texts and checks that each open task
 * row starts its target screen. It then marks the info task done in the server's State under that
 * State's lock, and a pause and resume makes the screen ask again. The second test makes
 * userTaskInfo.do fail and checks that taps made before and after the failed reply start no
 * screen.
 */
package com.cn.telnoza.szdt_hjl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.cn.telnoza.szdt_v3.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import schoolserver.State;

/** Task state and rewards come from the server; open tasks link on, done ones do not. */
@RunWith(RobolectricTestRunner.class)
public class NoviceTaskActivityTest {

	@Test
	public void showsTasksAndLinksOpenOnes() {
		State state = Ui.server();
		Ui.signIn("1");
		ActivityController<NoviceTaskActivity> controller = Robolectric.buildActivity(NoviceTaskActivity.class).setup();
		NoviceTaskActivity tasks = controller.get();
		TextView reward = tasks.findViewById(R.id.tv_noviceinfo_num);
		// The reward text starts empty, so its first non-empty value means the first reply has
		// been applied.
		Ui.waitFor(() -> reward.getText().length() > 0);
		Ui.settle(500); // onCreate and onResume both ask; let both replies land
		assertEquals("+10集乐币", reward.getText().toString());
		assertEquals("+5集乐币", ((TextView) tasks.findViewById(R.id.tv_novicepraise_num)).getText().toString());
		assertEquals(View.GONE, tasks.findViewById(R.id.tv_novice_info_complete).getVisibility());
		tasks.findViewById(R.id.rl_novicetask_info).performClick();
		assertEquals(MyInfoActivity.class.getName(), next(tasks));
		tasks.findViewById(R.id.rl_novicetask_praise).performClick();
		assertEquals(CommunityQuesActivity.class.getName(), next(tasks));
		tasks.findViewById(R.id.rl_novicetask_collection).performClick();
		assertEquals(CommunityEduInfoActivity.class.getName(), next(tasks));

		// The server answers from another thread, so State is changed only while holding its
		// monitor.
		synchronized (state) {
			state.user("1").isPerfect = "1";
		}
		// Pausing then resuming runs onResume, which asks the server again and picks up isPerfect
		// "1" for the info task.
		controller.pause().resume();
		Ui.waitFor(() -> tasks.findViewById(R.id.tv_novice_info_complete).getVisibility() == View.VISIBLE);
		Ui.settle(300);
		assertEquals(View.GONE, tasks.findViewById(R.id.iv_novice_info_arrow).getVisibility());
		tasks.findViewById(R.id.rl_novicetask_info).performClick();
		// A done task hides its arrow, and tapping it starts nothing, so no intent is left queued.
		assertNull(shadowOf(tasks).getNextStartedActivity());
	}

	@Test
	public void tapsBeforeTheReplyOrAfterItFailedOpenNothing() {
		State state = Ui.server();
		Ui.signIn("1");
		synchronized (state) {
			// Adding the path to failing makes the server answer that endpoint with a failure from
			// the first request on.
			state.failing.add("userTaskInfo.do");
		}
		NoviceTaskActivity tasks = Robolectric.buildActivity(NoviceTaskActivity.class).setup().get();
		// This tap comes before any reply has landed; the settle that follows lets the failed
		// reply arrive before the other two taps.
		tasks.findViewById(R.id.rl_novicetask_info).performClick();
		Ui.settle(500);
		tasks.findViewById(R.id.rl_novicetask_praise).performClick();
		tasks.findViewById(R.id.rl_novicetask_collection).performClick();
		assertNull(shadowOf(tasks).getNextStartedActivity());
	}

	/**
	 * Takes the next started intent off the shadow queue, so each call checks one tap; if no
	 * screen was started the chained call throws.
	 */
	private static String next(NoviceTaskActivity tasks) {
		return shadowOf(tasks).getNextStartedActivity().getComponent().getClassName();
	}
}
