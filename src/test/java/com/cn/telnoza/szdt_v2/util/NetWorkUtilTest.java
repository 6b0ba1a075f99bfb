/*
 * Checks NetWorkUtil.hasNetWork: it is nonzero with Robolectric's default active network, and 0
 * once the ConnectivityManager shadow reports no active network.
 */
package com.cn.telnoza.szdt_v2.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetWorkUtilTest {

	@Test
	public void noActiveNetworkGivesZero() {
		Application app = RuntimeEnvironment.getApplication();
		assertNotEquals(0, NetWorkUtil.hasNetWork(app));
		// Passing null makes getActiveNetworkInfo() return null, which is the no-connection case.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals(0, NetWorkUtil.hasNetWork(app));
	}
}
