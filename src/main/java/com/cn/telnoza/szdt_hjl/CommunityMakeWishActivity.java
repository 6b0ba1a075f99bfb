/*
 * Sets up a recording screen. onCreate injects the views, shows the back arrow and title, and
 * stores this instance in AppConfig. It then gives the injected RecordButton an Mp3RecordStrategy
 * so the button can record and upload. Nothing else happens here apart from the back arrow, which
 * only finishes the screen.
 */
package com.cn.telnoza.szdt_hjl;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.telnoza.szdt_v2.util.AppConfig;
import com.cn.telnoza.szdt_v2.view.Mp3RecordStrategy;
import com.cn.telnoza.szdt_v2.view.RecordButton;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class CommunityMakeWishActivity extends Activity {

	@ViewInject(R.id.iv_back)
	private ImageView iv_back;

	@ViewInject(R.id.tv_main_title)
	private TextView tv_main_title;

	// 录音并上传许愿语音
	@ViewInject(R.id.rb_wish_record)
	private RecordButton rb_wish_record;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_community_make_wish);

		// Fills the @ViewInject fields and binds the @OnClick method from the inflated layout, so
		// it must follow setContentView and precede any use of those fields.
		ViewUtils.inject(this);

		iv_back.setVisibility(View.VISIBLE);
		tv_main_title.setText("许愿");

		// Stores this instance in a static AppConfig field; nothing in this class resets it when
		// the screen finishes.
		AppConfig.COMMUNITYMAKEWISHACTIVITY = this;

		// RecordButton uploads /sdcard/reply1.mp3 on a new thread and calls deleteOldFile() right
		// after starting it, so the strategy holds the raw file (already removed by cleanFile(1)),
		// not the mp3 being uploaded.
		rb_wish_record.setAudioRecord(new Mp3RecordStrategy("/sdcard/reply1.raw"));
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
