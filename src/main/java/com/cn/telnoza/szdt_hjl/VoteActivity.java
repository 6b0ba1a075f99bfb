/*
 * Builds the vote screen from the VoteItemDetailBean passed in the intent. onCreate fills the
 * title and description, then adds one view per option to ll_vote_options in list order. Each
 * option view comes from getOptionView, so a subclass changes how options look by overriding that
 * method alone.
 */
package com.cn.telnoza.szdt_hjl;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.telnoza.szdt_v2.bean.VoteItemDetailBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 投票详情
 * Shows the vote handed in "voteItemDetail": title, description and each option with its count.
 */
public class VoteActivity extends Activity {

	@ViewInject(R.id.iv_back)
	private ImageView iv_back;

	@ViewInject(R.id.tv_main_title)
	private TextView tv_main_title;

	@ViewInject(R.id.tv_vote_title)
	private TextView tv_vote_title;

	@ViewInject(R.id.tv_vote_descript)
	private TextView tv_vote_descript;

	@ViewInject(R.id.ll_vote_options)
	private LinearLayout ll_vote_options;

	private VoteItemDetailBean voteItemDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_vote);

		ViewUtils.inject(this);

		iv_back.setVisibility(View.VISIBLE);
		tv_main_title.setText("投票");

		// The extra must be present. The lines below read its fields directly.
		voteItemDetail = (VoteItemDetailBean) getIntent()
				.getSerializableExtra("voteItemDetail");

		tv_vote_title.setText(voteItemDetail.title);
		tv_vote_descript.setText(voteItemDetail.descript);
		// Options are added in list order; an empty list leaves the options area blank.
		for (VoteItemDetailBean.Options option : voteItemDetail.options) {
			ll_vote_options.addView(getOptionView(option));
		}
	}

	/** 一个选项：选项文字和票数 */
	protected View getOptionView(VoteItemDetailBean.Options option) {
		TextView textView = new TextView(this);
		// Padding is in pixels, while setTextSize(float) below is in sp. For example, name "A"
		// with num 3 reads "A    3票".
		textView.setPadding(0, 12, 0, 12);
		textView.setTextSize(16);
		textView.setText(option.name + "    " + option.num + "票");
		return textView;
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
