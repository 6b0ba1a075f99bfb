/*
 * Collects a phone number and password and posts them to BaseApi.LOGIN. On errorCode "1" it writes
 * the user's fields and the whole raw response into shared preferences, then leaves. The login
 * extra picks the exit: "message" first starts MessageActivity, anything else just finishes. The
 * register and forgot-password links both open Register1Activity and differ only in their "flag"
 * extra.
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

import com.cn.telnoza.szdt_v2.bean.UserInfoBean;
import com.cn.telnoza.szdt_v2.util.BaseApi;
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

public class LoginActivity extends Activity {

	@ViewInject(R.id.iv_back)
	private ImageView iv_back;

	@ViewInject(R.id.tv_main_title)
	private TextView tv_main_title;

	@ViewInject(R.id.et_login_tel)
	private EditText et_login_tel;

	@ViewInject(R.id.et_login_pass)
	private EditText et_login_pass;

	// 登录后去向："message" 先打开消息中心，其余返回
	private String login;

	/**
	 * Shared by every navigation branch; it holds whichever Intent was started last.
	 */
	private Intent intent;

	private UserInfoBean userInfoBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);

		ViewUtils.inject(this);

		iv_back.setVisibility(View.VISIBLE);
		tv_main_title.setText("登录");

		login = getIntent().getStringExtra("login");
	}

	@OnClick({ R.id.iv_back, R.id.tv_login_submit, R.id.tv_login_reg,
			R.id.tv_login_forget })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_login_submit:
			String tel = et_login_tel.getText().toString();
			String password = et_login_pass.getText().toString();
			// Checks run in order, so an empty phone is reported before an empty password and no
			// request is sent; text of only spaces counts as filled.
			if (TextUtils.isEmpty(tel)) {
				Toast.makeText(getApplicationContext(), "请输入手机号码",
						Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(password)) {
				Toast.makeText(getApplicationContext(), "请输入密码",
						Toast.LENGTH_SHORT).show();
			} else {
				login(tel, password);
			}
			break;
		case R.id.tv_login_reg:
			intent = new Intent(LoginActivity.this, Register1Activity.class);
			// "0" opens registration and "1" password recovery, the same convention
			// Register2Activity uses for its flag.
			intent.putExtra("flag", "0");
			startActivity(intent);
			break;
		case R.id.tv_login_forget:
			intent = new Intent(LoginActivity.this, Register1Activity.class);
			intent.putExtra("flag", "1");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Sends tel and password as POST body fields; the outcome arrives in the callback after this
	 * method has returned.
	 */
	public void login(String tel, String password) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("tel", tel);
		params.addBodyParameter("password", password);
		httpUtils.send(HttpRequest.HttpMethod.POST, BaseApi.LOGIN, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						userInfoBean = GsonUtil.jsonToBean(responseInfo.result,
								UserInfoBean.class);

						if (userInfoBean.errorCode.equals("1")) {
							// Each field is stored as text under its own key; other screens here
							// read "userId" for their requests.
							SharedPreferencesUtil.saveStringData(
									getApplicationContext(), "userId",
									userInfoBean.userId);
							SharedPreferencesUtil.saveStringData(
									getApplicationContext(), "userType",
									userInfoBean.userType);
							SharedPreferencesUtil.saveStringData(
									getApplicationContext(), "userName",
									userInfoBean.userName);
							SharedPreferencesUtil.saveStringData(
									getApplicationContext(), "headerImg",
									userInfoBean.headerImg);
							SharedPreferencesUtil.saveStringData(
									getApplicationContext(), "isZambia",
									userInfoBean.isZambia);
							SharedPreferencesUtil.saveStringData(
									getApplicationContext(), "newFlag",
									userInfoBean.newFlag);
							// The unparsed JSON is kept too, so MyInfoActivity can rebuild a
							// UserInfoBean later, including tel, which has no key of its own.
							SharedPreferencesUtil.saveStringData(
									getApplicationContext(), "userInfo",
									responseInfo.result);

							// Started before finish(), so the message screen opens on top of
							// whatever was beneath the login screen.
							if ("message".equals(login)) {
								intent = new Intent(LoginActivity.this,
										MessageActivity.class);
								startActivity(intent);
							}
							finish();
						} else {
							// Any other errorCode shows the server's msg and keeps the form open
							// for another attempt.
							Toast.makeText(getApplicationContext(),
									userInfoBean.msg, Toast.LENGTH_SHORT)
									.show();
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
