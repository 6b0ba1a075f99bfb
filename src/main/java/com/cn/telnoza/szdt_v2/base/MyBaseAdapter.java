/*
 * Base list adapter that holds a context and a list. It counts items and returns them by position,
 * using the position as the id, and leaves getView to subclasses.
 */
package com.cn.telnoza.szdt_v2.base;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 适配器基类
 * Keeps the caller's list instance, so adding to that list and calling notifyDataSetChanged()
 * shows the new rows.
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

	protected Context context;
	protected List<T> list;

	public MyBaseAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so an adapter built over missing data just shows
		// nothing.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift when items are inserted or removed.
		return position;
	}
}
