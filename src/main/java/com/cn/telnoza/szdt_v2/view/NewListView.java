/*
 * Measures the list at the height of all its rows, so a surrounding scroll view does the
 * scrolling.
 */
package com.cn.telnoza.szdt_v2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 展开全部条目的ListView, for use inside a scroll view.
 */
public class NewListView extends ListView {

	public NewListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Uses the same bound as MyGridView, because the size must fit below the MeasureSpec mode
		// bits.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
