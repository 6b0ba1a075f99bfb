/*
 * Shows the user's three beginner tasks (profile info, praise and collection), each with its coin
 * reward and whether it is done. getData POSTs the stored userId and userType in onCreate and
 * again in every onResume, so opening the screen sends two requests. processData then fills
 * noviceTaskBean and the views from the JSON reply. A tap on a task row opens the screen where
 * that task can be done, but only after the bean has arrived and while that task's flag is still
 * "0".
 */
package com.cn.telnoza.szdt_hjl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.telnoza.szdt_v2.bean.NoviceTaskBean;
import com.cn.telnoza.szdt_v2.util.GsonUtil;
import com.cn.telnoza.szdt_v2.util.SharedPreferencesUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class NoviceTaskActivity extends Activity {

	@ViewInject(R.id.iv_back)
	private ImageView iv_back;

	@ViewInject(R.id.tv_main_title)
	private TextView tv_main_title;

	@ViewInject(R.id.rl_novicetask_info)
	private RelativeLayout rl_novicetask_info;

	@ViewInject(R.id.iv_novice_info_arrow)
	private ImageView iv_novice_info_arrow;

	@ViewInject(R.id.iv_novice_info_complete)
	private ImageView iv_novice_info_complete;

	@ViewInject(R.id.tv_noviceinfo_num)
	private TextView tv_noviceinfo_num;

	@ViewInject(R.id.tv_novice_info_complete)
	private TextView tv_novice_info_complete;

	@ViewInject(R.id.rl_novicetask_praise)
	private RelativeLayout rl_novicetask_praise;

	@ViewInject(R.id.iv_novice_praise_arrow)
	private ImageView iv_novice_praise_arrow;

	@ViewInject(R.id.iv_novice_praise_complete)
	private ImageView iv_novice_praise_complete;

	@ViewInject(R.id.tv_novicepraise_num)
	private TextView tv_novicepraise_num;

	@ViewInject(R.id.tv_novice_praise_complete)
	private TextView tv_novice_praise_complete;

	@ViewInject(R.id.rl_novicetask_collection)
	private RelativeLayout rl_novicetask_collection;

	@ViewInject(R.id.iv_novice_collection_arrow)
	private ImageView iv_novice_collection_arrow;

	@ViewInject(R.id.iv_novice_collection_complete)
	private ImageView iv_novice_collection_complete;

	@ViewInject(R.id.tv_novicecollection_num)
	private TextView tv_novicecollection_num;

	@ViewInject(R.id.tv_novice_collection_complete)
	private TextView tv_novice_collection_complete;


	/**
	 * Null until the first reply is parsed, so taps on task rows before then do nothing.
	 */
	private NoviceTaskBean noviceTaskBean;

	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, and inject must follow it, because
		// the injected ids are looked up in the inflated layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.novice_task);
		ViewUtils.inject(this);
		iv_back.setVisibility(View.VISIBLE);
		tv_main_title.setText("新手任务");

		getData();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Refetches whenever the screen returns to the front, for example after MyInfoActivity
		// closes, so tasks finished there show as complete.
		getData();
	}
	@OnClick({ R.id.iv_back, R.id.rl_novicetask_info,
		R.id.rl_novicetask_praise, R.id.rl_novicetask_collection })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.rl_novicetask_info:
			// isPerfect "0" means not yet done; any other value has already been shown as complete
			// by processData and blocks navigation here.
			if (noviceTaskBean != null && noviceTaskBean.isPerfect.equals("0")) {
				intent = new Intent(getApplicationContext(), MyInfoActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.rl_novicetask_praise:
			// Same rule as the info row, using isZambia.
			if (noviceTaskBean != null && noviceTaskBean.isZambia.equals("0")) {
				intent = new Intent(getApplicationContext(), CommunityQuesActivity.class);;
				startActivity(intent);
			}
			break;
		case R.id.rl_novicetask_collection:
			// Same rule, using isCollection.
			if (noviceTaskBean != null && noviceTaskBean.isCollection.equals("0")) {
				intent = new Intent(getApplicationContext(), CommunityEduInfoActivity.class);;
				startActivity(intent);
			}
			break;
		}
	}

	public void getData() {
		String userId = SharedPreferencesUtil.getStringData(
				getApplicationContext(), "userId", null);
		String userType = SharedPreferencesUtil.getStringData(
				getApplicationContext(), "userType", null);

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("userType", userType);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://b.edu-app.example/interface/auser/userTaskInfo.do",
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.i(responseInfo.result);
						// Called from the request callback, so the views update only after the
						// server replies.
						processData(responseInfo.result);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(getApplicationContext(), "error",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	public void processData(String result) {
		noviceTaskBean = GsonUtil.jsonToBean(result, NoviceTaskBean.class);

		// Views only move from arrow to complete; no branch restores the arrow, so a row shown
		// complete stays that way while the activity lives.
		if (!(noviceTaskBean.isPerfect.equals("0"))) {
			iv_novice_info_arrow.setVisibility(View.GONE);
			iv_novice_info_complete.setVisibility(View.VISIBLE);
			tv_novice_info_complete.setVisibility(View.VISIBLE);
		}

		if (!(noviceTaskBean.isZambia.equals("0"))) {
			iv_novice_praise_arrow.setVisibility(View.GONE);
			iv_novice_praise_complete.setVisibility(View.VISIBLE);
			tv_novice_praise_complete.setVisibility(View.VISIBLE);
		}

		if (!(noviceTaskBean.isCollection.equals("0"))) {
			iv_novice_collection_arrow.setVisibility(View.GONE);
			iv_novice_collection_complete.setVisibility(View.VISIBLE);
			tv_novice_collection_complete.setVisibility(View.VISIBLE);
		}

		// The reward is shown as a signed amount; for example perfect 10 displays "+10集乐币".
		tv_noviceinfo_num.setText("+" + noviceTaskBean.perfect + "集乐币");
		tv_novicepraise_num.setText("+" + noviceTaskBean.zambia + "集乐币");
		tv_novicecollection_num.setText("+" + noviceTaskBean.collection
				+ "集乐币");

	}
}
