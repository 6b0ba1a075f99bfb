/*
 * Runs the second step of registration or password recovery. It takes the phone number passed as
 * regTel and a new password, then posts both to BaseApi.REG or BaseApi.CG_PASS depending on flag.
 * The same flag sets the title in onCreate. In the callback it decides whether success opens
 * RegSuccessActivity or shows a toast and finishes. The screen registers itself with MyApplication
 * when it is created.
 */
package com.cn.telnoza.szdt_hjl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.telnoza.szdt_v2.base.MyApplication;
import com.cn.telnoza.szdt_v2.bean.CommenBean;
import com.cn.telnoza.szdt_v2.util.BaseApi;
import com.cn.telnoza.szdt_v2.util.GsonUtil;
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

public class Register2Activity extends Activity {

	@ViewInject(R.id.iv_back)
	private ImageView iv_back;

	@ViewInject(R.id.tv_main_title)
	private TextView tv_main_title;

	@ViewInject(R.id.et_reg2_pass)
	private EditText et_reg2_pass;

	// "0" 注册，"1" 找回密码
	private String flag;

	private String regTel;

	private CommenBean commenBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register2);

		// Hands this instance to MyApplication's addActivity; this class never removes it.
		MyApplication.getInstance().addActivity(this);
		ViewUtils.inject(this);

		iv_back.setVisibility(View.VISIBLE);

		regTel = getIntent().getStringExtra("regTel");
		flag = getIntent().getStringExtra("flag");

		// Any value other than "0" is treated as recovery; the flag extra must be present, since
		// equals is called on it.
		if (flag.equals("0")) {
			tv_main_title.setText("注册");
		} else {
			tv_main_title.setText("找回密码");
		}
	}

	@OnClick({ R.id.iv_back, R.id.tv_reg2_submit })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_reg2_submit:
			String password = et_reg2_pass.getText().toString();
			// Only emptiness is checked; the password is sent with no length or confirmation rule.
			if (TextUtils.isEmpty(password)) {
				Toast.makeText(getApplicationContext(), "请输入密码",
						Toast.LENGTH_SHORT).show();
			} else {
				submit(password);
			}
			break;
		default:
			break;
		}
	}

	// "0" 注册成功进入注册成功页，"1" 修改密码成功后返回
	public void submit(String password) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// The phone number was fixed on the previous step; this screen has no field for it.
		params.addBodyParameter("tel", regTel);
		params.addBodyParameter("password", password);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				flag.equals("0") ? BaseApi.REG : BaseApi.CG_PASS, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						commenBean = GsonUtil.jsonToBean(responseInfo.result,
								CommenBean.class);

						// A non-"1" errorCode shows the server's msg on both paths and keeps the
						// screen open.
						if (!commenBean.errorCode.equals("1")) {
							Toast.makeText(getApplicationContext(),
									commenBean.msg, Toast.LENGTH_SHORT).show();
						} else if (flag.equals("0")) {
							Intent intent = new Intent(Register2Activity.this,
									RegSuccessActivity.class);
							// This screen stays beneath the success page; only the recovery path
							// finishes here.
							startActivity(intent);
						} else {
							Toast.makeText(getApplicationContext(), "密码修改成功",
									Toast.LENGTH_SHORT).show();
							finish();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A network failure is only logged; the user sees no message.
						LogUtils.e("error:" + msg);
					}
				});
	}

}
