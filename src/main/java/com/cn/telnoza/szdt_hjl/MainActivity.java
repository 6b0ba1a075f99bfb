/*
 * Provides the home shell with three bottom tabs. Discover and course share the fl_main container,
 * while the mine tab is a plain layout shown in its place. Every switch starts from leaveTab,
 * which hides discover and drops any course fragment. The show method then adds or shows its own
 * fragment and swaps which container is visible. openTab picks the starting tab from the Intent,
 * both on creation and when a new Intent reaches the running activity.
 */
package com.cn.telnoza.szdt_hjl;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.cn.telnoza.szdt_v2.fragment.CourseFragmentNoOpen;
import com.cn.telnoza.szdt_v2.fragment.DiscoverFragment;
import com.cn.telnoza.szdt_v2.util.SharedPreferencesUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class MainActivity extends FragmentActivity {

	@ViewInject(R.id.fl_main)
	private FrameLayout fl_main;

	@ViewInject(R.id.ll_main_mine)
	private LinearLayout ll_main_mine;

	@ViewInject(R.id.rb_main_discover)
	private RadioButton rb_main_discover;

	@ViewInject(R.id.rb_main_course)
	private RadioButton rb_main_course;

	@ViewInject(R.id.rb_main_mine)
	private RadioButton rb_main_mine;

	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);

		ViewUtils.inject(this);

		// 缩略图像素大小：屏幕宽度的四分之一，不超过330
		int imgWidth = getResources().getDisplayMetrics().widthPixels / 4;
		if (imgWidth > 330) {
			imgWidth = 330;
		}
		// Written as text under "imgWidth" on every creation, replacing any earlier value.
		SharedPreferencesUtil.saveStringData(getApplicationContext(),
				"imgWidth", String.valueOf(imgWidth));

		openTab(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Makes later getIntent calls return the new extras instead of the launch ones.
		setIntent(intent);
		openTab(intent);
	}

	// 推送或课程页带回的ctflag，否则注册成功页写的rb_nav："4"打开我的，其余打开发现
	private void openTab(Intent intent) {
		String tab = intent.getStringExtra("ctflag");
		// Only an absent ctflag falls back to the stored rb_nav; a present ctflag of any other
		// text opens discover.
		if (tab == null) {
			tab = SharedPreferencesUtil.getStringData(getApplicationContext(),
					"rb_nav", null);
		}
		if ("4".equals(tab)) {
			// setChecked fires no click, so the content has to be switched by calling showMine
			// directly.
			rb_main_mine.setChecked(true);
			showMine();
		} else {
			rb_main_discover.setChecked(true);
			showDiscover();
		}
	}

	// 发现页创建后一直保留，切换标签时只隐藏，它加载中的请求回来时它仍在；课程页每次重新创建
	private DiscoverFragment discoverFragment;
	private CourseFragmentNoOpen courseFragment;

	private void showDiscover() {
		FragmentTransaction transaction = leaveTab();
		// Created and added on the first visit only; later visits show the same instance again.
		if (discoverFragment == null) {
			discoverFragment = new DiscoverFragment();
			transaction.add(R.id.fl_main, discoverFragment);
		}
		// Allows the commit after state has been saved, which onNewIntent may run into; such a
		// change can be lost if the activity is recreated.
		transaction.show(discoverFragment).commitAllowingStateLoss();
		ll_main_mine.setVisibility(View.GONE);
		fl_main.setVisibility(View.VISIBLE);
	}

	private void showCourse() {
		FragmentTransaction transaction = leaveTab();
		// A new course fragment each time; leaveTab has already queued removal of the previous one
		// in this same transaction.
		courseFragment = new CourseFragmentNoOpen();
		transaction.add(R.id.fl_main, courseFragment).commitAllowingStateLoss();
		ll_main_mine.setVisibility(View.GONE);
		fl_main.setVisibility(View.VISIBLE);
	}

	private void showMine() {
		// Mine has no fragment, so this transaction only hides discover and removes course.
		leaveTab().commitAllowingStateLoss();
		fl_main.setVisibility(View.GONE);
		ll_main_mine.setVisibility(View.VISIBLE);
	}

	// 隐藏发现页，移除课程页
	private FragmentTransaction leaveTab() {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		if (discoverFragment != null) {
			transaction.hide(discoverFragment);
		}
		if (courseFragment != null) {
			transaction.remove(courseFragment);
			// Cleared so a later leaveTab does not remove it again and showCourse always starts
			// from a fresh instance.
			courseFragment = null;
		}
		return transaction;
	}

	@OnClick({ R.id.rb_main_discover, R.id.rb_main_course, R.id.rb_main_mine,
			R.id.tv_mine_login, R.id.tv_mine_qs, R.id.tv_mine_ans,
			R.id.tv_mine_coupons, R.id.tv_mine_order, R.id.tv_mine_task,
			R.id.tv_mine_wish, R.id.tv_mine_info })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rb_main_discover:
			showDiscover();
			break;
		case R.id.rb_main_course:
			showCourse();
			break;
		case R.id.rb_main_mine:
			showMine();
			break;
		case R.id.tv_mine_login:
			intent = new Intent(MainActivity.this, LoginActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_mine_qs:
			intent = new Intent(MainActivity.this, MyQsActivity.class);
			// MyQsActivity is opened with qs_ans set to "qs" here and to "ans" in the next branch.
			intent.putExtra("qs_ans", "qs");
			startActivity(intent);
			break;
		case R.id.tv_mine_ans:
			intent = new Intent(MainActivity.this, MyQsActivity.class);
			intent.putExtra("qs_ans", "ans");
			startActivity(intent);
			break;
		case R.id.tv_mine_coupons:
			intent = new Intent(MainActivity.this,
					CouponsUserInfoActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_mine_order:
			intent = new Intent(MainActivity.this, OrderActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_mine_task:
			intent = new Intent(MainActivity.this,
					NoviceTaskActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_mine_wish:
			intent = new Intent(MainActivity.this,
					CommunityMakeWishActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_mine_info:
			intent = new Intent(MainActivity.this, MyInfoActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
