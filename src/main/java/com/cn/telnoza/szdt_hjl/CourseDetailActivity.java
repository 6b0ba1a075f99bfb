/*
 * onCreate reads the course id and calls getData. getData posts the id to BaseApi.COURSE_DETAIL.
 * When the parsed response has errorCode "1", four fields of its data are copied into the text
 * views. The id is kept in a field so the request can send it. Nothing is drawn until the callback
 * arrives.
 */
package com.cn.telnoza.szdt_hjl;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.telnoza.szdt_v2.bean.CourseDetailBean;
import com.cn.telnoza.szdt_v2.util.BaseApi;
import com.cn.telnoza.szdt_v2.util.GsonUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 课程详情
 * Loads the course given by the int extra "id" and shows its title, price, status and description.
 */
public class CourseDetailActivity extends Activity {

	@ViewInject(R.id.iv_back)
	private ImageView iv_back;

	@ViewInject(R.id.tv_main_title)
	private TextView tv_main_title;

	@ViewInject(R.id.tv_course_title)
	private TextView tv_course_title;

	@ViewInject(R.id.tv_course_price)
	private TextView tv_course_price;

	@ViewInject(R.id.tv_course_status)
	private TextView tv_course_status;

	@ViewInject(R.id.tv_course_descript)
	private TextView tv_course_descript;

	/**
	 * Course id from the Intent, read once in onCreate and sent in the request body.
	 */
	private int id;

	private CourseDetailBean courseDetailBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_course_detail);

		ViewUtils.inject(this);

		iv_back.setVisibility(View.VISIBLE);
		tv_main_title.setText("课程详情");

		// A missing extra yields 0, which is still requested as "0".
		id = getIntent().getIntExtra("id", 0);

		getData();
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

	/** 获取课程详情 */
	public void getData() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// Sent as a decimal string, e.g. id 17 becomes "17".
		params.addBodyParameter("id", String.valueOf(id));
		httpUtils.send(HttpRequest.HttpMethod.POST, BaseApi.COURSE_DETAIL, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						courseDetailBean = GsonUtil.jsonToBean(responseInfo.result,
								CourseDetailBean.class);
						// Only errorCode "1" fills the views; any other code leaves the layout's
						// own texts and shows no message.
						if (courseDetailBean.errorCode.equals("1")) {
							tv_course_title.setText(courseDetailBean.data.title);
							// Price is prefixed with the yuan sign, e.g. price 99 shows ¥99.
							tv_course_price.setText("¥" + courseDetailBean.data.price);
							tv_course_status.setText(courseDetailBean.data.statusStr);
							tv_course_descript.setText(courseDetailBean.data.descript);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {

					}
				});
	}
}
