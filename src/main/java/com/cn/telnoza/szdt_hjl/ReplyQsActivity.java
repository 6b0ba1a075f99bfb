/*
 * Lets the user reply to an answer with text, an mp3 voice clip, or both. onCreate reads
 * questionId and answerId from the intent and publishes the duration label and send button through
 * AppConfig statics for RecordRele. It then hands RecordRele an Mp3RecordStrategy that writes
 * reply.mp3 in the app's files directory. Send needs either text or an existing recording, and it
 * posts everything to BaseApi.QS_REPLY, finishing when the reply is errorCode "1".
 */
package com.cn.telnoza.szdt_hjl;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.telnoza.szdt_v2.bean.CommenBean;
import com.cn.telnoza.szdt_v2.util.AppConfig;
import com.cn.telnoza.szdt_v2.util.BaseApi;
import com.cn.telnoza.szdt_v2.util.CommenUtil;
import com.cn.telnoza.szdt_v2.util.GsonUtil;
import com.cn.telnoza.szdt_v2.util.SharedPreferencesUtil;
import com.cn.telnoza.szdt_v2.view.Mp3RecordStrategy;
import com.cn.telnoza.szdt_v2.view.RecordRele;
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

import java.io.File;

public class ReplyQsActivity extends Activity {

	@ViewInject(R.id.iv_back)
	private ImageView iv_back;

	@ViewInject(R.id.tv_main_title)
	private TextView tv_main_title;

	@ViewInject(R.id.et_reply_content)
	private EditText et_reply_content;

	@ViewInject(R.id.rr_reply_record)
	private RecordRele rr_reply_record;

	// 录音时长
	@ViewInject(R.id.tv_reply_audio)
	private TextView tv_reply_audio;

	@ViewInject(R.id.tv_reply_send)
	private TextView tv_reply_send;

	/**
	 * Both come from intent extras and are null when an extra is missing; they are sent to the
	 * server as they are.
	 */
	private String questionId, answerId;

	// RecordRele 录到 headerImgPath()/reply.mp3
	private Mp3RecordStrategy recordStrategy;

	private CommenBean commenBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_reply_qs);

		ViewUtils.inject(this);

		iv_back.setVisibility(View.VISIBLE);
		tv_main_title.setText("回复");

		// Read once here; the same ids are used for every send from this screen.
		questionId = getIntent().getStringExtra("questionId");
		answerId = getIntent().getStringExtra("answerId");

		// Set before the recorder is attached so that RecordRele finds this screen's label and
		// button. Any other screen that sets these statics replaces them.
		AppConfig.TV_AUDIO = tv_reply_audio;
		AppConfig.TXT = tv_reply_send;

		// The same path is used for every reply, so each new recording overwrites the previous
		// reply.mp3.
		recordStrategy = new Mp3RecordStrategy(CommenUtil.headerImgPath()
				+ "/reply.mp3");
		// 上次留下的录音不随这次回复发送
		recordStrategy.deleteOldFile();
		// Attached only after the old file is removed, so a file found at send time was recorded
		// on this screen.
		rr_reply_record.setAudioRecord(recordStrategy);
	}

	@OnClick({ R.id.iv_back, R.id.tv_reply_send })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_reply_send:
			String content = et_reply_content.getText().toString();
			// Whether this file exists decides both the check below and, in sendReply, the
			// attachment.
			File file = new File(recordStrategy.getFilePath());
			// Only the case with no text and no recording is refused. For example, empty text with
			// reply.mp3 present still sends, with an empty content plus the file.
			if (TextUtils.isEmpty(content) && !file.exists()) {
				Toast.makeText(getApplicationContext(), "请输入回复内容或录音",
						Toast.LENGTH_SHORT).show();
			} else {
				sendReply(content, file);
			}
			break;
		default:
			break;
		}
	}

	public void sendReply(String content, File file) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", SharedPreferencesUtil.getStringData(
				getApplicationContext(), "userId", null));
		params.addBodyParameter("questionId", questionId);
		params.addBodyParameter("answerId", answerId);
		params.addBodyParameter("content", content);
		// Checked again, so the request carries the recording only when it is on disk at this
		// moment.
		if (file.exists()) {
			params.addBodyParameter("file", file);
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, BaseApi.QS_REPLY, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						commenBean = GsonUtil.jsonToBean(responseInfo.result,
								CommenBean.class);

						// On "1" the screen closes. Any other code shows the server's msg and
						// keeps the text and recording for another try.
						if (commenBean.errorCode.equals("1")) {
							Toast.makeText(getApplicationContext(), "回复成功",
									Toast.LENGTH_SHORT).show();
							finish();
						} else {
							Toast.makeText(getApplicationContext(),
									commenBean.msg, Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A failure is only logged; nothing is shown to the user.
						LogUtils.e("error:" + msg);
					}
				});
	}

}
