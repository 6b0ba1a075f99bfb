/*
 * Loads the user's messages once, when the screen is created. getData posts the saved userId to
 * BaseApi.MY_MESSAGE. The parsed MessageBean's data list becomes the adapter. Each row shows the
 * title and, below it, the time and a read marker. The list is not refreshed later while the
 * screen stays open.
 */
package com.cn.telnoza.szdt_hjl;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.telnoza.szdt_v2.base.MyBaseAdapter;
import com.cn.telnoza.szdt_v2.bean.MessageBean;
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
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

/**
 * 消息中心
 * Lists the signed-in user's messages: title, time, and whether it has been read.
 */
public class MessageActivity extends Activity {

	@ViewInject(R.id.iv_back)
	private ImageView iv_back;

	@ViewInject(R.id.tv_main_title)
	private TextView tv_main_title;

	@ViewInject(R.id.lv_message)
	private ListView lv_message;

	private MessageBean messageBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_message);

		ViewUtils.inject(this);

		iv_back.setVisibility(View.VISIBLE);
		tv_main_title.setText("消息中心");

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

	/** 获取消息列表 */
	public void getData() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// null when no user has logged in; the request is sent either way.
		params.addBodyParameter("userId", SharedPreferencesUtil.getStringData(
				getApplicationContext(), "userId", null));
		httpUtils.send(HttpRequest.HttpMethod.POST, BaseApi.MY_MESSAGE, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Parses the whole response; the adapter below takes its data list as is.
						messageBean = GsonUtil.jsonToBean(responseInfo.result,
								MessageBean.class);
						// The adapter holds the response's list directly and exposes it to getView
						// as list.
						lv_message.setAdapter(new MyAdapter(
								MessageActivity.this, messageBean.data));
					}

					@Override
					public void onFailure(HttpException error, String msg) {

					}
				});
	}

	/** 消息适配器 */
	public class MyAdapter extends MyBaseAdapter<MessageBean.MessageItem> {

		public MyAdapter(Context context, List<MessageBean.MessageItem> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows keep their views; only their texts are rewritten.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						android.R.layout.simple_list_item_2, parent, false);
			}
			TextView text1 = (TextView) convertView.findViewById(android.R.id.text1);
			TextView text2 = (TextView) convertView.findViewById(android.R.id.text2);

			MessageBean.MessageItem item = list.get(position);
			text1.setText(item.title);
			// Status "0" reads 未读 and any other value, null included, reads 已读, e.g. time T with
			// status "0" shows "T    未读".
			text2.setText(item.mesTime + "    "
					+ ("0".equals(item.status) ? "未读" : "已读"));
			return convertView;
		}
	}
}
