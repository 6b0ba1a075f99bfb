/*
 * Lets the user post a question made of typed text and, optionally, a video. Tapping the video
 * control opens a RecordVideoPopupWindow. Its buttons report back to popupOnClick, which may set
 * videoFile and the thumbnail. Tapping send checks the text and calls release. release posts
 * userId, the content and any video to BaseApi.RELEASE, then closes the screen when the server
 * answers with errorCode "1".
 */
package com.cn.telnoza.szdt_hjl;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.telnoza.szdt_v2.bean.CommenBean;
import com.cn.telnoza.szdt_v2.util.BaseApi;
import com.cn.telnoza.szdt_v2.util.GsonUtil;
import com.cn.telnoza.szdt_v2.util.SharedPreferencesUtil;
import com.cn.telnoza.szdt_v2.view.RecordVideoPopupWindow;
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

public class ReleaseActivity extends Activity {

	@ViewInject(R.id.ll_release)
	private LinearLayout ll_release;

	@ViewInject(R.id.iv_back)
	private ImageView iv_back;

	@ViewInject(R.id.tv_main_title)
	private TextView tv_main_title;

	@ViewInject(R.id.et_release_content)
	private EditText et_release_content;

	// 视频缩略图
	@ViewInject(R.id.iv_release_thumb)
	private ImageView iv_release_thumb;

	/**
	 * Built anew on every tap of tv_release_video; popupOnClick dismisses whichever instance was
	 * created last.
	 */
	private RecordVideoPopupWindow recordVideoPopupWindow;

	// 附带的视频
	private File videoFile;

	/**
	 * Holds the last parsed server reply; it is only read inside onSuccess.
	 */
	private CommenBean commenBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// the content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_release);

		// Fills the @ViewInject fields and binds the @OnClick method. It needs the layout set just
		// above, or the ids would not resolve and the field uses below would fail.
		ViewUtils.inject(this);

		iv_back.setVisibility(View.VISIBLE);
		tv_main_title.setText("提问");
	}

	@OnClick({ R.id.iv_back, R.id.tv_release_video, R.id.tv_release_send })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_release_video:
			// The popup gets popupOnClick, so its send and hide buttons are handled by this
			// activity.
			recordVideoPopupWindow = new RecordVideoPopupWindow(this,
					popupOnClick);
			// Anchored to the root layout ll_release and shown at the bottom centre of the window
			// with no offset.
			recordVideoPopupWindow.showAtLocation(ll_release, Gravity.BOTTOM
					| Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.tv_release_send:
			String content = et_release_content.getText().toString();
			// Only an empty string is refused; text made of spaces still goes to release.
			if (TextUtils.isEmpty(content)) {
				Toast.makeText(getApplicationContext(), "请输入问题内容",
						Toast.LENGTH_SHORT).show();
			} else {
				release(content);
			}
			break;
		default:
			break;
		}
	}

	// 录像弹框：发送附带录好的视频（test3.mp4）并显示缩略图（test3.png）
	private View.OnClickListener popupOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_record_video_send:
				// The file becomes the attachment only when test3.mp4 exists in the external
				// storage root. Otherwise any earlier videoFile is kept and the popup just closes.
				File file = new File(Environment.getExternalStorageDirectory()
						+ "/test3.mp4");
				if (file.exists()) {
					videoFile = file;
					// decodeFile returns null when the image cannot be read, and setting null
					// leaves the thumbnail blank.
					iv_release_thumb.setImageBitmap(BitmapFactory
							.decodeFile(Environment.getExternalStorageDirectory()
									+ "/test3.png"));
				}
				// The popup is dismissed whether or not a video was found.
				recordVideoPopupWindow.dismiss();
				break;
			case R.id.iv_record_video_hide:
				recordVideoPopupWindow.dismiss();
				break;
			default:
				break;
			}
		}
	};

	public void release(String content) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// userId comes from the saved preferences and is null when no value is stored under that
		// key.
		params.addBodyParameter("userId", SharedPreferencesUtil.getStringData(
				getApplicationContext(), "userId", null));
		params.addBodyParameter("content", content);
		// Without a video, the request carries only userId and content. A video picked earlier
		// stays attached for every later send from this screen.
		if (videoFile != null) {
			params.addBodyParameter("file", videoFile);
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, BaseApi.RELEASE, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						commenBean = GsonUtil.jsonToBean(responseInfo.result,
								CommenBean.class);

						// "1" is success. Any other code shows the server's msg and keeps the
						// screen open, so the user can edit and send again.
						if (commenBean.errorCode.equals("1")) {
							Toast.makeText(getApplicationContext(), "发布成功",
									Toast.LENGTH_SHORT).show();
							finish();
						} else {
							Toast.makeText(getApplicationContext(),
									commenBean.msg, Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A transport failure is only logged; the screen stays open and no message
						// is shown.
						LogUtils.e("error:" + msg);
					}
				});
	}

}
