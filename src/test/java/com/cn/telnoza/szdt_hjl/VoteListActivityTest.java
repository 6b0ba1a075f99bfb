/*
 * Robolectric tests of VoteListActivity and the vote screens it opens, against the fake server.
 * The first test adds 8 older votes to reach a second page and checks paging when a request fails.
 * The second test taps each default row twice and checks that exactly one screen of the right
 * class and type starts and shows the vote. The third test checks failed and empty replies, and
 * the fail helper toggles endpoints in State.failing under its lock.
 */
package com.cn.telnoza.szdt_hjl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.telnoza.szdt_v3.Ui;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import schoolserver.State;

/** The vote list pages, and a row opens VoteActivity or VoteImgActivity by type, which show the vote. */
@RunWith(RobolectricTestRunner.class)
public class VoteListActivityTest {

	@Test
	public void pagesUpAndReloadsDown() throws Exception {
		State state = Ui.server();
		synchronized (state) {
			// Ids 100–107 are created 10–17 days ago, so they sort after the 4 default votes: 4 +
			// 8 = 12 rows, with 10 on the first page and 2 on the second.
			for (int i = 0; i < 8; i++) {
				State.Vote v = new State.Vote();
				v.id = 100 + i;
				v.title = "往期投票" + i;
				v.votetype = "1";
				v.optiontype = "0";
				v.createTime = System.currentTimeMillis() - (10 + i) * State.DAY;
				state.votes.add(v);
			}
		}
		VoteListActivity list = Robolectric.buildActivity(VoteListActivity.class).setup().get();
		PullToRefreshListView ptr = list.findViewById(R.id.rlv_vote_list);
		Ui.waitFor(() -> titles(ptr).size() == 10);
		assertEquals("新校服款式投票", titles(ptr).get(0));

		fail(state, "voteList.do", true); // a failed pull-up loses no page
		Ui.pull(ptr, true);
		// The toast shows the failed reply has been handled before the endpoint is restored.
		Ui.waitFor(() -> "error".equals(ShadowToast.getTextOfLatestToast()));
		fail(state, "voteList.do", false);
		Ui.pull(ptr, true);
		// The retry fetches the second page, giving 12 titles, and the oldest added vote, 往期投票7,
		// comes last.
		Ui.waitFor(() -> titles(ptr).size() == 12);
		assertEquals("往期投票7", titles(ptr).get(11));

		// A pull-down reloads only the first page, dropping back to 10.
		Ui.pull(ptr, false);
		Ui.waitFor(() -> titles(ptr).size() == 10);
	}

	@Test
	public void rowOpensTheScreenOfItsTypeWhichShowsTheVote() {
		Ui.server();
		ActivityController<VoteListActivity> controller = Robolectric.buildActivity(VoteListActivity.class).setup();
		PullToRefreshListView ptr = controller.get().findViewById(R.id.rlv_vote_list);
		Ui.waitFor(() -> titles(ptr).size() == 4);
		// Each row holds the list position, the expected screen class, its type extra and an
		// option text with its vote count.
		Object[][] rows = {{1, VoteImgActivity.class, 2, "款式A    3票"}, {2, VoteActivity.class, 1, "篮球    4票"},
				{3, VoteActivity.class, 0, "周六上午    6票"}, {4, VoteActivity.class, 3, "书法    1票"}};
		for (Object[] row : rows) {
			// Pause and resume return the list to the foreground before each tap, as after coming
			// back from a vote screen.
			controller.pause().resume();
			ListView listView = ptr.getRefreshableView();
			listView.performItemClick(null, (Integer) row[0], 0);
			// A second tap on the same row must not start a second screen, as the null check after
			// the settle proves.
			listView.performItemClick(null, (Integer) row[0], 0);
			Ui.waitFor(() -> shadowOf(controller.get()).peekNextStartedActivity() != null);
			Intent next = shadowOf(controller.get()).getNextStartedActivity();
			Ui.settle(200);
			assertNull(shadowOf(controller.get()).getNextStartedActivity());
			assertEquals(((Class<?>) row[1]).getName(), next.getComponent().getClassName());
			assertEquals(row[2], next.getIntExtra("type", -1));

			// The result is assigned to VoteActivity, so VoteImgActivity must be a VoteActivity as
			// well.
			VoteActivity vote = Robolectric.buildActivity((Class<? extends VoteActivity>) row[1], next).setup().get();
			// Position p shows title p − 1, because titles skips the list's header views.
			assertEquals(titles(ptr).get((Integer) row[0] - 1), ((TextView) vote.findViewById(R.id.tv_vote_title)).getText().toString());
			assertTrue(texts(vote.findViewById(R.id.ll_vote_options)).contains(row[3]));
		}
	}

