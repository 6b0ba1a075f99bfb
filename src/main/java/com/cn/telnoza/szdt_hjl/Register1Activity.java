/*
 * First step of either registration (flag "0") or password recovery (any other flag): it collects
 * a phone number. onCreate sets the title and agreement row from the flag extra. The next button
 * passes the raw text to checkPhoneNum, which checks that it is non-empty and well-formed, then
 * calls checkIsPhoneNumRegistered for "0" or checkAppTel for "1". Both POST the number with
 * BaseApi.SCHOOL_ID and, on errorCode "1", start Register2Activity with regTel and the same flag.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.telnoza.szdt_v2.base.MyApplication;
import com.cn.telnoza.szdt_v2.bean.ErrorCodeBean;
import com.cn.telnoza.szdt_v2.util.BaseApi;
import com.cn.telnoza.szdt_v2.util.CommenUtil;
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

public class Register1Activity extends Activity {

	@ViewInject(R.id.iv_back)
	private ImageView iv_back;

	@ViewInject(R.id.tv_main_title)
	private TextView tv_main_title;

	@ViewInject(R.id.et_reg_tel)
	private EditText et_reg_tel;

	@ViewInject(R.id.tv_reg_next)
	private TextView tv_reg_next;

	@ViewInject(R.id.ll_reg_agreement)
	private LinearLayout ll_reg_agreement;
	
	@ViewInject(R.id.tv_reg_agreement)
	private TextView tv_reg_agreement;

	/**
	 * Read from the starting intent; equals is called on it in onCreate, so that intent must carry
	 * it.
	 */
	private String flag;

	private String title = "";

	private Intent intent;

	private ErrorCodeBean errorCodeBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.reg1);

		MyApplication.getInstance().addActivity(this);
		ViewUtils.inject(this);

		iv_back.setVisibility(View.VISIBLE);

		flag = getIntent().getStringExtra("flag");

		// "0" gives the registration title and shows the agreement row, and any other value gives
		// the password-recovery title and hides it.
		if (flag.equals("0")) {
			title = "注册";
			ll_reg_agreement.setVisibility(View.VISIBLE);
		} else {
			title = "找回密码";
			ll_reg_agreement.setVisibility(View.GONE);
		}

		tv_main_title.setText(title);
	}

	@OnClick({ R.id.iv_back, R.id.tv_reg_next, R.id.tv_reg_agreement })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_reg_next:
			// The text is passed untrimmed, so a leading space reaches isPhoneNum as it is.
			String num = et_reg_tel.getText().toString();

			checkPhoneNum(num);
			break;
		case R.id.tv_reg_agreement:
			intent = new Intent(getApplicationContext(),
					ServiceAgreementActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Always returns false; the result reaches the user through toasts or by starting the next
	 * screen.
	 */
	public boolean checkPhoneNum(final String num) {

		if (!TextUtils.isEmpty(num)) {
			if (CommenUtil.isPhoneNum(num)) {
				// A flag other than "0" or "1" passes validation but sends no request.
				if (flag.equals("0")) {
					checkIsPhoneNumRegistered(num);
				} else if (flag.equals("1")) {
					checkAppTel(num);
				}

			} else {
				Toast.makeText(getApplicationContext(), "请输入正确的手机号码",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(getApplicationContext(), "请输入手机号码",
					Toast.LENGTH_SHORT).show();
		}

		return false;
	}

	/**
	 * Recovery check: errorCode "1" moves on to Register2Activity, and any other code shows the
	 * server's Msg text.
	 */
	public void checkAppTel(final String num) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("userTel", num);
		params.addBodyParameter("schoolId", String.valueOf(BaseApi.SCHOOL_ID));
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://server.example/interface/auser/checkAppTel.do", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						errorCodeBean = GsonUtil.jsonToBean(responseInfo.result,
								ErrorCodeBean.class);

						// Calls equals on errorCode, so the reply must carry it.
						if (errorCodeBean.errorCode.equals("1")) {
							intent = new Intent(getApplicationContext(),
									Register2Activity.class);
							intent.putExtra("regTel", num);
							// The flag goes along so the next step knows which flow it is in.
							intent.putExtra("flag", flag);
							startActivity(intent);

						} else {
							Toast.makeText(getApplicationContext(),
									errorCodeBean.Msg, Toast.LENGTH_SHORT)
									.show();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A network failure shows only a generic "error" toast.
						Toast.makeText(getApplicationContext(), "error",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Registration check: errorCode "1" moves on to Register2Activity, and any other code shows
	 * the already-registered toast whatever the server's reason.
	 */
	public void checkIsPhoneNumRegistered(final String num) {

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("userTel", num);
		params.addBodyParameter("schoolId", String.valueOf(BaseApi.SCHOOL_ID));
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://server.example/interface/auser/checkTel.do", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						errorCodeBean = GsonUtil.jsonToBean(responseInfo.result,
								ErrorCodeBean.class);

						if (errorCodeBean.errorCode.equals("1")) {
							intent = new Intent(getApplicationContext(),
									Register2Activity.class);
							intent.putExtra("regTel", num);
							intent.putExtra("flag", flag);
							startActivity(intent);

						} else {
							Toast.makeText(getApplicationContext(), "该手机号码已注册！",
									Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// The failure message is logged before the generic toast.
						LogUtils.e("error:" + msg);
						Toast.makeText(getApplicationContext(), "error",
								Toast.LENGTH_SHORT).show();
					}
				});

	}

}
