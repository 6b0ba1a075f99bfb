/*
 * Sets up a web-page screen. onCreate injects the views and enables JavaScript. It installs a
 * client that copies each finished page's title into the header, then loads whatever getUrl
 * returns. The header stays blank until a page finishes loading.
 */
package com.cn.telnoza.szdt_hjl;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 网页详情
 * Shows one web page; subclasses only supply a different address through getUrl().
 */
public class HomeItemDetailActivity extends Activity {

	@ViewInject(R.id.iv_back)
	private ImageView iv_back;

	@ViewInject(R.id.tv_main_title)
	private TextView tv_main_title;

	@ViewInject(R.id.wv_web)
	private WebView wv_web;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_web);

		ViewUtils.inject(this);

		iv_back.setVisibility(View.VISIBLE);

		wv_web.getSettings().setJavaScriptEnabled(true);
		// 链接在本页面中打开，页面标题作为界面标题
		wv_web.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				tv_main_title.setText(view.getTitle());
			}
		});
		// getUrl is called from the base onCreate, so an override may only use state that exists
		// before a subclass's own onCreate code runs.
		wv_web.loadUrl(getUrl());
	}

	/** 要打开的网页地址 */
	protected String getUrl() {
		// Default address taken from the "jpushUrl" extra; null when the extra is absent.
		return getIntent().getStringExtra("jpushUrl");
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
