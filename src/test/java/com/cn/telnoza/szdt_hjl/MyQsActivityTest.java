/*
 * Tests MyQsActivity in the two modes chosen by qs_ans: "qs" lists the questions user 1 asked, and
 * "ans" lists the ones user 1 answered. start builds the screen and waits for a row count.
 * deleteRow confirms through the long-press popup and waits for the success toast. pull calls the
 * pull-to-refresh listener directly through reflection. The tests cover opening a detail, what
 * deletion changes on the server, paging past a failing call, errors on first load, thumbnail
 * width and the offline list.
 */
package com.cn.telnoza.szdt_hjl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.telnoza.szdt_v2.bean.MyQsBean;
import com.cn.telnoza.szdt_v2.util.SharedPreferencesUtil;
import com.cn.telnoza.szdt_v3.Ui;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import schoolserver.State;

/** My questions / my answers (MyQsActivity, extra qs_ans). */
@RunWith(RobolectricTestRunner.class)
public class MyQsActivityTest {

	private State state;
	private MyQsActivity activity;
	/**
	 * Set by start and replaced on every call, so the helpers always act on the latest screen.
	 */
	private PullToRefreshListView list;

	@Before
	public void setUp() {
		state = Ui.server();
		Ui.signIn("1");
	}

	private void start(String qsAns, int rows) {
		activity = Robolectric.buildActivity(MyQsActivity.class, new Intent().putExtra("qs_ans", qsAns)).setup().get();
		list = activity.findViewById(R.id.rlv_myqs);
		// Waits through QaUi until the list shows this many rows, so the first page has arrived.
		QaUi.waitRows(list, rows);
	}

	private void deleteRow(int position) {
		ListView lv = list.getRefreshableView();
		// The listener is called directly with a null view, so it must work from the position
		// alone.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, position, position);
		// The delete confirmation is a popup window on the application, and this button confirms
		// the deletion.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tv_alert_bindschool_unbind).performClick();
		Ui.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** A pull from the top (down) or the bottom, as the list hands it to its single refresh listener. */
	@SuppressWarnings("unchecked")
	private void pull(boolean down) throws ReflectiveOperationException {
		// The mode field decides whether the listener reloads the first page or fetches the next
		// one. Setting it before calling onRefresh stands for a pull at that edge without any
		// touch events.
		Field mode = PullToRefreshBase.class.getDeclaredField("mCurrentMode");
		Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
		mode.setAccessible(true);
		listener.setAccessible(true);
		mode.set(list, down ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.PULL_FROM_END);
		((PullToRefreshBase.OnRefreshListener<ListView>) listener.get(list)).onRefresh(list);
	}

	@Test
	public void myQuestionsListOpenDeleteAndAsk() {
		start("qs", 2);
		assertEquals("我的提问", ((TextView) activity.findViewById(R.id.tv_main_title)).getText().toString());
		assertTrue(QaUi.texts(list).contains("这两道几何题怎么做？（见图）"));

		// Position 2 must be question 1. The detail Intent carries the whole item, the mode and
		// the image base path.
		list.getRefreshableView().performItemClick(null, 2, 2);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(MyQsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", ((MyQsBean.MyQsItem) detail.getSerializableExtra("items")).myQsId);
		assertEquals("qs", detail.getStringExtra("flag"));
		assertEquals(State.IMAGE_PATH, detail.getStringExtra("imgPath"));

		deleteRow(1);
		assertEquals(1, QaUi.rows(list));
		// Deleting in 我的提问 removes the question on the server, so State.question returns null for
		// id 2.
		assertNull(state.question(2));

		activity.findViewById(R.id.tv_question).performClick();
		assertEquals(ReleaseActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void myAnswersDeleteHidesTheQuestionFromMe() {
		start("ans", 3);
		assertEquals("我的回答", ((TextView) activity.findViewById(R.id.tv_main_title)).getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.tv_question).getVisibility());
		assertTrue(QaUi.texts(list).contains("学校食堂的菜单能公布吗？"));

		deleteRow(1);
		assertEquals(2, QaUi.rows(list));
		// Deleting in 我的回答 removes nothing on the server. It adds question 9 to user 1's ignored
		// set, which hides it only for this user.
		assertTrue(state.user("1").ignored.contains(9));
	}

	@Test
	public void pullDownReloadsAndAFailedPageIsAskedAgain() throws Exception {
		// Giving every question to user 1 makes more than one page. The first page shows 10 rows,
		// and a later pull from the bottom brings the total to 14.
		synchronized (state) {
			for (State.Question q : state.questions) {
				q.userId = "1";
			}
		}
		start("qs", 10);
		// Deleting question 15 after the first page loaded lets the pull-down show that the list
		// is rebuilt from the server, not kept from before.
		state.question(15).deleted = true;
		pull(true);
		// Checked right after the refresh call: the list's count must match its adapter, so the
		// data did not change without the list being told.
		assertEquals(list.getRefreshableView().getAdapter().getCount(), list.getRefreshableView().getCount());
		Ui.waitFor(() -> QaUi.rows(list) == 10 && !"外校：数学竞赛怎么报名？".equals(((MyQsBean.MyQsItem) list.getRefreshableView().getItemAtPosition(1)).myQsCon));

		// The failed bottom pull reports "error". The next bottom pull must ask for the same page
		// again, so the rows reach 14 with no page skipped.
		state.failing.add("queryQuestion.do");
		pull(false);
		Ui.waitFor(() -> "error".equals(ShadowToast.getTextOfLatestToast()));
		state.failing.clear();
		pull(false);
		QaUi.waitRows(list, 14);
	}

	@Test
	public void failedLoadHidesTheProgressAndTells() {
		// Set before the screen is built, so the very first load fails.
		state.failing.add("queryQuestion.do");
		activity = Robolectric.buildActivity(MyQsActivity.class, new Intent().putExtra("qs_ans", "qs")).setup().get();
		Ui.waitFor(() -> "error".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, activity.findViewById(R.id.fl_myqsans_process).getVisibility());
	}

	@Test
	public void offlineShowsTheModesOwnListAndWideThumbnailsHaveASize() {
		// With the stored image width at 400, the first thumbnail in this row's grid must be laid
		// out 340 wide.
		SharedPreferencesUtil.saveStringData(RuntimeEnvironment.getApplication(), "imgWidth", "400");
		start("qs", 2);
		AdapterView<?> grid = QaUi.row(list.getRefreshableView(), "这两道几何题怎么做？（见图）").findViewById(R.id.mgv_qsc);
		assertEquals(340, grid.getAdapter().getView(0, null, grid).getLayoutParams().width);
		// Loading the ans mode before going offline makes the last list loaded differ from the qs
		// list. The offline qs screen must still show its own qs rows.
		start("ans", 3);

		// A null active network makes the app treat itself as offline.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		start("qs", 2);
		assertTrue(QaUi.texts(list).contains("这两道几何题怎么做？（见图）"));
	}
}
