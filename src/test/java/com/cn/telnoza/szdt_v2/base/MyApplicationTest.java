/*
 * Checks that MyApplication.getInstance().exit() finishes Register1Activity and RegSuccessActivity
 * and leaves LoginActivity and MainActivity open. Ui.server() runs first so that any requests the
 * four activities make at start reach a freshly seeded server.
 */
package com.cn.telnoza.szdt_v2.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.cn.telnoza.szdt_hjl.LoginActivity;
import com.cn.telnoza.szdt_hjl.MainActivity;
import com.cn.telnoza.szdt_hjl.Register1Activity;
import com.cn.telnoza.szdt_hjl.RegSuccessActivity;
import com.cn.telnoza.szdt_v3.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

	@Test
	public void exitFinishesOnlyTheKeptActivities() {
		Ui.server();
		Activity kept1 = Robolectric.buildActivity(Register1Activity.class, new Intent().putExtra("flag", "0")).setup().get();
		Activity kept2 = Robolectric.buildActivity(RegSuccessActivity.class).setup().get();
		Activity other = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Robolectric does not destroy an activity on its own after finish(), so isFinishing()
		// shows whether exit() called finish() on each one.
		MyApplication.getInstance().exit();
		assertTrue(kept1.isFinishing() && kept2.isFinishing());
		assertFalse(other.isFinishing());
		assertFalse(main.isFinishing());
	}
}