	@Test
	public void failedOrEmptyRepliesLeaveNoStaleRowAndTheRowsTappable() {
		State state = Ui.server();
		VoteListActivity votes = Robolectric.buildActivity(VoteListActivity.class).setup().get();
		PullToRefreshListView ptr = votes.findViewById(R.id.rlv_vote_list);
		ListView list = ptr.getRefreshableView();
		Ui.waitFor(() -> titles(ptr).size() == 4);
		// The count of header and footer views is what the list holds when it shows no data rows.
		int frame = list.getHeaderViewsCount() + list.getFooterViewsCount();

		fail(state, "voteInfo.do", true);
		// A failed detail fetch shows the "error" toast and starts nothing; the retry after it
		// must open the screen.
		list.performItemClick(null, 1, 0);
		Ui.waitFor(() -> "error".equals(ShadowToast.getTextOfLatestToast()));
		fail(state, "voteInfo.do", false);
		list.performItemClick(null, 1, 0);
		Ui.waitFor(() -> shadowOf(votes).getNextStartedActivity() != null);

		// Toasts are counted rather than read, so a failure toast with the same text as an earlier
		// one is still noticed.
		int toasts = ShadowToast.shownToastCount();
		fail(state, "voteList.do", true);
		// The pull-down clears the rows at once while its reply is still pending, and that reply
		// then fails.
		Ui.pull(ptr, false);
		assertEquals(frame, list.getCount()); // no row stays over the emptied list while the reply is awaited
		Ui.waitFor(() -> ShadowToast.shownToastCount() > toasts);
		fail(state, "voteList.do", false);
		Ui.pull(ptr, false);
		Ui.waitFor(() -> list.getCount() == frame + 4);
		synchronized (state) {
			state.votes.clear();
		}
		Ui.pull(ptr, false);
		// An empty reply shows the nodata view and leaves only the header and footer views.
		Ui.waitFor(() -> votes.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
		assertEquals(frame, list.getCount());
	}

	/**
	 * Changes failing under the State lock, because the server thread reads the set while
	 * answering.
	 */
	private static void fail(State state, String path, boolean failing) {
		synchronized (state) {
			if (failing) {
				state.failing.add(path);
			} else {
				state.failing.remove(path);
			}
		}
	}

	/**
	 * Builds each row from the wrapped adapter, so titles has no header or footer entries; the
	 * list's adapter must be a HeaderViewListAdapter.
	 */
	private static List<String> titles(PullToRefreshListView ptr) {
		ListView list = ptr.getRefreshableView();
		List<String> titles = new ArrayList<>();
		if (list.getAdapter() != null) {
			ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
			for (int i = 0; i < rows.getCount(); i++) {
				titles.add(((TextView) rows.getView(i, null, list).findViewById(R.id.tv_vli_title)).getText().toString());
			}
		}
		return titles;
	}

	/**
	 * Unlike QaUi.texts it ignores visibility, so texts of hidden options are collected too.
	 */
	private static List<String> texts(ViewGroup group) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof TextView) {
				texts.add(((TextView) child).getText().toString());
			} else if (child instanceof ViewGroup) {
				texts.addAll(texts((ViewGroup) child));
			}
		}
		return texts;
	}
}
