/*
 * Shows the saved user's name and phone, taken from the raw login response that LoginActivity
 * stores under "userInfo". Nothing is fetched from the network, and the back arrow only finishes
 * the screen.
 */
package com.cn.telnoza.szdt_hjl;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.telnoza.szdt_v2.bean.UserInfoBean;
import com.cn.telnoza.szdt_v2.util.GsonUtil;
import com.cn.telnoza.szdt_v2.util.SharedPreferencesUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class MyInfoActivity extends Activity {

	@ViewInject(R.id.iv_back)
	private ImageView iv_back;

	@ViewInject(R.id.tv_main_title)
	private TextView tv_main_title;

	@ViewInject(R.id.tv_myinfo_name)
	private TextView tv_myinfo_name;

	@ViewInject(R.id.tv_myinfo_tel)
	private TextView tv_myinfo_tel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_info);

		ViewUtils.inject(this);

		iv_back.setVisibility(View.VISIBLE);
		tv_main_title.setText("我的资料");

		// 登录时保存的用户信息；未登录时为空
		String userInfo = SharedPreferencesUtil.getStringData(
				getApplicationContext(), "userInfo", null);
		// With no saved JSON, both fields keep their layout texts; otherwise the JSON is parsed
		// again each time the screen is created.
		if (!TextUtils.isEmpty(userInfo)) {
			UserInfoBean userInfoBean = GsonUtil.jsonToBean(userInfo,
					UserInfoBean.class);
			tv_myinfo_name.setText(userInfoBean.userName);
			// tel is read only from this stored JSON, since login saves no separate key for it.
			tv_myinfo_tel.setText(userInfoBean.tel);
		}
	}

	@OnClick({ R.id.iv_back })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		default:
			break;
		}
	}
}
