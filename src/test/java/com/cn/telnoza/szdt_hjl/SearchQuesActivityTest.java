package com.cn.telnoza.szdt_hjl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.cn.telnoza.szdt_v3.Ui;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Job 5: question search, opened from the Q&A tabs with the tab's query type. */
@RunWith(RobolectricTestRunner.class)
public class SearchQuesActivityTest {

	@Before
	public void setUp() {
		Ui.server();
		Ui.signIn("1");
	}

	private SearchQuesActivity search(boolean allTab, String key) {
		CommunityQuesActivity ques = Robolectric.buildActivity(CommunityQuesActivity.class).setup().get();
		if (allTab) {
			ques.findViewById(R.id.tv_ques_all).performClick();
		}
		ques.findViewById(R.id.iv_ques_search).performClick();
		Intent next = shadowOf(ques).getNextStartedActivity();
		assertEquals(allTab ? 1 : 0, next.getIntExtra("flag", -1));
		SearchQuesActivity activity = Robolectric.buildActivity(SearchQuesActivity.class, next).setup().get();
		((EditText) activity.findViewById(R.id.et_search_ques)).setText(key);
		activity.findViewById(R.id.tv_search_ques).performClick();
		return activity;
	}

	@Test
	public void typedKeyListsMatchingQuestionsOfTheTab() {
		SearchQuesActivity activity = search(true, "数学");
		PullToRefreshListView list = activity.findViewById(R.id.rlv_myqs_search);
		QaUi.waitRows(list, 3);
		List<String> shown = QaUi.texts(list);
		assertTrue(shown.contains("外校：数学竞赛怎么报名？"));
		assertTrue(shown.contains("孩子数学成绩下滑怎么办？"));
		assertFalse(shown.contains("作文总是写不长，有什么方法？"));

		Ui.pull(list, true);
		activity.findViewById(R.id.tv_search_ques).performClick();
		QaUi.waitRows(list, 3);
	}

	@Test
	public void noMatchToasts() {
		search(false, "游泳");
		Ui.waitFor(() -> "您搜索的问题不存在".equals(ShadowToast.getTextOfLatestToast()));
	}
}
