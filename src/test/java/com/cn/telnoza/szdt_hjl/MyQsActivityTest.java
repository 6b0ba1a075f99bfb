package com.cn.telnoza.szdt_hjl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.telnoza.szdt_v2.bean.MyQsBean;
import com.cn.telnoza.szdt_v3.Ui;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import schoolserver.State;

/** Job 7: my questions / my answers (MyQsActivity, extra qs_ans). */
@RunWith(RobolectricTestRunner.class)
public class MyQsActivityTest {

	private State state;
	private MyQsActivity activity;
	private PullToRefreshListView list;

	@Before
	public void setUp() {
		state = Ui.server();
		Ui.signIn("1");
	}

	private void start(String qsAns, int rows) {
		activity = Robolectric.buildActivity(MyQsActivity.class, new Intent().putExtra("qs_ans", qsAns)).setup().get();
		list = activity.findViewById(R.id.rlv_myqs);
		QaUi.waitRows(list, rows);
	}

	private void deleteRow(int position) {
		ListView lv = list.getRefreshableView();
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, position, position);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tv_alert_bindschool_unbind).performClick();
		Ui.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void myQuestionsListOpenDeleteAndAsk() {
		start("qs", 2);
		assertEquals("我的提问", ((TextView) activity.findViewById(R.id.tv_main_title)).getText().toString());
		assertTrue(QaUi.texts(list).contains("这两道几何题怎么做？（见图）"));

		list.getRefreshableView().performItemClick(null, 2, 2);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(MyQsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", ((MyQsBean.MyQsItem) detail.getSerializableExtra("items")).myQsId);
		assertEquals("qs", detail.getStringExtra("flag"));
		assertEquals(State.IMAGE_PATH, detail.getStringExtra("imgPath"));

		deleteRow(1);
		assertEquals(1, QaUi.rows(list));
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
		assertTrue(state.user("1").ignored.contains(9));
	}
}
