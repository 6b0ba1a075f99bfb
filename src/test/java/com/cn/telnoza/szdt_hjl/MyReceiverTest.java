/*
 * Tests MyReceiver, the receiver for JPush broadcasts. push sends the broadcast to the app's own
 * package and then drains the main looper, so the receiver has run before any assertion. Received
 * messages and notifications set the message_notice preference to "have", which MainActivity shows
 * as the unread icon. An opened notification carries a JSON extra: its flag picks the screen to
 * start and its url becomes that screen's payload. Some routes fetch a question or vote from the
 * server first, so open polls for the started Intent.
 */
package com.cn.telnoza.szdt_hjl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.cn.telnoza.szdt_v2.bean.MyQsBean;
import com.cn.telnoza.szdt_v2.bean.VoteItemDetailBean;
import com.cn.telnoza.szdt_v2.util.SharedPreferencesUtil;
import com.cn.telnoza.szdt_v3.Ui;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import cn.jpush.android.api.JPushInterface;
import schoolserver.State;

/** Pushes arrive at MyReceiver; received ones mark messages unread, opened ones route by flag. */
@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {

	private State state;
	private Application app;

	@Before
	public void setUp() {
		state = Ui.server();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void receivedPushesMarkMessagesUnread() {
		for (String action : new String[] { JPushInterface.ACTION_REGISTRATION_ID, JPushInterface.ACTION_MESSAGE_RECEIVED,
				JPushInterface.ACTION_NOTIFICATION_RECEIVED, JPushInterface.ACTION_NOTIFICATION_OPENED }) {
			// All four JPush actions must resolve to MyReceiver through its registration.
			assertTrue(shadowOf(app).getReceiversForIntent(new Intent(action)).stream().anyMatch(r -> r instanceof MyReceiver));
		}
		push(JPushInterface.ACTION_REGISTRATION_ID, JPushInterface.EXTRA_REGISTRATION_ID, "reg-1");
		// A registration push alone does not mark messages unread.
		assertNull(pref("message_notice"));
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE, "hello");
		assertEquals("have", pref("message_notice"));
		// Cleared between pushes, so the notification case is proven on its own.
		SharedPreferencesUtil.removeStringData(app, "message_notice");
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, JPushInterface.EXTRA_MESSAGE, "hello");
		assertEquals("have", pref("message_notice"));

		Ui.signIn("1");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		// With the flag already set at start, MainActivity shows the have-message icon and hides
		// the no-message icon.
		assertEquals(View.VISIBLE, main.findViewById(R.id.iv_have_messaage).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.iv_no_messaage).getVisibility());

		// 发现 shows a push that arrives later, back from another screen and back from another tab
		main.findViewById(R.id.ll_message).performClick();
		// The push arrives while the screen is paused, as if another screen were on top, and
		// resuming must show it.
		controller.pause();
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE, "hello");
		controller.resume();
		assertEquals(View.VISIBLE, main.findViewById(R.id.iv_have_messaage).getVisibility());
		main.findViewById(R.id.ll_message).performClick();
		// Here the push arrives while the course tab is showing, and reselecting 发现 must show it.
		main.findViewById(R.id.rb_main_course).performClick();
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, JPushInterface.EXTRA_MESSAGE, "hello");
		main.findViewById(R.id.rb_main_discover).performClick();
		// Drains the work posted by the tab switch before the icons are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, main.findViewById(R.id.iv_have_messaage).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.iv_no_messaage).getVisibility());
	}

	@Test
	public void openedNotificationRoutesByFlag() {
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_MESSAGE, "hello"); // no payload: opens nothing
		assertNull(shadowOf(app).getNextStartedActivity());
		// Flag 0 opens EduInfoDetailsActivity and flag 1 opens HomeItemDetailActivity, each
		// receiving the url as jpushUrl.
		Intent edu = open("0", "http://server.example/edu/1");
		assertEquals(EduInfoDetailsActivity.class.getName(), edu.getComponent().getClassName());
		assertEquals("http://server.example/edu/1", edu.getStringExtra("jpushUrl"));
		Intent home = open("1", "http://server.example/home/2");
		assertEquals(HomeItemDetailActivity.class.getName(), home.getComponent().getClassName());
		assertEquals("http://server.example/home/2", home.getStringExtra("jpushUrl"));
		// Flags 2, 3, 5 and 7 all go to MainActivity with ctflag "1", while flag 4 opens the
		// message list.
		for (String flag : new String[] { "2", "3", "5", "7" }) {
			Intent main = open(flag, "");
			assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
			assertEquals("1", main.getStringExtra("ctflag"));
		}
		assertEquals(MessageListActivity.class.getName(), open("4", "").getComponent().getClassName());
	}

	@Test
	public void openedAnswerNotificationFetchesTheQuestion() {
		Ui.signIn("1");
		// For flag 6 the url field holds JSON with a message id and a question id. The receiver
		// fetches question 1, passes it as items with key "1", and sets message 701's status to
		// "1".
		Intent ques = open("6", "{\"id\":\"701\",\"tableId\":\"1\"}");
		assertEquals(CommunityQuesDesActivity.class.getName(), ques.getComponent().getClassName());
		assertEquals("1", ques.getStringExtra("key"));
		assertEquals("孩子数学成绩下滑怎么办？", ((MyQsBean.MyQsItem) ques.getSerializableExtra("items")).myQsCon);
		assertEquals("1", messageStatus(701));
		// The ids may arrive as JSON numbers instead of strings, and the numeric form must work
		// too.
		Intent numeric = open("6", "{\"id\":701,\"tableId\":1}");
		assertEquals("孩子数学成绩下滑怎么办？", ((MyQsBean.MyQsItem) numeric.getSerializableExtra("items")).myQsCon);
	}

	@Test
	public void openedVoteNotificationFetchesTheVoteAndReadsTheMessage() {
		Ui.signIn("1");
		// For flag 8 the url is the vote id. Vote 2 opens the image vote screen with type 2.
		Intent img = open("8", "2");
		assertEquals(VoteImgActivity.class.getName(), img.getComponent().getClassName());
		assertEquals(2, img.getIntExtra("type", -1));
		assertEquals("新校服款式投票", ((VoteItemDetailBean) img.getSerializableExtra("voteItemDetail")).title);
		// Message 702's status changes after the screen has started, so it is polled.
		Ui.waitFor(() -> "1".equals(messageStatus(702)));

		Intent text = open("8", "3");
		assertEquals(VoteActivity.class.getName(), text.getComponent().getClassName());
		// Vote 3 opens the text VoteActivity with type 0.
		assertEquals(0, text.getIntExtra("type", -1));
	}

	private void push(String action, String key, String value) {
		Bundle extras = new Bundle();
		extras.putString(key, value);
		// setPackage limits the broadcast to this app, and idling the looper runs the receiver
		// before push returns.
		app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()).putExtras(extras));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Intent open(String flag, String url) {
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_EXTRA,
				new Gson().toJson(Map.of("flag", flag, "url", url)));
		Intent[] next = new Intent[1];
		// The receiver starts screens from the application, so the Intent is taken from the app's
		// shadow. Routes that fetch data first start later, hence the polling.
		Ui.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		return next[0];
	}

	private String messageStatus(int id) {
		synchronized (state) {
			// Holds the lock because the server thread updates messages. get() throws if no
			// message has this id, which fails the test.
			return state.messages.stream().filter(m -> m.id == id).findFirst().get().status;
		}
	}

	private String pref(String key) {
		return SharedPreferencesUtil.getStringData(app, key, null);
	}
}
