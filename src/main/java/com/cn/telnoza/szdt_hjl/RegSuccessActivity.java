/*
 * Closes the registration flow. onCreate adds itself to MyApplication's activity list and shows
 * the back arrow. Either link writes a value for "rb_nav" to shared preferences, "4" for tv_gt_uc
 * and "0" for tv_backhome, then starts MainActivity and calls MyApplication.exit; the back arrow
 * only finishes this screen.
 */
package com.cn.telnoza.szdt_hjl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.telnoza.szdt_v2.base.MyApplication;
import com.cn.telnoza.szdt_v2.util.SharedPreferencesUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class RegSuccessActivity extends Activity {

	@ViewInject(R.id.iv_back)
	private ImageView iv_back;

	@ViewInject(R.id.tv_main_title)
	private TextView tv_main_title;

	@ViewInject(R.id.tv_backhome)
	private TextView tv_backhome;

	@ViewInject(R.id.tv_gt_uc)
	private TextView tv_gt_uc;

	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.reg_success);

		// Added to MyApplication before any button can trigger exit().
		MyApplication.getInstance().addActivity(this);
		ViewUtils.inject(this);

		// The back arrow is made visible here because this screen uses it.
		iv_back.setVisibility(View.VISIBLE);
	}

	@OnClick({ R.id.iv_back, R.id.tv_backhome, R.id.tv_gt_uc })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_gt_uc:
			// Written before MainActivity starts so the value is already stored when that screen
			// starts up.
			SharedPreferencesUtil.saveStringData(getApplicationContext(),
					"rb_nav", "4");
			intent = new Intent(getApplicationContext(), MainActivity.class);
			startActivity(intent);
			// exit runs after startActivity, so MainActivity has already been requested.
			MyApplication.getInstance().exit();
			break;
		case R.id.tv_backhome:
			SharedPreferencesUtil.saveStringData(getApplicationContext(),
					"rb_nav", "0");
			intent = new Intent(getApplicationContext(), MainActivity.class);
			startActivity(intent);
			MyApplication.getInstance().exit();
			break;
		case R.id.iv_back:
			finish();
			break;
		default:
			break;
		}
	}

}
