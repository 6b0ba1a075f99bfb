/*
 * Tests sign-in, registration and password reset against the in-process server, building each
 * screen from the Intent its predecessor started. Sign-in results are read back from
 * SharedPreferences, and account changes from the shared State under its lock. Some navigation
 * happens only after a background server call, so started polls until an Intent appears, and other
 * waits watch for finishing or for a toast.
 */
package com.cn.telnoza.szdt_hjl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.telnoza.szdt_v2.util.SharedPreferencesUtil;
import com.cn.telnoza.szdt_v3.Ui;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import schoolserver.State;

/** Sign in, register, reset the password, the agreement page. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	/**
	 * A fresh server state per test. The registration test reads stored passwords from it.
	 */
	private State state;

	@Before
	public void setUp() {
		state = Ui.server();
	}

	@Test
	public void signInSavesTheUserAndGoesOnToMessages() {
		// The "login" extra "message" decides where a successful sign-in goes; here it must be
		// MessageActivity.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				new Intent().putExtra("login", "message")).setup().get();
		signIn(login, "13800000001", "123456");
		// Sign-in runs in the background. The activity finishing is the signal that the
		// preferences below have been written.
		Ui.waitFor(login::isFinishing);
		assertEquals("1", pref("userId"));
		assertEquals("张小明", pref("userName"));
		// userInfo holds the whole user record as one string, so finding the phone number in it is
		// enough.
		assertTrue(pref("userInfo").contains("13800000001"));
		assertEquals(MessageActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void emptyFieldOrWrongPasswordIsRefused() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		View submit = login.findViewById(R.id.tv_login_submit);
		// The checks run in order. An empty phone is refused first, and the missing password is
		// reported only once a phone is filled in.
		submit.performClick();
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_login_tel, "13800000001");
		submit.performClick();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		signIn(login, "13800000001", "000000");
		// A wrong password is known only after the server replies, so the toast is awaited.
		Ui.waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A refused sign-in must save no userId and must leave the screen open.
		assertNull(pref("userId"));
		assertFalse(login.isFinishing());
	}

	@Test
	public void registerThenGoToUserCentre() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_login_reg).performClick();
		// Register1Activity serves both registration and reset. Its title and the flag it passes
		// on show which mode the login screen's Intent chose.
		Register1Activity reg1 = Robolectric.buildActivity(Register1Activity.class, started(login)).setup().get();
		assertEquals("注册", text(reg1, R.id.tv_main_title));

		reg1.findViewById(R.id.tv_reg_agreement).performClick();
		assertEquals(ServiceAgreementActivity.class.getName(), started(reg1).getComponent().getClassName());

		type(reg1, R.id.et_reg_tel, "13900000009");
		reg1.findViewById(R.id.tv_reg_next).performClick();
		Intent toReg2 = started(reg1);
		assertEquals("13900000009", toReg2.getStringExtra("regTel"));
		// flag "0" marks registration; the reset test expects "1".
		assertEquals("0", toReg2.getStringExtra("flag"));

		Register2Activity reg2 = Robolectric.buildActivity(Register2Activity.class, toReg2).setup().get();
		type(reg2, R.id.et_reg2_pass, "abc123");
		reg2.findViewById(R.id.tv_reg2_submit).performClick();
		Intent toSuccess = started(reg2);
		assertEquals(RegSuccessActivity.class.getName(), toSuccess.getComponent().getClassName());
		// The new account's password is read from the shared server state under its lock.
		synchronized (state) {
			assertEquals("abc123", state.userByTel("13900000009").password);
		}

		RegSuccessActivity done = Robolectric.buildActivity(RegSuccessActivity.class, toSuccess).setup().get();
		done.findViewById(R.id.tv_gt_uc).performClick();
		Intent home = started(done);
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		// Reaching the user centre finishes the whole registration chain, so none of the three
		// screens stays behind.
		assertTrue(reg1.isFinishing() && reg2.isFinishing() && done.isFinishing());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
		// The success screen's Intent opens MainActivity on the 我的 panel.
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_main_mine).getVisibility());
	}

	@Test
	public void resetPasswordThenSignInWithIt() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_login_forget).performClick();
		Register1Activity reg1 = Robolectric.buildActivity(Register1Activity.class, started(login)).setup().get();
		assertEquals("找回密码", text(reg1, R.id.tv_main_title));
		type(reg1, R.id.et_reg_tel, "13800000003");
		reg1.findViewById(R.id.tv_reg_next).performClick();
		Intent toReg2 = started(reg1);
		assertEquals("1", toReg2.getStringExtra("flag"));

		Register2Activity reg2 = Robolectric.buildActivity(Register2Activity.class, toReg2).setup().get();
		type(reg2, R.id.et_reg2_pass, "newpass");
		reg2.findViewById(R.id.tv_reg2_submit).performClick();
		// In reset mode the second screen finishes itself with a toast instead of starting a
		// success screen.
		Ui.waitFor(reg2::isFinishing);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

		// The first login screen is reused. Signing in with the new password shows the server
		// stored it for user 3's number.
		signIn(login, "13800000003", "newpass");
		Ui.waitFor(login::isFinishing);
		assertEquals("3", pref("userId"));
	}

	private static void signIn(LoginActivity login, String tel, String password) {
		type(login, R.id.et_login_tel, tel);
		type(login, R.id.et_login_pass, password);
		login.findViewById(R.id.tv_login_submit).performClick();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Returns null for a key that was never saved, which the refused sign-in test relies on.
	 */
	private static String pref(String key) {
		return SharedPreferencesUtil.getStringData(RuntimeEnvironment.getApplication(), key, null);
	}

	/**
	 * Polls until the activity has started something, then returns that Intent and consumes it.
	 * The one-element array lets the lambda hand the result out.
	 */
	private static Intent started(Activity activity) {
		Intent[] next = new Intent[1];
		Ui.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}
}
