/*
 * Static helpers shared by the question-and-answer screen tests, all working on the views
 * Robolectric has laid out. rows counts data rows in a pull-to-refresh list, and waitRows polls
 * it. texts gathers the text of every visible TextView in a subtree, and row uses that to find one
 * row. tapPopup picks an entry in the most recent popup menu, and open taps a list row and builds
 * the screen it starts.
 */
package com.cn.telnoza.szdt_hjl;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cn.telnoza.szdt_v3.Ui;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Shared steps of the question-and-answer screen tests. */
final class QaUi {

	private QaUi() {
	}

	static int rows(PullToRefreshListView list) {
		ListView lv = list.getRefreshableView();
		// Header and footer views are left out of the count: an adapter of 5 items with 1 header
		// and 1 footer gives 3 rows, and a list with no adapter gives 0.
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	static void waitRows(PullToRefreshListView list, int n) {
		Ui.waitFor(() -> rows(list) == n);
		// The count can match before the rows are laid out, so a short settle follows before a
		// caller reads the children.
		Ui.settle(200);
	}

	static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		// A hidden view hides its whole subtree, so none of its children's texts are returned even
		// if they are visible themselves.
		if (v.getVisibility() != View.VISIBLE) {
			return out;
		}
		// Any TextView subclass, such as a Button, adds its text, and a view that is both kinds
		// also has its children walked.
		if (v instanceof TextView) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}

	/** The laid-out row of the list that shows the text. */
	static View row(ViewGroup list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		// The failure message lists every text the list shows, so a wrong or missing label is
		// plain in the test output.
		throw new AssertionError("no row shows " + text + " among " + texts(list));
	}

	static void tapPopup(String label) {
		// Only the latest popup shown by the application is searched, so this must follow the tap
		// that opened the menu.
		PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView lv = pw.getContentView().findViewById(R.id.lv_pop_more);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Items are compared to the label with equals, so the popup adapter's items must be
			// the label strings themselves.
			if (label.equals(lv.getAdapter().getItem(i))) {
				lv.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no " + label + " in the popup");
	}

	/** Taps the list row at the position and returns the screen it starts, created and resumed. */
	static <T extends android.app.Activity> T open(android.app.Activity from, AdapterView<?> list, int position, Class<T> screen) {
		// The position doubles as the item id, and a null view is passed, so the list's listener
		// must work from the position alone.
		list.performItemClick(null, position, position);
		Intent next = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(screen, next).setup().get();
	}
}
