/*
 * Base for fragments that split setup into two steps. initView builds and returns the layout;
 * initData fills it. initData is called from onActivityCreated, so the view and the host activity
 * both exist by then. It receives the saved state, which is null on a first start.
 */
package com.cn.telnoza.szdt_v2.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment基类
 * context is the host activity and is set before initView; initData runs once the view exists.
 */
public abstract class BaseFragment extends Fragment {

	protected Context context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Taken again on every view creation, so it follows the current host after the fragment is
		// re-attached.
		context = getActivity();
		return initView(inflater);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData(savedInstanceState);
	}

	public abstract View initView(LayoutInflater inflater);

	public abstract void initData(Bundle savedInstanceState);
}
