/*
 * Shows questions in two tabs that share one container. Both fragments are added once in onCreate,
 * and a switch only hides one and shows the other, so neither is rebuilt. flag follows the visible
 * tab. The search icon opens SearchQuesActivity with that flag in its extras, so the search starts
 * in the scope the user was viewing.
 */
package com.cn.telnoza.szdt_hjl;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.telnoza.szdt_v2.fragment.QuesAllFragment;
import com.cn.telnoza.szdt_v2.fragment.QuesSchoolFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class CommunityQuesActivity extends FragmentActivity {

	@ViewInject(R.id.iv_back)
	private ImageView iv_back;

	@ViewInject(R.id.tv_main_title)
	private TextView tv_main_title;

	@ViewInject(R.id.tv_ques_school)
	private TextView tv_ques_school;

	@ViewInject(R.id.tv_ques_all)
	private TextView tv_ques_all;

	// 当前标签的查询类型：0 本校，1 全部
	private int flag = 0;

	// 两个标签页都保留，切换时只显示/隐藏，加载中的页面不被移除
	private QuesSchoolFragment schoolFragment = new QuesSchoolFragment();
	private QuesAllFragment allFragment = new QuesAllFragment();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_community_ques);

		ViewUtils.inject(this);

		iv_back.setVisibility(View.VISIBLE);
		tv_main_title.setText("问答");

		// Both fragments go in one transaction queued ahead of showSchool's, so the hide of the
		// all tab is applied after the adds.
		getSupportFragmentManager().beginTransaction()
				.add(R.id.fl_ques, schoolFragment).add(R.id.fl_ques, allFragment)
				.commit();
		// Sets the starting state: flag 0, the school tab highlighted and the all tab hidden.
		showSchool();
	}

	/**
	 * Blue marks the active tab and black the other; flag changes in the same call, so a search
	 * started right after sees the matching value.
	 */
	private void showSchool() {
		flag = 0;
		tv_ques_school.setTextColor(Color.BLUE);
		tv_ques_all.setTextColor(Color.BLACK);
		getSupportFragmentManager().beginTransaction().hide(allFragment)
				.show(schoolFragment).commit();
	}

	/**
	 * Mirror of showSchool; after this call a search click sends 1.
	 */
	private void showAll() {
		flag = 1;
		tv_ques_school.setTextColor(Color.BLACK);
		tv_ques_all.setTextColor(Color.BLUE);
		getSupportFragmentManager().beginTransaction().hide(schoolFragment)
				.show(allFragment).commit();
	}

	@OnClick({ R.id.iv_back, R.id.iv_ques_search, R.id.tv_ques_school,
			R.id.tv_ques_all })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_ques_search:
			Intent intent = new Intent(CommunityQuesActivity.this,
					SearchQuesActivity.class);
			Bundle bundle = new Bundle();
			// The receiver gets the value current at click time, e.g. 1 right after the all tab
			// was tapped.
			bundle.putInt("flag", flag);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.tv_ques_school:
			showSchool();
			break;
		case R.id.tv_ques_all:
			showAll();
			break;
		default:
			break;
		}
	}
}
