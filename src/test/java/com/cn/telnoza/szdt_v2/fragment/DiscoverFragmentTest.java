package com.cn.telnoza.szdt_v2.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn.telnoza.szdt_hjl.CommunityQuesActivity;
import com.cn.telnoza.szdt_hjl.ContactSchoolActivity;
import com.cn.telnoza.szdt_hjl.CouponsActivity;
import com.cn.telnoza.szdt_hjl.LoginActivity;
import com.cn.telnoza.szdt_hjl.MainActivity;
import com.cn.telnoza.szdt_hjl.MessageActivity;
import com.cn.telnoza.szdt_hjl.VoteListActivity;
import com.cn.telnoza.szdt_v2.util.SharedPreferencesUtil;
import com.cn.telnoza.szdt_v3.R;
import com.cn.telnoza.szdt_v3.Ui;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import schoolserver.State;

/** Job 2: the 发现 tab shows questions, coupons and votes from jumpIcomm.do, reloads on pull, and links on. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverFragmentTest {

	@Test
	public void showsQuestionsCouponsVotesAndReloadsOnPull() throws Exception {
		State state = Ui.server();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Ui.waitFor(() -> texts(main).contains("家长会可以线上参加吗？"));
		assertTrue(texts(main).contains("暑期班预售券"));
		assertTrue(texts(main).contains("新校服款式投票"));
		assertEquals(View.GONE, main.findViewById(R.id.nodata).getVisibility());

		synchronized (state) {
			State.Question q = new State.Question();
			q.id = state.newId();
			q.userId = "3";
			q.userType = "1";
			q.content = "新学期的校历发了吗？";
			q.time = System.currentTimeMillis();
			state.questions.add(q);
		}
		PullToRefreshBase<?> pull = main.findViewById(R.id.sl_comm);
		Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
		listener.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener) listener.get(pull)).onRefresh(pull);
		Ui.waitFor(() -> texts(main).contains("新学期的校历发了吗？"));
	}

	@Test
	public void buttonsOpenTheirScreensAndTheMessageIconAsksToSignInUntilSignedIn() {
		Ui.server();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		int[] buttons = {R.id.rb_comm_coupons, R.id.rb_comm_edu, R.id.rb_comm_ques, R.id.rb_comm_vote};
		Class<?>[] screens = {CouponsActivity.class, ContactSchoolActivity.class, CommunityQuesActivity.class, VoteListActivity.class};
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		main.findViewById(R.id.ll_message).performClick();
		Intent login = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("message", login.getStringExtra("login"));
		Ui.signIn("1");
		main.findViewById(R.id.ll_message).performClick();
		assertEquals(MessageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void messageIconOpensMessagesAndClearsTheUnreadMarkWhenSignedIn() {
		Ui.server();
		Ui.signIn("1");
		SharedPreferencesUtil.saveStringData(RuntimeEnvironment.getApplication(), "message_notice", "have");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(View.VISIBLE, main.findViewById(R.id.iv_have_messaage).getVisibility());

		main.findViewById(R.id.ll_message).performClick();
		assertEquals(MessageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals(View.GONE, main.findViewById(R.id.iv_have_messaage).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.iv_no_messaage).getVisibility());
	}

	private static String texts(MainActivity main) {
		StringBuilder out = new StringBuilder();
		collect(main.findViewById(R.id.fl_main), out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (view instanceof TextView) {
			out.append(((TextView) view).getText()).append('\n');
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
